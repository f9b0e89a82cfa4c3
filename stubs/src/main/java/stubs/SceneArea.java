package stubs;

import java.util.ArrayList;
import java.util.List;

import stubs.Wire.Out;
import stubs.World.Actor;
import stubs.World.Item;
import stubs.World.Role;
import stubs.World.Scene;

/**
 * The map: scene data (201), tile sprites (202), entering (203), actor details (500), movement
 * (200/213/217/218 -> -213 to the others), NPC talk and function menus (607 -> -608, 706; a shop's
 * row -> -1605 its answers, whose 1700 opens the shop),
 * combat (300 -> -301/-400), death and revival (-603, 2001), ground items, gathering (-704, 602),
 * scene change and the world map (250/251/254/215, 252 a walk to its row).
 */
final class SceneArea {
    private SceneArea() {
    }

    /** Tile-set sprite id of the scene layer (asked for with 202 type 6 when not stored). */
    static final int TILESET = 900;
    /** Function ids of NPC menus: actor id * 10 + kind. */
    static final int F_TALK = 1, F_SHOP = 2, F_QUEST = 3, F_ENTER = 4, F_REWARD = 5;

    static void register(StandInServer srv) {
        World w = srv.world;
        // 201 (the scene label, or nothing) -> handlePacket: b 0 (not compressed), y scene data.
        srv.on(201, (c, in) -> {
            String label = in.more() ? in.s() : "";
            Scene s = w.scenes.getOrDefault(label, c.role != null ? c.role.scene : w.town);
            c.send(201, new Out().b(0).y(sceneData(s)));
        });
        // 202: b type, h n, n x h id -> readResourceData: b type, h n { h id, y entry }. Type 6
        // entries are tile sets, made here as plain coloured squares.
        srv.on(202, (c, in) -> {
            int type = in.b();
            int n = in.h();
            for (int k = 0; k < n; k++) {
                int id = in.h();
                Out o = new Out().b(type).h(1).h(id);
                c.send(202, type == 6 ? o.y(tileset(id)) : o.y(new byte[0]));
            }
        });
        // 203 enter the scene -> readEnterWorld.
        srv.on(203, (c, in) -> {
            Role r = c.role;
            if (r == null) {
                c.send(203, new Out().b(0).s("Not logged in.").s(w.town.label).h(0).b(0));
                return;
            }
            r.leaving = false;
            c.send(203, enterWorld(w, r));
            c.send(400, expBar(r));
            c.send(704, gatherables(r.scene));
            ItemArea.refreshBag(c);   // the bag the client holds from now on (-503 container 1)
            PetArea.sendPets(c);
            spawnToOthers(srv, r);
        });
        // 602 s object id (sent when the gathering bar of a type-6 object ends): into the bag, off
        // the map (-705 mode 1 to the scene), -602 i its id (handleEnemyRemoveFull). It grows back
        // later: -705 mode 0 (handleActorUpdate: s id, then 704's fields s name, s, h, h x, h y, b, s, b, b).
        srv.on(602, (c, in) -> {
            Actor a = actor(c, in.s());
            if (a == null || a.type != 6 || a.drop == null) {
                return;
            }
            Item i = w.give(c.role, a.drop, 1);
            Scene s = c.role.scene;
            s.actors.remove(a);
            later(w, () -> {
                s.actors.add(a);
                byte[] back = new Out().b(0).s(String.valueOf(a.id)).s(a.name).s("").h(0).h(a.x).h(a.y).b(1).s("").b(1)
                        .b(0).bytes();
                for (Conn o : srv.conns()) {
                    if (o.role != null && o.role.scene == s) {
                        o.send(705, new Out().raw(back));
                    }
                }
            });
            byte[] gone = new Out().b(1).h(1).s(String.valueOf(a.id)).b(0).s("").b(0).b(0).bytes();
            RoleArea.others(c, 705, gone);
            c.send(705, new Out().raw(gone));
            ItemArea.bagChanged(c, i);
            c.send(3, new Out().s("Gathered " + a.name + ": " + a.drop.name + "."));
            c.send(602, new Out().i(a.id));
        });
        // 500: h n, n x i actor id -> readEnemyUpdates (only actors the client holds).
        srv.on(500, (c, in) -> {
            int n = in.h();
            Out o = new Out();
            List<int[]> rows = new ArrayList<>();
            for (int k = 0; k < n; k++) {
                int id = in.i();
                int[] st = stats(c.role, id);
                if (st != null) {
                    rows.add(st);
                }
            }
            o.h(rows.size());
            for (int[] st : rows) {
                o.i(st[0]).i(st[1]).i(st[2]).i(st[3]).i(st[4]).b(st[5]).h(0);
            }
            c.send(500, o);
        });
        // 200/213 (and 217/218 while locked): h x, h y, h speed, b angle; the others get it as -200 (onEnemySync: on its
        // way) or -213 (onEnemyMoveTo: arrived).
        java.util.function.IntFunction<StandInServer.Handler> move = relay -> (c, in) -> {
            Role r = c.role;
            if (r == null || r.leaving) {   // reports still under way from the scene left behind
                return;
            }
            r.x = in.h();
            r.y = in.h();
            int speed = in.h();
            r.angle = in.b() & 0xFF;
            Out o = new Out().i(r.id).h(r.x).h(r.y).h(speed).b(r.angle);
            byte[] p = o.bytes();
            for (Conn other : srv.conns()) {
                if (other != c && other.role != null && other.role.scene == r.scene && other.role.line == r.line) {
                    other.send(relay, new Out().raw(p));
                }
            }
            Actor portal = portalAt(r);
            if (portal != null) {
                changeScene(srv, c, w.scenes.get(portal.teleport));
            }
        };
        srv.on(200, move.apply(200));
        srv.on(213, move.apply(213));
        srv.on(217, move.apply(200));
        srv.on(218, move.apply(213));
        // 607 s target (actor id as text) -> -607 h n { i id, b mark } and the function menu
        // -608 (handleTreeMenu): b button mode, h groups { s title, h n { i id, s text, b kind } }.
        srv.on(607, (c, in) -> {
            Actor a = actor(c, in.s());
            if (a == null) {
                return;
            }
            if (a.drop != null) {
                pickUp(srv, c, a);
                return;
            }
            c.send(607, new Out().h(1).i(a.id).b(QuestArea.mark(c.role, a)));
            Out o = new Out().b(0).h(1).s(a.name);
            List<Object[]> rows = new ArrayList<>();
            rows.add(new Object[] {a.id * 10 + F_TALK, "Talk", 0});
            if (a.shop != 0) {
                rows.add(new Object[] {a.id * 10 + F_SHOP, "Trade", 0});
            }
            if (a.teleport != null) {
                rows.add(new Object[] {a.id * 10 + F_ENTER, "Enter " + w.scenes.get(a.teleport).name, 0});
            }
            QuestArea.menu(c.role, a, rows);
            ManorArea.menu(a, rows);
            ItemArea.menu(a, rows);
            EventArea.menu(a, rows);
            TradeArea.menu(a, rows);
            o.h(rows.size());
            for (Object[] row : rows) {
                o.i((Integer) row[0]).s((String) row[1]).b((Integer) row[2]);
            }
            c.send(608, o);
        });
        // 706 i function id (a row of the -608 menu), or the task list's row of a quest ready to hand in (its id:
        // cGameSocial.sendItemAction from the map's list), which hands it in to its giver.
        srv.on(706, (c, in) -> {
            int f = in.i();
            Role r = c.role;
            if (r != null && f == QuestArea.QUEST) {
                for (Actor g : w.town.actors) {
                    if (QuestArea.giver(g)) {
                        QuestArea.act(srv, c, g, F_REWARD);
                    }
                }
                return;
            }
            Actor a = r == null ? null : r.scene.actor(f / 10);
            if (a == null) {
                return;
            }
            switch (f % 10) {
                case F_TALK:
                    c.send(2, new Out().h(0).b(1).b(5).s(a.name + ": " + a.talk));
                    break;
                case F_SHOP:   // his answers (-1605, state 36): b 1 (sent), h 1700, s label, s value, s text
                    c.send(1605, new Out().s(a.name + ": " + a.talk).h(1).b(1).h(1700).s("Buy and sell").s("shop:" + a.shop).s(""));
                    break;
                case F_ENTER:
                    changeScene(srv, c, w.scenes.get(a.teleport));
                    break;
                case ManorArea.F_MANOR:
                    c.send(920, ManorArea.grid(r));
                    break;
                case ItemArea.F_DEPOT:
                    ItemArea.openDepot(c);
                    break;
                case TradeArea.F_COMPOSE:
                    TradeArea.composePage(c);
                    break;
                case EventArea.F_RANKS:
                    srv.dispatch(c, 4020, new byte[0]);
                    break;
                case EventArea.F_WAR:
                    c.send(1732, EventArea.war(w));
                    break;
                default:
                    QuestArea.act(srv, c, a, f % 10);
                    break;
            }
        });
        // 300: i target, h skill, h x, h y, b angle.
        srv.on(300, (c, in) -> {
            Role r = c.role;
            int target = in.i();
            int skill = in.h();
            Actor a = r == null ? null : r.scene.actor(target);
            if (r == null || r.hp <= 0 || a == null || a.camp != 2 || !a.alive()) {
                c.send(300, new Out().b(5).h(skill));   // reportSkillFailure 5: out of reach
                return;
            }
            r.x = in.h();
            r.y = in.h();
            c.send(301, new Out().i(r.id).i(a.id).h(skill).h(-1).b(0));   // skill, effect, action
            int dmg = Math.max(1, r.atkLow() + (int) (Math.random() * (r.atkHigh() - r.atkLow() + 1)) - a.level);
            a.hp = Math.max(0, a.hp - dmg);
            c.send(3, new Out().s(a.name + " takes " + dmg + " damage."));
            c.send(400, attrs(a.id, 0, a.hp));
            if (!a.alive()) {
                kill(srv, c, a);
                return;
            }
            // The monster strikes back.
            int hurt = Math.max(1, a.atk - r.defence() / 2);
            r.hp = Math.max(0, r.hp - hurt);
            c.send(301, new Out().i(a.id).i(r.id).h(RoleArea.ATTACK).h(-1).b(2));   // its attack state, no effect, action 2
            c.send(400, attrs(r.id, 0, r.hp));
            if (r.hp == 0) {
                r.deaths++;
                // handleEnterScene (-603): h rows { b option, s text, b, h, b wait } , s text.
                c.send(603, new Out().h(2).rec("b s b h b", 1, "Revive in town", 0, 0, 0)
                        .rec("b s b h b", 2, "Revive here (10 ingots)", 0, 0, 0).s("You were defeated by " + a.name + "."));
            }
        });
        // 212 / 238 leave the instance: back to town.
        StandInServer.Handler leave = (c, in) -> {
            if (c.role != null && c.role.scene != w.town) {
                changeScene(srv, c, w.town);
            }
        };
        srv.on(212, leave);
        srv.on(238, leave);
        // 254: the line list -> handleMapEntries: h n { b line, b load (drawStatusIcon: 0-2, the
        // roles online there) }. 254 b line (cGameSocial.finishAction, after the 5 s bar): the role
        // moves to that line of its scene: the players of the line left go (206 i id), and it enters
        // the scene again on the new one (203: its players and the line), and the others see it likewise.
        srv.on(254, (c, in) -> {
            Role r = c.role;
            if (r != null && in.more()) {
                despawnToOthers(srv, r);
                int line = in.b();
                for (Role p : w.roles.values()) {
                    if (p != r && p.online && p.scene == r.scene && p.line == r.line) {
                        c.send(206, new Out().i(p.id));
                    }
                }
                r.line = line;
                c.send(203, enterWorld(w, r));
                spawnToOthers(srv, r);
                return;
            }
            Out o = new Out().h(World.LINES);
            for (int k = 1; k <= World.LINES; k++) {
                int n = 0;
                for (Role x : w.roles.values()) {
                    n += x.online && r != null && x.scene == r.scene && x.line == k ? 1 : 0;
                }
                o.b(k).b(Math.min(n, 2));
            }
            c.send(254, o);
        });
        // 250 b action: the world map -> onMapCountries: s current code, h n x CYC[87] (b column,
        // b row, s name, b population, s code, b, b, b coastal, 5 x s, b), b country shown (1-6: the region asked for; its
        // frame on the region page).
        srv.on(250, (c, in) -> {
            int region = in.b();
            Out o = new Out().s(c.role == null ? "" : c.role.scene.label).h(w.scenes.size());
            int k = 0;
            for (Scene s : w.scenes.values()) {
                o.rec("b b s b s b b b s s s s s b", 0, k++, s.name, 1, s.label, 1, 1, 0, s.name, "", "", "", "", 0);
            }
            c.send(250, o.b(region >= 1 && region <= 6 ? region : 1));
        });
        // 251 s country code -> onMapData: h n { s, s name, s, b, h x, h y, s text }, h n { s,
        // s name, b level, h x, h y }: the NPCs and the monsters of that scene.
        srv.on(251, (c, in) -> {
            Scene s = w.scenes.getOrDefault(in.s(), w.town);
            List<Actor> l = new ArrayList<>();
            for (Actor a : s.actors) {
                if (a.camp == 1 && a.drop == null) {
                    l.add(a);
                }
            }
            Out o = new Out().h(l.size());
            for (Actor a : l) {
                o.s(s.label).s(a.name).s(s.name).b(0).h(a.x).h(a.y).s(a.talk == null ? "" : a.talk);
            }
            List<Actor> m = new ArrayList<>();
            for (Actor a : s.actors) {
                if (a.camp == 2 && a.alive()) {
                    m.add(a);
                }
            }
            o.h(m.size());
            for (Actor a : m) {
                o.s(s.label).s(a.name).b(a.level).h(a.x).h(a.y);
            }
            c.send(251, o);
        });
        // 215 (travel to a row of the world map): s country code, h x, h y of the row. Another
        // scene is loaded with the hero there; in the same scene -216 places the hero.
        srv.on(215, (c, in) -> {
            Role r = c.role;
            if (r == null) {
                return;
            }
            Scene to = w.scenes.getOrDefault(in.s(), r.scene);
            boolean same = to == r.scene;
            if (!same) {
                changeScene(srv, c, to);
            }
            r.x = in.h();
            r.y = in.h();
            if (same) {
                c.send(216, new Out().i(r.id).h(r.x).h(r.y));
            }
        });
        // 252 (the world map's key 2): s country code, h x, h y of the row -> showCycleDialog (-8): h message,
        // s its argument for each of the two buttons, s text; the first asks for the walk with 252 again
        // ("code,x,y" alone), the second (0) stays on the map. The walk: a route there in the same scene
        // (-222, as 704), or where it lies.
        srv.on(252, (c, in) -> {
            Role r = c.role;
            String[] row = in.s().split(",");
            boolean ask = in.more();
            Scene s = w.scenes.getOrDefault(row[0], w.town);
            int x = ask ? in.h() : Integer.parseInt(row[1]), y = ask ? in.h() : Integer.parseInt(row[2]);
            if (r == null) {
                return;
            }
            String name = s.name;
            for (Actor a : s.actors) {
                name = a.x == x && a.y == y ? a.name : name;
            }
            if (ask) {
                c.send(8, new Out().h(252).s(row[0] + "," + x + "," + y).h(0).s("").s("Walk to " + name + "?"));
            } else if (s != r.scene) {
                c.send(222, new Out().b(0).s(name + " is in " + s.name + "."));
            } else {
                c.send(222, new Out().b(1).s("").h(1).h(x).h(y));
            }
        });
    }

