package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's own small world: accounts, roles, one town scene and one dungeon with
 * NPCs, monsters and ground items, item templates, shops, guilds, teams, mail, notices and the
 * rankings derived from the roles. Requests change it; replies are built from it.
 */
public final class World {
    /** First byte and length of the router tokens handed out in the server list. */
    static final int ROUTER_MARK = 0xFF, ROUTER_LEN = 6;
    static final int TILE = 16;
    /** Lines (channels) each scene runs on (the world map's line list, 254). */
    static final int LINES = 3;

    // ------------------------------------------------------------------------------- model

    public static final class Account {
        final String name;
        String password, profile = "";
        final List<Role> roles = new ArrayList<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** An item template: what a shop sells and a bag holds. */
    static final class Tpl {
        final int id, type, icon, quality, level, price, slot, atk, def, hp;
        final String name, text;

        Tpl(int id, String name, int type, int icon, int quality, int level, int price, int slot, int atk, int def, int hp, String text) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.icon = icon;
            this.quality = quality;
            this.level = level;
            this.price = price;
            this.slot = slot;
            this.atk = atk;
            this.def = def;
            this.hp = hp;
            this.text = text;
        }

        boolean equipment() {
            return type == 5 || type == 6;
        }
    }

    /** An item instance in a bag, the equipment, the depot or a mail. */
    static final class Item {
        final int uid;
        final Tpl tpl;
        int count, plus;
        /** Equipment sockets: the first open ones take gems (null: empty). */
        final Tpl[] gems;
        int open = 1;

        Item(int uid, Tpl tpl, int count) {
            this.uid = uid;
            this.tpl = tpl;
            this.count = count;
            this.gems = new Tpl[tpl.equipment() ? 3 : 0];
        }
    }

    static final class Pet {
        final int id;
        String name;
        final int kind;
        int level = 1, exp, hp = 300, atk = 40, def = 20;
        boolean out;
        /** Learned skills: {skill id, level}. */
        final List<int[]> skills = new ArrayList<>();

        Pet(int id, String name, int kind) {
            this.id = id;
            this.name = name;
            this.kind = kind;
        }
    }

    static final class Mount {
        final int id, sprite;
        final String name;
        int level = 1, star, speed = 20, exp, advance, junior, senior;
        boolean riding;

        Mount(int id, String name, int sprite) {
            this.id = id;
            this.name = name;
            this.sprite = sprite;
        }
    }

    static final class Mail {
        final int id;
        final String from, title, text;
        final long time;
        Item attach;
        int gold;
        boolean read;

        Mail(int id, String from, String title, String text) {
            this.id = id;
            this.from = from;
            this.title = title;
            this.text = text;
            this.time = System.currentTimeMillis();
        }
    }

    /** An NPC (camp 1), a monster (camp 2) or a ground item (actor type 6) of a scene. */
    static final class Actor {
        final int id, type, template, camp, level, maxHp, atk;
        final String name;
        final int homeX, homeY;
        int x, y, hp;
        /** NPC: what talking to it offers (shop id, quest, teleport target label). */
        int shop;
        String talk, teleport;
        /** Ground item: the template lying there. */
        Tpl drop;

        Actor(int id, int type, String name, int template, int camp, int level, int maxHp, int atk, int x, int y) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.template = template;
            this.camp = camp;
            this.level = level;
            this.maxHp = this.hp = maxHp;
            this.atk = atk;
            this.x = this.homeX = x;
            this.y = this.homeY = y;
        }

