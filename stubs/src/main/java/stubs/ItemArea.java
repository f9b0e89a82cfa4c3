package stubs;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import stubs.Wire.Out;
import stubs.World.Item;
import stubs.World.Role;
import stubs.World.Tpl;

/**
 * Bag, equipment and depot (502, 501 equip, 511 a template's tip, 505/540/544 use, 505 to and from the depot, 569 its slots, 1603 sell,
 * 554 the forge's fifth tab's pick), NPC shops (-1601, 1602 buy, 1604 refresh), the role sheet (1101, its rows 1107), the VIP page (2500, its packs 2501/2502, its
 * gift 2505) and another player's gear (1102), the death dialog's 2001 (the store overlay is StoreArea's).
 */
final class ItemArea {
    private ItemArea() {
    }

    /** Equipment: 12 worn slots, in a grid of 24 (the client scans 24 from protocol 4 on). */
    static final int BAG = 20, EQUIP = 24, DEPOT = 18, SLOT_PRICE = 100;
    /** The points each VIP level takes (the VIP page, 2500). */
    static final int[] VIP_POINTS = {100, 500, 1000, 2000, 5000};
    /** The roles whose VIP gift (2505) is taken. */
    private static final Set<Role> VIP_GIFTS = Collections.newSetFromMap(new WeakHashMap<>());