    // ------------------------------------------------------------------------------- replies

    /** readEnterWorld, result 1: the scene, the hero's place and the actors of the scene. */
    static Out enterWorld(World w, Role r) {
        Scene s = r.scene;
        Out o = new Out().b(1).s(s.label).s(s.label).s(s.name).s("").b(s.gameMode).h(r.x).h(r.y);
        List<Out> actors = new ArrayList<>();
        for (Actor a : s.actors) {
            if ((a.type == 1 || a.type == 19) && a.alive()) {
                actors.add(npcRecord(new Out().b(a.type), a));
            }
        }
        for (Role p : w.roles.values()) {
            if (p != r && p.online && p.scene == s && p.line == r.line) {
                actors.add(playerRecord(new Out().b(0), p));
            }
        }
        o.h(actors.size());
        for (Out a : actors) {
            o.raw(a.bytes());
        }
        return o.h(0)   // weapon-skill records (CYC[39])
                .h(0)   // world entries
                .b(r.line);   // the line the role stands on
    }

    /** handleActorSpawnList (-704): the scene's type-6 objects, one group each: s label, s, h anim,
     * b gatherable, s text shown when not, b label shown, b, then h 1 { s id, h x, h y }. */
    static Out gatherables(Scene s) {
        List<Actor> l = new ArrayList<>();
        for (Actor a : s.actors) {
            if (a.type == 6) {
                l.add(a);
            }
        }
        Out o = new Out().h(l.size());
        for (Actor a : l) {
            o.s(a.name).s("").h(0).b(1).s("").b(1).b(0).h(1).s(String.valueOf(a.id)).h(a.x).h(a.y);
        }
        return o;
    }

