package stubs;

import java.util.List;

import stubs.Wire.Out;
import stubs.World.Actor;
import stubs.World.Item;
import stubs.World.Role;

/**
 * The one quest of the world (Elder Chen: defeat three wolves), its NPC menu rows and marks,
 * and the quest log (1160 -> readNoticeList, state 84).
 */
final class QuestArea {
    private QuestArea() {
    }

    static final int QUEST = 1, GOAL = 3, GIVER_TEMPLATE = 3;
    // short: the quest log centres a row's name 70 px in and its description 230 px in (cGameNotice.paintRowList)
    static final String NAME = "Wolf Hunt", DESC = "Slay 3 wolves.";

    static void register(StandInServer srv) {
        registerTracking(srv);
        // 1160 b tab -> readNoticeList: b 1, s text, h quests { h id, b state, s name, s text,
        // s progress, b, b }, h rewards { h id, b, i exp, i gold, i, i, i, h items { i, s, h, b,
        // b, b } }, s title.
        srv.on(1160, (c, in) -> {
            Role r = c.role;
            if (r == null) {
                return;
            }
            int[] q = quest(r);
            Out o = new Out().b(1).s(q == null ? "No quests yet: talk to Elder Chen." : "Quest log");
            if (q == null || q[1] == 2) {
                o.h(0).h(0);
            } else {
                o.h(1).h(QUEST).b(q[1] == 1 ? 2 : 1).s(NAME).s(DESC).s(Math.min(q[2], GOAL) + "/" + GOAL).b(Math.min(q[2], GOAL)).b(GOAL);
                World.Tpl t = srv.world.tpls.get(1001);
                o.h(1).h(QUEST).b(0).i(200).i(100).i(0).i(0).i(0).h(1).i(t.id).s(t.name).h(3).b(t.quality).b(0).b(t.icon);
            }
            c.send(1160, o.s("Quests"));
        });
    }

    /** 708 (on entering the map) -> onListLoad: h n { i id, s name, b kind, s hand-in NPC, b state (2 ready),
     * h goals { b action, s name, h count, h needed } }: the tracked quest. 1170 -> recvItemList: h 0 (no cards). */
    static void registerTracking(StandInServer srv) {
        srv.on(708, (c, in) -> c.send(708, tracked(c.role)));
        srv.on(1170, (c, in) -> c.send(1170, new Out().h(0)));
    }

    static Out tracked(Role r) {
        int[] q = r == null ? null : quest(r);
        Out o = new Out();
        if (q == null || q[1] == 2) {
            return o.h(0);
        }
        return o.h(1).i(QUEST).s(NAME).b(0).s("Elder Chen").b(q[1] == 1 ? 2 : 0).h(1).b(0).s("Wolves").h(Math.min(q[2], GOAL)).h(GOAL);
    }

    static int[] quest(Role r) {
        for (int[] q : r.quests) {
            if (q[0] == QUEST) {
                return q;
            }
        }
        return null;
    }

    static boolean giver(Actor a) {
        return a.template == GIVER_TEMPLATE && a.camp == 1;
    }

    /** The -607 mark of an NPC: 1 a quest to take, 2 a quest to hand in, 0 none. */
    static int mark(Role r, Actor a) {
        if (!giver(a)) {
            return 0;
        }
        int[] q = quest(r);
        return q == null ? 1 : q[1] == 1 ? 2 : 0;
    }

    static void menu(Role r, Actor a, List<Object[]> rows) {
        int m = mark(r, a);
        if (m == 1) {
            rows.add(new Object[] {a.id * 10 + SceneArea.F_QUEST, NAME, 2});
        } else if (m == 2) {
            rows.add(new Object[] {a.id * 10 + SceneArea.F_REWARD, NAME, 4});
        }
    }

    static void act(StandInServer srv, Conn c, Actor a, int kind) {
        Role r = c.role;
        int[] q = quest(r);
        if (kind == SceneArea.F_QUEST && q == null && giver(a)) {
            r.quests.add(new int[] {QUEST, 0, 0});
            c.send(2, new Out().h(0).b(1).b(5).s("Quest taken: " + NAME + ". " + DESC));
            c.send(708, tracked(r));   // the task list gains it
            c.send(607, new Out().h(1).i(a.id).b(0));
        } else if (kind == SceneArea.F_REWARD && q != null && q[1] == 1) {
            q[1] = 2;
            Item i = srv.world.give(r, srv.world.tpls.get(1001), 3);
            ItemArea.bagChanged(c, i);
            EventArea.money(c, 200, 100);
            c.send(2, new Out().h(0).b(1).b(5).s("Quest done: +200 exp, +100 gold, 3 potions."));
            c.send(607, new Out().h(1).i(a.id).b(0));
            EventArea.hotPoints(c);   // onRemoveGuide touches the hot points
            c.send(706, new Out().i(QUEST));   // -> onRemoveGuide: the task list drops it
        }
    }

    static void onKill(Conn c, Actor a) {
        EventArea.onKill(c, a);
        int[] q = quest(c.role);
        if (q != null && q[1] == 0 && a.name.contains("Wolf")) {
            q[2]++;
            c.send(710, new Out().i(QUEST).b(0).h(Math.min(q[2], GOAL)));   // -> handleAttackResult: the task bar's count, told in a line
            if (q[2] >= GOAL) {
                q[1] = 1;
                c.send(3, new Out().s("Return to Elder Chen."));
                c.send(711, new Out().i(QUEST).b(2));   // -> handleStatusChange: the tracked quest is ready to hand in
            }
        }
    }
}