    static void register(StandInServer srv) {
        World w = srv.world;
        // 502 b container: 1 bag -> readGoodsList; 2 depot, 6 the own trade offer -> -503.
        srv.on(502, (c, in) -> {
            int kind = in.b();
            if (c.role == null) {
                return;
            }
            if (kind == 2) {   // the storage page's tidy: its items in template order
                c.role.depot.sort(java.util.Comparator.comparingInt(i -> i.tpl.id));
                refreshDepot(c);
            } else if (kind == 6) {
                c.send(503, container(c.role.offer.toArray(new Item[0]), 6, 12));
            } else {
                Out o = new Out().h(c.role.bag.size());
                for (int k = 0; k < c.role.bag.size(); k++) {
                    entry(o, c.role.bag.get(k), k);
                }
                c.send(502, o);
                refreshBag(c);   // readGoodsList holds back the next 502 (frameReady) until a goods change (503) comes
            }
        });
        // Equip: 501 carries the item id string somewhere in the body.
        StandInServer.Handler equip = (c, in) -> {
            Role r = c.role;
            Item i = r == null ? null : find(r, in);
            if (i == null) {
                c.send(501, new Out().b(0).s("No such item."));
            } else if (i.tpl.equipment()) {
                equip(c, i);
            } else {
                c.send(501, new Out().b(0).s(i.tpl.name + " cannot be worn."));
            }
        };
        srv.on(501, equip);
        // Use: 505 / 540 / 544 (the bag's button 0, dialog 22) -> onGoodsMessageOnly (b result, s text);
        // equipment is put on.
        StandInServer.Handler use = (c, in) -> {
            Role r = c.role;
            Item i = r == null ? null : find(r, in);
            if (i == null) {
                c.send(540, new Out().b(0).s("No such item."));
                return;
            }
            if (i.tpl.equipment()) {
                equip(c, i);
                c.send(540, new Out().b(1).s(""));   // the wait notice of the send closes (501 leaves it)
                return;
            }
            String text = use(srv, c, i);
            c.send(540, new Out().b(text == null ? 0 : 1).s(text == null ? i.tpl.name + " cannot be used." : text));
            if (text != null) {
                c.send(3, new Out().s(text));
                refreshBag(c);
            }
        };
        // 505 b from, s item id, b to: from the bag (1) to the depot (2) or back a move; otherwise a use.
        srv.on(505, (c, in) -> {
            byte[] body = in.rest();
            Wire.In q = new Wire.In(body);
            int from = q.b();
            String id = q.s();
            int to = q.b();
            if (c.role != null && from != to && (from == 1 || from == 2) && (to == 1 || to == 2)) {
                move(c, id, to == 2);
            } else {
                use.on(c, new Wire.In(body));
            }
        });
        // 569 b slots: the storage page opens its next locked slot for SLOT_PRICE gold -> -503 b 2 (grow) by 1.
        srv.on(569, (c, in) -> {
            Role r = c.role;
            int n = in.b() & 0xFF;
            if (r == null || n != r.depotSize + 1) {
                return;
            }
            if (!TradeArea.pay(c, SLOT_PRICE)) {
                return;
            }
            r.depotSize = n;
            c.send(503, new Out().h(1).b(2).b(1).b(2).h(0));
            c.send(3, new Out().s("Storage slot " + n + " opened for " + SLOT_PRICE + " gold."));
        });
        srv.on(540, use);
        srv.on(544, use);
        // 511 i template (a prize's link) -> -504 onItemTipReceived: s id, b type, its data, b 0, and for equipment
        // what describeItem reads after it (h 0 materials, h 0, b 0 no skill block, s "" no help text).
        srv.on(511, (c, in) -> {
            Tpl t = w.tpls.get(in.i());
            if (t != null) {
                Out o = data(new Out().s("" + t.id).b(t.type), new Item(0, t, 1)).b(0);
                c.send(504, t.equipment() || t.type == 16 ? o.h(0).h(0).b(0).s("") : o);
            }
        });
        // Sell: 1603 -> -1603 onGoodsMessage2 (s text).
        StandInServer.Handler sell = (c, in) -> {
            Role r = c.role;
            Item i = r == null ? null : find(r, in);
            if (i == null || !r.bag.contains(i)) {
                c.send(1603, new Out().s("Nothing to sell."));
                return;
            }
            int price = i.tpl.price / 2 * i.count;
            r.bag.remove(i);
            r.gold += price;
            c.send(1603, new Out().s("Sold " + i.tpl.name + " x" + i.count + " for " + price + " gold."));
            c.send(400, SceneArea.attrs(r.id, 5, r.gold));
            refreshBag(c);
        };
        srv.on(1603, sell);
        // 554 b source, s item: an item picked on the forge's fifth tab (sendDropSelected, as 543 is on the fourth), whose
        // work (550/555) this stand-in does not offer -> 540 onGoodsMessageOnly: b 0, s why; the wait notice closes.
        srv.on(554, (c, in) -> c.send(540, new Out().b(0).s("This forge work is not offered here.")));
        // 1604: the shop page's refresh -> the open shop's list again (-1601).
        srv.on(1604, (c, in) -> {
            if (c.shop != null && c.role != null) {
                openShop(c, Integer.parseInt(c.shop.substring(5)), c.shop);
            }
        });
        // 1602 buy: s shop key, b key type, i template, b flag -> onGoodsMessage2 (s text).
        srv.on(1602, (c, in) -> {
            Role r = c.role;
            in.s();
            in.b();
            Tpl t = w.tpls.get(in.i());
            if (r == null || t == null) {
                c.send(1602, new Out().s("That is not for sale."));
            } else if (r.gold < t.price) {
                c.send(1602, new Out().s("Not enough gold: " + t.name + " costs " + t.price + "."));
            } else if (r.bag.size() >= BAG && (t.equipment() || !has(r, t))) {
                c.send(1602, new Out().s("The bag is full."));
            } else {
                r.gold -= t.price;
                Item i = w.give(r, t, 1);
                c.send(1602, new Out().s("Bought " + t.name + " for " + t.price + " gold."));
                c.send(400, SceneArea.attrs(r.id, 5, r.gold));
                bagChanged(c, i);
            }
        });
        // 1101 s role name (role sheet) -> onStringListReceived: h rows { b kind, s, s } (kind
        // 0 plain, 1 a/b, 2 a-b, 3 a%), s worn title, b its colour; the own sheet also gets the
        // equipment (-503 block 3). Rows 5-9 and 33-37 are whole numbers: the two pages' radar
        // charts (cGameRole.fillRankValues); 14-25 the worn items, 26-32 the skill levels.
        srv.on(1101, (c, in) -> {
            Role r = w.roleByName(in.s());
            if (r == null) {
                r = c.role;
            }
            if (r == null) {
                return;
            }
            Out o = new Out().h(38)
                    .b(0).s("" + r.level).s("")
                    .b(0).s("" + r.style).s("")
                    .b(1).s("" + r.hp).s("" + r.maxHp())
                    .b(1).s("" + r.mp).s("" + r.maxMp())
                    .b(2).s("" + r.atkLow()).s("" + r.atkHigh());
            for (int v : new int[] {r.atkLow(), r.atkHigh(), r.defence(), r.maxHp(), r.maxMp()}) {
                o.b(0).s("" + v).s("");
            }
            o.b(1).s("" + r.exp).s("" + r.expNeed()).b(0).s("" + r.gold).s("").b(0).s("" + r.ingot).s("")
                    .b(3).s("5").s("");
            for (Item e : r.equip) {
                o.b(0).s(e == null ? "" : e.tpl.name).s("");
            }
            for (int k = 0; k < 7; k++) {
                o.b(0).s("" + r.skills[k]).s("");
            }
            for (int v : new int[] {r.honor, r.vip, r.kills, r.deaths, r.manorLevel}) {
                o.b(0).s("" + v).s("");
            }
            c.send(1101, o.s(r.title > 0 ? RoleArea.TITLES[r.title - 1][0] : "").b(0));
            if (r == c.role) {
                c.send(503, container(r.equip, 3, EQUIP));
            }
        });
        // 1107 (the role sheet's fourth tab) -> parseRowTable: h rows { b stat, s value }; the
        // client labels stat k with text 1845 + k.
        srv.on(1107, (c, in) -> {
            Role r = c.role;
            if (r == null) {
                return;
            }
            int[] v = {r.level, r.atkLow(), r.atkHigh(), r.defence(), r.maxHp(), r.maxMp(), r.kills, r.deaths};
            Out o = new Out().h(v.length);
            for (int k = 0; k < v.length; k++) {
                o.b(k).s("" + v[k]);
            }
            c.send(1107, o);
        });
        // 2500 (VIP page) -> readRoleSkills: CYC[102] (b level, i points, h, h, s, b, b), h n { b,
        // i }, h rows { s text, b, h n, n x h } -> state 81.
        srv.on(2500, (c, in) -> {
            Role r = c.role;
            if (r == null) {
                return;
            }
            Out o = new Out().rec("b i h h s b b", r.vip, r.ingot, 0, 10, "VIP " + r.vip, VIP_GIFTS.contains(r) ? 1 : 0, 0).h(VIP_POINTS.length);
            for (int k = 0; k < VIP_POINTS.length; k++) {
                o.b(k + 1).i(VIP_POINTS[k]);   // the points VIP k + 1 takes (paintVipGauge's bar)
            }
            c.send(2500, o.h(1).s("No recharges taken here.").b(0).h(0));
        });
        // 2501 (the VIP page's packs) -> readRoleRewards: h the role's ingots (the detail text's
        // number), h n { b option, i price, s text }: the store's four ingot goods.
        srv.on(2501, (c, in) -> {
            if (c.role == null) {
                return;
            }
            int[] ids = StoreArea.PAGES[0];
            Out o = new Out().h(c.role.ingot).h(ids.length);
            for (int k = 0; k < ids.length; k++) {
                Tpl t = w.tpls.get(ids[k]);
                o.b(k).i(ingotPrice(t)).s(t.name + ": " + t.text);
            }
            c.send(2501, o);
        });
        // 2502 b option: that pack, in ingots (unpaid without).
        srv.on(2502, (c, in) -> {
            int k = in.b();
            if (k >= 0 && k < StoreArea.PAGES[0].length) {
                buyWithIngots(c, w.tpls.get(StoreArea.PAGES[0][k]), 1);
            }
        });
        // 2505 (the VIP page's daily gift) -> readButtonUnlock: b 1 taken; a role without a VIP level
        // (a recharge's) gets 0 and the reason.
        srv.on(2505, (c, in) -> {
            Role r = c.role;
            boolean given = r != null && r.vip > 0 && VIP_GIFTS.add(r);
            c.send(2505, new Out().b(given ? 1 : 0));
            if (r != null && !given) {
                TradeArea.text(c, r.vip > 0 ? "Today's VIP gift is taken." : "The daily gift is for VIP players.");
            }
        });
        // 1102 i role -> onRoleInfo: i id, s name, i, i, i, h items { s id, b slot, b type, data },
        // b level.
        srv.on(1102, (c, in) -> {
            Role p = w.roles.get(in.i());
            if (p == null) {
                c.send(2, new Out().h(0).b(1).b(3).s("That player is not here."));
                return;
            }
            Out o = new Out().i(p.id).s(p.name).i(p.power()).i(p.kills).i(p.guild == null ? 0 : p.guild.id);
            int n = 0;
            for (Item e : p.equip) {
                n += e == null ? 0 : 1;
            }
            o.h(n);
            for (int k = 0; k < p.equip.length; k++) {
                if (p.equip[k] != null) {
                    data(o.s("" + p.equip[k].uid).b(k).b(p.equip[k].tpl.type), p.equip[k]);
                }
            }
            c.send(1102, o.b(p.level));
        });
        // 2001 b option: the death dialog revives (SceneArea.revive); otherwise the store's offers.
        srv.on(2001, (c, in) -> {
            Role r = c.role;
            int opt = in.b();
            if (r == null) {
                return;
            }
            if (r.hp <= 0) {
                SceneArea.revive(c, opt);
                return;
            }
            StoreArea.offers(c);
        });
    }

