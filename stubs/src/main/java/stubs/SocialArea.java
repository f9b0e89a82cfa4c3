package stubs;

import java.util.ArrayList;
import java.util.List;

import stubs.Wire.Out;
import stubs.World.Guild;
import stubs.World.Mail;
import stubs.World.Role;
import stubs.World.Team;

/**
 * Other players: chat (700 -> -701), friends (1001-1006, 1201-1203), team (1300-1304), comrades
 * (1205), guild (1700-1710, 1721), rankings (240, 4020/4021, 810's lists), mail (2312/2365 list, 2313/2366
 * take, 2314/2367 alerts), help text (3301) and feedback (2701/2802).
 */
final class SocialArea {
    private SocialArea() {
    }

    static final int PAGE = 8, MAILS = 5;

    static void register(StandInServer srv) {
        World w = srv.world;
        // 700 b channel, i target, s target name, s text, b n, n x s -> -701 onChatMessage: i from,
        // s name, b channel, s text, h links, b vip. Channel 1 is private, 5 speech bubbles.
        srv.on(700, (c, in) -> {
            Role r = c.role;
            int channel = in.b();
            int target = in.i();
            String targetName = in.s();
            String text = in.s();
            if (r == null || text.trim().isEmpty()) {
                return;
            }
            Out msg = chat(r.id, r.name, channel, text);
            w.chat.add(new String[] {r.name, text});
            if (channel == 1) {
                Role to = target > 0 ? w.roles.get(target) : w.roleByName(targetName);
                if (to == null) {
                    c.send(3, new Out().s("No such player."));
                } else if (to.conn != null) {
                    to.conn.send(701, msg);
                    c.send(701, msg);
                } else {
                    c.send(701, msg);
                    // a resident standing online (no connection of his own) echoes the line back
                    c.send(701, chat(to.id, to.name, 1, to.online ? "You said: " + text : "(away) I will answer when I am back."));
                }
                return;
            }
            for (Conn o : srv.conns()) {
                if (o.role != null && (channel != 5 || o.role.scene == r.scene)) {
                    o.send(701, msg);
                }
            }
        });
        // 1001 b tab, h page -> onFriendListLoad: b 1, s, h pages, h page, h n x CYC[25]
        // (s name, s title, s guild, b level, s map, b online).
        srv.on(1001, (c, in) -> {
            Role r = c.role;
            in.b();
            int page = Math.max(0, in.h());
            if (r == null) {
                return;
            }
            int pages = Math.max(1, (r.friends.size() + PAGE - 1) / PAGE);
            page = Math.min(page, pages - 1);
            Out o = new Out().b(1).s("").h(pages).h(page);
            List<Role> l = r.friends.subList(Math.min(page * PAGE, r.friends.size()), Math.min((page + 1) * PAGE, r.friends.size()));
            o.h(l.size());
            for (Role f : l) {
                o.rec("s s s b s b", f.name, "", f.guild == null ? "" : f.guild.name, f.level, f.scene.name, f.online);
            }
            c.send(1001, o);
        });
        // 1002 s name -> onSocialInfo2: b 1, s, s name, i, i, i, i, h n x CYC[26] (i b h b b),
        // i honour.
        srv.on(1002, (c, in) -> {
            Role f = w.roleByName(in.s());
            if (f == null) {
                c.send(1002, new Out().b(0).s("No such player.").s("").i(0).i(0).i(0).i(0).h(0).i(0));
                return;
            }
            c.send(1002, new Out().b(1).s("").s(f.name).i(f.level).i(f.power()).i(f.kills).i(f.id).h(0).i(f.honor));
        });
        // 1003 s name (block) -> onFriendOffline: b 1, s name.
        srv.on(1003, (c, in) -> {
            Role f = w.roleByName(in.s());
            if (c.role != null && f != null && !c.role.blocked.contains(f)) {
                c.role.blocked.add(f);
            }
            c.send(1003, new Out().b(f == null ? 0 : 1).s(f == null ? "No such player." : f.name));
        });
        // 1004 h n, n x s (block several) -> onFriendsOffline: b 1, s, h n, n x s.
        srv.on(1004, (c, in) -> {
            List<String> names = names(in);
            Out o = new Out().b(1).s("").h(names.size());
            for (String n : names) {
                o.s(n);
            }
            c.send(1004, o);
        });
        // 1005 s name (remove) -> onFriendRemoved: b 1 (no text on success). As 1203 adds both ways, both sides part.
        srv.on(1005, (c, in) -> {
            Role f = w.roleByName(in.s());
            if (c.role != null && f != null && c.role.friends.remove(f)) {
                f.friends.remove(c.role);
                c.send(1005, new Out().b(1));
            } else {
                c.send(1005, new Out().b(0).s("Not on your list."));
            }
        });
        // 1006 h n, n x s (remove several) -> onFriendsRemoved: b 1, s, h n, n x s.
        srv.on(1006, (c, in) -> {
            List<String> names = names(in);
            Out o = new Out().b(1).s("").h(names.size());
            for (String n : names) {
                Role f = w.roleByName(n);
                if (c.role != null && f != null && c.role.friends.remove(f)) {
                    f.friends.remove(c.role);
                }
                o.s(n);
            }
            c.send(1006, o);
        });
        // 1203 b answer (1 yes), i player: the answer to a friend request (-1202); yes adds both ways.
        srv.on(1203, (c, in) -> {
            int yes = in.b();
            Role f = w.roles.get(in.i());
            Role r = c.role;
            if (r != null && f != null) {
                r.comradeApps.remove(f);
            }
            if (yes == 1 && r != null && f != null && f != r) {
                befriend(r, f);
            }
        });
        // 1300 -> onSocialList: h n x CYC[28] (i id, s name, b level, b kind, i hp, i max hp,
        // i mp, i max mp, b leader, b online).
        srv.on(1300, (c, in) -> {
            if (c.role != null) {
                c.send(1300, team(c.role.team));
            }
        });
        // 1301 i player: invite. Residents and online players join at once (-1304 s name to all).
        srv.on(1301, (c, in) -> {
            Role r = c.role;
            Role f = w.roles.get(in.i());
            if (r == null || f == null || f == r) {
                return;
            }
            if (f.team != null) {
                c.send(3, new Out().s(f.name + " is already in a team."));
                return;
            }
            if (r.team == null) {
                r.team = new Team(w.newId());
                r.team.members.add(r);
            }
            if (r.team.members.size() >= 4) {
                c.send(3, new Out().s("The team is full."));
                return;
            }
            r.team.members.add(f);
            f.team = r.team;
            for (Role m : r.team.members) {
                if (m.conn != null) {
                    m.conn.send(1304, new Out().s(f.name));
                }
            }
        });
        // 1302 b accept, i inviter: the answer to an invitation.
        srv.on(1302, (c, in) -> {
            int yes = in.b();
            Role inviter = w.roles.get(in.i());
            Role r = c.role;
            if (yes == 1 && r != null && inviter != null && r.team == null) {
                if (inviter.team == null) {
                    inviter.team = new Team(w.newId());
                    inviter.team.members.add(inviter);
                }
                inviter.team.members.add(r);
                r.team = inviter.team;
                for (Role m : r.team.members) {
                    if (m.conn != null) {
                        m.conn.send(1304, new Out().s(r.name));
                    }
                }
            }
        });
        // 1304 i member: the leader hands the lead over (the leader stands first) -> onLoginFail: s the new leader's
        // name, to every member (each then asks for the team again, 1300).
        srv.on(1304, (c, in) -> {
            Role r = c.role;
            Role m = w.roles.get(in.i());
            if (r == null || r.team == null || m == null || m.team != r.team || r.team.members.get(0) != r) {
                return;
            }
            r.team.members.remove(m);
            r.team.members.add(0, m);
            for (Role x : r.team.members) {
                if (x.conn != null) {
                    x.conn.send(1304, new Out().s(m.name));
                }
            }
        });
        // 1303 b self, i member: leave (self) or kick -> onLoginResult2: b 1 left / 0 kicked,
        // s name, to every member.
        srv.on(1303, (c, in) -> {
            int self = in.b();
            Role m = w.roles.get(in.i());
            Role r = c.role;
            if (r == null || r.team == null) {
                return;
            }
            Role out = self == 1 || m == null ? r : m;
            Team t = r.team;
            for (Role x : t.members) {
                if (x.conn != null) {
                    x.conn.send(1303, new Out().b(out == r ? 1 : 0).s(out.name));
                }
            }
            t.members.remove(out);
            out.team = null;
            List<Role> left = new ArrayList<>(t.members);
            if (t.members.size() == 1) {
                t.members.get(0).team = null;
                t.members.clear();
            }
            for (Role x : left) {   // -1300: the team as it stands now (h 0 once it is gone); -1303 drops only the hero
                if (x.conn != null) {
                    x.conn.send(1300, team(x.team));
                }
            }
        });
        // 1205 -> handleSocialList2: the hero's comrades, h n x cComrade (i id, s name, b rank,
        // b gender, b status, s title, i level, i score, s signature, b flags).
        srv.on(1205, (c, in) -> {
            List<Role> l = c.role == null ? new ArrayList<Role>() : c.role.comrades;
            Out o = new Out().h(l.size());
            for (Role p : l) {
                o.i(p.id).s(p.name).b(0).b(p.style).bool(p.online).s("").i(p.level).i(p.power()).s("").b(0);
            }
            c.send(1205, o);
        });
        // 1704 -> recvSocialLists: VEC[106] (the own guild), h guilds { b, s name, b level,
        // h members, s leader }, b the leader's rights (memberFlag), i -> state 24.
        srv.on(1704, (c, in) -> c.send(1704, guildPage(w, c.role)));
        // 1703 s guild name: join that guild, or found it when there is none of that name.
        srv.on(1703, (c, in) -> {
            Role r = c.role;
            String name = in.s().trim();
            if (r == null || name.isEmpty() || r.guild != null) {
                return;
            }
            Guild g = null;
            for (Guild x : w.guilds.values()) {
                if (x.name.equals(name)) {
                    g = x;
                }
            }
            if (g == null) {
                g = new Guild(w.newId(), name);
                g.leader = r;
                w.guilds.put(g.id, g);
                for (Role x : w.roles.values()) {   // residents without a guild ask to join
                    if (x.account.name.isEmpty() && x.guild == null) {
                        g.applicants.add(x);
                    }
                }
            }
            g.members.add(r);
            r.guild = g;
            c.send(3, new Out().s("You joined the guild " + g.name + "."));
            c.send(1719, new Out().i(r.id).s(g.name).i(0xFFFFFF));   // handleEnemyInfo: the hero's guild name
            c.send(1704, guildPage(w, r));
        });
        // 1710 i player (the player popup's action 6): a guild invitation. Residents and online
        // players join the inviter's guild at once, as they join a team.
        srv.on(1710, (c, in) -> {
            Role r = c.role;
            Role f = w.roles.get(in.i());
            if (r == null || f == null || f == r) {
                return;
            }
            Guild g = r.guild;
            if (g == null || f.guild != null) {
                c.send(3, new Out().s(g == null ? "You are in no guild." : f.name + " is already in a guild."));
                return;
            }
            g.members.add(f);
            g.applicants.remove(f);
            f.guild = g;
            c.send(3, new Out().s(f.name + " joined the guild " + g.name + "."));
        });
        // 1702 h page, b rows -> refreshSocialPage: h pages, h n x VEC[43] (s name, s leader,
        // b level, s, s, h members, h places, i funds, s notice, b): the page of the guild list
        // (its row name is what 1703 applies to).
        srv.on(1702, (c, in) -> {
            int page = Math.max(1, in.h()), rows = Math.max(1, in.b());
            List<Guild> l = new ArrayList<>(w.guilds.values());
            List<Guild> p = l.subList(Math.min(l.size(), (page - 1) * rows), Math.min(l.size(), page * rows));
            Out o = new Out().h((l.size() + rows - 1) / rows).h(p.size());
            for (Guild g : p) {
                o.rec("s s b s s h h i s b", g.name, g.leader == null ? "" : g.leader.name, g.level, "", "", g.members.size(), 30, g.funds, g.notice, 0);
            }
            c.send(1702, o);
        });
        // 1705 -> receiveFriendList: h n x VEC[44] (i id, b, s name, b level, b, i, i, s, s, s, b).
        srv.on(1705, (c, in) -> {
            Guild g = c.role == null ? null : c.role.guild;
            List<Role> l = g == null ? new ArrayList<>() : g.members;
            Out o = new Out().h(l.size());
            for (Role m : l) {
                o.rec("i b s b b i i s s s b", m.id, 0, m.name, m.level, m.kind, m.power(), 0, "", "", "", m.online);
            }
            c.send(1705, o);
        });
        // 1706 -> receiveGuildList: h n x VEC[45] (i id, s name, b level, b kind, b, s, s).
        srv.on(1706, (c, in) -> {
            Guild g = c.role == null ? null : c.role.guild;
            List<Role> l = g == null ? new ArrayList<>() : g.applicants;
            Out o = new Out().h(l.size());
            for (Role m : l) {
                o.rec("i s b b b s s", m.id, m.name, m.level, m.kind, 0, "", "");
            }
            c.send(1706, o);
        });
        // 1700 s value: an NPC's answer picked. "shop:<id>" opens that shop (-1601); else -> handleNoticeMessage:
        // b 1, s the guild's notice (state 25).
        srv.on(1700, (c, in) -> {
            String v = in.s();
            if (v.startsWith("shop:") && c.role != null) {
                ItemArea.openShop(c, Integer.parseInt(v.substring(5)), v);
                return;
            }
            Guild g = c.role == null ? null : c.role.guild;
            c.send(1700, new Out().b(g == null ? 0 : 1).s(g == null ? "You are in no guild." : g.notice));
        });
        // 1716 s text: the guild notice is set by its leader.
        srv.on(1716, (c, in) -> {
            Guild g = c.role == null ? null : c.role.guild;
            String t = in.s();
            if (g != null && g.leader == c.role) {
                g.notice = t;
            }
            c.send(3, new Out().s(g != null && g.leader == c.role ? "Guild notice saved." : "Only the leader may do that."));
        });
        // 1709 leave -> handleLeaveGroup: b 1, s text.
        srv.on(1709, (c, in) -> {
            Role r = c.role;
            Guild g = r == null ? null : r.guild;
            if (g != null) {
                g.members.remove(r);
                r.guild = null;
                if (g.leader == r) {
                    g.leader = g.members.isEmpty() ? null : g.members.get(0);
                }
            }
            c.send(1709, new Out().b(g == null ? 0 : 1).s(g == null ? "You are in no guild." : "You left " + g.name + "."));
        });
        // 1721 -> onIntArray: h n, n x b (hint marks of the guild menu): none.
        srv.on(1721, (c, in) -> c.send(1721, new Out().h(0)));
        // 240 -> handleSocialRankList: b 1, s, h n { i id, s name, b gender, s guild, b, b, b, b }.
        srv.on(240, (c, in) -> {
            List<Role> l = w.ranking((a, b) -> b.level != a.level ? b.level - a.level : b.exp - a.exp);
            Out o = new Out().b(1).s("").h(l.size());
            for (Role p : l) {
                o.i(p.id).s(p.name).b(p.style).s(p.guild == null ? "" : p.guild.name).b(p.level).b(0).b(p.kills).b(p.deaths);
            }
            c.send(240, o);
        });
        // 4020 -> onGoodsNameList: b 1, s, h n x b (ranking kinds) -> state 49.
        srv.on(4020, (c, in) -> c.send(4020, new Out().b(1).s("").h(3).b(1).b(2).b(3)));
        // 4021 b page, b tab, b kind, b choice -> onGoodsDetailList: b 1, s, b kind, b pages,
        // b page, i own place, h n { b, s role id as text, s name, i value }. Kind 1 level, 2 power, 3 kills.
        srv.on(4021, (c, in) -> {
            int page = Math.max(1, in.b());
            in.b();
            int kind = in.b();
            if (kind < 1 || kind > 3) {
                kind = 1;
            }
            final int k = kind;
            List<Role> l = w.ranking((a, b) -> value(b, k) - value(a, k));
            int pages = Math.max(1, (l.size() + PAGE - 1) / PAGE);
            page = Math.min(page, pages);
            int own = c.role == null ? -1 : l.indexOf(c.role) + 1;
            Out o = new Out().b(1).s("").b(kind).b(pages).b(page).i(own);
            List<Role> rows = l.subList((page - 1) * PAGE, Math.min(page * PAGE, l.size()));
            o.h(rows.size());
            for (Role p : rows) {
                o.b(0).s(String.valueOf(p.id)).s(p.name).i(value(p, k));
            }
            c.send(4021, o);
        });
        // 810 (function grid item 38) -> handleSocialList (state 73): h lists { s name, b kind,
        // h n { i role id, h level, i value } }, one list a ranking kind.
        srv.on(810, (c, in) -> {
            String[] names = {"Level", "Power", "Kills"};
            Out o = new Out().h(names.length);
            for (int k = 1; k <= names.length; k++) {
                final int kind = k;
                List<Role> l = w.ranking((a, b) -> value(b, kind) - value(a, kind));
                l = l.subList(0, Math.min(PAGE, l.size()));
                o.s(names[k - 1]).b(k).h(l.size());
                for (Role p : l) {
                    o.i(p.id).h(p.level).i(value(p, k));
                }
            }
            c.send(810, o);
        });
        // Mail list: 2312 / 2365 -> handleMessageList (state 71); 2314 / 2367 (on entering the
        // map) -> no pop-up, h 0.
        srv.on(2312, (c, in) -> c.send(2312, mails(c.role)));
        srv.on(2365, (c, in) -> c.send(2365, mails(c.role)));
        srv.on(2314, (c, in) -> c.send(2314, new Out().h(0)));
        srv.on(2367, (c, in) -> c.send(2367, new Out().h(0)));
        // 2313 / 2366: take the attachment of the first unread mail -> handleMarkRead: b 1.
        StandInServer.Handler take = (c, in) -> {
            Role r = c.role;
            Mail m = null;
            for (Mail x : r == null ? new ArrayList<Mail>() : r.mail) {
                if (m == null && !x.read) {
                    m = x;
                }
            }
            if (m == null) {
                c.send(2313, new Out().b(0).s("No unread mail."));
                return;
            }
            m.read = true;
            r.gold += m.gold;
            if (m.attach != null) {
                World.Item i = w.give(r, m.attach.tpl, m.attach.count);
                ItemArea.bagChanged(c, i);
                m.attach = null;
            }
            c.send(400, SceneArea.attrs(r.id, 5, r.gold));
            c.send(2313, new Out().b(1));
        };
        srv.on(2313, take);
        srv.on(2366, take);
        // 3301 -> onInputPrompt: s banner, s help text.
        srv.on(3301, (c, in) -> {
            String[] n = w.notices.get(w.notices.size() - 1);
            c.send(3301, new Out().s(n[0] + ": " + n[1]).s("Walk by tapping the ground; tap a monster to fight it; talk to NPCs by walking up to them."));
        });
        // 2701 b kind, s text (feedback) -> onLoginNotice: b mode, s text.
        srv.on(2701, (c, in) -> {
            in.b();
            w.notice("Feedback", in.s());
            c.send(2701, new Out().b(0).s("Thank you, your message was kept."));
        });
        // 2802 (text submission) -> onFormatText: b 0, s text.
        srv.on(2802, (c, in) -> c.send(2802, new Out().b(0).s("Submitted.")));
        srv.on(1707, SocialArea::answerApplicant);
        srv.on(1708, SocialArea::expel);
        srv.on(1715, SocialArea::handOver);
        srv.on(1717, SocialArea::setTag);
        srv.on(1718, (c, in) -> {
            String t = in.s();
            if (c.role != null && c.role.guild != null) {
                c.role.note = t;
            }
            c.send(1718, c.role != null && c.role.guild != null ? new Out().b(1) : new Out().b(0).s("You are in no guild."));
        });
        srv.on(1201, SocialArea::askFriend);
        srv.on(1204, (c, in) -> parting(c, 1204, w.roles.get(in.i())));
        srv.on(1207, (c, in) -> parting(c, 1207, w.roles.get(in.i())));
        srv.on(1208, SocialArea::acceptComrade);
        srv.on(1209, (c, in) -> c.send(1209, rows(c.role == null ? new ArrayList<Role>() : c.role.comradeApps, false)));
        srv.on(1210, (c, in) -> {
            Role p = w.roles.get(in.i());
            c.send(1210, rows(p == null ? new ArrayList<Role>() : p.comrades, true));
        });
    }

