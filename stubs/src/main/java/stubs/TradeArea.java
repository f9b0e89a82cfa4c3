package stubs;

import java.util.ArrayList;
import java.util.List;

import stubs.Wire.Out;
import stubs.World.Item;
import stubs.World.Listing;
import stubs.World.Role;
import stubs.World.Tpl;

/**
 * The forge (543 an enhancement's price, 547 enhance, 557/558 compose, 560/561/564 sockets, 562
 * transfer), the trading post (858 categories, 850 search, 851 own listings, 852 withdraw, 853/854
 * list, 855 buy, 856/857 item detail) and the ingot market (1610 categories, 1611 rows, 523 a
 * purchase paid in ingots, which only a recharge brings: unpaid without) and the player trade
 * (3900 invite, 3902 answer, 3904 offer, 3906 confirm, 3907 cancel).
 */
final class TradeArea {
    private TradeArea() {
    }

    static final int PAGE = 8, GEM = 5001, STONE = 5002;

    static void register(StandInServer srv) {
        srv.on(543, TradeArea::enhanceNeeds);
        srv.on(547, TradeArea::enhance);
        srv.on(557, TradeArea::compose);
        srv.on(558, TradeArea::composeMake);
        srv.on(560, TradeArea::openSocket);
        srv.on(561, TradeArea::clearSocket);
        srv.on(564, TradeArea::setGem);
        srv.on(562, TradeArea::transfer);
        srv.on(858, TradeArea::categories);
        srv.on(850, TradeArea::search);
        srv.on(851, TradeArea::ownListings);
        srv.on(852, TradeArea::withdraw);
        srv.on(853, TradeArea::listItem);
        srv.on(854, TradeArea::listIngots);
        srv.on(855, TradeArea::buy);
        srv.on(856, TradeArea::detail);
        srv.on(857, TradeArea::detail);
        srv.on(3900, TradeArea::invite);
        srv.on(3902, TradeArea::answer);
        srv.on(3904, TradeArea::offer);
        srv.on(3906, TradeArea::confirm);
        srv.on(3907, (c, in) -> end(c.role));
        srv.on(1610, TradeArea::marketKinds);
        srv.on(1611, TradeArea::marketRows);
        // 523 b 1, h count 1, h template: a market purchase, paid in ingots (unpaid without).
        srv.on(523, (c, in) -> {
            in.b();
            in.h();
            ItemArea.buyWithIngots(c, c.srv.world.tpls.get(in.h() & 0xFFFF), 1);
        });
    }