    /** Writes the item data (readCycArray by item type, protocol 9) of i: [4] what a shop pays for it
     * (half its price, 1603), [5] 1 sellable (the shop page's bag shows only those, filter 26). Equipment, once
     * decodeItemCorner drops fields 7 and 8 (its corner mark and animation): m_data[7] the level it needs, [8] the career
     * (0, as the roles here), [9] its part, [10] its +N, [11]~[12] its attack, [14] its defence, [15] its life. */
    static Out data(Out o, Item i) {
        Tpl t = i.tpl;
        if (t.equipment() || t.type == 16) {   // 16 a garment: the equipment's layout
            int atk = t.atk + i.plus * 3;
            o.rec("i s b b i b b b b b b b b i i i i i i i i i h h b b i", t.id, t.name, t.icon, 0, t.price / 2, 1, t.quality, t.level,
                    0, t.level, 0, t.slot, i.plus, atk, atk, 0, t.def + i.plus * 2, t.hp, 0, 0, 0, 0, -1, 10, 0, 0, 0);
            o.h(i.gems.length);   // sockets { b socket frame (one-based), b -2 closed / -1 open / the gem's icon (drawSockets) }
            for (int k = 0; k < i.gems.length; k++) {
                o.b(1).b(k >= i.open ? -2 : i.gems[k] == null ? -1 : i.gems[k].icon);
            }
            return o.rec("h b b b b s i h b s", 0, 0, 0, 0, 0, "", 0, 0, 0, t.text);
        }
        if (t.type == 13) {   // a gem (readCycArray 13): its 10th byte 1 (m_data[7]: a socket gem, the forge's gem grid), h pairs, the text
            return o.rec("i s b b i b b b b b b b h s", t.id, t.name, t.icon, 0, t.price / 2, 1, t.quality, t.level, 0, 1, 0, 0, 0, t.text);
        }
        if (t.type == 15) {   // pet food (readCycArray 15): [12] rating in tenths, [16] the level it needs, [17] 1 food,
            // [18]/[19] the counts it shows, [22] grade 1..6, [23] the pet kind it feeds (filter 32)
            return o.rec("i s b b i b b b b s s s b s b b b b h h b h b b", t.id, t.name, t.icon, 0, t.price / 2, 1, t.quality, t.level, 0,
                    "", "", t.text, 10, "", 0, 0, t.level, 1, 1, 1, 0, 0, 1, t.slot);
        }
        if (t.type == 7) {   // a seed (readCycArray 7): one byte more, m_data[7] 0 (the manor plot's seed panel, filter 10)
            return o.rec("i s b b i b b b b b b s", t.id, t.name, t.icon, 0, t.price / 2, 1, t.quality, t.level, 0, 0, 0, t.text);
        }
        return o.rec("i s b b i b b b b b s", t.id, t.name, t.icon, 0, t.price / 2, 1, t.quality, t.level, 0, 0, t.text);
    }