    // ------------------------------------------------------------------ guild officers

    static Guild led(Conn c) {
        Guild g = c.role == null ? null : c.role.guild;
        return g != null && g.leader == c.role ? g : null;
    }

    /** 1707 i applicant, b 1 accept / 0 refuse -> recvApplyInfo: b, s; then the guild page. */
    static void answerApplicant(Conn c, Wire.In in) {
        Guild g = led(c);
        Role a = c.srv.world.roles.get(in.i());
        boolean yes = in.b() == 1;
        if (g == null || a == null || !g.applicants.remove(a)) {
            c.send(1707, new Out().b(0).s("No such applicant."));
            return;
        }
        if (yes && a.guild == null) {
            g.members.add(a);
            a.guild = g;
        }
        c.send(1707, new Out().b(1).s(a.name + (yes ? " joins the guild." : " is turned away.")));
        c.send(1704, guildPage(c.srv.world, c.role));
    }

    /** 1708 i member: expelled by the leader -> recvSocialRemove: b 1, s. */
    static void expel(Conn c, Wire.In in) {
        Guild g = led(c);
        Role m = c.srv.world.roles.get(in.i());
        if (g == null || m == null || m == c.role || !g.members.remove(m)) {
            c.send(1708, new Out().b(0).s("Only the leader may expel a member."));
            return;
        }
        m.guild = null;
        c.send(1708, new Out().b(1).s(m.name + " has left the guild."));
    }