    /** messageData007 (type 1 and 19) and the flag byte parseEnemy reads after it. */
    static Out npcRecord(Out o, Actor a) {
        return o.rec("i s b h h b i i i i i b i h b b", a.id, a.name, a.level, a.x, a.y, a.camp, a.hp, a.maxHp, 0, 0,
                a.template, 64, 0, a.talk != null && a.talk.equals("boss") ? 2 : 0, 0, 10).b(0);
    }

    /** messageData008 (type 0) and the extra fields parseEnemy reads after it. */
    static Out playerRecord(Out o, Role p) {
        World.Mount m = p.riding();
        World.Pet pet = p.petOut();
        boolean titled = p.title > 0;   // its worn title as -2345 carries it (RoleArea.title): h group * 10 + style, s, i colour, i, b icon
        o.rec("i s b b b h h b i i i i h h h h s i i b s i b i", p.id, p.name, p.kind, p.style, p.level, p.x, p.y, 1,
                p.hp, p.maxHp(), p.mp, p.maxMp(), 1, 2, 3, titled ? RoleArea.TITLE_WORD : -1, titled ? RoleArea.TITLES[p.title - 1][0] : "",
                titled ? RoleArea.TITLE_COLOUR : 0, 0, titled ? RoleArea.TITLE_ICON : 0, p.guild == null ? "" : p.guild.name, 0xFFFFFF, 0, 0);
        o.h(0);
        for (int k = 0; k < 10; k++) {
            o.b(0);
        }
        return o.b(0).h(m == null ? 0 : m.sprite).b(0).s("").h(pet == null ? 0 : pet.kind).b(pet == null ? 0 : pet.level).b(0);
    }