    /** One bag record: s item id, b count, b slot, b type, data. */
    static Out entry(Out o, Item i, int slot) {
        return data(o.s("" + i.uid).b(i.count).b(slot).b(i.tpl.type), i);
    }

    /** readGoodsChanges with one reset block: b 0, b capacity, b container, h items. */
    static Out container(Item[] items, int kind, int capacity) {
        Out o = new Out().h(1).b(0).b(capacity).b(kind);
        int n = 0;
        for (Item i : items) {
            n += i == null ? 0 : 1;
        }
        o.h(n);
        for (int k = 0; k < items.length; k++) {
            if (items[k] != null) {
                entry(o, items[k], k);
            }
        }
        return o;
    }

    /** The NPC who keeps the depot and his function row (706): the depot's items, then its page (-554 -> state 43). */
    static final int F_DEPOT = 8;
    static final String KEEPER = "Merchant Lu";

    static void menu(World.Actor a, java.util.List<Object[]> rows) {
        if (KEEPER.equals(a.name)) {
            rows.add(new Object[] {a.id * 10 + F_DEPOT, "Storage", 0});
        }
    }

    static void openDepot(Conn c) {
        refreshDepot(c);
        c.send(554, new Out());
    }

    /** Moves the item with this id string between the bag and the depot (a stack joins one of its kind there). */
    static void move(Conn c, String id, boolean toDepot) {
        Role r = c.role;
        java.util.List<Item> from = toDepot ? r.bag : r.depot, to = toDepot ? r.depot : r.bag;
        Item i = null, same = null;
        for (Item e : from) {
            i = id.equals("" + e.uid) ? e : i;
        }
        for (Item e : to) {
            same = i != null && !i.tpl.equipment() && e.tpl == i.tpl ? e : same;
        }
        if (i == null) {
            c.send(3, new Out().s("No such item."));
            return;
        }
        if (same == null && to.size() >= (toDepot ? r.depotSize : BAG)) {
            c.send(3, new Out().s(toDepot ? "The storage is full." : "The bag is full."));
            return;
        }
        from.remove(i);
        if (same != null) {
            same.count += i.count;
        } else {
            to.add(i);
        }
        c.send(3, new Out().s((toDepot ? "Stored " : "Took out ") + i.tpl.name + " x" + i.count + "."));
        refreshBag(c);
        refreshDepot(c);
    }

