package stubs;

import java.util.ArrayList;
import java.util.List;

import stubs.Wire.Out;
import stubs.World.Actor;
import stubs.World.Item;
import stubs.World.Role;
import stubs.World.Tpl;

/**
 * Activities (2300 list, 2301 detail; the dice board 2302/2303/2308, the lucky grille
 * 2305/2306/2307, the arena 3850/3851, daily goals 2315/2316/2317, the pelt exchange 2319/814/2321,
 * level rewards 2322/2323, collections 2324/2325, the sign-in board 2327/2328/2329), hot points
 * (-1180 once, 1181, 1182 -> -1183), the monster board (2401/2402/2403), dungeon runs
 * (257 a dungeon's page, -237/-264 at the start, -3/-231 when the boss falls, 232/233 reward
 * cards, 260/261 the score pages, 234 entering from them), the rankings row of an NPC (706),
 * the online gifts (1900 -> -1801 the next gift, 1901 takes it -> -800 the wait for the one after)
 * and the camp war (the Cave Guard's row, 706 -> -1732 its fronts; 1733 joins one).
 */
final class EventArea {
    private EventArea() {
    }

    /** Activities: {id, name, action type (what 2301's confirm sends), text[, its two notes]}. */
    static final Object[][] ACTS = {{1001, "Dice Board", 1, "Roll the dice and collect what you land on.", "Open all day.",
            "Each roll moves the token by the dice's number of cells around the board of " + EventArea.CELLS + " cells. The cell it stops on pays"
            + " its prize at once: gold, experience or a Lucky Ticket; some cells pay nothing. The board keeps the token where it"
            + " stopped, so the next roll goes on from there."},
        {1002, "Lucky Grille", 2, "Lucky Tickets buy draws from the grille."}, {1003, "Arena", 4, "Sign up for the arena."},
        {1004, "Mailbox", 5, "Letters and parcels."}, {1005, "Daily Goals", 7, "Small goals, small rewards."},
        {1006, "Pelt Exchange", 8, "Trade pelts and fish for gems and tickets."},
        {1007, "Level Rewards", 9, "Gifts at levels 1, 5 and 10."}, {1008, "Sign-in Board", 10, "Sign in each day for a gift."},
        {1009, "Collections", 11, "Bring a set, take the prize."}, {1010, "Homepage", 6, "News on the web."}};
    static final String HOMEPAGE = "http://www.example.com/news";
    static final int TICKET = 1004, CELLS = 20, RUN_SECONDS = 600;
    static final int[] GRILLE = {1001, 1002, 1003, 5001, 5002, 1004, 6001, 4001};
    /** Daily goals {name, text, reward template, count}, checked by goal(). */
    static final Object[][] GOALS = {{"Hunter", "Defeat three monsters.", 1001, 2}, {"Regular", "Sign in on the sign-in board.", TICKET, 1},
        {"Farmer", "Bring in a harvest.", 6001, 3}};
    /** Exchanges {input template, count, output template}; collections {name, template, count, exp,
     * gold, prize}; level rewards {level, gold, prize, count}; sign-in prizes by day. */
    static final int[][] SWAPS = {{4001, 4, 5001}, {6101, 3, TICKET}};
    static final Object[][] SETS = {{"Wolf Hunter", 4001, 3, 200, 100, 5001}, {"Harvest", 6002, 5, 50, 0, TICKET}};
    static final int[][] LEVELS = {{1, 100, TICKET, 2}, {5, 200, 1001, 2}, {10, 500, 5002, 1}};
    static final int[] SIGN = {1001, 1002, TICKET, 5001, 1003, 6001, 5002};
    static final int WEEK = 5002;
    /** Online gifts, in turn: {seconds to wait after the one before, gold, prize, count}. */
    static final int[][] GIFTS = {{0, 50, 1001, 2}, {300, 100, TICKET, 1}};
    /** Hot points: {type, name, text}. */
    static final String[][] HOT = {{"11", "Dice Board", "Three rolls a day."}, {"15", "Sign-in Board", "A gift each day."},
        {"8", "Titles", "Deeds earn titles."}};

    /** The function row (706) of the NPC who keeps the rankings: their kinds (-4020 -> state 49). */
    static final int F_RANKS = 7;
    static final String HERALD = "Smith Wang";

    /** The function row (706) of the NPC at the cave's gate: the camp war's fronts (-1732, the events panel). */
    static final int F_WAR = 0;
    static final String WARDEN = "Cave Guard";
    /** The camp war: its two camps; a front in each scene, by its icon type (its region on the world map, 250), the
     * first (type 5) the one the war stands at. */
    static final String[] CAMPS = {"Azure Camp", "Crimson Camp"};
    static final int[] FRONTS = {5, 2};

