package stubs;

import stubs.Wire.Out;
import stubs.World.Actor;
import stubs.World.Role;
import stubs.World.Tpl;

/**
 * The manor (920 grid; a field of nine plots sown with Wheat Seeds through 505, 925 harvest, 927
 * clear, 928 tend, 934 ripe; the workshop: 929 recipes, 931 recipe detail, 926 / 930 start,
 * 932 stop; 921 upgrade, 935 cooldown, 937 leave: the scene entered again), fishing (922), the card draw (923) and the
 * sanctity animals (1727 list, 1728 train, 1729 pick).
 */
final class ManorArea {
    private ManorArea() {
    }

    static final int FIELD = 1, SPIN = 2, POND = 3, WORKSHOP = 4, WORK = 9, GROW = 60;
    /** Workshop recipes: {name, input template, input count, seconds, output template, count}. */
    static final Object[][] RECIPES = {{"Bake Bread", 6002, 2, 60, 1001, 2}, {"Cut Jade", 4001, 3, 120, 5001, 1}};

    static void register(StandInServer srv) {
        srv.on(920, (c, in) -> c.send(920, grid(c.role)));
        srv.on(921, ManorArea::upgrade);
        srv.on(922, ManorArea::fish);
        srv.on(923, ManorArea::draw);
        srv.on(925, ManorArea::harvest);
        srv.on(926, ManorArea::startWork);
        srv.on(927, ManorArea::clear);
        srv.on(928, ManorArea::tend);
        srv.on(929, ManorArea::recipes);
        srv.on(930, ManorArea::startWork);
        srv.on(931, ManorArea::recipe);
        srv.on(932, ManorArea::stop);
        srv.on(933, (c, in) -> c.send(933, RoleArea.titles(c.role, 0)));
        srv.on(934, ManorArea::ripe);
        srv.on(935, (c, in) -> c.send(935, new Out().i(0).b(0).b(0)));
        // the manor screen closed (937): its opening unlinked the map's actors (and fishing put its fish in their layers),
        // so the role enters its scene again, which brings them back
        srv.on(937, (c, in) -> SceneArea.changeScene(srv, c, c.role.scene));
        srv.on(1727, (c, in) -> c.send(1727, animals(c.role)));
        srv.on(1728, ManorArea::trainAnimal);
        srv.on(1729, ManorArea::pickAnimal);
    }

    /** The function row (706) of the NPC who keeps the manor gate: the manor's grid (920 -> state 57). */
    static final int F_MANOR = 6;
    static final String KEEPER = "Elder Chen";

