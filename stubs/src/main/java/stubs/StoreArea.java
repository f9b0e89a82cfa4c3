package stubs;

import java.net.InetAddress;
import java.util.Map;
import java.util.WeakHashMap;

import stubs.Wire.Out;
import stubs.World.Item;
import stubs.World.Role;
import stubs.World.Tpl;

/**
 * The store overlay: 2101 b tab (then 2103) -> the tab's page (1901) and the limited-time offers
 * (2001); a page purchase 2102, an offer purchase 2104; the recharge page 2801 and its device
 * lines 3001. Tab 0 and the offers sell for ingots, which only a recharge brings (unpaid: none
 * without); the other tabs sell for gold.
 */
final class StoreArea {
    private StoreArea() {
    }

    /** The tabs' goods (tab t shows PAGES[t % 2]) and the offers {template, stock} for 600 s. */
    static final int[][] PAGES = {{1001, 1002, 1003, 1004}, {2001, 3001, 3002, 1005}};
    static final int[][] OFFERS = {{7001, 3}, {3003, 1}};
    /** The look a garment (type 16) puts on in the try-on: a row of the look table. */
    static final int LOOK = 4;
    /** Per role: the tab shown last, then the offers' stock left. */
    private static final Map<Role, int[]> STATE = new WeakHashMap<>();

    static void register(StandInServer srv) {
        World w = srv.world;
        srv.on(2101, (c, in) -> page(c, in.b()));
        srv.on(2103, (c, in) -> offers(c));
        // 2102 b list (0), i template, h count: a page purchase in the tab's currency.
        srv.on(2102, (c, in) -> {
            in.b();
            Tpl t = w.tpls.get(in.i());
            int n = in.h();
            if (c.role == null || t == null || n <= 0) {
                return;
            }
            if (state(c.role)[0] % PAGES.length == 0) {
                buy(c, t, n);
            } else if (TradeArea.pay(c, t.price * n)) {
                ItemArea.bagChanged(c, w.give(c.role, t, n));
            }
        });
        // 2104 i template, h count: an offer, in ingots, while its stock lasts -> readServerMessage.
        srv.on(2104, (c, in) -> {
            int id = in.i(), n = in.h();
            int[] s = c.role == null ? null : state(c.role);
            for (int k = 0; s != null && k < OFFERS.length; k++) {
                if (OFFERS[k][0] == id && n > 0 && n <= s[k + 1] && buy(c, w.tpls.get(id), n)) {
                    s[k + 1] -= n;
                    c.send(2104, new Out().b(0).s("Bought " + n + " " + w.tpls.get(id).name + "."));
                    offers(c);
                }
            }
        });
        // 2801 -> onPlatformRequest: b 1, s the recharge page's address (this server's host); a
        // recharge there is never paid here, so nothing is credited.
        srv.on(2801, (c, in) -> c.send(2801, new Out().b(1).s("http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + c.srv.port + "/recharge?role=" + (c.role == null ? 0 : c.role.id))));
        srv.on(3001, (c, in) -> { });   // device lines of the recharge path: not paid, no answer
    }

    static int[] state(Role r) {
        return STATE.computeIfAbsent(r, k -> new int[] {0, OFFERS[0][1], OFFERS[1][1]});
    }

    /** A purchase in ingots (ItemArea.buyWithIngots: unpaid without); whether it was paid. */
    static boolean buy(Conn c, Tpl t, int n) {
        int before = c.role.ingot;
        ItemArea.buyWithIngots(c, t, n);
        return c.role.ingot < before;
    }

    /** 1901 handleItemList: b currency (0 ingots, 1 gold), h n { i old price, i price, b badge
     * (2 reduced), b type, data, h preview }, b flag. */
    static void page(Conn c, int tab) {
        if (c.role == null) {
            return;
        }
        state(c.role)[0] = tab;
        int[] ids = PAGES[tab % PAGES.length];
        Out o = new Out().b(tab % PAGES.length == 0 ? 0 : 1).h(ids.length);
        for (int k = 0; k < ids.length; k++) {
            Tpl t = c.srv.world.tpls.get(ids[k]);
            int price = tab % PAGES.length == 0 ? ItemArea.ingotPrice(t) : t.price;
            o.i(k == 0 ? price * 2 : price).i(price).b(k == 0 ? 2 : 0).b(t.type);
            ItemArea.data(o, new Item(0, t, 1)).h(0);
        }
        c.send(1901, o.b(0));
    }

    /** 2001 readItemList: i seconds, h n { i old price, i price, i stock, b type, data, h look tried on }. */
    static void offers(Conn c) {
        if (c.role == null) {
            return;
        }
        int[] s = state(c.role);
        Out o = new Out().i(600).h(OFFERS.length);
        for (int k = 0; k < OFFERS.length; k++) {
            Tpl t = c.srv.world.tpls.get(OFFERS[k][0]);
            o.i(ItemArea.ingotPrice(t) * 2).i(ItemArea.ingotPrice(t)).i(s[k + 1]).b(t.type);
            ItemArea.data(o, new Item(0, t, 1)).h(t.type == 16 ? LOOK : 0);
        }
        c.send(2001, o);
    }
}
