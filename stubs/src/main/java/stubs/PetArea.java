package stubs;

import stubs.Wire.Out;
import stubs.World.Mount;
import stubs.World.Pet;
import stubs.World.Role;

/** Pets (1501 list, 1132 call out, 1133 call back), mounts (750, 754, 751/763 ride) and the
 * dungeon list (256, 220 enter, 221 leave). */
final class PetArea {
    private PetArea() {
    }

    static void register(StandInServer srv) {
        World w = srv.world;
        // 1501 -> handleRoleInfo: b, b, h n x CYC[127] (i id, s name, b, h model, h, h, 7 x b),
        // then readPetAttributes.
        srv.on(1501, (c, in) -> sendPets(c));
        // 1132 i pet -> readPetSummon: b 1, s, readPetAttributes.
        srv.on(1132, (c, in) -> {
            Role r = c.role;
            Pet p = r == null ? null : r.pet(in.i());
            if (p == null) {
                c.send(1132, new Out().b(0).s("No such pet."));
                return;
            }
            for (Pet x : r.pets) {
                x.out = x == p;
            }
            c.send(1132, attributes(new Out().b(1).s(p.name + " follows you."), r));
        });
        // 1133 -> readPetRelease: b 1, s.
        srv.on(1133, (c, in) -> {
            Role r = c.role;
            Pet p = r == null ? null : r.petOut();
            if (p != null) {
                p.out = false;
            }
            c.send(1133, new Out().b(p == null ? 0 : 1).s(p == null ? "No pet is out." : p.name + " rests."));
        });
        srv.on(1134, (c, in) -> release(c, in, 1134));
        srv.on(1137, (c, in) -> release(c, in, 1137));
        // 750 -> onVehicleInfo: CYC[100] of the first mount (s name, i level, i speed, 10 x i,
        // b, i, b, i, 4 x h, i exp, i need, h sprite, b, b) -> state 80.
        srv.on(750, (c, in) -> {
            Role r = c.role;
            if (r == null || r.mounts.isEmpty()) {
                c.send(2, new Out().h(0).b(1).b(3).s("You have no mount."));
                return;
            }
            c.send(750, info(r.mounts.get(0)));
        });
        // 754 b list mode (cGameUI's keys 41-44: -1..2) -> onVehicleList: b the mode back, h n x VEC[101] (i id, s name,
        // h sprite, b new (the cell's name in yellow), b star, s the name the cell shows, b riding, s).
        srv.on(754, (c, in) -> {
            Role r = c.role;
            if (r == null) {
                return;
            }
            Out o = new Out().b(in.b()).h(r.mounts.size());
            for (Mount m : r.mounts) {
                o.rec("i s h b b s b s", m.id, m.name, m.sprite, 0, m.star, m.name, m.riding, "");
            }
            c.send(754, o);
        });
        // 751 b: ride or get off -> -757 i actor, h mount sprite (0: none) to the scene.
        StandInServer.Handler ride = (c, in) -> {
            Role r = c.role;
            if (r == null || r.mounts.isEmpty()) {
                return;
            }
            Mount m = r.mounts.get(0);
            m.riding = !m.riding;
            Out o = new Out().i(r.id).h(m.riding ? m.sprite : 0);
            byte[] p = o.bytes();
            for (Conn x : srv.conns()) {
                if (x.role != null && x.role.scene == r.scene) {
                    x.send(757, new Out().raw(p));
                }
            }
            c.send(3, new Out().s(m.riding ? "You ride " + m.name + "." : "You get off " + m.name + "."));
        };
        srv.on(751, ride);
        // 763 b: ride or get off -> onVehicleState: b 1, s, b riding, h sprite; the others get -757.
        srv.on(763, (c, in) -> {
            Role r = c.role;
            if (r == null || r.mounts.isEmpty()) {
                c.send(763, new Out().b(0).s("You have no mount."));
                return;
            }
            Mount m = r.mounts.get(0);
            m.riding = in.b() == 1;   // packVehicleState: 1 asks to ride (the client not riding), 0 to get off
            RoleArea.others(c, 757, new Out().i(r.id).h(m.riding ? m.sprite : 0).bytes());
            EventArea.hotPoints(c);   // onVehicleState touches the hot points
            c.send(763, new Out().b(1).s(m.riding ? "You ride " + m.name + "." : "You get off " + m.name + ".").b(m.riding ? 1 : 0)
                    .h(m.riding ? m.sprite : 0));
        });
        srv.on(755, PetArea::pickMount);
        srv.on(756, PetArea::feedMount);
        srv.on(758, PetArea::train);
        srv.on(759, PetArea::advance);
        srv.on(761, (c, in) -> {
            if (c.role != null && !c.role.mounts.isEmpty()) {
                c.send(761, advancePage(c.role.mounts.get(0)));
            }
        });
        srv.on(762, (c, in) -> c.send(762, new Out().s("Train a mount for experience; advance it with Jade Stones for stars.")));
        srv.on(1502, (c, in) -> petData(c, 1502, c.role == null ? null : c.role.pet(in.i())));
        srv.on(1507, (c, in) -> petData(c, 1507, c.role == null ? null : c.role.petOut() != null ? c.role.petOut()
                : c.role.pets.isEmpty() ? null : c.role.pets.get(0)));
        srv.on(1506, PetArea::feedPet);
        // 1508 i pet, b attribute (the feed page's keys 25-30, dialog 202): work on a pet's attribute this stand-in does
        // not offer; its -1508 (parseRoleSet) would ask for a player's gear (1102): a text answers instead.
        srv.on(1508, (c, in) -> c.send(3, new Out().s("Pet attribute work is not offered here.")));
        srv.on(1509, (c, in) -> forget(c, in, 1510));
        srv.on(1515, (c, in) -> forget(c, in, 1512));
        srv.on(1512, (c, in) -> forget(c, in, 1512));
        srv.on(1511, PetArea::teach);
        srv.on(1513, PetArea::raiseSkill);
        srv.on(1519, PetArea::bestiary);
        srv.on(1520, PetArea::beast);
        // 256 b mode -> readCopyStatus: h n { h id, s name, b level, b pass (1: open to the role, the list picks it), b },
        // b in (1 while the hero is in it: the page's key leaves, 221, instead of entering), i seconds in it, h the dungeon
        // it is in, h selected, b mode -> state 82.
        srv.on(256, (c, in) -> {
            int mode = in.b();
            boolean inside = c.role != null && c.role.scene == w.dungeon && c.role.run != null;
            int secs = inside ? ManorArea.now() - c.role.run[1] : 0;
            c.send(256, new Out().h(1).h(1).s(w.dungeon.name).b(1).b(1).b(0)
                    .b(inside ? 1 : 0).i(secs).h(inside ? 1 : 0).h(1).b(mode));
        });
        // 210 h dungeon (the list's key 5, confirmed in dialog 196) -> onCopyButtonState: b signed up, s text.
        srv.on(210, (c, in) -> {
            boolean known = in.h() == 1;
            c.send(210, new Out().b(known ? 1 : 0).s(known ? "Signed up for " + w.dungeon.name + "." : "No such dungeon."));
        });
        // 220 h dungeon -> onCopyStart: b 1; then the scene changes to the dungeon.
        srv.on(220, (c, in) -> {
            if (c.role == null) {
                return;
            }
            c.send(220, new Out().b(1));
            SceneArea.changeScene(srv, c, w.dungeon);
            EventArea.startRun(c);
        });
        // 221 -> onCopyStop: b 1; back to town.
        srv.on(221, (c, in) -> {
            if (c.role == null) {
                return;
            }
            c.send(221, new Out().b(1));
            if (c.role.scene != w.town) {
                SceneArea.changeScene(srv, c, w.town);
            }
        });
    }