    static void menu(Actor a, List<Object[]> rows) {
        if (HERALD.equals(a.name)) {
            rows.add(new Object[] {a.id * 10 + F_RANKS, "Rankings", 0});
        }
        if (WARDEN.equals(a.name)) {
            rows.add(new Object[] {a.id * 10 + F_WAR, "Camp war", 0});
        }
    }

    /** -1732 readFightMessages: h n (2 and up: the whole list) { b icon type, s title, s text, b level, s owner, s rival,
     * s, s, i score, b capacity, h level limit, b state, s content, h groups { b group, h n { i id, s name, h level, b kind,
     * b, b } } }, i seconds left, b timer mode. A front is a scene of the world: its score the kills of the roles on it,
     * who stand in its first group. */
    static Out war(World w) {
        Out o = new Out().h(FRONTS.length);
        int k = 0;
        for (World.Scene s : w.scenes.values()) {
            List<Role> on = new ArrayList<>();
            int score = 0;
            for (Role r : w.roles.values()) {
                if (r.online && r.scene == s) {
                    on.add(r);
                    score += r.kills;
                }
            }
            o.rec("b s s b s s s s i b h b s", FRONTS[k], s.name, CAMPS[k % 2] + " holds " + s.name + ".", 1, CAMPS[k % 2],
                    CAMPS[(k + 1) % 2], "", "", score, 50, 1, 1, "The camps fight for " + s.name + ".");
            o.h(1).b(1).h(on.size());
            for (Role r : on) {
                o.rec("i s h b b b", r.id, r.name, r.level, r.kind, 0, 0);
            }
            if (++k == FRONTS.length) {
                break;
            }
        }
        return o.i(3600 - (int) (System.currentTimeMillis() / 1000 % 3600)).b(1);   // the war ends on the hour
    }

    /** 1733 b icon type: the role joins that front -> handleSocialMessage: b, s text (the client then asks for the
     * world map's region of the front: 250). */
    static void joinFront(Conn c, Wire.In in) {
        int type = in.b();
        int k = 0;
        for (World.Scene s : c.srv.world.scenes.values()) {
            if (k < FRONTS.length && FRONTS[k++] == type) {
                c.send(1733, new Out().b(1).s("To the front at " + s.name + "!"));
                return;
            }
        }
        c.send(1733, new Out().b(0).s("No such front."));
    }

    static void register(StandInServer srv) {
        srv.on(2300, EventArea::list);
        srv.on(2301, EventArea::info);
        srv.on(2302, (c, in) -> board(c));
        srv.on(2303, EventArea::roll);
        srv.on(2308, EventArea::landed);
        srv.on(2305, (c, in) -> grille(c));
        srv.on(2306, EventArea::drawTickets);
        srv.on(2307, EventArea::drawn);
        srv.on(3850, (c, in) -> arena(c, 3850, true));
        srv.on(3851, (c, in) -> arena(c, 3851, false));
        srv.on(2315, (c, in) -> c.send(2316, new Out().h(1).rec("i s s", 1, "Daily Goals", "Small goals, small rewards.").i(1)));
        srv.on(2316, (c, in) -> goals(c));
        srv.on(2317, EventArea::claimGoal);
        srv.on(2319, EventArea::swaps);
        srv.on(2321, EventArea::swap);
        srv.on(814, EventArea::swapPage);
        srv.on(2322, EventArea::levelRewards);
        srv.on(2323, EventArea::claimLevel);
        srv.on(2324, EventArea::sets);
        srv.on(2325, EventArea::handInSet);
        srv.on(2327, (c, in) -> signBoard(c));
        srv.on(2328, (c, in) -> c.send(2328, new Out().b(1)));
        srv.on(2329, EventArea::signIn);
        srv.on(1181, EventArea::hotEvents);
        srv.on(1182, (c, in) -> c.send(1183, new Out().b(in.b()).b(3)));
        srv.on(2401, EventArea::bosses);
        srv.on(2402, EventArea::bossRows);
        srv.on(2403, EventArea::toBoss);
        srv.on(260, (c, in) -> runStages(c));
        srv.on(261, EventArea::runBoard);
        srv.on(234, EventArea::enterRun);
        srv.on(257, EventArea::copyPage);
        srv.on(232, EventArea::cards);
        srv.on(1900, (c, in) -> gift(c));
        srv.on(1901, (c, in) -> takeGift(c));
        srv.on(233, EventArea::openCard);
        srv.on(1733, EventArea::joinFront);
    }

    static Tpl tpl(Conn c, int id) {
        return c.srv.world.tpls.get(id);
    }

    static Item give(Conn c, int id, int n) {
        Item i = c.srv.world.give(c.role, tpl(c, id), n);
        ItemArea.bagChanged(c, i);
        return i;
    }