    /** The bag or worn item of an id string. */
    static Item item(Role r, String id) {
        int uid;
        try {
            uid = Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        Item i = r.bagItem(uid);
        for (Item e : r.equip) {
            i = i == null && e != null && e.uid == uid ? e : i;
        }
        return i;
    }

    static void text(Conn c, String t) {
        c.send(3, new Out().s(t));
    }

    static boolean pay(Conn c, int gold) {
        if (c.role.gold < gold) {
            text(c, "Not enough gold: " + gold + " needed.");
            return false;
        }
        c.role.gold -= gold;
        c.send(400, SceneArea.attrs(c.role.id, 5, c.role.gold));
        return true;
    }

    /** The item changed: the bag again (a gem may have left or entered it) and the worn items when it is
     * worn, then -560 (onGoodsDataAlt keeps it as the preview): s id, b type, item data. */
    static void changed(Conn c, Item i, int reply) {
        Role r = c.role;
        ItemArea.refreshBag(c);
        if (!r.bag.contains(i)) {
            c.send(503, ItemArea.container(r.equip, 3, ItemArea.EQUIP));
        }
        c.send(reply, ItemArea.data(new Out().s("" + i.uid).b(i.tpl.type), i));
    }

    /** Removes n of a template from the bag; false (and nothing taken) when there are fewer. */
    static boolean take(Role r, Tpl t, int n) {
        if (t == null || n <= 0 || count(r, t) < n) {
            return false;
        }
        for (Item i : new ArrayList<>(r.bag)) {
            int k = i.tpl == t ? Math.min(n, i.count) : 0;
            i.count -= k;
            n -= k;
            if (i.count <= 0 && k > 0) {
                r.bag.remove(i);
            }
        }
        return true;
    }

    // ------------------------------------------------------------------------------ forge

    /** Gold for the next enhancement step of an item. */
    static int enhancePrice(Item i) {
        return 100 * (i.plus + 1);
    }

    /** 543 b source, s item id (forge tab 4, an item picked) -> 518 onGoodsSlotList: b ok, s text,
     * i gold, h materials { b id, i count }: gold only, which dialog 163 shows before the 547; then
     * 540 onGoodsMessageOnly (b 1, s text) closes the wait notice the pick opened, as 518 does not. */
    static void enhanceNeeds(Conn c, Wire.In in) {
        in.b();
        Item i = c.role == null ? null : item(c.role, in.s());
        if (i == null || !i.tpl.equipment() || i.plus >= 10) {
            c.send(518, new Out().b(0).s("Only equipment below +10 can be enhanced."));
        } else {
            c.send(518, new Out().b(1).s("").i(enhancePrice(i)).h(0));
        }
        c.send(540, new Out().b(1).s(""));
    }

    /** 547 b source, s item id, b action: enhance the equipment one step for gold. */
    static void enhance(Conn c, Wire.In in) {
        in.b();
        Item i = c.role == null ? null : item(c.role, in.s());
        if (i == null || !i.tpl.equipment()) {
            text(c, "Only equipment can be enhanced.");
        } else if (i.plus >= 10) {
            text(c, i.tpl.name + " cannot be enhanced further.");
        } else if (pay(c, enhancePrice(i))) {
            i.plus++;
            text(c, i.tpl.name + " is now +" + i.plus + ".");
            changed(c, i, 560);
            if (i.plus < 10) {   // the next step's price, which dialog 163 shows before the next 547
                c.send(518, new Out().b(1).s("").i(enhancePrice(i)).h(0));
            }
        }
    }

    /** Smith Wang's Compose row (706) opens the compose page: -543 onGoodsCycleContents (state 62), h recipes
     * { i material template, i recipe id, b product icon, i gold per product, s product name }: one recipe, four Jade
     * Shards to a Jade Stone. */
    static final int F_COMPOSE = 9, COMPOSE_PRICE = 50;

    static void menu(World.Actor a, List<Object[]> rows) {
        if ("Smith Wang".equals(a.name)) {
            rows.add(new Object[] {a.id * 10 + F_COMPOSE, "Compose", 0});
        }
    }

    static void composePage(Conn c) {
        Tpl stone = c.srv.world.tpls.get(STONE);
        c.send(543, new Out().h(1).i(GEM).i(STONE).b(stone.icon).i(COMPOSE_PRICE).s(stone.name));
    }

    /** 557 i material template, h amount, b grade: materials laid in the page's slots; only a refusal is
     * answered (-557 onGoodsActionResult: b 0, b 0, s text). */
    static void compose(Conn c, Wire.In in) {
        Tpl t = c.srv.world.tpls.get(in.i());
        int n = in.h();
        if (c.role == null || t == null || t.id != GEM || n <= 0 || count(c.role, t) < n) {
            c.send(557, new Out().b(0).b(0).s("Only Jade Shards of the bag compose here."));
        }
    }

    /** 558 i recipe id, h products, b target: four shards and the gold for each product -> -522 onGoodsPurchase:
     * b 1 ok, s text (the page's bars run, then the text shows). */
    static void composeMake(Conn c, Wire.In in) {
        World w = c.srv.world;
        Role r = c.role;
        int id = in.i(), n = in.h();
        Tpl gem = w.tpls.get(GEM), stone = w.tpls.get(STONE);
        if (r == null || id != STONE || n <= 0 || count(r, gem) < 4 * n) {
            c.send(522, new Out().b(0).s("Four Jade Shards make one Jade Stone."));
        } else if (r.gold < COMPOSE_PRICE * n) {
            c.send(522, new Out().b(0).s("Not enough gold: " + COMPOSE_PRICE * n + " needed."));
        } else {
            take(r, gem, 4 * n);
            pay(c, COMPOSE_PRICE * n);
            w.give(r, stone, n);
            ItemArea.refreshBag(c);
            c.send(522, new Out().b(1).s("Made " + n + " " + stone.name + "."));
        }
    }

    /** How many of a template the bag holds. */
    static int count(Role r, Tpl t) {
        int have = 0;
        for (Item i : r.bag) {
            have += i.tpl == t ? i.count : 0;
        }
        return have;
    }

    /** 560 b socket, s item id: opens the next closed socket for gold. */
    static void openSocket(Conn c, Wire.In in) {
        int k = in.b();
        Item i = c.role == null ? null : item(c.role, in.s());
        if (i == null || i.gems.length == 0 || k != i.open || k >= i.gems.length) {
            text(c, "That socket cannot be opened now.");
        } else if (pay(c, 200 * (k + 1))) {
            i.open++;
            changed(c, i, 560);
        }
    }

    /** 561 b socket, s item id: the gem of that socket back to the bag. */
    static void clearSocket(Conn c, Wire.In in) {
        int k = in.b();
        Item i = c.role == null ? null : item(c.role, in.s());
        if (i == null || k < 0 || k >= i.gems.length || i.gems[k] == null) {
            text(c, "That socket holds no gem.");
            return;
        }
        c.srv.world.give(c.role, i.gems[k], 1);
        i.gems[k] = null;
        changed(c, i, 561);
    }

    /** 564 s item id, s gem id: the gem into the first open empty socket (the reply goes out as
     * -560: the client reads -564 as a map actor). */
    static void setGem(Conn c, Wire.In in) {
        Role r = c.role;
        Item i = r == null ? null : item(r, in.s());
        Item g = r == null ? null : item(r, in.s());
        int k = 0;
        while (i != null && k < i.open && i.gems[k] != null) {
            k++;
        }
        if (i == null || g == null || (g.tpl.id != GEM && g.tpl.id != STONE) || k >= i.open) {
            text(c, "Pick equipment with an open socket and a gem.");
            return;
        }
        take(r, g.tpl, 1);
        i.gems[k] = g.tpl;
        text(c, g.tpl.name + " set in " + i.tpl.name + ".");
        changed(c, i, 560);
    }

    /** 562 s item id, s source item id: the enhancement of the source passes to the item. */
    static void transfer(Conn c, Wire.In in) {
        Role r = c.role;
        Item to = r == null ? null : item(r, in.s());
        Item from = r == null ? null : item(r, in.s());
        if (to == null || from == null || to == from || !to.tpl.equipment() || from.plus <= to.plus) {
            text(c, "The second piece must carry a higher enhancement.");
        } else if (pay(c, 50 * from.plus)) {
            to.plus = from.plus;
            from.plus = 0;
            text(c, to.tpl.name + " is now +" + to.plus + ".");
            changed(c, to, 562);
        }
    }

    // ------------------------------------------------------------------------- trading post

    /** Category tree: {group label, group id, child label, child id (item type, 4 ingots)}. */
    static final Object[][] KINDS = {{"Equipment", 1, "Weapons", 5}, {"Equipment", 1, "Armour", 6},
        {"Goods", 2, "Goods", 2}, {"Currency", 3, "Ingots", 4}};

    /** 858 -> receiveSkillTree: h groups { s, b id, h children { s, b id } }, h, i gold. */
    static void categories(Conn c, Wire.In in) {
        Out o = new Out().h(3);
        for (int g = 1; g <= 3; g++) {
            List<Object[]> l = new ArrayList<>();
            for (Object[] k : KINDS) {
                if ((int) k[1] == g) {
                    l.add(k);
                }
            }
            o.s((String) l.get(0)[0]).b(g).h(l.size());
            for (Object[] k : l) {
                o.s((String) k[2]).b((int) k[3]);
            }
        }
        c.send(858, o.h(0).i(c.role == null ? 0 : c.role.gold));
    }

    static int kind(Listing l) {
        return l.item == null ? 4 : l.item.tpl.type;
    }

    static String name(Listing l) {
        return l.item == null ? l.ingots + " Ingots" : l.item.tpl.name;
    }

    /** A listing row: b icon, b quality, s key, s name, i price, i count, b level, b type, b, b,
     * h hours left, then s seller (850) or h 0 (851). */
    static Out row(Out o, Listing l, boolean own) {
        Tpl t = l.item == null ? null : l.item.tpl;
        o.rec("b b s s i i b b b b h", t == null ? 0 : t.icon, t == null ? 0 : t.quality, "" + l.id, name(l), l.price,
                t == null ? l.ingots : l.item.count, t == null ? 1 : t.level, kind(l), 0, 0, 24);
        return own ? o.h(0) : o.s(l.seller.name);
    }

    /** One page of rows -> b 1, s, h pages, h n, rows. */
    static Out page(List<Listing> l, int page, boolean own) {
        int pages = Math.max(1, (l.size() + PAGE - 1) / PAGE);
        page = Math.max(0, Math.min(page, pages - 1));
        List<Listing> rows = l.subList(page * PAGE, Math.min(l.size(), (page + 1) * PAGE));
        Out o = new Out().b(1).s("").h(pages).h(rows.size());
        for (Listing x : rows) {
            row(o, x, own);
        }
        return o;
    }

    /** 850 h page, s text, b group, b kind, h min level, h max level, b, b, b, b, b. The search form (26) sends an
     * empty or 0 level as 1: a max of 1 sets no upper limit. */
    static void search(Conn c, Wire.In in) {
        int page = in.h();
        String text = in.s().trim();
        int group = in.b(), kind = in.b(), min = in.h(), max = in.h();
        List<Listing> l = new ArrayList<>();
        for (Listing x : c.srv.world.market) {
            int lv = x.item == null ? 1 : x.item.tpl.level;
            if (x.seller != c.role && (group <= 0 || kind(x) == kind) && name(x).contains(text) && (min <= 0 || lv >= min)
                    && (max <= 1 || lv <= max)) {
                l.add(x);
            }
        }
        c.send(850, page(l, page, false));
    }

    static List<Listing> own(Conn c) {
        List<Listing> l = new ArrayList<>();
        for (Listing x : c.srv.world.market) {
            if (x.seller == c.role) {
                l.add(x);
            }
        }
        return l;
    }

    /** 851 h page, b, b: the own listings. */
    static void ownListings(Conn c, Wire.In in) {
        c.send(851, page(own(c), in.h(), true));
    }

    static Listing listing(Conn c, String key) {
        for (Listing x : c.srv.world.market) {
            if (key.equals("" + x.id)) {
                return x;
            }
        }
        return null;
    }

    /** 852 s key: an own listing back to its seller -> recvSocialUpdate: b, s. */
    static void withdraw(Conn c, Wire.In in) {
        Listing l = listing(c, in.s());
        if (l == null || l.seller != c.role) {
            c.send(852, new Out().b(0).s("That listing is gone."));
            return;
        }
        c.srv.world.market.remove(l);
        back(c, l.seller, l);
        c.send(852, new Out().b(1).s(name(l) + " withdrawn."));
    }

    /** Goods of a listing to a role: the item into the bag, or the ingots. */
    static void back(Conn c, Role r, Listing l) {
        if (l.item == null) {
            r.ingot += l.ingots;
            c.send(400, SceneArea.attrs(r.id, 11, r.ingot));
        } else {
            Item i = c.srv.world.give(r, l.item.tpl, l.item.count);
            i.plus = l.item.plus;
            ItemArea.bagChanged(c, i);
        }
    }

    /** 853 s item id, i price, b count, b hours -> recvSocialReset: b, s. */
    static void listItem(Conn c, Wire.In in) {
        Role r = c.role;
        Item i = r == null ? null : r.bagItem(parse(in.s()));
        int price = in.i(), n = in.b();
        if (i == null || price <= 0) {
            c.send(853, new Out().b(0).s("Pick an item from the bag and a price."));
            return;
        }
        n = Math.max(1, Math.min(n, i.count));
        Item sold = i;
        if (n < i.count) {
            i.count -= n;
            sold = new Item(c.srv.world.newId(), i.tpl, n);
        } else {
            r.bag.remove(i);
        }
        c.srv.world.market.add(new Listing(c.srv.world.newId(), r, sold, 0, price));
        ItemArea.refreshBag(c);
        c.send(853, new Out().b(1).s(sold.tpl.name + " x" + n + " listed for " + price + " gold."));
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 854 b 4, i role, i price, b count, b hours: ingots for gold -> recvLoginReply: b, s. */
    static void listIngots(Conn c, Wire.In in) {
        Role r = c.role;
        in.b();
        in.i();
        int price = in.i(), n = in.b();
        if (r == null || n <= 0 || price <= 0 || r.ingot < n) {
            c.send(854, new Out().b(0).s("Not enough ingots to list."));
            return;
        }
        r.ingot -= n;
        c.send(400, SceneArea.attrs(r.id, 11, r.ingot));
        c.srv.world.market.add(new Listing(c.srv.world.newId(), r, null, n, price));
        c.send(854, new Out().b(1).s(n + " ingots listed for " + price + " gold."));
    }

    /** 855 s key: buys a listing -> parseSocialResult: b, s. */
    static void buy(Conn c, Wire.In in) {
        Listing l = listing(c, in.s());
        Role r = c.role;
        if (r == null || l == null || l.seller == r) {
            c.send(855, new Out().b(0).s("That listing is gone."));
            return;
        }
        if (!pay(c, l.price)) {
            c.send(855, new Out().b(0).s("Not enough gold."));
            return;
        }
        c.srv.world.market.remove(l);
        l.seller.gold += l.price;
        back(c, r, l);
        if (l.seller.conn != null) {
            l.seller.conn.send(3, new Out().s(name(l) + " sold for " + l.price + " gold."));
            l.seller.conn.send(400, SceneArea.attrs(l.seller.id, 5, l.seller.gold));
        }
        c.send(855, new Out().b(1).s("Bought " + name(l) + "."));
    }

    /** 856 / 857 s key -> handleItemReceive: s id, b count, b type, item data (ingots as goods). */
    static void detail(Conn c, Wire.In in) {
        Listing l = listing(c, in.s());
        if (l == null) {
            text(c, "That listing is gone.");
            return;
        }
        Item i = l.item != null ? l.item : new Item(0, new Tpl(0, l.ingots + " Ingots", 2, 0, 0, 1, l.price, 0, 0, 0, 0,
                "Ingots for the store."), l.ingots);
        c.send(856, ItemArea.data(new Out().s("" + l.id).b(Math.min(i.count, 127)).b(i.tpl.type), i));
    }

    // ------------------------------------------------------------------------- player trade

    /** 3900 i player (popup action 4): a resident online takes the trade at once, a connected player
     * is asked (3901 i from, s name: his dialog 33 answers 3902); else -> 3900 onMessageAlert: b 0, s. */
    static void invite(Conn c, Wire.In in) {
        Role r = c.role, p = c.srv.world.roles.get(in.i());
        if (r == null || p == null || p == r || !p.online || p.conn != null && p.trading != null) {   // a resident is always free
            c.send(3900, new Out().b(0).s(p == null || p == r ? "No such player." : p.name + " cannot trade now."));
        } else if (p.conn != null) {
            p.conn.send(3901, new Out().i(r.id).s(r.name));
        } else {
            open(r, p);
        }
    }

    /** 3902 b 1 accept / 0 refuse (dialog 33's answer, or its time running out), i inviter. */
    static void answer(Conn c, Wire.In in) {
        boolean yes = in.b() == 1;
        Role r = c.role, p = c.srv.world.roles.get(in.i());
        if (r == null || p == null || p.conn == null || p.trading != null) {
            return;
        }
        if (yes) {
            open(p, r);
        } else {
            p.conn.send(3900, new Out().b(0).s(r.name + " declines to trade."));
        }
    }

    /** Both sides' trade panels open (3903 onGoodsReset: i partner, s name -> state 47). */
    static void open(Role r, Role p) {
        for (Role[] x : new Role[][] {{r, p}, {p, r}}) {
            x[0].trading = x[1];
            x[0].agreed = false;
            x[0].offerGold = -1;
            x[0].offer.clear();
            if (x[0].conn != null) {
                x[0].conn.send(3903, new Out().i(x[1].id).s(x[1].name));
            }
        }
    }

    /** The offer of r as its partner sees it (3905 onGoodsBagList: i money, h n { s id, b count, b slot, b type, item }). */
    static Out offered(Role r) {
        Out o = new Out().i(r.offerGold).h(r.offer.size());
        for (int k = 0; k < r.offer.size(); k++) {
            ItemArea.entry(o, r.offer.get(k), k);
        }
        return o;
    }

    /** 3904 i money, h n, s item ids: the own offer, locked -> 3904 onResultMessage: b 1, or b 0, s. A resident
     * partner then puts his last bag item in (3905). */
    static void offer(Conn c, Wire.In in) {
        Role r = c.role, p = r == null ? null : r.trading;
        int gold = in.i();
        List<Item> l = new ArrayList<>();
        for (int k = in.h(); k > 0 && r != null; k--) {
            Item i = r.bagItem(parse(in.s()));
            if (i != null && !l.contains(i)) {
                l.add(i);
            }
        }
        String no = p == null ? "No trade is open." : gold < 0 || gold > r.gold ? "You do not have that much money."
                : gold == 0 && l.isEmpty() ? "Put an item or money in first." : null;
        if (no != null) {
            c.send(3904, new Out().b(0).s(no));
            return;
        }
        r.offerGold = gold;
        r.offer.addAll(l);
        c.send(3904, new Out().b(1));
        if (p.conn == null) {
            p.offerGold = 0;
            p.offer.clear();
            p.offer.addAll(p.bag.subList(Math.max(0, p.bag.size() - 1), p.bag.size()));
        } else {
            p.conn.send(3905, offered(r));
        }
        if (p.offerGold >= 0) {
            c.send(3905, offered(p));
        }
    }

    /** 3906: the own side confirmed; with both offers in and both sides agreed (a resident agrees at once; a connected
     * partner is told by 3908 onGoodsUpdate: b version, b 1, b 2 his partner agreed, b 1 his offer locked) the goods
     * change hands: the money (400), the bags anew (-503), and 3908 (b 3 done) closes the panels. */
    static void confirm(Conn c, Wire.In in) {
        Role r = c.role, p = r == null ? null : r.trading;
        if (p == null || r.offerGold < 0 || p.offerGold < 0 || p.offerGold > p.gold || r.offerGold > r.gold) {
            c.send(3904, new Out().b(0).s("Both offers must be in first."));
            return;
        }
        r.agreed = true;
        if (p.conn != null && !p.agreed) {
            p.conn.send(3908, new Out().b(1).b(1).b(2).b(1));
            return;
        }
        for (Role[] x : new Role[][] {{r, p}, {p, r}}) {
            x[0].gold += x[1].offerGold - x[0].offerGold;
            for (Item i : x[1].offer) {
                if (x[1].bag.remove(i)) {
                    x[0].bag.add(i);
                }
            }
        }
        for (Role x : new Role[] {r, p}) {
            if (x.conn != null) {
                x.conn.send(400, SceneArea.attrs(x.id, 5, x.gold));
                ItemArea.refreshBag(x.conn);
                x.conn.send(3908, new Out().b(1).b(3).b(0).b(0));
                x.conn.send(3, new Out().s("Trade with " + x.trading.name + " done."));
            }
        }
        p.trading = null;   // done: nobody to tell
        end(r);
    }

    /** 3907 / a finished trade: both sides leave it; a connected partner still in it is told. */
    static void end(Role r) {
        Role p = r == null ? null : r.trading;
        if (p == null) {
            return;
        }
        if (p.trading == r && p.conn != null) {
            p.conn.send(3908, new Out().b(1).b(2).b(0).b(0));
        }
        for (Role x : new Role[] {r, p}) {
            x.trading = null;
            x.agreed = false;
            x.offerGold = -1;
            x.offer.clear();
        }
    }

    // ----------------------------------------------------------------------------- market

    static final int[] MARKET = {2, 5, 6};
    static final String[] MARKET_NAMES = {"Goods", "Weapons", "Armour"};

    /** 1610 (s, or nothing) -> onGoodsCycleList2: h n x CYC[46] (b id, s name). */
    static void marketKinds(Conn c, Wire.In in) {
        Out o = new Out().h(MARKET.length);
        for (int k = 0; k < MARKET.length; k++) {
            o.rec("b s", MARKET[k], MARKET_NAMES[k]);
        }
        c.send(1610, o);
    }

    /** 1611 b kind -> onGoodsCycleList3: h n x CYC[47] (i id, s name, s text, b icon, b kind of
     * term, b days, i ingots, i gold). */
    static void marketRows(Conn c, Wire.In in) {
        int kind = in.b();
        List<Tpl> l = new ArrayList<>();
        for (Tpl t : c.srv.world.tpls.values()) {
            if (t.type == kind) {
                l.add(t);
            }
        }
        Out o = new Out().h(l.size());
        for (Tpl t : l) {
            o.rec("i s s b b b i i", t.id, t.name, t.text, t.icon, 1, 0, ItemArea.ingotPrice(t), 0);
        }
        c.send(1611, o);
    }
}