    static void menu(Actor a, java.util.List<Object[]> rows) {
        if (KEEPER.equals(a.name)) {
            rows.add(new Object[] {a.id * 10 + F_MANOR, "My manor", 0});
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The plot of a (type, slot) pair: field slots 0..8, the workshop 9. */
    static int plot(int type, int slot) {
        return type == FIELD && slot >= 0 && slot < 9 ? slot : type == WORKSHOP ? WORK : -1;
    }

    /** A plot's state: 0 empty, 4 growing / working, 3 ripe / done (a field takes 1-3 for a harvest, 925; the workshop only 3). */
    static int state(int[] p) {
        return p == null ? 0 : p[1] <= now() ? 3 : 4;
    }

    static int left(int[] p) {
        return p == null ? -1 : Math.max(0, p[1] - now()) * 1000;
    }

    /** 920 -> parseMapGrid: CYC[75] (b level, i exp, i need, i gold, i, i cooldown, b, b), h cells
     * { b type, b id, b level, h n { b slot, b kind, i ms left, b state } }. */
    static Out grid(Role r) {
        if (r == null) {
            return new Out().rec("b i i i i i b b", 1, 0, 100, 0, 0, 0, 0, 0).h(0);
        }
        Out o = new Out().rec("b i i i i i b b", r.manorLevel, r.manorExp, 100 * r.manorLevel, r.gold, 0, 0, 0, 0).h(4);
        int n = 0;
        for (int k = 0; k < 9; k++) {
            n += r.plots[k] == null ? 0 : 1;
        }
        o.b(FIELD).b(FIELD).b(r.manorLevel).h(n);
        for (int k = 0; k < 9; k++) {
            if (r.plots[k] != null) {
                o.b(k).b(1).i(left(r.plots[k])).b(state(r.plots[k]));
            }
        }
        o.b(SPIN).b(SPIN).b(1).h(0).b(POND).b(POND).b(1).h(0);
        int[] w = r.plots[WORK];
        o.b(WORKSHOP).b(WORKSHOP).b(r.manorLevel).h(1).b(0).b(w == null ? -1 : w[0]).i(left(w)).b(state(w));
        return o;
    }

    /** A Wheat Seed used from the bag (505): sown in the first free plot. */
    static String plant(Role r) {
        for (int k = 0; k < 9; k++) {
            if (r.plots[k] == null) {
                r.plots[k] = new int[] {6001, now() + GROW};   // the grid (920) shows it: the bag is used off the manor
                return "Wheat sown in plot " + (k + 1) + ".";
            }
        }
        return "No free plot in the manor field.";
    }

    /** 925 b type, b slot: the crop or the work done -> recvTaskReward: b 1, s, h n { s name,
     * b count, b quality, b }. */
    static void harvest(Conn c, Wire.In in) {
        Role r = c.role;
        int k = plot(in.b(), in.b());
        int[] p = r == null || k < 0 ? null : r.plots[k];
        if (p == null || state(p) != 3) {
            c.send(925, new Out().b(0).s("Nothing is ready there."));
            return;
        }
        r.plots[k] = null;
        Tpl t = c.srv.world.tpls.get(k == WORK ? (int) RECIPES[p[0]][4] : 6002);
        int n = k == WORK ? (int) RECIPES[p[0]][5] : 3;
        ItemArea.bagChanged(c, c.srv.world.give(r, t, n));
        r.manorExp += 10;
        c.send(925, new Out().b(1).s("").h(1).s(t.name).b(n).b(t.quality).b(0));
    }

    /** 927 b type, b slot: the plot cleared -> recvTaskCancel: b 1, s. */
    static void clear(Conn c, Wire.In in) {
        int k = plot(in.b(), in.b());
        if (c.role == null || k < 0 || c.role.plots[k] == null) {
            c.send(927, new Out().b(0).s("Nothing to clear."));
            return;
        }
        c.role.plots[k] = null;
        c.send(927, new Out().b(1).s(""));
    }

    /** 928 b type, b slot: tended, it is ready a minute sooner -> -924 recvAckMessage b 1, s, and
     * -934 the plot (the client reads -928 as its card list). */
    static void tend(Conn c, Wire.In in) {
        int type = in.b(), slot = in.b(), k = plot(type, slot);
        int[] p = c.role == null || k < 0 ? null : c.role.plots[k];
        if (p == null || state(p) != 4 || !TradeArea.pay(c, 5)) {
            c.send(924, new Out().b(1).s("Nothing to tend there."));
            return;
        }
        p[1] -= 60;
        c.send(924, new Out().b(1).s("Tended: ready a minute sooner."));
        c.send(934, new Out().b(type).b(slot).b(k == WORK ? p[0] : 1).i(left(p)).b(state(p)));
    }

    /** 934 b type, b slot: the client's timer ran out -> recvTaskUpdate: b type, b slot, b kind,
     * i ms left, b state. */
    static void ripe(Conn c, Wire.In in) {
        int type = in.b(), slot = in.b(), k = plot(type, slot);
        int[] p = c.role == null || k < 0 ? null : c.role.plots[k];
        c.send(934, new Out().b(type).b(slot).b(p == null ? -1 : k == WORK ? p[0] : 1).i(Math.max(left(p), 0)).b(state(p)));
    }

    /** 929 b type -> recvTaskTree: b 1, s, h n { b recipe, s name }. */
    static void recipes(Conn c, Wire.In in) {
        in.b();
        Out o = new Out().b(1).s("").h(RECIPES.length);
        for (int k = 0; k < RECIPES.length; k++) {
            o.b(k).s((String) RECIPES[k][0]);
        }
        c.send(929, o);
    }

    /** 931 b type, i recipe -> recvTaskDetail: b 1, s, b level, i seconds, i gold, b, b, h inputs
     * { i template, b icon, b quality, s name, b count }, s text. */
    static void recipe(Conn c, Wire.In in) {
        in.b();
        int k = in.i();
        if (k < 0 || k >= RECIPES.length) {
            c.send(931, new Out().b(0).s("Unknown recipe."));
            return;
        }
        Object[] x = RECIPES[k];
        Tpl t = c.srv.world.tpls.get((int) x[1]), out = c.srv.world.tpls.get((int) x[4]);
        c.send(931, new Out().b(1).s("").b(1).i((int) x[3]).i(0).b(100).b(0).h(1).i(t.id).b(t.icon).b(t.quality).s(t.name).b((int) x[2])
                .s(x[2] + " " + t.name + " make " + x[5] + " " + out.name + "."));
    }

    /** 926 b type, b slot, s recipe, i / 930 b type, b recipe: the workshop starts. 926 ->
     * recvTaskAccept: b 1, s, b kind, i ms left, b state; 930 -> recvTaskStart: b 1, s, b state,
     * s name, i seconds left, i seconds in all, b. */
    static void startWork(Conn c, Wire.In in) {
        Role r = c.role;
        int type = in.b();
        int k = in.b();
        boolean accept = in.more();
        if (accept) {
            k = TradeArea.parse(in.s());
        }
        Object[] x = k >= 0 && k < RECIPES.length ? RECIPES[k] : null;
        int reply = accept ? 926 : 930;
        if (r == null || type != WORKSHOP || x == null || r.plots[WORK] != null
                || !TradeArea.take(r, c.srv.world.tpls.get((int) x[1]), (int) x[2])) {
            c.send(reply, new Out().b(0).s(x == null ? "Unknown recipe." : "That needs " + x[2] + " " + c.srv.world.tpls.get((int) x[1]).name
                    + " and an idle workshop."));
            return;
        }
        ItemArea.refreshBag(c);
        int[] p = r.plots[WORK] = new int[] {k, now() + (int) x[3]};
        String t = x[0] + " started.";
        c.send(reply, accept ? new Out().b(1).s(t).b(k).i(left(p)).b(4)
                : new Out().b(1).s(t).b(4).s((String) x[0]).i((int) x[3]).i((int) x[3]).b(0));
    }

    /** 932 b type, b slot: the work stops, the inputs are lost -> recvTaskStop: b 1, s. */
    static void stop(Conn c, Wire.In in) {
        int k = plot(in.b(), in.b());
        boolean ok = c.role != null && k == WORK && c.role.plots[k] != null;
        if (ok) {
            c.role.plots[k] = null;
        }
        c.send(932, new Out().b(ok ? 1 : 0).s(ok ? "" : "Nothing is being made."));
    }

    /** 921 b row: the manor grows one level for gold -> parseRoleUpdate: b 1, s, b level, i exp,
     * i need, i gold, i, i. */
    static void upgrade(Conn c, Wire.In in) {
        in.b();
        Role r = c.role;
        if (r == null || r.manorLevel >= 10 || !TradeArea.pay(c, 500 * r.manorLevel)) {
            c.send(921, new Out().b(0).s("The manor cannot grow now."));
            return;
        }
        r.manorLevel++;
        c.send(921, new Out().b(1).s("The manor is now level " + r.manorLevel + ".").b(r.manorLevel).i(r.manorExp)
                .i(100 * r.manorLevel).i(r.gold).i(0).i(0));
    }

    /** 922 b bait: a catch -> recvFishList: b 1, s, h n x CYC[77] (s name, b count, b quality,
     * b icon). */
    static void fish(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null) {
            return;
        }
        Tpl t = c.srv.world.tpls.get(6101);
        ItemArea.bagChanged(c, c.srv.world.give(r, t, 1));
        c.send(922, new Out().b(1).s("").h(1).rec("s b b b", t.name, 1, t.quality, t.icon));
    }

    /** 923: the card draw, 20 gold; the first card is won -> recvSocialAssign: b 1, s, h n x
     * CYC[77] (six at most). */
    static void draw(Conn c, Wire.In in) {
        Role r = c.role;
        if (r == null || !TradeArea.pay(c, 20)) {
            c.send(923, new Out().b(0).s("A draw costs 20 gold."));
            return;
        }
        int[] prizes = {1001, 1002, 1004, 5001, 6001, 1003};
        int win = (int) (Math.random() * prizes.length);
        Out o = new Out().b(1).s("").h(prizes.length);
        for (int k = 0; k < prizes.length; k++) {
            Tpl t = c.srv.world.tpls.get(prizes[(win + k) % prizes.length]);
            o.rec("s b b b", t.name, 1, t.quality, t.icon);
        }
        ItemArea.bagChanged(c, c.srv.world.give(r, c.srv.world.tpls.get(prizes[win]), 1));
        c.send(923, o);
    }

    // -------------------------------------------------------------------- sanctity animals

    /** The animals: {name, sprite, kind, text}; the key the client keeps (its "level") is the index + 1. */
    static final Object[][] ANIMALS = {{"Azure Dragon", 11, 1, "Guards the east."}, {"White Tiger", 12, 2, "Guards the west."},
        {"Vermilion Bird", 13, 3, "Guards the south."}};

    /** One animal: i key, s name, h sprite, b kind, s text, i hp, i mp, b picked, b fed, b feed
     * top, b love, b love top, b state, h items { s, h, b, s, b }. */
    static Out animal(Out o, Role r, int k) {
        Object[] a = ANIMALS[k];
        int fed = r.animalFeed[k];
        return o.rec("i s h b s i i b b b b b b h", k + 1, a[0], a[1], a[2], a[3], 1000 + 100 * fed, 500, r.animal == k, fed, 10,
                fed / 2, 5, r.animal == k ? 1 : 0, 0);
    }

    /** 1727 -> readSocialAnimals: h n (never 1: one is an update), the animals. */
    static Out animals(Role r) {
        Out o = new Out().h(r == null ? 0 : ANIMALS.length);
        for (int k = 0; r != null && k < ANIMALS.length; k++) {
            animal(o, r, k);
        }
        return o;
    }

    /** 1728 i key: the animal is fed a Wolf Pelt -> handleAnimalUpdate: b 1, s, i key, s text,
     * i hp, b fed, b feed top, b picked, b love top. */
    static void trainAnimal(Conn c, Wire.In in) {
        Role r = c.role;
        int k = in.i() - 1;
        if (r == null || k < 0 || k >= ANIMALS.length || r.animalFeed[k] >= 10 || !TradeArea.take(r, c.srv.world.tpls.get(4001), 1)) {
            c.send(1728, new Out().b(0).s("Animals eat Wolf Pelts (ten at most)."));
            return;
        }
        r.animalFeed[k]++;
        ItemArea.refreshBag(c);
        c.send(1728, new Out().b(1).s(ANIMALS[k][0] + " is fed.").i(k + 1).s((String) ANIMALS[k][3]).i(1000 + 100 * r.animalFeed[k])
                .b(r.animalFeed[k]).b(10).b(r.animal == k ? 1 : 0).b(5));
    }

    /** 1729 i key: that animal follows the hero -> handleAnimalFeed: b 1, s, i key. */
    static void pickAnimal(Conn c, Wire.In in) {
        Role r = c.role;
        int k = in.i() - 1;
        if (r == null || k < 0 || k >= ANIMALS.length) {
            c.send(1729, new Out().b(0).s("No such animal."));
            return;
        }
        r.animal = k;
        c.send(1729, new Out().b(1).s(ANIMALS[k][0] + " now watches over you.").i(k + 1));
    }
}