    static void money(Conn c, int exp, int gold) {
        Role r = c.role;
        r.exp += exp;
        r.gold += gold;
        c.send(400, new Out().i(r.id).h(2).h(4).i(r.exp).h(5).i(r.gold));
        c.send(400, SceneArea.expBar(r));
    }

    /** -1180 readHotPoints: h n { b type, s name, b mode (1 open), b kind }, once per link. */
    static void hotPoints(Conn c) {
        if (c.hotPoints) {
            return;
        }
        c.hotPoints = true;
        Out o = new Out().h(HOT.length);
        for (String[] h : HOT) {
            o.b(Integer.parseInt(h[0])).s(h[1]).b(1).b(0);
        }
        c.send(1180, o);
    }

    /** 1181 b type -> updateHotPoints: h n { s, s } of that point. */
    static void hotEvents(Conn c, Wire.In in) {
        String t = "" + in.b();
        Out o = new Out();
        for (String[] h : HOT) {
            if (h[0].equals(t)) {
                c.send(1181, o.h(1).s(h[1]).s(h[2]));
                return;
            }
        }
        c.send(1181, o.h(0));
    }

    // ------------------------------------------------------------------------ activities

    static Object[] act(int id) {
        for (Object[] a : ACTS) {
            if ((int) a[0] == id) {
                return a;
            }
        }
        return null;
    }

    /** 2300 b tab -> onNoticeList: b tab, h n { h id, s name, i banner, b state (0 closed), s label, b, b }. */
    static void list(Conn c, Wire.In in) {
        int tab = in.b();
        hotPoints(c);
        Out o = new Out().b(tab).h(ACTS.length);
        for (int k = 0; k < ACTS.length; k++) {
            o.rec("h s i b s b b", ACTS[k][0], ACTS[k][1], k, 1, "", 0, 0);   // b 1: open (updateButtons enables its key)
        }
        c.send(2300, o);
    }

    /** 2301 h id -> handleNoticeInfo: b action type, s text, b, b, s, s (its notes), then by type: 1 b 0 and
     * three b; 2 b kind; 4 b joined, h seconds waited (-1 none); 6 s link; 8 s. */
    static void info(Conn c, Wire.In in) {
        Object[] a = act(in.h());
        if (a == null || c.role == null) {
            c.send(3, new Out().s("No such activity."));
            return;
        }
        int type = (int) a[2];
        Out o = new Out().b(type).s((String) a[3]).b(0).b(0).s(a.length > 4 ? (String) a[4] : "").s(a.length > 4 ? (String) a[5] : "");
        if (type == 1) {
            o.b(0).b(0).b(0).b(0);
        } else if (type == 2) {
            o.b(2);
        } else if (type == 4) {   // signed up: the seconds waited since
            boolean joined = c.role.claimed.contains("arena");
            o.b(joined ? 1 : 0).h(joined ? ManorArea.now() - c.role.arenaAt : -1);
        } else if (type == 6) {
            o.s(HOMEPAGE);
        } else if (type == 8) {
            o.s("Exchanges are made at the counter.");
        }
        c.send(2301, o);
    }

    /** 3850 / 3851 i activity: sign up for / leave the arena -> parseArenaJoin: b 1, s, b the entry's state. */
    static void arena(Conn c, int reply, boolean join) {
        if (c.role == null) {
            return;
        }
        boolean was = join ? !c.role.claimed.add("arena") : !c.role.claimed.remove("arena");
        if (join && !was) {
            c.role.arenaAt = ManorArea.now();
        }
        c.send(reply, new Out().b(1).s(was ? "Nothing changes." : join ? "You are signed up for the arena." : "You left the arena list.")
                .b(1));   // the entry's state byte (onNoticeList's): still open
    }

    // ------------------------------------------------------------------------ dice board

    /** The board cell k: b kind (0 nothing, 1 gold, 2 experience, 3 a Lucky Ticket), i amount. */
    static int[] cell(int k) {
        int kind = k % 4;
        return new int[] {kind, kind == 1 ? 20 * (k + 1) : kind == 2 ? 30 * (k + 1) : kind == 3 ? 1 : 0};
    }