    /** 1715 i member: the leadership passes to that member -> handleErrorMessage: b 1 (no text). */
    static void handOver(Conn c, Wire.In in) {
        Guild g = led(c);
        Role m = c.srv.world.roles.get(in.i());
        if (g == null || m == null || !g.members.contains(m)) {
            c.send(1715, new Out().b(0).s("Only the leader may hand over the guild to a member."));
            return;
        }
        g.leader = m;
        c.send(1715, new Out().b(1));
        c.send(1704, guildPage(c.srv.world, c.role));
    }

    /** 1717 s text: the guild tag -> handleNameUpdate: b 1 (or b 0, s). */
    static void setTag(Conn c, Wire.In in) {
        Guild g = led(c);
        String t = in.s().trim();
        if (g == null || t.isEmpty()) {
            c.send(1717, new Out().b(0).s("Only the leader may set the guild tag."));
            return;
        }
        g.tag = t;
        c.send(1717, new Out().b(1));
    }

    // ------------------------------------------------------------------------ comrades

    /** 1201 i player, s name (player popup action 5): a friend request -> handleMessage: b 0, s
     * text. A player online gets it as -1202 (handleGoodsNotice: i from, s name; his dialog 176
     * answers 1203) and keeps it on his request list (1209); a resident on the map accepts at once. */
    static void askFriend(Conn c, Wire.In in) {
        World w = c.srv.world;
        Role r = c.role;
        Role p = w.roles.get(in.i());
        String name = in.s();
        p = p == null ? w.roleByName(name) : p;
        String t = r == null || p == null || p == r ? "No such player." : r.friends.contains(p) ? p.name + " is already your friend."
                : "Your request went to " + p.name + ".";
        c.send(1201, new Out().b(0).s(t));
        if (!t.startsWith("Your")) {
            return;
        }
        if (p.conn != null && !p.comradeApps.contains(r)) {
            p.comradeApps.add(r);
            p.conn.send(1202, new Out().i(r.id).s(r.name));
        } else if (p.conn == null && p.online) {
            befriend(p, r);
        }
    }