    /** The scene data of 201: tile layers, collision grid, portals, then the trailing fields. */
    static byte[] sceneData(Scene s) {
        int n = s.cols * s.rows;
        byte[] cells = new byte[n], attrs = new byte[n];
        byte[] blocks = s.blocks();
        for (int k = 0; k < n; k++) {
            int r = k / s.cols, c = k % s.cols;
            cells[k] = (byte) (blocks[k] != 0 ? 3 : (r / 4 + c / 4) % 2 == 0 ? 0 : 1);
        }
        Out o = new Out().b(0).h(1);
        o.h(2).h(TILESET).h(0);                  // one tile set (low word id, high word flags)
        o.b(s.cols).b(s.rows).y(cells).y(attrs);
        o.b(s.cols).b(s.rows).y(blocks).b(s.gameMode);
        o.h(0);                                  // CYC[4] cells
        List<Actor> portals = new ArrayList<>();
        for (Actor a : s.actors) {
            if (a.teleport != null) {
                portals.add(a);
            }
        }
        o.h(portals.size());
        for (Actor a : portals) {
            o.h(a.x + 48).h(a.y).s(a.name).s("");
        }
        return o.h(0).y(waypoints(s)).b(0).b(s.weather).bytes();   // ... tick counter, weather
    }

    /** The waypoint graph (noticeData) in Pack_ReadArray's layout: b 2, h rows, each h n { h index,
     * h x, h y, h neighbour indexes }; a point every 128 px inside the walled border, joined to the
     * points beside it (the ground between is open). */
    static byte[] waypoints(Scene s) {
        int nx = (s.cols * World.TILE - 64) / 128, ny = (s.rows * World.TILE - 64) / 128;
        Out o = new Out().b(2).h(nx * ny);
        for (int j = 0; j < ny; j++) {
            for (int i = 0; i < nx; i++) {
                List<Integer> l = new ArrayList<>();
                for (int[] d : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                    if (i + d[0] >= 0 && i + d[0] < nx && j + d[1] >= 0 && j + d[1] < ny) {
                        l.add((j + d[1]) * nx + i + d[0]);
                    }
                }
                o.h(3 + l.size()).h(j * nx + i).h(64 + 128 * i).h(64 + 128 * j);
                for (int n : l) {
                    o.h(n);
                }
            }
        }
        return o.bytes();
    }

