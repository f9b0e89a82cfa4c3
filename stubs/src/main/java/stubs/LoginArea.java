package stubs;

import stubs.Wire.Out;
import stubs.World.Account;
import stubs.World.Role;

/**
 * Login server (5021/5020 login, 5023 register, 6023 password, 5033 device
 * lines, 5000) and game-server session (4999 login and role list, 103 create, 104 enter, 106
 * back to the role list, 107 log out, 110 re-login, 1 heartbeat, 10 time).
 */
final class LoginArea {
    private LoginArea() {
    }

    static void register(StandInServer srv) {
        World w = srv.world;
        // 5021 buildLoginPacket / 5020 (same head): b type, s account, h server id, s password.
        StandInServer.Handler login = (c, in) -> {
            in.b();
            String name = in.s();
            in.h();
            Account a = w.check(name, in.s());
            c.account = a;
            c.send(5021, loginReply(srv, a, a == null ? (w.accounts.containsKey(name) ? "Wrong password." : "No such account.") : "Logged in."));
        };
        srv.on(5021, login);
        srv.on(5020, login);
        // 5023 buildRegisterPacket: s account, h server id, s password, i 4, s extra. The client
        // takes the answer as a login reply (state 10 -> 12).
        srv.on(5023, (c, in) -> {
            String name = in.s();
            in.h();
            String pass = in.s();
            boolean ok = name.length() >= 2 && pass.length() >= 1 && w.addAccount(name, pass);
            c.account = ok ? w.accounts.get(name) : null;
            c.send(5021, loginReply(srv, c.account, ok ? "Account created." : "That account name is taken."));
        });
        // 6023: s account, s old password, s new password -> onRenameResult: b result, s text.
        srv.on(6023, (c, in) -> {
            Account a = w.check(in.s(), in.s());
            String np = in.s();
            if (a != null && !np.isEmpty()) {
                a.password = np;
            }
            c.send(6023, new Out().b(a != null && !np.isEmpty() ? 1 : 0).s(a != null ? "Password changed." : "Wrong account or password."));
        });
        srv.on(5033, (c, in) -> { });   // device lines after an update: nothing to answer
        srv.on(5000, (c, in) -> c.send(5000, new Out())); // onNoOp
        // 4999 buildServerInfoPacket: s account, s password, b emulator, s version, i channel,
        // b flag, h protocol, s, s.
        srv.on(4999, (c, in) -> {
            Account a = w.check(in.s(), in.s());
            c.account = a;
            c.send(4999, roleList(a, a == null ? "Wrong account or password." : "Welcome, " + a.name + "."));
        });
        // 103 buildAccountPacket: s name, b kind, b style, 6 x b appearance ->
        // receiveLoginEntry: b result, s text, i new role id.
        srv.on(103, (c, in) -> {
            String name = in.s();
            int kind = in.b(), style = in.b();
            byte[] look = new byte[6];
            for (int k = 0; k < 6; k++) {
                look[k] = (byte) in.b();
            }
            String why = c.account == null ? "Not logged in." : name.trim().isEmpty() ? "Enter a name."
                    : w.roleByName(name) != null ? "That name is taken." : c.account.roles.size() >= 3 ? "No free role slot." : null;
            Role r = why == null ? w.newRole(c.account, name, kind, style, look) : null;
            c.send(103, new Out().b(r != null ? 1 : 0).s(r != null ? "Role created." : why).i(r != null ? r.id : 0));
        });
        // 104 buildPlayerInfoRequest: i role id -> handleLoginResult: b result, s text, hero record.
        srv.on(104, (c, in) -> {
            Role r = w.roles.get(in.i());
            if (c.account == null || r == null || r.account != c.account) {
                c.send(104, new Out().b(0).s("No such role."));
                return;
            }
            enter(c, r);
            c.send(104, hero(new Out().b(1).s("Entering " + r.scene.name + "."), r));
        });
        // 110 buildLoginMessage: the 4999 fields, then i role id -> onLoginResult: b 1, s text.
        srv.on(110, (c, in) -> {
            Account a = w.check(in.s(), in.s());
            in.b();
            in.s();
            in.i();
            in.b();
            in.h();
            in.s();
            in.s();
            Role r = w.roles.get(in.i());
            boolean ok = a != null && r != null && r.account == a;
            if (ok) {
                c.account = a;
                enter(c, r);
            }
            c.send(110, new Out().b(ok ? 1 : 0).s(ok ? "Reconnected." : "Login failed."));
        });
        // 106 back to the role list -> onSystemStatus: b 1 (no text follows).
        srv.on(106, (c, in) -> {
            SocialArea.leaveWorld(c);
            c.send(106, new Out().b(1));
        });
        // 107 log out (byte 1 or 3) -> onLogout reads nothing. On byte 3 the client waits for the
        // server to end the session: -108 onDisconnect s text (it closes the link, shows the text
        // and goes back to the login screen).
        srv.on(107, (c, in) -> {
            int how = in.b();
            SocialArea.leaveWorld(c);
            c.send(107, new Out());
            if (how == 3) {
                c.send(108, new Out().s("You have logged out."));
            }
        });
        srv.on(109, (c, in) -> { });
        // 3100 h n { b key, i value } (guide done-masks, settings): kept for the role record ->
        // onClearMoveQueue.
        srv.on(3100, (c, in) -> {
            for (int n = in.h(); n > 0 && c.role != null; n--) {
                c.role.config.put(in.b(), in.i());
            }
            c.send(3100, new Out());
        });
        srv.on(1, (c, in) -> c.send(1, new Out()));
        // 10 l the client's game time -> -10 l: the time the server counts for the session.
        srv.on(10, (c, in) -> {
            long t = in.l();
            c.send(10, new Out().l(t == 0 ? 1 : t));
        });
    }