    /** r accepted the friend request of f: each is on the other's friend list (1001), both told. */
    static void befriend(Role r, Role f) {
        if (!r.friends.contains(f)) {
            r.friends.add(f);
            f.friends.add(r);
        }
        for (Role x : new Role[] {r, f}) {
            if (x.conn != null) {
                x.conn.send(3, new Out().s((x == r ? f : r).name + " is now your friend."));
            }
        }
    }

    /** 1204 i / 1207 i, s: parting with a comrade (both sides) -> handleSocialRemove /
     * handleSocialRemoveById: b 1, or b 0, s. */
    static void parting(Conn c, int reply, Role p) {
        Role r = c.role;
        if (r == null || p == null || !r.comrades.remove(p)) {
            c.send(reply, new Out().b(0).s("Not your comrade."));
            return;
        }
        p.comrades.remove(r);
        c.send(reply, new Out().b(1));
    }

    /** 1208 i player: that request is accepted -> handleSocialGroupRemove: b 1. */
    static void acceptComrade(Conn c, Wire.In in) {
        Role r = c.role;
        Role p = c.srv.world.roles.get(in.i());
        if (r == null || p == null || !r.comradeApps.remove(p)) {
            c.send(1208, new Out().b(0).s("No such request."));
            return;
        }
        if (!r.comrades.contains(p)) {
            r.comrades.add(p);
            p.comrades.add(r);
        }
        c.send(3, new Out().s(p.name + " is now your comrade."));
        c.send(1208, new Out().b(1));
    }