    /** A tile set: four plain 16 x 16 squares in one palette (MWLibSprite.Load's layout). */
    static byte[] tileset(int id) {
        int[] colours = {0xFF6B8E4E, 0xFF7A9A5A, 0xFF8C7B52, 0xFF3C3C3C};
        Out o = new Out().h(colours.length);
        for (int k = 0; k < colours.length; k++) {
            o.b(1).b(k).h(World.TILE).h(World.TILE);
        }
        o.h(0).h(0).b(1).b(colours.length);
        for (int c : colours) {
            o.i(c);
        }
        return o.b(0).h(0).h(0).bytes();
    }

    /** readEnemyStats (-400): i actor, h n { h attribute, i value } with one pair. */
    static Out attrs(int id, int attr, int value) {
        return new Out().i(id).h(1).h(attr).i(value);
    }

    /** The HUD's experience bar (readEnemyStats: -14 the experience, -15 what the level needs), sent as it changes. */
    static Out expBar(Role r) {
        return new Out().i(r.id).h(2).h(-14).i(r.exp).h(-15).i(r.expNeed());
    }

    /** hp, max hp, mp, max mp, level of an actor the client holds, or null. */
    static int[] stats(Role r, int id) {
        if (r == null) {
            return null;
        }
        if (id == r.id) {
            return new int[] {id, r.hp, r.maxHp(), r.mp, r.maxMp(), r.level};
        }
        Actor a = r.scene.actor(id);
        if (a != null && (a.type == 1 || a.type == 19) && a.alive()) {
            return new int[] {id, a.hp, a.maxHp, 0, 0, a.level};
        }
        return null;
    }