    /** onLoginReply: b result, s text, s session, s server name, h, s tel, b, then on success the
     * server list (onRouterList) and s extra info. */
    static Out loginReply(StandInServer srv, Account a, String text) {
        World w = srv.world;
        Out o = new Out().b(a != null ? 1 : 0).s(text).s(a != null ? "S" + Integer.toHexString(a.name.hashCode()) : "")
                .s(w.serverName).h(0).s(w.serverTel).b(0);
        if (a == null) {
            return o;
        }
        // h groups { s group name, h servers { s name, s ip, s status, b flag, s host, i port,
        // y router token } }: every server is this one, on loopback.
        o.h(1).s(w.groupName).h(1);
        o.s(w.serverName).s("127.0.0.1").s("smooth").b(0).s("127.0.0.1").i(srv.port).y(w.newRouterToken());
        return o.s("");
    }

    /** handleStateResult: b key (0: payloads unXORed), b result, s text, h protocol 9, then on
     * success h roles { i id, s name, 13 x b } (cGameLogin.loginItems slots 2..14). */
    static Out roleList(Account a, String text) {
        Out o = new Out().b(0).b(a != null ? 1 : 0).s(text).h(9);
        if (a == null) {
            return o;
        }
        o.h(a.roles.size());
        for (Role r : a.roles) {
            o.i(r.id).s(r.name).b(r.kind).b(r.style).b(r.level).b(0);
            for (int k = 0; k < 5; k++) {
                o.b(r.look[k]);
            }
            o.b(0).b(0).b(r.look[5]).b(0);
        }
        return o;
    }

    static void enter(Conn c, Role r) {
        if (r.conn != null && r.conn != c) {
            r.conn.role = null;
        }
        c.role = r;
        r.conn = c;
        r.online = true;
        if (r.hp <= 0) {
            r.hp = r.maxHp();
        }
    }

    /** The hero record cHero.loadHeroData reads, field by field. */
    static Out hero(Out o, Role r) {
        World.Pet pet = r.petOut();
        World.Mount m = r.riding();
        o.i(r.id).s(r.name).b(r.style).b(r.kind).s(r.scene.label).h(r.x).h(r.y).b(r.angle).b(0).h(60)
                .h(1).h(2).h(3)
                .i(r.exp).i(r.honor).i(r.gold).i(r.ingot)   // attributes 4, 3, 5, 11 of -400
                .i(r.hp).i(r.maxHp()).i(r.mp).i(r.maxMp())
                .b(r.level).b(r.vip).i(r.defence()).i(200)
                .h(-1).s("").i(0).i(0).b(0)
                .s(r.guild == null ? "" : r.guild.name).i(0xFFFFFF).b(0)
                .raw(RoleArea.units(new Out(), r).bytes())   // the skill records (CYC[0])
                .h(0)          // child effects
                .h(r.expNeed() / 1000); // experience to the next level, in thousands
        for (int k = 0; k < 10; k++) {
            o.b(0);
        }
        o.h(5).h(1000).b(r.vip).b(1)   // full energy (attribute 22) is 5; the skills' shared cooldown (expireLimit) 1000 ms
                .h(r.config.size());   // config (b key, i value) pairs
        r.config.forEach((k, v) -> o.b(k).i(v));
        o.b(0).i(0).b(0).h(60)
                .h(m == null ? 0 : m.sprite).b(0).b(m == null ? 0 : 1)
                .s("")         // exit URL
                .s(pet == null ? "" : pet.name).h(pet == null ? 0 : pet.kind).b(pet == null ? 0 : pet.level);
        return o;
    }
}