    /** -1209 h n x VEC[89] (i id, s name, b level); -1210 the same rows with i power. */
    static Out rows(List<Role> l, boolean power) {
        Out o = new Out().h(l.size());
        for (Role p : l) {
            o.i(p.id).s(p.name).b(p.level);
            if (power) {
                o.i(p.power());
            }
        }
        return o;
    }

    static Out chat(int id, String name, int channel, String text) {
        return new Out().i(id).s(name).b(channel).s(text).h(0).b(0);
    }

    static List<String> names(Wire.In in) {
        List<String> l = new ArrayList<>();
        for (int n = in.h(), k = 0; k < n; k++) {
            l.add(in.s());
        }
        return l;
    }

    static int value(Role p, int kind) {
        return kind == 2 ? p.power() : kind == 3 ? p.kills : p.level * 100000 + p.exp;
    }

    static Out team(Team t) {
        Out o = new Out();
        if (t == null) {
            return o.h(0);
        }
        o.h(t.members.size());
        for (Role m : t.members) {
            o.rec("i s b b i i i i b b", m.id, m.name, m.level, m.kind, m.hp, m.maxHp(), m.mp, m.maxMp(), m == t.members.get(0), m.online);
        }
        return o;
    }

    static Out guildPage(World w, Role r) {
        Guild g = r == null ? null : r.guild;
        Out o = new Out();
        if (g == null) {
            o.rec("s b s h h s i i i b i i s s i", "", 0, "", 0, 0, "", 0, 0, 0, 0, 0, 0, "", "", 0);
        } else {
            o.rec("s b s h h s i i i b i i s s i", g.name, g.level, g.leader == null ? "" : g.leader.name, g.members.size(), 30,
                    g.notice, g.funds, g.id, 0, g.leader == r, 0, 0, profile(g), g.tag, 0);
        }
        o.h(w.guilds.size());
        for (Guild x : w.guilds.values()) {
            o.b(0).s(x.name).b(x.level).h(x.members.size()).s(x.leader == null ? "" : x.leader.name);
        }
        return o.b(g != null && g.leader == r ? 1 : 0).i(g == null ? 0 : g.id);   // the leader's keys (expel, accept, the notice form)
    }