    /** The portal (painted 48 px right of its NPC, see sceneData) whose 70-px box holds r, or null. */
    static Actor portalAt(Role r) {
        for (Actor a : r.scene.actors) {
            if (a.teleport != null && Math.abs(r.x - (a.x + 48)) <= 35 && Math.abs(r.y - a.y) <= 35) {
                return a;
            }
        }
        return null;
    }

    static Actor actor(Conn c, String idText) {
        try {
            return c.role == null ? null : c.role.scene.actor(Integer.parseInt(idText.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Tells the others in the scene that r appeared (handleMemRecord, type 0). */
    static void spawnToOthers(StandInServer srv, Role r) {
        byte[] rec = playerRecord(new Out().b(0), r).bytes();
        for (Conn other : srv.conns()) {
            if (other.role != null && other.role != r && other.role.scene == r.scene && other.role.line == r.line) {
                other.send(204, new Out().raw(rec));
            }
        }
    }

    /** Tells the others in r's scene that r left (handleEnemyRemove: i id). */
    static void despawnToOthers(StandInServer srv, Role r) {
        for (Conn other : srv.conns()) {
            if (other.role != null && other.role != r && other.role.scene == r.scene && other.role.line == r.line) {
                other.send(206, new Out().i(r.id));
            }
        }
    }

    /** Moves the role to another scene: -205 names it, -203 result 0 makes the client load it. */
    static void changeScene(StandInServer srv, Conn c, Scene to) {
        Role r = c.role;
        despawnToOthers(srv, r);
        r.scene = to;
        r.leaving = true;
        r.x = to.spawnX;
        r.y = to.spawnY;
        c.send(205, new Out().s(to.label));
        c.send(203, new Out().b(0).s("Entering " + to.name).s(to.label).h(0).b(0));
    }

    /** A monster died: experience, money, a pelt now and then, respawn later. */
    static void kill(StandInServer srv, Conn c, Actor a) {
        World w = srv.world;
        Role r = c.role;
        r.kills++;
        RoleArea.others(c, 602, new Out().i(a.id).bytes());   // handleEnemyRemoveFull (-602 i actor): it falls
        c.send(602, new Out().i(a.id));
        int exp = 60 * a.level, gold = 5 * a.level;
        r.exp += exp;
        r.gold += gold;
        c.send(3, new Out().s(a.name + " is defeated: +" + exp + " exp, +" + gold + " gold."));
        c.send(400, attrs(r.id, 4, r.exp));
        c.send(400, attrs(r.id, 5, r.gold));
        while (r.exp >= r.expNeed()) {
            r.exp -= r.expNeed();
            r.level++;
            r.hp = r.maxHp();
            c.send(400, new Out().i(r.id).h(4).h(24).i(r.level).h(105).i(r.maxHp()).h(0).i(r.hp).h(4).i(r.exp));
            c.send(3, new Out().s("Level up! You are now level " + r.level + "."));
        }
        c.send(400, expBar(r));
        if (a.name.contains("Wolf")) {
            Item pelt = w.give(r, w.tpls.get(4001), 1);
            ItemArea.bagChanged(c, pelt);
        }
        QuestArea.onKill(c, a);
        later(w, () -> {
            a.hp = a.maxHp;
            a.x = a.homeX;
            a.y = a.homeY;
            byte[] rec = npcRecord(new Out().b(1), a).bytes();
            for (Conn o : srv.conns()) {
                if (o.role != null && o.role.scene.actors.contains(a)) {
                    o.send(204, new Out().raw(rec));
                }
            }
        });
    }

    /** Runs back, under the world's lock, once the respawn time (15 s) has passed. */
    static void later(World w, Runnable back) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(15000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (w) {
                back.run();
            }
        }, "stand-in-respawn");
        t.setDaemon(true);
        t.start();
    }

    /** Option opt of the death dialog (2001): 1 town spawn (from another scene, the town is loaded as in every scene change:
     * changeScene), 2 here for 10 ingots. */
    static void revive(Conn c, int opt) {
        Role r = c.role;
        Scene town = c.srv.world.town;
        if (opt == 2 && r.ingot >= 10) {
            r.ingot -= 10;
        } else if (opt == 2) {
            c.send(2, new Out().h(0).b(1).b(3).s("Not enough ingots: revived in town."));
            opt = 1;
        }
        r.hp = r.maxHp();
        if (opt != 2 && r.scene == town) {
            r.x = r.scene.spawnX;
            r.y = r.scene.spawnY;
        }
        c.send(400, attrs(r.id, 0, r.hp));
        c.send(216, new Out().i(r.id).h(r.x).h(r.y));
        c.send(1900, new Out().b(1).s(""));   // onCommonResult 1: the hero stands again
        if (opt != 2 && r.scene != town) {
            changeScene(c.srv, c, town);
        }
    }

    /** A ground item was touched: into the bag, off the map. */
    static void pickUp(StandInServer srv, Conn c, Actor a) {
        Item i = srv.world.give(c.role, a.drop, 1);
        c.role.scene.actors.remove(a);
        c.send(206, new Out().i(a.id));
        ItemArea.bagChanged(c, i);
        c.send(3, new Out().s("Picked up " + a.drop.name + "."));
    }
}
