package stubs;

import java.util.ArrayList;
import java.util.List;

import stubs.Wire.Out;
import stubs.World.Actor;
import stubs.World.Role;

/**
 * The hero's own pages: skills (315 page, 316 learn), titles (2340/2341 list, 2342 wear, 2343 take
 * off, -2345/-2346 to the others, 3855 another player's title), pet-linked mode (1135 on, 1136 off),
 * auto-path (704 -> -222 a route to the target) and the hero's skill records (hero record, 317).
 */
final class RoleArea {
    private RoleArea() {
    }

    /** Skills: {name, icon, level needed, top level, passive (group 1), text}; id = ATTACK + index + 1.
     * The id is also the hero's state while the skill plays, so it stays clear of states 0-2. */
    static final Object[][] SKILLS = {
        {"Slash", 1, 1, 5, 0, "A swift cut: more damage each level."},
        {"Whirlwind", 2, 5, 5, 0, "Strikes every foe around you."},
        {"Iron Skin", 3, 3, 5, 1, "Raises defence."},
        {"Swift Step", 4, 8, 3, 1, "Raises movement speed."}};

    /** Titles: {name, colour (quality), text}; id = index + 1. */
    static final String[][] TITLES = {{"Newcomer", "0", "Everyone starts here."},
        {"Wolf Hunter", "1", "Defeated three wolves."}, {"Seasoned", "2", "Reached level 5."},
        {"Guild Member", "1", "Belongs to a guild."}};

    /** The basic attack every hero has (kind 1: auto-repeated, no shared cooldown). */
    static final int ATTACK = 100;

    static void register(StandInServer srv) {
        srv.on(315, RoleArea::skillPage);
        // 317 -> receiveRoleList: h n x the skill record (CYC[0]).
        srv.on(317, (c, in) -> {
            if (c.role != null) {
                c.send(317, units(new Out(), c.role));
            }
        });
        srv.on(316, RoleArea::learn);
        srv.on(2340, (c, in) -> c.send(2340, titles(c.role, 0)));
        srv.on(2341, (c, in) -> c.send(2341, titles(c.role, in.b())));   // b kind tab (0 all; sendMarkPacket), b -1
        srv.on(2342, RoleArea::wear);
        srv.on(2343, RoleArea::takeOff);
        srv.on(3855, RoleArea::titleOf);
        srv.on(1135, RoleArea::autoOn);
        srv.on(1136, (c, in) -> c.send(1136, new Out().i(c.role == null ? 0 : c.role.id)));
        srv.on(704, RoleArea::autoPath);
    }

    // ---------------------------------------------------------------------------- skills

    static int points(Role r) {
        int spent = 0;
        for (int l : r.skills) {
            spent += l;
        }
        return Math.max(0, r.level - spent);
    }

    static boolean canLearn(Role r, int k) {
        return points(r) > 0 && r.level >= (int) SKILLS[k][2] && r.skills[k] < (int) SKILLS[k][3];
    }

    static String next(Role r, int k) {
        return r.skills[k] >= (int) SKILLS[k][3] ? "Mastered." : "Level " + (r.skills[k] + 1) + " needs hero level " + SKILLS[k][2] + ".";
    }

    /** 315 -> receiveRoleInfo: b points, b columns, b rows, then per group (0 active, 1 passive)
     * h n { b column, b row, h id, s name, b icon, b learnable, b level, b top, b state (0 learned),
     * s text, b level needed, b, s next text, b, b, b }. */
    static void skillPage(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        Out o = new Out().b(points(r)).b(1).b(2);
        for (int g = 0; g < 2; g++) {
            List<Integer> l = group(g);
            o.h(l.size());
            for (int row = 0; row < l.size(); row++) {
                int k = l.get(row);
                Object[] s = SKILLS[k];
                o.rec("b b h s b b b b b s b b s b b b", 0, row, ATTACK + k + 1, s[0], s[1], canLearn(r, k), r.skills[k], s[3],
                        r.skills[k] > 0 ? 0 : 1, s[5], s[2], 0, next(r, k), 0, 0, 0);
            }
        }
        c.send(315, o);
    }

    static List<Integer> group(int g) {
        List<Integer> l = new ArrayList<>();
        for (int k = 0; k < SKILLS.length; k++) {
            if ((int) SKILLS[k][4] == g) {
                l.add(k);
            }
        }
        return l;
    }