    /** The guild record's field 12, the text its tab shows (cGameSocial.handleGuildPanel): its name, leader, members
     * and notice. */
    static String profile(Guild g) {
        return g.name + " (level " + g.level + ")\nLeader: " + (g.leader == null ? "-" : g.leader.name) + "   Members: "
                + g.members.size() + "/30\n" + g.notice;
    }

    /** handleMessageList, as buildRewardText reads it: h n { b icon, s title, b state (0 empty, 1 new, 2 taken), i ingots,
     * i gold, i honour, h attach { s name, i icon, i quality, b count } }: the page's five slots (its keys 1-5 read them). */
    static Out mails(Role r) {
        Out o = new Out();
        if (r == null) {
            return o.h(0);
        }
        o.h(MAILS);
        for (int k = 0; k < MAILS; k++) {
            Mail m = k < r.mail.size() ? r.mail.get(k) : null;
            o.b(0).s(m == null ? "No mail" : m.from + ": " + m.title).b(m == null ? 0 : m.read ? 2 : 1).i(0).i(m == null ? 0 : m.gold).i(0);
            if (m == null || m.attach == null) {
                o.h(0);
            } else {
                o.h(1).s(m.attach.tpl.name).i(m.attach.tpl.icon).i(m.attach.tpl.quality).b(m.attach.count);
            }
        }
        return o;
    }

    /** The role leaves the map (106, 107, or the link closes): others are told, the team dropped. */
    static void leaveWorld(Conn c) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        SceneArea.despawnToOthers(c.srv, r);
        if (r.team != null) {
            Team t = r.team;
            for (Role x : t.members) {
                if (x.conn != null && x != r) {
                    x.conn.send(1303, new Out().b(1).s(r.name));
                }
            }
            t.members.remove(r);
            r.team = null;
        }
        r.online = false;
        r.conn = null;
        c.role = null;
    }
}