    /** The whole bag again (after removals, which move slots). */
    static void refreshBag(Conn c) {
        c.send(503, container(c.role.bag.toArray(new Item[0]), 1, BAG));
    }

    /** The whole depot again, in its open slots. */
    static void refreshDepot(Conn c) {
        c.send(503, container(c.role.depot.toArray(new Item[0]), 2, c.role.depotSize));
    }

    /** One item gained or grown (readGoodsChanges b 1: added, shown as gained). */
    static void bagChanged(Conn c, Item i) {
        int slot = c.role.bag.indexOf(i);
        c.send(503, entry(new Out().h(1).b(1).b(BAG).b(1).h(1), i, slot));
    }

    /** The item whose id string is in the request body, wherever its builder put it. */
    static Item find(Role r, Wire.In in) {
        byte[] d = in.rest();
        for (int p = 0; p + 2 <= d.length; p++) {
            int n = ((d[p] & 0xFF) << 8) | (d[p + 1] & 0xFF);
            if (n > 0 && n < 12 && p + 2 + n <= d.length) {
                try {
                    int uid = Integer.parseInt(new String(d, p + 2, n, java.nio.charset.StandardCharsets.US_ASCII));
                    Item i = r.bagItem(uid);
                    for (Item e : r.equip) {
                        if (i == null && e != null && e.uid == uid) {
                            i = e;
                        }
                    }
                    if (i != null) {
                        return i;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return null;
    }

    static boolean has(Role r, Tpl t) {
        for (Item i : r.bag) {
            if (i.tpl == t) {
                return true;
            }
        }
        return false;
    }

    /** Puts on (from the bag) or takes off (when worn) an equipment item -> readLoginRole. */
    static void equip(Conn c, Item i) {
        Role r = c.role;
        int slot = i.tpl.slot;
        Out o = new Out().b(1);
        if (r.equip[slot] == i) {
            if (r.bag.size() >= BAG) {
                c.send(501, new Out().b(0).s("The bag is full."));
                return;
            }
            r.equip[slot] = null;
            r.bag.add(i);
            o.s("Took off " + i.tpl.name + ".").i(i.uid).s("").s("").b(slot).b(r.bag.size() - 1);
        } else {
            if (i.tpl.level > r.level) {
                c.send(501, new Out().b(0).s("Requires level " + i.tpl.level + "."));
                return;
            }
            int at = r.bag.indexOf(i);
            Item old = r.equip[slot];
            r.equip[slot] = i;
            if (old != null) {
                r.bag.set(at, old);
            } else {
                r.bag.remove(at);
            }
            o.s("Put on " + i.tpl.name + ".").i(i.uid).s("" + i.uid).s(i.tpl.name).b(slot).b(at);
        }
        c.send(501, o.b(-1).h(0).b(0));
        refreshBag(c);
        c.send(503, container(r.equip, 3, EQUIP));
        c.send(400, new Out().i(r.id).h(2).h(105).i(r.maxHp()).h(0).i(Math.min(r.hp, r.maxHp())));
    }

    /** Uses a consumable; the text to show, or null when it does nothing. */
    static String use(StandInServer srv, Conn c, Item i) {
        Role r = c.role;
        String text;
        switch (i.tpl.id) {
            case 1001:
                r.hp = Math.min(r.maxHp(), r.hp + i.tpl.hp);
                c.send(400, SceneArea.attrs(r.id, 0, r.hp));
                text = "Restored " + i.tpl.hp + " HP.";
                break;
            case 1002:
                r.mp = Math.min(r.maxMp(), r.mp + 60);
                c.send(400, SceneArea.attrs(r.id, 1, r.mp));
                text = "Restored 60 MP.";
                break;
            case 1003:
                if (r.scene != srv.world.town) {
                    SceneArea.changeScene(srv, c, srv.world.town);
                } else {
                    r.x = r.scene.spawnX;
                    r.y = r.scene.spawnY;
                    c.send(216, new Out().i(r.id).h(r.x).h(r.y));
                }
                text = "You return to town.";
                break;
            case 6001:
                text = ManorArea.plant(r);
                if (text.startsWith("No")) {
                    return text;
                }
                break;
            default:
                return null;
        }
        if (--i.count <= 0) {
            r.bag.remove(i);
        }
        return text;
    }

    static int ingotPrice(Tpl t) {
        return Math.max(1, t.price / 50);
    }

    /** Store purchases are paid in ingots, which only a recharge brings: without, unpaid. */
    static void buyWithIngots(Conn c, Tpl t, int count) {
        Role r = c.role;
        if (r == null || t == null) {
            return;
        }
        int cost = ingotPrice(t) * count;
        if (r.ingot < cost) {
            c.send(2, new Out().h(0).b(1).b(3).s("Not paid: " + cost + " ingots are needed, you have " + r.ingot + "."));
            return;
        }
        r.ingot -= cost;
        Item i = srv(c).world.give(r, t, count);
        c.send(400, SceneArea.attrs(r.id, 11, r.ingot));
        bagChanged(c, i);
    }

    private static StandInServer srv(Conn c) {
        return c.srv;
    }

    /** Opens an NPC shop -> onGoodsList: s title, b type, h n { h rows { s, s, b on }, h prices
     * { b currency, i price }, b item type, data }. */
    static void openShop(Conn c, int shop, String title) {
        World w = c.srv.world;
        int[] ids = w.shops.getOrDefault(shop, new int[0]);
        c.shop = title;
        Out o = new Out().s(title).b(0).h(ids.length);
        for (int id : ids) {
            Tpl t = w.tpls.get(id);
            o.h(1).s(t.name).s(t.text).b(1).h(1).b(0).i(t.price).b(t.type);
            data(o, new Item(0, t, 1));
        }
        c.send(1601, o);
    }
}