    /** 316 h skill id: learn or raise it -> updateRoleItem: b group, b column, b row, h id, b level,
     * s text, b learnable, b level needed, b, s next text, b 0, then the unit record (i, i, i, b,
     * h, b, h, h, b, h, b: units 2, 7, 6, 3, 4, 8, 9, 10, 11, 12, 14). */
    static void learn(Conn c, Wire.In in) {
        Role r = c.role;
        int k = in.h() - ATTACK - 1;
        if (r == null || k < 0 || k >= SKILLS.length || !canLearn(r, k)) {
            c.send(3, new Out().s("That skill cannot be learned now."));
            return;
        }
        r.skills[k]++;
        Object[] s = SKILLS[k];
        int g = (int) s[4];
        int[] u = unit(r, k);
        c.send(316, new Out().rec("b b b h b s b b b s b", g, 0, group(g).indexOf(k), u[0], r.skills[k], s[5], canLearn(r, k), s[2], 0,
                next(r, k), 0).rec("i i i b h b h h b h b", u[2], u[7], u[6], u[3], u[4], u[8], u[9], u[10], u[11], u[12], u[14]));
    }

    /** The skill record of skill k (-1: the basic attack) as CYC[0] holds it: 0 id, 1 icon, 2
     * cooldown ms, 3 action (animation), 4 effect (-1 none), 5 wait left, 6 mp cost, 7 level,
     * 8 aim (1: a hostile target, 3: none), 9 reach px, 10 least distance px, 11 kind (1 basic
     * attack, 5 on the hero himself: the passive ones), 12 dash px, 14 sound. */
    static int[] unit(Role r, int k) {
        if (k < 0) {
            return new int[] {ATTACK, 0, 1000, 2, -1, 0, 0, 1, 1, 64, 0, 1, 0, 0, 0};
        }
        int l = Math.max(1, r.skills[k]);
        boolean passive = (int) SKILLS[k][4] == 1;
        return new int[] {ATTACK + k + 1, (int) SKILLS[k][1], 3000, 3 + k, -1, 0, passive ? 0 : 5 + 3 * l, l, passive ? 3 : 1,
            k == 1 ? 96 : 64, 0, passive ? 5 : 0, 0, 0, 0};
    }

    /** h n, then the records (CYC[0]) of the basic attack and the learned skills. */
    static Out units(Out o, Role r) {
        List<Integer> l = new ArrayList<>();
        for (int k = -1; k < SKILLS.length; k++) {
            if (k < 0 || r.skills[k] > 0) {
                l.add(k);
            }
        }
        o.h(l.size());
        for (int k : l) {
            int[] u = unit(r, k);
            o.rec("h b i b h i i i b h h b h s b", u[0], u[1], u[2], u[3], u[4], u[5], u[6], u[7], u[8], u[9], u[10], u[11], u[12],
                    k < 0 ? "Attack" : (String) SKILLS[k][0], u[14]);
        }
        return o;
    }

    // ---------------------------------------------------------------------------- titles

    static boolean earned(Role r, int t) {
        return t == 0 || (t == 1 && r.kills >= 3) || (t == 2 && r.level >= 5) || (t == 3 && r.guild != null);
    }

    /** recvRoleList: h n { i id, s name, b colour, b worn, b group, b, b locked (1: the wear
     * button stays down), s text, s note }, the worn one first. */
    static Out titles(Role r, int kind) {
        List<Integer> l = new ArrayList<>();
        for (int t = 0; r != null && t < TITLES.length; t++) {
            if (earned(r, t) && (kind <= 0 || Integer.parseInt(TITLES[t][1]) == kind)) {
                l.add(r.title == t + 1 ? 0 : l.size(), t);
            }
        }
        Out o = new Out().h(l.size());
        for (int t : l) {
            o.rec("i s b b b b b s s", t + 1, TITLES[t][0], Integer.parseInt(TITLES[t][1]), r.title == t + 1, 0, 0, 0, TITLES[t][2], "");
        }
        return o;
    }

    /** A worn title's group * 10 + style 1, colour and icon (none), as -2342 / -2345 and the player records carry them. */
    static final int TITLE_WORD = 11, TITLE_COLOUR = 0xFFD700, TITLE_ICON = -1;