    // ------------------------------------------------------------------------------ mounts

    static Mount mount(Role r, int id) {
        for (Mount m : r == null ? new java.util.ArrayList<Mount>() : r.mounts) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** 755 i mount: it becomes the current one (and is ridden if another was) ->
     * onVehicleInfoUpdate: b 1, s, h sprite, s name, b riding. */
    static void pickMount(Conn c, Wire.In in) {
        Role r = c.role;
        Mount m = mount(r, in.i());
        if (m == null) {
            c.send(755, new Out().b(0).s("No such mount."));
            return;
        }
        Mount old = r.mounts.get(0);
        m.riding = old.riding;
        old.riding = old == m && old.riding;
        r.mounts.remove(m);
        r.mounts.add(0, m);
        c.send(755, new Out().b(1).s(m.name + " is your mount now.").h(m.sprite).s(m.name).b(m.riding ? 1 : 0));
        if (m.riding) {
            RoleArea.others(c, 757, new Out().i(r.id).h(m.sprite).bytes());
        }
    }

    /** 756 i mount: fed, a little experience -> onVehicleUpdate: b 1, s, i mount, s state. */
    static void feedMount(Conn c, Wire.In in) {
        Mount m = mount(c.role, in.i());
        if (m == null || !TradeArea.pay(c, 10)) {
            c.send(756, new Out().b(0).s("Nothing to feed."));
            return;
        }
        gain(c, m, 5);
        c.send(756, new Out().b(1).s(m.name + " is fed.").i(m.id).s("Fed"));
    }

    /** CYC[100] of the mount, as -750 (onVehicleInfo) carries it. */
    static Out info(Mount m) {
        return new Out().rec("s i i i i i i i i i i i i b i b i h h h h i i h b b", m.name, m.level, m.speed,
                10, 10, 10, 10, 10, 12, 12, 12, 12, 12, 1, 100, 1, 10, m.junior, 10, m.senior, 5, m.exp, 100 * m.level, m.sprite, m.star, m.riding);
    }

    /** The mount gains exp; a level reached is told, and the page gets the mount's record again (-750), as it reads its level there. */
    static void gain(Conn c, Mount m, int exp) {
        m.exp += exp;
        while (m.exp >= 100 * m.level) {
            m.exp -= 100 * m.level;
            m.level++;
            m.speed += 2;
            c.send(3, new Out().s(m.name + " reaches level " + m.level + "."));
            c.send(750, info(m));
        }
    }

    /** 758 b 0 junior / 1 senior training -> onVehicleStats: b 1, b kind, s, h times today, i exp. */
    static void train(Conn c, Wire.In in) {
        int kind = in.b();
        Role r = c.role;
        Mount m = r == null || r.mounts.isEmpty() ? null : r.mounts.get(0);
        int times = m == null ? 0 : kind == 0 ? m.junior : m.senior;
        if (m == null || times >= (kind == 0 ? 10 : 5)) {
            c.send(758, new Out().b(0).b(kind).s(m == null ? "You have no mount." : "No more training of that kind today."));
            return;
        }
        if (!TradeArea.pay(c, kind == 0 ? 50 : 200)) {
            return;   // pay told the player the gold it lacks
        }
        if (kind == 0) {
            m.junior++;
        } else {
            m.senior++;
        }
        gain(c, m, kind == 0 ? 20 : 100);
        c.send(758, new Out().b(1).b(kind).s(m.name + " trained.").h(times + 1).i(m.exp));
    }

    /** 759 b attribute: one advance for a Jade Stone; three make a star -> onVehicleAttrSet: b 1,
     * s, h advances, i physique. */
    static void advance(Conn c, Wire.In in) {
        in.b();
        Role r = c.role;
        Mount m = r == null || r.mounts.isEmpty() ? null : r.mounts.get(0);
        if (m == null || m.star >= 5 || !TradeArea.take(r, c.srv.world.tpls.get(TradeArea.STONE), 1)) {
            c.send(759, new Out().b(0).s("An advance takes one Jade Stone (five stars at most)."));
            return;
        }
        ItemArea.refreshBag(c);
        if (++m.advance % 3 == 0) {
            m.star++;
        }
        c.send(759, new Out().b(1).s(m.name + (m.advance % 3 == 0 ? " gains a star." : " advances.")).h(m.advance % 3).i(m.level * 10));
    }

    /** 761 -> onVehicleDetail: b quality up, b attribute, h advances, h per star, y stars, i
     * physique, i needed, i goods, b icon, b count, b advances left, h attributes { s, h n x s }. */
    static Out advancePage(Mount m) {
        byte[] stars = new byte[5];
        for (int k = 0; k < m.star; k++) {
            stars[k] = 1;
        }
        return new Out().b(m.star < 5 ? 1 : 0).b(0).h(m.advance % 3).h(3).y(stars).i(m.level * 10).i(m.level * 10)
                .i(TradeArea.STONE).b(41).b(1).b(15 - m.advance).h(1).s("Speed").h(2).s("" + m.speed).s("" + (m.speed + 2));
    }

    // -------------------------------------------------------------------------------- pets

    /** Pet skills: {name, icon, text}; id = index + 1; the manual of template 1005 teaches 1. */
    static final String[][] PET_SKILLS = {{"Bite", "1", "A hard bite: more damage each level."}};

    /** One skill slot (CYC[129] without its last byte): b kind, s name, b icon, i, i, s text, h id,
     * s next text, b level, b top, b, b, b. */
    static Out slot(Out o, int[] s) {
        String[] k = PET_SKILLS[s[0] - 1];
        return o.rec("b s b i i s h s b b b b b", 0, k[0], Integer.parseInt(k[1]), s[1] * 10, 0, k[2], s[0],
                s[1] < 5 ? "Level " + (s[1] + 1) + " with another manual." : "Mastered.", s[1], 5, 0, 0, 0);
    }

    /** 1502 / 1507: the pet page. 1502 -> handlePetData: h slots x (slot, b 1 set), rows; 1507 ->
     * handlePetInfo: b 1, s, i pet, rows. Rows: h n { b type, s value, s max, b, b }, i exp, i need,
     * i power, s kind, s text, i food. */
    static void petData(Conn c, int reply, Pet p) {
        if (p == null) {
            c.send(reply == 1502 ? 3 : 1507, reply == 1502 ? new Out().s("No such pet.") : new Out().b(0).s("You have no pet."));
            return;
        }
        Out o = new Out();
        if (reply == 1502) {
            o.h(p.skills.size());
            for (int[] s : p.skills) {
                slot(o, s).b(1);
            }
        } else {
            o.b(1).s("").i(p.id);
        }
        // Rows 0..5 are the page's bars and row 6 the experience: all "a/b" (type 1); rows 7..20 (empty, type 0) are read
        // by nothing, and row 21 is the level against its cap again, which the automation script takes (updatePetState).
        int[][] rows = {{p.hp, p.hp}, {p.atk, p.atk}, {p.def, p.def}, {p.level, 20}, {50, 100}, {0, 100}, {p.exp, 100 * p.level}};
        o.h(22);
        for (int k = 0; k < 22; k++) {
            int[] r = k < rows.length ? rows[k] : k == 21 ? rows[3] : null;
            o.rec("b s s b b", r == null ? 0 : 1, r == null ? "" : "" + r[0], r == null ? "" : "" + r[1], 0, 0);
        }
        c.send(reply, o.i(p.exp).i(100 * p.level).i(p.atk * 3 + p.def * 2 + p.hp / 10).s("Tiger cub").s(p.name + " follows its master.").i(0));
    }

    /** 1134 i pet (the pet page's key 8) and 1137 i pet (its key 9, once dialog 153 asks with the pet's name) ->
     * readAlert / readTipMessage: b 1, s, i pet: the pet is let go and leaves the page (dropPet); or b 0, s. The pet that
     * follows the hero stays (dropPet leaves the hero's pet and activePetId as they are): it is called back first. */
    static void release(Conn c, Wire.In in, int reply) {
        Role r = c.role;
        Pet p = r == null ? null : r.pet(in.i());
        if (p != null && !p.out) {
            r.pets.remove(p);
        }
        c.send(reply, p == null ? new Out().b(0).s("No such pet.") : p.out ? new Out().b(0).s("Call " + p.name + " back first.")
                : new Out().b(1).s(p.name + " is set free.").i(p.id));
    }

    /** 1506 i pet, s item (the feed page's key 4): food of the pet's kind feeds it -> -1507 its page. */
    static void feedPet(Conn c, Wire.In in) {
        Role r = c.role;
        Pet p = r == null ? null : r.pet(in.i());
        World.Item i = r == null ? null : TradeArea.item(r, in.s());
        if (p == null || i == null || i.tpl.type != 15 || i.tpl.slot != FOOD || !TradeArea.take(r, i.tpl, 1)) {
            c.send(1507, new Out().b(0).s("That is no food for this pet."));
            return;
        }
        p.exp += 30;
        while (p.exp >= 100 * p.level) {
            p.exp -= 100 * p.level;
            p.level++;
            p.hp += 30;
            p.atk += 4;
            p.def += 2;
        }
        ItemArea.refreshBag(c);
        petData(c, 1507, p);
    }

    static int[] skill(Pet p, int id) {
        for (int[] s : p.skills) {
            if (s[0] == id) {
                return s;
            }
        }
        return null;
    }

    /** 1509 / 1512 / 1515 i pet, h skill: forgotten. -1510 parsePetRemove: b 1, s, i pet, h skill;
     * -1512 handlePetItemRemove: b 1, s, h skill. */
    static void forget(Conn c, Wire.In in, int reply) {
        Pet p = c.role == null ? null : c.role.pet(in.i());
        int id = in.h();
        int[] s = p == null ? null : skill(p, id);
        if (s == null) {
            c.send(reply, new Out().b(0).s("No such skill."));
            return;
        }
        p.skills.remove(s);
        Out o = new Out().b(1).s(p.name + " forgets " + PET_SKILLS[id - 1][0] + ".");
        c.send(reply, reply == 1510 ? o.i(p.id).h(id) : o.h(id));
    }

    /** 1511 i pet, s manual -> parsePetAdd: b 1, s, the new slot. */
    static void teach(Conn c, Wire.In in) {
        Role r = c.role;
        Pet p = r == null ? null : r.pet(in.i());
        World.Item i = r == null ? null : TradeArea.item(r, in.s());
        if (p == null || i == null || i.tpl.id != 1005 || skill(p, 1) != null || !TradeArea.take(r, i.tpl, 1)) {
            c.send(1511, new Out().b(0).s("That manual teaches nothing new."));
            return;
        }
        int[] s = {1, 1};
        p.skills.add(s);
        ItemArea.refreshBag(c);
        c.send(1511, slot(new Out().b(1).s(p.name + " learns " + PET_SKILLS[0][0] + "."), s));
    }

    /** 1513 i pet, s manual, h skill: one level more -> parsePetSkill: b 1, s, i pet, h skill,
     * b, b (pet ids 10 and 9), b level, b top, s text, s next text. */
    static void raiseSkill(Conn c, Wire.In in) {
        Role r = c.role;
        Pet p = r == null ? null : r.pet(in.i());
        World.Item i = r == null ? null : TradeArea.item(r, in.s());
        int id = in.h();
        int[] s = p == null ? null : skill(p, id);
        boolean ok = s != null && s[1] < 5 && i != null && i.tpl.id == 1005 && TradeArea.take(r, i.tpl, 1);
        if (ok) {
            s[1]++;
            ItemArea.refreshBag(c);
        }
        Out o = new Out().b(ok ? 1 : 0).s(ok ? PET_SKILLS[id - 1][0] + " reaches level " + s[1] + "." : "That skill cannot grow now.")
                .i(p == null ? 0 : p.id).h(id).b(0).b(p == null ? 0 : p.level);
        c.send(1513, ok ? o.b(s[1]).b(5).s(PET_SKILLS[id - 1][0]).s(PET_SKILLS[id - 1][2]) : o);
    }

    /** The monsters of the world, one per template. */
    static java.util.List<World.Actor> beasts(World w) {
        java.util.List<World.Actor> l = new java.util.ArrayList<>();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (World.Scene s : w.scenes.values()) {
            for (World.Actor a : s.actors) {
                if (a.camp == 2 && seen.add(a.template)) {
                    l.add(a);
                }
            }
        }
        return l;
    }

    /** 1519 -> parseRoleList: b 1, s, h n { i template, s name, b category (58..62: its badge and the tab's filter 1..5;
     * all here are of the first, as the pets), b kind }. */
    static void bestiary(Conn c, Wire.In in) {
        java.util.List<World.Actor> l = beasts(c.srv.world);
        Out o = new Out().b(1).s("").h(l.size());
        for (World.Actor a : l) {
            o.i(a.template).s(a.name).b(58).b(a.talk == null ? 0 : 1);
        }
        c.send(1519, o);
    }

    /** 1520 i template -> parseHistoryList: b 1, s, i id, h model, s name, h level, h hp, h attack,
     * h, h, h, b rate, h drops { b, s name, b icon, b quality, b, b, s, s, b }. */
    static void beast(Conn c, Wire.In in) {
        int id = in.i();
        World.Actor a = null;
        for (World.Actor x : beasts(c.srv.world)) {
            a = x.template == id ? x : a;
        }
        if (a == null) {
            c.send(1520, new Out().b(0).s("Unknown beast."));
            return;
        }
        World.Tpl pelt = c.srv.world.tpls.get(4001);
        Out o = new Out().b(1).s("").i(a.template).h(a.template).s(a.name).h(a.level).h(a.maxHp).h(a.atk).h(0).h(0).h(0).b(100);
        boolean wolf = a.name.contains("Wolf");
        o.h(wolf ? 1 : 0);
        if (wolf) {
            o.rec("b s b b b b s s b", 0, pelt.name, pelt.icon, pelt.quality, 1, 1, pelt.text, "", 0);
        }
        c.send(1520, o);
    }

    /** The pet-linked mode's seconds and energy. */
    static final int LINK = 5;
    /** The food kind of every pet here: the pet food templates (type 15) name it as their slot. */
    static final int FOOD = 58;

    /** The pet list (1501) and the hero's energy, also sent unasked when the role enters the world. */
    static void sendPets(Conn c) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        Out o = new Out().b(r.pets.size()).b(3).h(r.pets.size());
        for (Pet p : r.pets) {
            // h: the seconds of the pet-linked mode (and the energy it needs); b 58: the first pet kind; b 1 its grade (1..6:
            // colour and text; the hero's pet takes grades 5..7 as its look); the last b the kind of food it eats (its badge;
            // the feed page lists type-15 food of that kind, filter 32).
            o.rec("i s b h h h b b b b b b b", p.id, p.name, 50, p.kind, p.hp, LINK, 58, p.out, 1, 0, 0, 0, FOOD);
        }
        c.send(1501, attributes(o, r));
        c.send(400, SceneArea.attrs(r.id, 22, r.energy));
    }

    /** readPetAttributes: i the pet out (-1 none), then h 0 attribute rows. */
    static Out attributes(Out o, Role r) {
        Pet p = r.petOut();
        return p == null ? o.i(-1) : o.i(p.id).h(0);
    }
}