        boolean alive() {
            return hp > 0;
        }
    }

    static final class Scene {
        final String label, name;
        final int cols, rows, gameMode, spawnX, spawnY;
        /** The scene data's weather byte (cGameWeather.setWeather): 2 snow, 0 clear. */
        int weather;
        final List<Actor> actors = new ArrayList<>();

        Scene(String label, String name, int cols, int rows, int gameMode, int spawnX, int spawnY) {
            this.label = label;
            this.name = name;
            this.cols = cols;
            this.rows = rows;
            this.gameMode = gameMode;
            this.spawnX = spawnX;
            this.spawnY = spawnY;
        }

        Actor actor(int id) {
            for (Actor a : actors) {
                if (a.id == id) {
                    return a;
                }
            }
            return null;
        }

        /** Collision grid: the border cells are blocked, the rest walkable. */
        byte[] blocks() {
            byte[] b = new byte[cols * rows];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    b[r * cols + c] = (byte) (r == 0 || c == 0 || r == rows - 1 || c == cols - 1 ? 1 : 0);
                }
            }
            return b;
        }
    }

    static final class Guild {
        final int id;
        final String name;
        String notice = "", tag = "";
        int level = 1, funds;
        final List<Role> members = new ArrayList<>();
        final List<Role> applicants = new ArrayList<>();
        Role leader;

        Guild(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A trading-post listing: an item, or ingots when item is null, for a price in gold. */
    static final class Listing {
        final int id, price, ingots;
        final Role seller;
        final Item item;

        Listing(int id, Role seller, Item item, int ingots, int price) {
            this.id = id;
            this.seller = seller;
            this.item = item;
            this.ingots = ingots;
            this.price = price;
        }
    }

    static final class Team {
        final int id;
        final List<Role> members = new ArrayList<>();

        Team(int id) {
            this.id = id;
        }
    }

    public static final class Role {
        final int id;
        final Account account;
        final String name;
        final int kind, style;
        final byte[] look;
        int level = 1, exp, hp, mp, gold = 500, ingot, honor, vip;
        /** The line (channel) of the scene the role is on, 1 to LINES. */
        int line = 1;
        boolean leaving;   // between a scene change and the client's entering of the new scene
        Scene scene;
        int x, y, angle;
        final List<Item> bag = new ArrayList<>();
        final Item[] equip = new Item[12];
        final List<Item> depot = new ArrayList<>();
        int depotSize = ItemArea.DEPOT;   // the depot's open slots (569 opens the next)
        final List<Pet> pets = new ArrayList<>();
        final List<Mount> mounts = new ArrayList<>();
        final List<Role> friends = new ArrayList<>();
        final List<Role> blocked = new ArrayList<>();
        final List<Mail> mail = new ArrayList<>();
        final List<int[]> quests = new ArrayList<>();
        Guild guild;
        Team team;
        Role invitedBy;
        /** Player trade: the partner, whether the own side confirmed, the own offer once put in (money -1: none
         * yet) and its items. */
        Role trading;
        boolean agreed;
        int offerGold = -1;
        final List<Item> offer = new ArrayList<>();
        int kills, deaths;
        /** Energy (hero attribute 22): the pet-linked mode spends its pet's seconds of it. */
        int energy = 5;
        boolean online;
        Conn conn;
        /** Skill levels (index = skill id - 1), the worn title (-1 none), the guild note. */
        final int[] skills = new int[8];
        int title = -1;
        String note = "";
        final List<Role> comrades = new ArrayList<>(), comradeApps = new ArrayList<>();
        /** A dungeon run: {kills at the start, start second, cards opened}, its reward cards, the
         * best score; the last lucky-grille draw. */
        int[] run;
        Tpl[] cards, drawn;
        int bestRun;
        /** Manor: 9 field plots and the workshop (index 9): {template, ready at (second)} or null. */
        final int[][] plots = new int[10][];
        int manorLevel = 1, manorExp;
        /** Board game cell and rolls left; the sanctity animal picked (-1 none) and feed. */
        int boardCell, boardRolls = 3, animal = -1;
        final int[] animalFeed = new int[3];
        /** Online gifts taken, and the second the next one is ready; the second of the arena's sign-up. */
        int gifts, giftAt, arenaAt;
        /** Activity rewards and entries already taken ("activity:entry"). */
        final java.util.Set<String> claimed = new java.util.HashSet<>();
        /** Kept client values (3100 key -> value): 2 and 6 the guide done-masks, the rest settings. */
        final Map<Integer, Integer> config = new LinkedHashMap<>();

        Role(int id, Account account, String name, int kind, int style, byte[] look) {
            this.id = id;
            this.account = account;
            this.name = name;
            this.kind = kind;
            this.style = style;
            this.look = look;
        }

        int maxHp() {
            int v = 200 + level * 40;
            for (Item e : equip) {
                v += e == null ? 0 : e.tpl.hp;
            }
            return v;
        }

        int maxMp() {
            return 100 + level * 20;
        }

        int atkLow() {
            int v = 10 + level * 4;
            for (Item e : equip) {
                v += e == null ? 0 : e.tpl.atk + e.plus * 3;
            }
            return v;
        }

        int atkHigh() {
            return atkLow() + 8 + level * 2;
        }

        int defence() {
            int v = 5 + level * 2;
            for (Item e : equip) {
                v += e == null ? 0 : e.tpl.def + e.plus * 2;
            }
            return v;
        }

        int expNeed() {
            return 1000 * level;
        }

        Item bagItem(int uid) {
            for (Item i : bag) {
                if (i.uid == uid) {
                    return i;
                }
            }
            return null;
        }

        Pet pet(int id) {
            for (Pet p : pets) {
                if (p.id == id) {
                    return p;
                }
            }
            return null;
        }

        Pet petOut() {
            for (Pet p : pets) {
                if (p.out) {
                    return p;
                }
            }
            return null;
        }

        Mount riding() {
            for (Mount m : mounts) {
                if (m.riding) {
                    return m;
                }
            }
            return null;
        }

        int power() {
            return atkHigh() * 3 + defence() * 2 + maxHp() / 10;
        }
    }

    // ------------------------------------------------------------------------------- state

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Role> roles = new LinkedHashMap<>();
    final Map<Integer, Tpl> tpls = new LinkedHashMap<>();
    final Map<String, Scene> scenes = new LinkedHashMap<>();
    final Map<Integer, Guild> guilds = new LinkedHashMap<>();
    final Map<Integer, int[]> shops = new LinkedHashMap<>();
    final List<String[]> notices = new ArrayList<>();
    final List<String[]> chat = new ArrayList<>();
    final Map<Integer, byte[]> routerTokens = new LinkedHashMap<>();
    final List<Listing> market = new ArrayList<>();
    final Scene town, dungeon;
    private int nextId = 100000;
    /** The server group and server names of the list it hands out (all point at this server). */
    final String groupName = "Stand-in", serverName = "Loopback 1", serverTel = "000-0000";

    World() {
        tpl(1001, "Small Healing Potion", 2, 1, 0, 1, 20, 0, 0, 0, 80, "Restores 80 HP.");
        tpl(1002, "Mana Draught", 2, 2, 0, 1, 25, 0, 0, 0, 0, "Restores 60 MP.");
        tpl(1003, "Return Scroll", 2, 3, 1, 1, 50, 0, 0, 0, 0, "Takes you back to town.");
        tpl(2001, "Iron Sword", 5, 10, 1, 1, 120, 0, 12, 0, 0, "A plain blade.");
        tpl(2002, "Steel Sabre", 5, 11, 2, 5, 480, 0, 26, 0, 0, "A keen sabre.");
        tpl(3001, "Cloth Robe", 6, 20, 1, 1, 100, 1, 0, 8, 30, "Light cloth armour.");
        tpl(3002, "Leather Cap", 6, 21, 1, 1, 60, 2, 0, 4, 10, "A leather cap.");
        tpl(3003, "Jade Ring", 6, 22, 3, 3, 900, 3, 4, 2, 20, "A ring of green jade.");
        tpl(4001, "Wolf Pelt", 2, 30, 0, 1, 8, 0, 0, 0, 0, "Sold to merchants.");
        tpl(1004, "Lucky Ticket", 2, 4, 1, 1, 30, 0, 0, 0, 0, "A ticket for the lucky grille and reward cards.");
        tpl(1005, "Pet Manual: Bite", 2, 5, 1, 1, 200, 0, 0, 0, 0, "Teaches a pet to bite.");
        tpl(5001, "Jade Shard", 13, 40, 1, 1, 40, 0, 0, 0, 0, "Four make a Jade Stone; set in a socket.");
        tpl(5002, "Jade Stone", 13, 41, 2, 1, 200, 0, 0, 0, 0, "A polished gem; set in a socket.");
        tpl(6001, "Wheat Seed", 7, 50, 0, 1, 10, 0, 0, 0, 0, "Plant it in the manor field.");
        tpl(6002, "Wheat", 2, 51, 0, 1, 15, 0, 0, 0, 0, "Grown in the manor.");
        tpl(6101, "River Carp", 2, 52, 1, 1, 25, 0, 0, 0, 0, "Caught in the manor pond.");
        tpl(8001, "Tiger Biscuit", 15, 53, 1, 1, 40, PetArea.FOOD, 0, 0, 0, "Pet food.");   // pet food: its slot the pet kind it feeds
        tpl(7001, "Festival Robe", 16, 23, 2, 1, 300, 18, 0, 6, 0, "A garment worn over the armour; try it on in the store.");
        shops.put(1, new int[] {1001, 1002, 1003, 2001, 3001, 3002, 1004, 6001, 5001, 1005});
        shops.put(2, new int[] {2002, 3003, 1001, 8001});
        town = scene(new Scene("s_town", "Riverside Town", 60, 40, 0, 480, 320));
        dungeon = scene(new Scene("s_cave", "Wolf Cave", 60, 30, 1, 96, 96));
        dungeon.weather = 2;   // it snows in the cave
        Actor a = npc(town, "Merchant Lu", 1, 1, 400, 260);
        a.shop = 1;
        a.talk = "Fine goods at fair prices.";
        a = npc(town, "Smith Wang", 2, 1, 560, 260);
        a.shop = 2;
        a.talk = "Blades and rings, forged today.";
        a = npc(town, "Elder Chen", 3, 1, 480, 200);
        a.talk = "Wolves trouble the east road. Bring me three pelts.";
        a = npc(town, "Cave Guard", 4, 1, 860, 320);
        a.talk = "The Wolf Cave lies beyond. Enter at your own risk.";
        a.teleport = dungeon.label;
        for (int k = 0; k < 4; k++) {
            monster(town, "Grey Wolf", 5, 2 + k % 2, 180, 700 + (k % 2) * 60, 420 + (k / 2) * 60);
        }
        for (int k = 0; k < 5; k++) {
            monster(dungeon, "Cave Wolf", 6, 4 + k % 3, 320, 200 + k * 70, 240);
        }
        Actor boss = monster(dungeon, "Wolf King", 7, 8, 600, 520, 320);
        boss.talk = "boss";
        a = new Actor(++nextId, 6, "Herb", 8, 0, 1, 1, 0, 600, 150);   // gathered (602), not talked to
        a.drop = tpls.get(1001);
        town.actors.add(a);
        notice("Welcome", "Welcome to the stand-in server. Talk to Elder Chen in town.");
        notice("Maintenance", "No maintenance is planned.");
        // A few residents, so friends, teams, guilds and rankings have someone to show.
        Account npcAcc = new Account("", "");
        String[] names = {"Ling", "Bai Feng", "Yun Xi"};
        for (int k = 0; k < names.length; k++) {
            Role r = newRole(npcAcc, names[k], k % 3, k % 2, new byte[6]);
            r.level = 5 + k * 3;
            r.kills = 10 * (k + 1);
        }
        // Yun Xi stays online, standing in town west of the spawn: the player met on the map.
        Role met = roleByName(names[2]);
        met.online = true;
        met.x = 340;
        met.y = 420;
        // He sells armour on the trading post: a robe within a new role's gold, a ring beyond it.
        market.add(new Listing(++nextId, met, new Item(++nextId, tpls.get(3001), 1), 0, 300));
        market.add(new Listing(++nextId, met, new Item(++nextId, tpls.get(3003), 1), 0, 800));
        give(met, tpls.get(3003), 1);   // what he offers in a trade
        Guild g = new Guild(++nextId, "Jade Lotus");
        g.notice = "Guild gathering at dusk.";
        Role founder = roles.values().iterator().next();
        g.leader = founder;
        g.members.add(founder);
        founder.guild = g;
        guilds.put(g.id, g);
    }

    private void tpl(int id, String name, int type, int icon, int quality, int level, int price, int slot, int atk, int def, int hp, String text) {
        tpls.put(id, new Tpl(id, name, type, icon, quality, level, price, slot, atk, def, hp, text));
    }

    private Scene scene(Scene s) {
        scenes.put(s.label, s);
        return s;
    }

    private Actor npc(Scene s, String name, int template, int level, int x, int y) {
        Actor a = new Actor(++nextId, 1, name, template, 1, level, 1000, 0, x, y);
        s.actors.add(a);
        return a;
    }

    private Actor monster(Scene s, String name, int template, int level, int hp, int x, int y) {
        Actor a = new Actor(++nextId, 1, name, template, 2, level, hp, 6 + level * 3, x, y);   // type 1 as the auto-hunt seeks
        s.actors.add(a);
        return a;
    }

    void notice(String title, String text) {
        notices.add(new String[] {title, text});
    }

    int newId() {
        return ++nextId;
    }

    // ------------------------------------------------------------------------------- accounts

    /** Registers an account (tests and the start command may add one ahead); false if taken. */
    public synchronized boolean addAccount(String name, String password) {
        if (name == null || name.isEmpty() || accounts.containsKey(name)) {
            return false;
        }
        accounts.put(name, new Account(name, password));
        return true;
    }

    /** The account if the password matches, else null. */
    Account check(String name, String password) {
        Account a = accounts.get(name);
        return a != null && a.password.equals(password) ? a : null;
    }

    Role newRole(Account acc, String name, int kind, int style, byte[] look) {
        Role r = new Role(newId(), acc, name, kind, style, look);
        r.scene = town;
        r.x = town.spawnX;
        r.y = town.spawnY;
        r.hp = r.maxHp();
        r.mp = r.maxMp();
        give(r, tpls.get(1001), 5);
        give(r, tpls.get(1003), 1);
        give(r, tpls.get(3002), 1);
        r.depot.add(new Item(newId(), tpls.get(4001), 3));   // kept at Merchant Lu's
        r.depot.add(new Item(newId(), tpls.get(1002), 2));
        Item w = new Item(newId(), tpls.get(2001), 1);
        r.equip[0] = w;
        w.gems[0] = tpls.get(5001);   // a Jade Shard set in the sword's open socket (the forge's socket tab)
        r.pets.add(new Pet(newId(), "Little Tiger", 1));
        r.pets.add(new Pet(newId(), "Snow Fox", 1));
        r.mounts.add(new Mount(newId(), "Brown Horse", 1));
        Mail m = new Mail(newId(), "System", "Welcome", "A small gift to start your journey.");
        m.attach = new Item(newId(), tpls.get(1002), 3);
        m.gold = 100;
        r.mail.add(m);
        for (Role o : roles.values()) {   // each role starts as a comrade of every other (1205, 1210)
            o.comrades.add(r);
            r.comrades.add(o);
        }
        acc.roles.add(r);
        roles.put(r.id, r);
        return r;
    }

    Role roleByName(String name) {
        for (Role r : roles.values()) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** Adds count of a template to the bag, stacking consumables. */
    Item give(Role r, Tpl t, int count) {
        if (!t.equipment()) {
            for (Item i : r.bag) {
                if (i.tpl == t) {
                    i.count += count;
                    return i;
                }
            }
        }
        Item i = new Item(newId(), t, count);
        r.bag.add(i);
        return i;
    }

    /** A router token for a server of the list: 0xFF, 'R', then the issuing id. */
    byte[] newRouterToken() {
        int id = newId();
        byte[] t = {(byte) ROUTER_MARK, 'R', (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id};
        routerTokens.put(id, t);
        return t;
    }

    /** A router token arrived ahead of a frame (its first byte already read). */
    void routerToken(byte[] rest) {
        // Tokens are only a routing hint for a real gateway; this one server needs nothing more.
    }

    void leave(Conn c) {
        synchronized (this) {
            if (c.role != null && c.role.conn == c) {
                SocialArea.leaveWorld(c);
            }
        }
    }

    /** The background service's poll: "title#text" from the newest notice or the account's mail. */
    synchronized String pollMessage(Map<String, String> query) {
        Account a = accounts.get(query.getOrDefault("passport", ""));
        if (a != null) {
            for (Role r : a.roles) {
                for (Mail m : r.mail) {
                    if (!m.read) {
                        return "Mail for " + r.name + "#" + m.title;
                    }
                }
            }
        }
        String[] n = notices.get(notices.size() - 1);
        return n[0] + "#" + n[1];
    }

    /** Roles sorted by level then experience (the level ranking). */
    List<Role> ranking(java.util.Comparator<Role> by) {
        List<Role> l = new ArrayList<>(roles.values());
        l.sort(by);
        return l;
    }
}