    /** The title as -2342 / -2345 carry it: b group * 10 + style 1, s text, i colour, i, b icon. */
    static Out title(Out o, int t) {
        return o.b(TITLE_WORD).s(TITLES[t][0]).i(TITLE_COLOUR).i(0).b(TITLE_ICON);
    }

    /** 2342 i title: wear it -> recvPlayerStatus: b 1, s text, the title; the others get -2345. */
    static void wear(Conn c, Wire.In in) {
        Role r = c.role;
        int t = in.i() - 1;
        if (r == null || t < 0 || t >= TITLES.length || !earned(r, t)) {
            c.send(2342, new Out().b(0).s("That title is not yours."));
            return;
        }
        r.title = t + 1;
        EventArea.hotPoints(c);   // recvPlayerStatus touches the hot points
        c.send(2342, title(new Out().b(1).s("You now bear the title " + TITLES[t][0] + "."), t));
        byte[] p = title(new Out().i(r.id), t).bytes();
        others(c, 2345, p);
    }

    static void others(Conn c, int id, byte[] p) {
        for (Conn o : c.srv.conns()) {
            // only those who hold the role: on its line, and not between scenes (recvPlayerStatus3/4 look it up unchecked)
            if (o != c && o.role != null && o.role.scene == c.role.scene && o.role.line == c.role.line && !o.role.leaving) {
                o.send(id, new Out().raw(p));
            }
        }
    }

    /** 2343 i title: take it off -> recvPlayerStatus2: b 1; the others get -2346 i role. */
    static void takeOff(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null || r.title < 0) {
            c.send(2343, new Out().b(0).s("You bear no title."));
            return;
        }
        r.title = -1;
        c.send(2343, new Out().b(1));
        others(c, 2346, new Out().i(r.id).bytes());
    }

    /** 3855 i player -> parseServerString: i player, s the title that player bears. */
    static void titleOf(Conn c, Wire.In in) {
        Role p = c.srv.world.roles.get(in.i());
        if (p == null) {
            c.send(3, new Out().s("No such player."));
            return;
        }
        c.send(3855, new Out().i(p.id).s(p.name + (p.title < 0 ? " bears no title." : " bears the title " + TITLES[p.title - 1][0] + ".")));
    }

    // ------------------------------------------------------------------- auto task, path

    /** 1135 -> readChatMessage: b 1 (the pet-linked mode starts: the hero takes the form of the
     * pet out for its seconds, paid in energy -> -400 attribute 22), s. */
    static void autoOn(Conn c, Wire.In in) {
        Role r = c.role;
        World.Pet p = r == null ? null : r.petOut();
        String no = r == null || r.hp <= 0 ? "The dead cannot fight on their own." : p == null ? "No pet is out."
                : r.energy < PetArea.LINK ? "Not enough energy." : "";
        EventArea.hotPoints(c);   // readChatMessage touches the hot points
        if (no.isEmpty()) {
            r.energy -= PetArea.LINK;
            c.send(400, SceneArea.attrs(r.id, 22, r.energy));
        }
        c.send(1135, new Out().b(no.isEmpty() ? 1 : 0).s(no));
    }

    /** 704 b type, i target, s target name -> handleHeroData: b 1, s, h n { h x, h y } (one point
     * beside the target), or b 0, s where it lies. */
    static void autoPath(Conn c, Wire.In in) {
        Role r = c.role;
        in.b();
        int id = in.i();
        String name = in.s();
        if (r == null) {
            return;
        }
        int[] at = null;
        for (Actor a : r.scene.actors) {
            at = at == null && (a.id == id || a.name.equals(name) || ("" + a.template).equals(name)
                    || id == QuestArea.QUEST && QuestArea.giver(a)) ? new int[] {a.x, a.y} : at;   // a quest: to its giver
        }
        Role p = c.srv.world.roles.get(id);
        if (at == null && p != null && p.online && p.scene == r.scene) {
            at = new int[] {p.x, p.y};
        }
        if (at == null) {
            String where = "";
            for (World.Scene s : c.srv.world.scenes.values()) {
                for (Actor a : s.actors) {
                    where = a.id == id || a.name.equals(name) ? s.name : where;
                }
            }
            c.send(222, new Out().b(0).s(where.isEmpty() ? "No way there is known." : "That lies in " + where + "."));
            return;
        }
        c.send(222, new Out().b(1).s("").h(1).h(at[0] + (at[0] > r.x ? -32 : 32)).h(at[1]));
    }
}
