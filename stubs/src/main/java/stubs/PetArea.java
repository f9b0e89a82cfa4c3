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
        srv.on(1501, (c, in) -> {
            Role r = c.role;
            if (r == null) {
                return;
            }
            Out o = new Out().b(r.pets.size()).b(3).h(r.pets.size());
            for (Pet p : r.pets) {
                o.rec("i s b h h h b b b b b b b", p.id, p.name, 50, p.kind, p.hp, 0, 0, p.out, p.level, 0, 0, 0, 0);
            }
            c.send(1501, attributes(o, r));
        });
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
        // 750 -> onVehicleInfo: CYC[100] of the first mount (s name, i level, i speed, 10 x i,
        // b, i, b, i, 4 x h, i exp, i need, h sprite, b, b) -> state 80.
        srv.on(750, (c, in) -> {
            Role r = c.role;
            if (r == null || r.mounts.isEmpty()) {
                c.send(2, new Out().h(0).b(1).b(3).s("You have no mount."));
                return;
            }
            Mount m = r.mounts.get(0);
            c.send(750, new Out().rec("s i i i i i i i i i i i i b i b i h h h h i i h b b", m.name, m.level, m.speed,
                    10, 10, 10, 10, 10, 12, 12, 12, 12, 12, 1, 100, 1, 10, 0, 10, 0, 5, 0, 100 * m.level, m.sprite, m.star, m.riding));
        });
        // 754 b -> onVehicleList: b ride mode, h n x VEC[101] (i id, s name, h sprite, b level,
        // b star, s, b riding, s).
        srv.on(754, (c, in) -> {
            Role r = c.role;
            if (r == null) {
                return;
            }
            Out o = new Out().b(r.riding() == null ? 0 : 1).h(r.mounts.size());
            for (Mount m : r.mounts) {
                o.rec("i s h b b s b s", m.id, m.name, m.sprite, m.level, m.star, "", m.riding, "");
            }
            c.send(754, o);
        });
        // 751 / 763 b: ride or get off -> -757 i actor, h mount sprite (0: none) to the scene.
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
        srv.on(763, ride);
        // 256 b mode -> readCopyStatus: h n { h id, s name, b level, b passed, b }, b in (0),
        // i, h, h selected, b mode -> state 82.
        srv.on(256, (c, in) -> {
            int mode = in.b();
            c.send(256, new Out().h(1).h(1).s(w.dungeon.name).b(1).b(0).b(0).b(0).i(0).h(0).h(1).b(mode));
        });
        // 220 h dungeon -> onCopyStart: b 1; then the scene changes to the dungeon.
        srv.on(220, (c, in) -> {
            if (c.role == null) {
                return;
            }
            c.send(220, new Out().b(1));
            SceneArea.changeScene(srv, c, w.dungeon);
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

    /** readPetAttributes: i the pet out (-1 none), then h 0 attribute rows. */
    static Out attributes(Out o, Role r) {
        Pet p = r.petOut();
        return p == null ? o.i(-1) : o.i(p.id).h(0);
    }
}