    /** 2302 h activity -> onRichInit: b rolls left, b cell, b multiplier, i 0 (no dialogue), h 20
     * cells { b kind, i amount }. */
    static void board(Conn c) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        hotPoints(c);
        Out o = new Out().b(r.boardRolls).b(r.boardCell).b(1).i(0).h(CELLS);
        for (int k = 0; k < CELLS; k++) {
            o.b(cell(k)[0]).i(cell(k)[1]);
        }
        c.send(2302, o);
    }

    /** 2303 h activity: a roll -> onRichTurn: b the cell the token stops on. */
    static void roll(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        hotPoints(c);
        pay(c, r);   // a roll whose walk was never told done (2308: the board closed while the token walked)
        if (r.boardRolls <= 0) {
            c.send(3, new Out().s("No rolls left today."));
            c.send(2303, new Out().b(r.boardCell));
            return;
        }
        r.boardRolls--;
        r.boardCell = (r.boardCell + 1 + (int) (Math.random() * 6)) % CELLS;
        r.claimed.add("board");
        c.send(2303, new Out().b(r.boardCell));
    }

    /** 2308 h activity: the token stopped; its cell pays -> onRichUpdate: b rolls left, b
     * multiplier, i 0, b cell. */
    static void landed(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        pay(c, r);
        c.send(2308, new Out().b(r.boardRolls).b(1).i(0).b(r.boardCell));
    }

    /** The cell the token stopped on pays, once a roll ("board" claimed from the roll until then). */
    static void pay(Conn c, Role r) {
        if (r.claimed.remove("board")) {
            int[] x = cell(r.boardCell);
            if (x[0] == 1 || x[0] == 2) {
                money(c, x[0] == 2 ? x[1] : 0, x[0] == 1 ? x[1] : 0);
            } else if (x[0] == 3) {
                give(c, TICKET, 1);
            }
        }
    }

    // ---------------------------------------------------------------------- lucky grille

    /** 2305 h activity -> onGrilleInfo: i ticket template, b level, s text, s hint, h 8 { b icon,
     * b count, i template }. */
    static void grille(Conn c) {
        Out o = new Out().i(TICKET).b(1).s("One Lucky Ticket a draw.").s("Tickets are sold by Merchant Lu.").h(GRILLE.length);
        for (int id : GRILLE) {
            o.b(tpl(c, id).icon).b(1).i(id);
        }
        c.send(2305, o);
    }

    /** 2306 h activity, b draws: tickets spent, cells won -> onIntArray2: h n x b cell. */
    static void drawTickets(Conn c, Wire.In in) {
        Role r = c.role;
        in.h();
        int n = in.b();
        Tpl ticket = tpl(c, TICKET);
        if (r == null || n <= 0 || !TradeArea.take(r, ticket, n)) {
            c.send(3, new Out().s("Not enough Lucky Tickets."));
            c.send(2306, new Out().h(0));
            return;
        }
        ItemArea.refreshBag(c);
        r.drawn = new Tpl[n];
        Out o = new Out().h(n);
        for (int k = 0; k < n; k++) {
            int at = (int) (Math.random() * GRILLE.length);
            r.drawn[k] = tpl(c, GRILLE[at]);
            c.srv.world.give(r, r.drawn[k], 1);
            o.b(at);
        }
        ItemArea.refreshBag(c);
        // -> onInventoryUpdate (b 1, s text, h 1 { b 1 bag, h n { s item id, b count, b slot } }): the ticket stacks as
        // they stand, on which the grille's page (state 64) counts its tickets again
        Out u = new Out().b(1).s(n + " " + ticket.name + " spent.").h(1).b(1).h((int) r.bag.stream().filter(i -> i.tpl == ticket).count());
        for (int k = 0; k < r.bag.size(); k++) {
            if (r.bag.get(k).tpl == ticket) {
                u.s("" + r.bag.get(k).uid).b(r.bag.get(k).count).b(k);
            }
        }
        c.send(505, u);
        c.send(2306, o);
    }

    /** 2307 h activity: the draw shown -> onChatLog: h n { s name, h count, b rare }. */
    static void drawn(Conn c, Wire.In in) {
        Tpl[] d = c.role == null || c.role.drawn == null ? new Tpl[0] : c.role.drawn;
        Out o = new Out().h(d.length);
        for (Tpl t : d) {
            o.s(t.name).h(1).b(t.quality >= 2 ? 1 : 0);
        }
        if (c.role != null) {
            c.role.drawn = null;
        }
        c.send(2307, o);
    }

    // ------------------------------------------------------------------------ daily goals

    static int goal(Role r, int k) {
        return k == 0 ? r.kills : k == 1 ? (r.claimed.contains(today()) ? 1 : 0) : r.manorExp / 10;
    }

    static int need(int k) {
        return k == 0 ? 3 : 1;
    }

    /** 2316 i group -> handleNoticeDetail: s title, s text, h goals { s name, b state (2 done, 1
     * open, 3 taken), i progress, i need, i, h prizes { i template, s name, h count, b quality,
     * b icon } }. */
    static void goals(Conn c) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        Out o = new Out().s("Daily Goals").s("Reach a goal, then take its prize.").h(GOALS.length);
        for (int k = 0; k < GOALS.length; k++) {
            Tpl t = tpl(c, (int) GOALS[k][2]);
            int st = r.claimed.contains("goal:" + k) ? 3 : goal(r, k) >= need(k) ? 2 : 1;
            o.s(GOALS[k][0] + ": " + GOALS[k][1]).b(st).i(Math.min(goal(r, k), need(k))).i(need(k)).i(0)
                    .h(1).i(t.id).s(t.name).h((int) GOALS[k][3]).b(t.quality).b(t.icon);
        }
        c.send(2315, o);
    }

    /** 2317 i group, b goal: its prize -> handleDialogMessage: b 1 (the client asks 2316 again). */
    static void claimGoal(Conn c, Wire.In in) {
        Role r = c.role;
        in.i();
        int k = in.b();
        if (r == null || k < 0 || k >= GOALS.length || goal(r, k) < need(k) || !r.claimed.add("goal:" + k)) {
            c.send(2317, new Out().b(0).s("That prize is not ready."));
            return;
        }
        give(c, (int) GOALS[k][2], (int) GOALS[k][3]);
        c.send(2317, new Out().b(1));
    }

    // -------------------------------------------------------------------------- exchange

    /** 2319 h activity -> recvTaskInfo: b, h n { i exchange, h count, b 2 ready / 1 short }, b. */
    static void swaps(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        Out o = new Out().b(0).h(SWAPS.length);
        for (int k = 0; k < SWAPS.length; k++) {
            o.i(k + 1).h(SWAPS[k][1]).b(count(r, SWAPS[k][0]) >= SWAPS[k][1] ? 2 : 1);
        }
        c.send(2319, o.b(0));
    }

    /** 814 i exchange -> handleSocialInfo (in state 77): s, s, s its texts, h 1 tier { h 1, i 0 gold, i 0 coins, h 1
     * { i template, s name, h count, b quality, b 0, b icon } } (the prize). */
    static void swapPage(Conn c, Wire.In in) {
        int k = in.i() - 1;
        if (k < 0 || k >= SWAPS.length) {
            return;
        }
        Tpl from = tpl(c, SWAPS[k][0]), to = tpl(c, SWAPS[k][2]);
        c.send(814, new Out().s(SWAPS[k][1] + " x " + from.name).s(to.name).s("Open all day.")
                .h(1).h(1).i(0).i(0).h(1).i(to.id).s(to.name).h(1).b(to.quality).b(0).b(to.icon));
    }

    static int count(Role r, int tpl) {
        int n = 0;
        for (Item i : r.bag) {
            n += i.tpl.id == tpl ? i.count : 0;
        }
        return n;
    }

    /** 2321 i exchange -> recvTaskInfo2: b 1 (or b 0, s). */
    static void swap(Conn c, Wire.In in) {
        int k = in.i() - 1;
        if (c.role == null || k < 0 || k >= SWAPS.length || !TradeArea.take(c.role, tpl(c, SWAPS[k][0]), SWAPS[k][1])) {
            c.send(2321, new Out().b(0).s("You do not have what that exchange takes."));
            return;
        }
        ItemArea.refreshBag(c);
        give(c, SWAPS[k][2], 1);
        c.send(2321, new Out().b(1));
    }

    // ---------------------------------------------------------------------- level rewards

    /** 2322 h activity -> recvNoticeInfo4: h activity, s, s, s text, h n { b level, b state (1
     * ready, 2 not yet, 0 taken), i gold, i exp, h prizes { s name, b quality, h icon, h count } }. */
    static void levelRewards(Conn c, Wire.In in) {
        Role r = c.role;
        int id = in.h();
        if (r == null) {
            return;
        }
        Out o = new Out().h(id).s("5").s("10").s("Gifts for reaching levels 1, 5 and 10.").h(LEVELS.length);
        for (int k = 0; k < LEVELS.length; k++) {
            Tpl t = tpl(c, LEVELS[k][2]);
            o.b(LEVELS[k][0]).b(r.claimed.contains("level:" + k) ? 0 : r.level >= LEVELS[k][0] ? 1 : 2).i(LEVELS[k][1]).i(0)
                    .h(1).s(t.name).b(t.quality).h(t.icon).h(LEVELS[k][3]);
        }
        c.send(2322, o);
    }

    /** 2323 h activity, b level (the entry's byte 0) -> recvNoticeInfo3: b 1, s, b level (claimReward). */
    static void claimLevel(Conn c, Wire.In in) {
        Role r = c.role;
        in.h();
        int lv = in.b(), k = 0;
        while (k < LEVELS.length && LEVELS[k][0] != lv) {
            k++;
        }
        if (r == null || k >= LEVELS.length || r.level < LEVELS[k][0] || !r.claimed.add("level:" + k)) {
            c.send(2323, new Out().b(0).s("That gift is not ready."));
            return;
        }
        money(c, 0, LEVELS[k][1]);
        give(c, LEVELS[k][2], LEVELS[k][3]);
        c.send(2323, new Out().b(1).s("").b(lv));
    }

    // ------------------------------------------------------------------------ collections

    /** 2324 h activity -> recvNoticeList: h sets { b set, s name, b open (1: the page's key 1 hands it in once the bag
     * holds it; 0 keeps the key off), s text, h needs { i template, s name, h count }, s prize text, i exp, i gold, i,
     * h prizes { i template, s name, h count, b quality, b, b icon } }. */
    static void sets(Conn c, Wire.In in) {
        Out o = new Out().h(SETS.length);
        for (int k = 0; k < SETS.length; k++) {
            Object[] s = SETS[k];
            Tpl need = tpl(c, (int) s[1]), prize = tpl(c, (int) s[5]);
            o.b(k).s((String) s[0]).b(1).s("Bring " + s[2] + " " + need.name + ".").h(1).i(need.id).s(need.name).h((int) s[2])
                    .s(prize.name).i((int) s[3]).i((int) s[4]).i(0).h(1).i(prize.id).s(prize.name).h(1).b(prize.quality).b(0).b(prize.icon);
        }
        c.send(2324, o);
    }

    /** 2325 h activity, b set, h times -> recvNoticeInfo: b 1, s (or b 0, s). */
    static void handInSet(Conn c, Wire.In in) {
        in.h();
        int k = in.b(), n = Math.max(1, in.h());
        Object[] s = k >= 0 && k < SETS.length ? SETS[k] : null;
        if (c.role == null || s == null || !TradeArea.take(c.role, tpl(c, (int) s[1]), n * (int) s[2])) {
            c.send(2325, new Out().b(0).s("The set is not complete."));
            return;
        }
        ItemArea.refreshBag(c);
        money(c, n * (int) s[3], n * (int) s[4]);
        give(c, (int) s[5], n);
        c.send(2325, new Out().b(1).s(s[0] + " handed in."));
    }

    // -------------------------------------------------------------------- sign-in board

    static String today() {
        return "sign:" + System.currentTimeMillis() / 86400000L;
    }

    static int days(Role r) {
        int n = 0;
        for (String s : r.claimed) {
            n += s.startsWith("sign:") ? 1 : 0;
        }
        return n;
    }

    /** The stage the board stands on: the days signed, less today's own (0..6). */
    static int stage(Role r) {
        return Math.min(SIGN.length - 1, days(r) - (r.claimed.contains(today()) ? 1 : 0));
    }

    /** The stage's tasks: s button, s summary, i 0 (where the function key walks for an unfinished task:
     * handleNoticeAction's path target; signing in is done here), h 1 { b kind, s task, h done, h need, h 0, s }. */
    static Out signRows(Conn c, Out o) {
        Role r = c.role;
        int done = r.claimed.contains(today()) ? 1 : 0;
        return o.s("Sign in").s("Signed in on " + days(r) + " days.").i(0).h(1).b(0).s("Sign in today").h(done).h(1).h(0).s("");
    }

    /** 2327 h activity -> readNoticeConfig: b stage, b signed today, the rows, h 8 prizes (7 stages, then the whole week's)
     * { b day, i exp, i gold, i 0, h 1 { i template, s name, h count, b quality, b 0, b icon } }. */
    static void signBoard(Conn c) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        hotPoints(c);
        Out o = signRows(c, new Out().b(stage(r)).b(r.claimed.contains(today()) ? 1 : 0)).h(SIGN.length + 1);
        for (int k = 0; k <= SIGN.length; k++) {
            Tpl t = tpl(c, k < SIGN.length ? SIGN[k] : WEEK);
            o.b(k + 1).i(0).i(0).i(0).h(1).i(t.id).s(t.name).h(1).b(t.quality).b(0).b(t.icon);
        }
        c.send(2327, o);
    }

    /** Seconds until the next online gift is ready; -1 when none is left. */
    static int giftWait(Role r) {
        return r.gifts >= GIFTS.length ? -1 : Math.max(0, r.giftAt - ManorArea.now());
    }

    /** 1900 -> showRewardText: i seconds to wait (-1 none left: the bag stays shut), i coins, i gold,
     * i points, h n { h count, b type, data } of the next gift. */
    static void gift(Conn c) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        Out o = new Out().i(giftWait(r)).i(0);
        if (r.gifts >= GIFTS.length) {
            c.send(1801, o.i(0).i(0).h(0));
            return;
        }
        int[] g = GIFTS[r.gifts];
        o.i(g[1]).i(0).h(1).h(g[3]).b(tpl(c, g[2]).type);
        c.send(1801, ItemArea.data(o, new Item(0, tpl(c, g[2]), g[3])));
    }

    /** 1901: the gift is taken once it is ready (its gold and prize; -800 i the wait for the next), or
     * refused (-1900 onCommonResult b 0, s). */
    static void takeGift(Conn c) {
        Role r = c.role;
        if (r == null || r.gifts >= GIFTS.length) {
            return;
        }
        if (giftWait(r) > 0) {
            c.send(1900, new Out().b(0).s("The gift is not ready yet."));
            return;
        }
        int[] g = GIFTS[r.gifts++];
        give(c, g[2], g[3]);
        money(c, 0, g[1]);
        r.giftAt = ManorArea.now() + (r.gifts < GIFTS.length ? GIFTS[r.gifts][0] : 0);
        c.send(800, new Out().i(giftWait(r)));
    }

    /** 2329 h 0: today's sign-in and its stage's prize -> -2330 readNoticeUpdate (the rows), -2331
     * readNoticeMessage b 1 (or b 0, s). */
    static void signIn(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null || r.claimed.contains(today())) {
            c.send(2331, new Out().b(0).s("You signed in today already."));
            return;
        }
        give(c, SIGN[stage(r)], 1);
        r.claimed.add(today());
        c.send(2330, signRows(c, new Out()));
        c.send(2331, new Out().b(1));
    }

    // ---------------------------------------------------------------------- monster board

    static List<Actor> beasts(Conn c) {
        return PetArea.beasts(c.srv.world);
    }

    /** 2401 -> parseNoticeList: h n { h template, s name } (the client asks 2402 for the first). */
    static void bosses(Conn c, Wire.In in) {
        List<Actor> l = beasts(c);
        Out o = new Out().h(l.size());
        for (Actor a : l) {
            o.h(a.template).s(a.name);
        }
        c.send(2401, o);
    }

    /** 2402 h template -> parseNoticeDetail: h n { s where, h target (scene * 1000 + actor + 1),
     * b 1 alive / 3 down }. */
    static void bossRows(Conn c, Wire.In in) {
        int t = in.h();
        List<Object[]> rows = new ArrayList<>();
        int si = 0;
        for (World.Scene s : c.srv.world.scenes.values()) {
            for (int k = 0; k < s.actors.size(); k++) {
                Actor a = s.actors.get(k);
                if (a.camp == 2 && a.template == t) {
                    rows.add(new Object[] {a.name + " in " + s.name + " (Lv " + a.level + ")", si * 1000 + k + 1, a.alive() ? 1 : 3});
                }
            }
            si++;
        }
        Out o = new Out().h(rows.size());
        for (Object[] x : rows) {
            o.rec("s h b", x);
        }
        c.send(2402, o);
    }

    /** 2403 h target: the way there -> handleHeroData (-222) like 704. */
    static void toBoss(Conn c, Wire.In in) {
        int v = in.h() - 1;
        List<World.Scene> scenes = new ArrayList<>(c.srv.world.scenes.values());
        World.Scene s = v < 0 || v / 1000 >= scenes.size() ? null : scenes.get(v / 1000);
        Actor a = s == null || v % 1000 >= s.actors.size() ? null : s.actors.get(v % 1000);
        if (c.role == null || a == null) {
            c.send(222, new Out().b(0).s("That target is gone."));
        } else if (s != c.role.scene) {
            c.send(222, new Out().b(0).s(a.name + " is in " + s.name + "."));
        } else {
            c.send(222, new Out().b(1).s("").h(1).h(a.x + (a.x > c.role.x ? -32 : 32)).h(a.y));
        }
    }

    // ---------------------------------------------------------------------- dungeon runs

    /** A run of the Wolf Cave starts (220 or 234): -237 parseTranscript h monsters, -264 i time. */
    static void startRun(Conn c) {
        Role r = c.role;
        r.run = new int[] {r.kills, ManorArea.now(), 0};
        r.cards = null;
        int n = 0;
        for (Actor a : c.srv.world.dungeon.actors) {
            n += a.camp == 2 ? 1 : 0;
        }
        c.send(237, new Out().h(n));
        c.send(264, new Out().i(RUN_SECONDS));
    }

    /** A monster fell (QuestArea.onKill): the Wolf King ends the run. */
    static void onKill(Conn c, Actor a) {
        Role r = c.role;
        if (r.run == null || r.scene != c.srv.world.dungeon || !"boss".equals(a.talk)) {
            return;
        }
        int secs = Math.max(1, ManorArea.now() - r.run[1]), kills = r.kills - r.run[0];
        int timeBonus = Math.max(0, RUN_SECONDS - secs), killBonus = 20 * kills, score = timeBonus + killBonus;
        int exp = score / 2, gold = score / 5;
        r.bestRun = Math.max(r.bestRun, score);
        money(c, exp, gold);
        Tpl t = tpl(c, TICKET);
        c.srv.world.give(r, t, 1);
        ItemArea.refreshBag(c);
        c.send(3, new Out().s("The Wolf King is slain: the cave is cleared!"));
        // The cave's one stage is its last: onTranscriptExtra (-231), onTranscriptData's fields (i score, b 1, b rank,
        // h rows { i value, i bonus }, h n x i, 3 x i (exp, gold, honour), h items x CYC[83] (s name, b icon,
        // b quality, b count, b)), then i the best score, b rank, h counts x i (the kills): its page 4 deals the
        // reward cards (232).
        int rank = score > 600 ? 1 : score > 300 ? 2 : 3;
        c.send(231, new Out().i(score).b(1).b(rank).h(2).i(secs).i(timeBonus).i(kills).i(killBonus)
                .h(0).i(exp).i(gold).i(0).h(1).rec("s b b b b", t.name, t.icon, t.quality, 1, 1).i(r.bestRun).b(rank).h(1).i(kills));
        r.run[2] = -1;
    }

    /** 260 s label -> onHighScores: h n x CYC[81] (s stage, i best score, b rating, b 2 open). */
    static void runStages(Conn c) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        c.send(260, new Out().h(1).rec("s i b b", c.srv.world.dungeon.name, r.bestRun, r.bestRun > 600 ? 1 : r.bestRun > 0 ? 2 : 0, 2));
    }

    /** 261 s label, s row -> onScoreBoard: s label, s subtitle, h n x CYC[80] (s name, s scene,
     * b, s text, b open, b level, b needs the one before, i best, s long text, b done, b all,
     * b 1 completed). */
    static void runBoard(Conn c, Wire.In in) {
        Role r = c.role;
        String label = in.s();
        if (r == null) {
            return;
        }
        c.send(261, new Out().s(label).s("Dungeons").h(1).rec("s s b s b b b i s b b b", c.srv.world.dungeon.name, c.srv.world.dungeon.label, 0,
                "Clear the cave of wolves.", 1, 1, 0, r.bestRun, "Defeat the Wolf King; speed and kills raise the score.",
                r.bestRun > 0 ? 1 : 0, 1, r.bestRun > 0 ? 1 : 0));
    }

    /** 257 h dungeon (256's list id) -> readCopyData: s text, h notes x s, h sections { s title,
     * s text }, h rewards { h icon, i template, s name, b quality }, h tasks (none here). */
    static void copyPage(Conn c, Wire.In in) {
        World.Scene d = c.srv.world.dungeon;
        Tpl t = tpl(c, TICKET), p = tpl(c, 4001);
        c.send(257, new Out().s(d.name + ": wolves gather around their king. Clear the cave to earn a Lucky Ticket.")
                .h(1).s("Level 3 and up").h(1).s("Rules").s("Defeat the Wolf King within " + RUN_SECONDS / 60 + " minutes.")
                .h(2).rec("h i s b", t.icon, t.id, t.name, t.quality).rec("h i s b", p.icon, p.id, p.name, p.quality).h(0));
    }

    /** 234 s label, s stage: into the cave -> parseNotice s text (back to the map), then the scene
     * change and the run. */
    static void enterRun(Conn c, Wire.In in) {
        if (c.role == null) {
            return;
        }
        c.send(234, new Out().s("Entering the Wolf Cave."));
        SceneArea.changeScene(c.srv, c, c.srv.world.dungeon);
        startRun(c);
    }

    /** 232 -> onTranscriptCards: b 1, s, h 5 x CYC[82] (s name, b icon, b quality, b count). */
    static void cards(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null || r.run == null || r.run[2] != -1) {
            c.send(232, new Out().b(0).s("No run to reward."));
            return;
        }
        List<Tpl> l = new ArrayList<>();
        for (Tpl t : c.srv.world.tpls.values()) {
            if (!t.equipment()) {
                l.add(t);
            }
        }
        java.util.Collections.shuffle(l);
        r.cards = l.subList(0, 5).toArray(new Tpl[0]);
        r.run[2] = 0;
        Out o = new Out().b(1).s("").h(r.cards.length);
        for (Tpl t : r.cards) {
            o.rec("s b b b", t.name, t.icon, t.quality, 1);
        }
        c.send(232, o);
    }

    /** 233 b card: opened; the first is free, each further one takes a Lucky Ticket ->
     * onTranscriptCard: b 1, s, CYC[82] the card, i template the next one takes, b count. */
    static void openCard(Conn c, Wire.In in) {
        Role r = c.role;
        int k = in.b();
        if (r == null || r.cards == null || k < 0 || k >= r.cards.length || r.cards[k] == null
                || (r.run[2] > 0 && !TradeArea.take(r, tpl(c, TICKET), 1))) {
            c.send(233, new Out().b(0).s("No card to open."));
            return;
        }
        Tpl t = r.cards[k];
        r.cards[k] = null;
        r.run[2]++;
        c.srv.world.give(r, t, 1);
        ItemArea.refreshBag(c);
        c.send(233, new Out().b(1).s("").rec("s b b b", t.name, t.icon, t.quality, 1).i(TICKET).b(1));
    }
}
