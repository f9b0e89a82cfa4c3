package stubs;

import stubs.Wire.Out;
import stubs.World.Account;

/**
 * The other login-server requests: 5122 quick login (an unknown account name is registered), 5026
 * / 5031 login again with the session key handed out, 6041 the account's bind.
 */
final class AccountArea {
    private AccountArea() {
    }

    static void register(StandInServer srv) {
        srv.on(5122, AccountArea::quickLogin);
        srv.on(5026, (c, in) -> resume(c, in, 5026));
        srv.on(5031, (c, in) -> resume(c, in, 5026));
        srv.on(6041, AccountArea::profile);
    }

    /** The session key of an account, as the login reply hands it out. */
    static String session(Account a) {
        return "S" + Integer.toHexString(a.name.hashCode());
    }

    /** onRouterList: h groups { s name, h servers { s name, s ip, s status, b, s host, i port,
     * y router token } }: one group, one server, this one on loopback. */
    static Out servers(Out o, StandInServer srv) {
        World w = srv.world;
        return o.h(1).s(w.groupName).h(1).s(w.serverName).s("127.0.0.1").s("smooth").b(0).s("127.0.0.1").i(srv.port).y(w.newRouterToken());
    }

    /** 5122 s account, s password, b channel, i 4, ... -> onLoginResult3: b 1, s, s session, b,
     * the servers, s notice (or b 0, s). */
    static void quickLogin(Conn c, Wire.In in) {
        World w = c.srv.world;
        String name = in.s(), pass = in.s();
        boolean made = !w.accounts.containsKey(name) && name.length() >= 2 && !pass.isEmpty() && w.addAccount(name, pass);
        Account a = w.check(name, pass);
        c.account = a;
        if (a == null) {
            c.send(5122, new Out().b(0).s(w.accounts.containsKey(name) ? "Wrong password." : "Enter an account name and a password."));
            return;
        }
        String[] n = w.notices.get(w.notices.size() - 1);
        c.send(5122, servers(new Out().b(1).s(made ? "Account created." : "Logged in.").s(session(a)).b(0), c.srv).s(n[0] + ": " + n[1]));
    }

    /** 5026 / 5031 i 4, s session, b wap -> onLoginVerify: b 1, s, the servers (or b 0, s). */
    static void resume(Conn c, Wire.In in, int reply) {
        in.i();
        String key = in.s();
        Account a = null;
        for (Account x : c.srv.world.accounts.values()) {
            a = session(x).equals(key) ? x : a;
        }
        c.account = a;
        c.send(reply, a == null ? new Out().b(0).s("The session has expired: log in again.")
                : servers(new Out().b(1).s("Welcome back, " + a.name + "."), c.srv));
    }

    /** 6041 s account, s details, h channel, s second password, s, s, s (the bind, forms 13 and 35 on the login screen:
     * the first field bears the login form's account label) -> b, s text. It is kept with the link's account, else with
     * the one named (the login link over HTTP is one request each). */
    static void profile(Conn c, Wire.In in) {
        String name = in.s(), detail = in.s();
        Account a = c.account != null ? c.account : c.srv.world.accounts.get(name);
        if (a == null) {
            c.send(6041, new Out().b(0).s("No such account."));
            return;
        }
        a.profile = detail;
        c.send(6041, new Out().b(1).s("Profile saved for " + a.name + "."));
    }
}
