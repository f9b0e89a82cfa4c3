package pelvoria.shenzhou;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Start-up and login module: the screens from launch to the map (states 1, 2, 3, 4, 10-14, 69,
 * 70), the credentials and device identity the login packets carry, the server and role lists,
 * and sprites that in-game code reuses. Screen handlers take the phase from cGame.dispatchState:
 * 0 enter, 1 update, 2 paint, 3 exit, 4 shown, 5 hidden.
 *
 * The login server is reached over HTTP at the address of the jad key Login-Server (host:port);
 * the game server by socket at slots 4 and 5 of the entry chosen from the server list the login
 * server sends.
 *
 * UI panels (cGameUI) and the component ids the handlers react to:
 * 5 start/accounts (1 go, 2 list area); 0 login (1 fields, 2 login, 3 register, 4 password
 * change, 5 bind, 6 second password, 7 account label, 8 password label, 13 remember checkbox);
 * 6 password change or bind (7, 8 labels, 9 send, 10 close); 4 register (1 fields, 2 send, 3
 * back, 7, 8 labels); 1 server groups/list (1 go, 2 list area, 3 back, 4 groups); 2 roles (1
 * enter, 2 list area, 3 back, 4 remember checkbox, read by the 104 reply, 5 notice area, 6
 * create); 3 role creation (1 name, 2 create, 3 back, 4 kind, 5 style, 6 preview, 7 name
 * label). Sprites come from pack "7": 0 uiSprite, 1 banner, 2 loginSprite, 3 labelSprite, 4
 * miniMapSprite, 5 markerSprite, 6-10 the five armour sprites; cGame.sprites from pack "1"
 * entries 0-11.
 */
public final class cGameLogin extends MWLib {

    // Credentials, saved accounts and the root record (cGameUtils.saveRootRecord).
    public static String account = "";
    public static String password = "";
    /** The password kept in the root record; password is the one being used. */
    public static String userPassword = "";
    public static String loginTag = "";
    public static int lastRoleId;
    public static byte firstLaunch;
    public static List accounts = new Vector();
    public static byte lineIndex;
    /** Name of the server last played on; the server list preselects it. */
    public static String savedServerName = "";
    /** Session string the login server hands out; cleared when the credentials change. */
    public static String sessionKey = "";
    /** Session tag kept with the credentials; cleared whenever they change. */
    public static String savedSession = "";
    public static int loginType;

    // Device and channel identity written into the login packets.
    public static byte channelId;
    public static String channelCode = "";
    /** Set in a full package: the channel code is sent as is instead of "alt"/"alp". */
    public static boolean cvtDeviceFlag;
    public static String deviceId;
    public static String phoneModel;
    public static String language;
    public static String gameVersion;
    public static String resVersion;
    public static String baiduId;
    public static int systemId;
    public static int systemVersion;
    public static int userId;
    public static byte keypadFlag;
    public static boolean rememberFlag;
    public static int sendFlag;
    public static long startTime;

    // Form input (cForm).
    public static String registerAccount = "";
    public static String registerPassword = "";
    public static String oldPassword;
    public static String newPassword;
    public static String profileName;
    public static String profileDetail;
    public static String secondPassword;
    public static String codeInput;
    public static String pendingValue;

    // Reply fields.
    public static byte loginResult;
    public static String loginMessage;
    public static String loginNotice;
    public static String lastLoginMessage;
    public static String message;
    public static byte resultCode;
    public static String resultMessage;
    public static String resultText;
    public static String accountText;
    public static String extraInfo;
    public static String channelMessage;
    public static String updateNote;
    public static String info;
    public static String serverListText;
    /** Set once the hero stands in the world: a lost link then tries to reconnect (110). */
    public static String errorText;
    public static byte loginMode;
    public static byte noticeType;
    public static byte isSuccess;
    /** A login-path request is out; the screens ignore input until its reply. */
    public static boolean loginPending;
    public static boolean loginDone;
    public static boolean retryFlag;
    /** Set while in the world: a failed reconnect then logs out through state 3. */
    public static boolean reloginPending;
    public static boolean loginFlag;
    /** 1 once the role list of the game server has arrived. */
    public static int loginReady;
    public static int reconnectFlag;

    // Role list: 15 slots a role ([0] id, [1] name, [2] kind, [3] style, [4..14] bytes).
    public static Object[] loginItems = new Object[0];
    public static int loginCount;
    public static int selectedRole = -1;
    public static int rolePage;
    public static String roleName = "";
    public static int roleKind;
    public static int roleStyle;
    public static byte[] roleAppearance = new byte[6];

    // Server list from the login server: 6 slots a server ([0] name, [1] ip, [2] text, [3] Byte
    // state, [4] host, [5] port).
    public static Object[][] serverGroups;
    public static String[] groupNames;
    public static int[] groupSelection;
    public static byte[][][] routerTable;
    public static int serverGroup;
    public static int serverIndex;
    public static String selectedServerIp;
    public static String selectedServerInfo;
    public static String selectedServerName;
    public static String selectedServerId;
    public static Byte selectedServerFlag;
    public static String serverName;
    public static String serverTel;

    // State 3: loginState 2 loads a scene then goes to loginPage, 3 goes back to loginPage,
    // 4 done; loginTarget is the step reached.
    public static int loginState;
    public static int loginPage;
    public static int loginTarget = -1;
    public static int sceneState;
    public static int resourceFlag;
    public static int remainingBlockers;

    // Sprites loaded here and reused in game.
    public static MWLibSprite uiSprite;
    public static MWLibSprite loginSprite;
    public static MWLibSprite loginSprite0;
    public static MWLibSprite loginSprite1;
    public static MWLibSprite loginSprite2;
    public static MWLibSprite loginSprite3;
    public static MWLibSprite loginSprite4;
    public static MWLibSprite labelSprite;
    public static MWLibSprite miniMapSprite;
    public static MWLibSprite markerSprite;
    public static MWLibPlayer waitPlayer;

    private static int step;
    private static int loginPanel;
    /** What panel 6's send key asks: 6023 the password change (form 14), 6041 the bind (forms 13, 35). */
    private static short panelRequest;
    private static short lastRequest;
    private static boolean gameLink;
    private static int rowIndex;

    // ---------------------------------------------------------------- connections and sends

    /**
     * Opens the link to the login server named by the jad key Login-Server ("host:port"), or by the
     * system property of that name where one is set: HTTP, one reply a request, so no reader thread
     * outlives it when the game-server socket opens.
     */
    private static void connectLoginServer() {
        String address = System.getProperty("Login-Server", MWLib.s_application.getAppProperty("Login-Server"));
        int colon = address.lastIndexOf(':');
        cGame.s_connect.CloseConnection();
        gameLink = false;
        cGame.s_connect.GetConnection(false, address.substring(0, colon).trim(), address.substring(colon + 1).trim());
    }

    /** Opens the link to server i of group g and sends the game-server login 4999. */
    private static void connectGameServer(int g, int i) {
        pickServer(g, i);
        cGame.s_connect.CloseConnection();
        gameLink = true;
        cGame.s_connect.GetConnection(true, selectedServerInfo, selectedServerId);
        // The socket's silence timeout (cGame.updateNetwork) counts from here, as on a reconnect.
        cGame.s_outtime = System.currentTimeMillis();
        MWLibConnect.s_needRouterMsg = MWLibConnect.s_routerData != null;
        loginReady = 0;
        loginDone = false;
        retryFlag = true;
        request((short) 4999, 185);
    }

    /** Opens the login link unless a link is already up. */
    private static void ensureLoginLink() {
        if (MWLibConnect.s_connManage == null) {
            connectLoginServer();
        }
    }

    /** Sends a request whose body the send switch builds and waits for its reply. */
    private static void request(short id, int waitText) {
        lastRequest = id;
        loginPending = true;
        cGame.s_connect.SendMessage(id);
        cGameUI.showTextDialog(cGameUtils.getString(waitText));
    }

    /**
     * Sends type on the login link, opening it first when it is down. A negative length lets the
     * send switch build the body; otherwise the first len bytes of temp_byte are sent.
     */
    public static void queueMessage(short type, int len) {
        ensureLoginLink();
        if (len < 0) {
            cGame.s_connect.SendMessage(type);
        } else {
            cGame.sendMessage(type, len);
        }
    }

    /** Dialog 17 (link failed): opens the same link again and repeats the last request. */
    public static void retryLogin() {
        if (gameLink) {
            connectGameServer(serverGroup, serverIndex);
        } else {
            connectLoginServer();
            request(lastRequest, 191);
        }
    }

    /** After a reconnect login in state 3, runs the loading from its first step again. */
    public static void restartLogin() {
        cGame.setPendingState(3);
    }

    /** Body of the reconnect login 110: the 4999 login fields and the role being played. */
    public static int buildLoginMessage() {
        int len = ((cConnect) cGame.s_connect).buildServerInfoPacket();
        return cGame.Mem_SetInt(MWLibConnect.temp_byte, len, lastRoleId);
    }

    /** Reads the channel and device identity the login packets carry. */
    private static void readIdentity() {
        GetSysData sys = new GetSysData(MIDlet.DEFAULT_ACTIVITY);
        String id = MWLib.s_application.getAppProperty("Channel-Id");
        channelId = (byte) (id == null ? 0 : Integer.parseInt(id.trim()));
        id = MWLib.s_application.getAppProperty("Channel-Code");
        channelCode = id == null ? "" : id.trim();
        cvtDeviceFlag = MIDlet.isBigPackage();
        gameVersion = MWLib.s_application.getAppProperty("MIDlet-Version");
        resVersion = MIDlet.getResVersion();
        deviceId = sys.getDeviceId();
        phoneModel = sys.getModel();
        language = Locale.getDefault().getLanguage();
        // 1 stands for Android, the only system this client runs on.
        systemId = 1;
        systemVersion = android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isSpecialChannel() {
        // The special channel is the one whose id the login packets send in place of the server id.
        return channelId == 15;
    }

    public static boolean isSpecialPlatform() {
        // A platform build (jad Platform-Login: true) sends server id 0 and offers the second
        // login type in form 1.
        return "true".equals(MWLib.s_application.getAppProperty("Platform-Login"));
    }

    public static boolean hasSavedAccount() {
        for (int i = 0; i < accounts.size(); i++) {
            if (((Account) accounts.get(i)).getUserName().equals(account)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the account list and the root record up to date with the current credentials. */
    public static void updateAccountInfo() {
        userPassword = password;
        PullParser.rememberAccount();
        cGameUtils.saveRootRecord();
    }

    // ---------------------------------------------------------------- form callbacks (cForm)

    private static void setLabel(int ui, int id, String text) {
        ((cUILable) cGameUI.getComponent(ui, id)).setText(text);
    }

    private static String mask(String s) {
        return s == null ? "" : "********************".substring(0, Math.min(20, s.length()));
    }

    /** Form 1 (login) was confirmed: shows the account and the masked password on panel 0. */
    public static void fillAccountFields() {
        setLabel(0, 7, account);
        setLabel(0, 8, mask(password));
    }

    /** Form 0 (register) was confirmed: shows the new account on panel 4. */
    public static void fillLoginFields() {
        setLabel(4, 7, registerAccount);
        setLabel(4, 8, mask(registerPassword));
    }

    /** Form 2 (role name) was confirmed: the name becomes the name of the role to create. */
    public static void fillPasswordField() {
        setLabel(3, 7, roleName);
    }

    /** Form 14 (password change) was confirmed: panel 6 opens over the login panel. */
    public static void fillRegisterFields() {
        loginPanel = 6;
        panelRequest = 6023;
        setLabel(6, 7, account);
        setLabel(6, 8, mask(newPassword));
    }

    /** Form 13 (bind: the account, an ID, the second password) was confirmed: panel 6 opens to send it (6041). */
    public static void fillAccountDialogFields() {
        loginPanel = 6;
        panelRequest = 6041;
        setLabel(6, 7, profileName);
        setLabel(6, 8, mask(secondPassword));
    }

    /** Form 35 (second password) was confirmed: panel 6 opens to send it with the bind (6041). */
    public static void fillRenameFields() {
        loginPanel = 6;
        panelRequest = 6041;
        setLabel(6, 8, mask(secondPassword));
    }

    // ---------------------------------------------------------------- lists

    private static void pickServer(int g, int i) {
        Object[] list = serverGroups[g];
        serverGroup = g;
        serverIndex = i;
        groupSelection[g] = i;
        selectedServerName = (String) list[i * 6];
        selectedServerIp = (String) list[i * 6 + 1];
        selectedServerFlag = (Byte) list[i * 6 + 3];
        selectedServerInfo = (String) list[i * 6 + 4];
        selectedServerId = (String) list[i * 6 + 5];
        savedServerName = selectedServerName;
        MWLibConnect.s_routerData = routerTable[g][i];
    }

    /**
     * Dialog 93 confirmed entering the game with role roleId on the server of group g: records
     * the role and sends 104 (its body builder reads lastRoleId).
     */
    public static void selectServer(int g, int roleId) {
        serverGroup = g;
        lastRoleId = roleId;
        for (int i = 0; i < loginCount; i++) {
            if (((Integer) loginItems[i * 15]).intValue() == roleId) {
                selectedRole = i;
            }
        }
        cGameUtils.saveRootRecord();
        loginResult = -1;
        request((short) 104, 185);
    }

    /** A fresh role list arrived: the selection goes back to the role last played. */
    public static void showLoginList(Object[] roles, boolean keepSelection) {
        rolePage = 0;
        if (!keepSelection || selectedRole >= roles.length / 15) {
            selectedRole = 0;
            for (int i = 0; i < roles.length / 15; i++) {
                if (((Integer) roles[i * 15]).intValue() == lastRoleId) {
                    selectedRole = i;
                }
            }
        }
    }

    /** The first role was created: it is selected and, when enter is set, the game entered. */
    public static void goToRoleSelect(boolean enter) {
        selectedRole = loginCount - 1;
        cGame.setPendingState(13);
        if (enter) {
            selectServer(serverGroup, ((Integer) loginItems[selectedRole * 15]).intValue());
        }
    }

    private static final int ROW = 40;

    private static void paintRows(cUIComponent area, String[] rows, int chosen, int textX) {
        int x = area.getScreenX();
        int y = area.getScreenY();
        for (int i = 0; i < rows.length && (i + 1) * ROW <= area.height; i++) {
            if (i == chosen) {
                SetColor(0x80FFD700);
                FillRect(x, y + i * ROW, area.width, ROW);
            }
            cGameUtils.drawColoredString(g, rows[i], i == chosen ? -1 : 0xFFC8C8C8, x + textX, y + i * ROW + ROW / 2, 6);
        }
    }

    /** Moves chosen with the up/down keys or to the touched row; returns the new index. */
    private static int pickRow(cUIComponent area, int count, int chosen) {
        rowIndex = -1;
        for (int i = 0; i < count && (i + 1) * ROW <= area.height; i++) {
            if (cGameUI.isTouchReleaseInRect(area.getScreenX(), area.getScreenY() + i * ROW, area.width, ROW, true)) {
                rowIndex = i;
                return i;
            }
        }
        if (cGame.currentState == 1 && chosen > 0) {
            return chosen - 1;
        }
        if (cGame.currentState == 2 && chosen < count - 1) {
            return chosen + 1;
        }
        return chosen;
    }

    private static boolean confirmKey() {
        return rowIndex != -1 || cGame.currentState == 5 || cGame.currentState == 18;
    }

    /**
     * The id of the panel's button pressed this frame, or -1. The release of that touch is
     * swallowed: a message the press shows would otherwise close on it (cGameUI.updateDialogFrame).
     */
    private static int pressed(int ui) {
        cGameUI.paintUi(ui);
        if (cGameUI.clicked) {
            DisableNextRelase();
        }
        return cGameUI.clicked ? cGameUI.keyCode : -1;
    }

    // ---------------------------------------------------------------- screens

    /** State 69: loads the packs, the records and the sprites, then asks for the version check. */
    public static void drawLoadingScreen(int phase) {
        if (phase == 0) {
            step = 0;
        } else if (phase == 1) {
            switch (step) {
                case 0:
                    readIdentity();
                    cGame.loadDialogData();
                    break;
                case 1:
                    cGame.loadArrayData();
                    // The spawn table, which cGameUI reloads from the same entry on a sprite switch.
                    Pack_Open("12");
                    cGame.iconTable = (short[][]) cGame.readArrayData(8);
                    Pack_Close();
                    cGame.loadFontSprites();
                    break;
                case 2:
                    cGame.sprites = new MWLibSprite[12];
                    Pack_Open("1");
                    for (int i = 0; i < 12; i++) {
                        cGame.sprites[i] = cGame.loadSpriteByIdDefault(i, -1, true, true, false);
                    }
                    Pack_Close();
                    Pack_Open("2");
                    cGame.loadIconSprites();
                    cGame.loadPortraitSprites();
                    Pack_Close();
                    cGame.loadItemSprites();
                    cGameGuide.initPositions();
                    break;
                case 3:
                    uiSprite = loadSpriteFromPack("7", 0);
                    loginSprite = loadSpriteFromPack("7", 2);
                    loadArmourSprites();
                    loadNpcSprites();
                    cGameUtils.loadAudio();
                    break;
                case 4:
                    cGameUtils.loadRms(0);
                    password = userPassword;
                    accounts = PullParser.loadAccounts();
                    if (accounts.size() > 0) {
                        PullParser.selectAccount(0);
                    }
                    PullParser.checkAccountFile();
                    break;
                case 5:
                    ensureLoginLink();
                    lastRequest = 5200;
                    cGame.s_connect.SendMessage((short) 5200);
                    break;
                default:
                    if (MIDlet.s_reStartGame) {   // a dialog's retry (the version check's, the lost link's): check again
                        MIDlet.s_reStartGame = false;
                        step = 5;
                    }
                    return;
            }
            step++;
        } else if (phase == 2) {
            paintProgress(step, 6);
        }
    }

    private static void paintProgress(int done, int total) {
        int w = cGame.screenWidth;
        int h = cGame.screenHeight;
        SetColor(0xFF000000);
        FillRect(0, 0, w, h);
        SetColor(0xFF505050);
        FillRect(w / 4, h * 3 / 4, w / 2, 12);
        SetColor(0xFFFFC000);
        FillRect(w / 4, h * 3 / 4, total <= 0 ? 0 : (int) ((long) w / 2 * Math.min(done, total) / total), 12);
    }

    /** State 70: the resource or client update reported by 5200, driven by cDownloader. */
    public static void drawUpdateScreen(int phase) {
        if (phase == 1) {
            // an error dialog's retry runs the update again (its reset clears the flag)
            if (MIDlet.s_reStartGame || cDownloader.targetUrl == null && (cGame.currentState == 5 || cGame.currentState == 18 || MWLib.m_releaseX != -1)) {
                cDownloader.startDownload();
            }
        } else if (phase == 2) {
            if (cDownloader.state == cDownloader.DT_UPDATE) {
                paintProgress((int) (cDownloader.downloadedBytes >> 10), (int) (cDownloader.totalBytes >> 10));
            } else {
                paintProgress(cDownloader.successCount, cDownloader.totalCount);
            }
            if (updateNote != null) {
                cGameUtils.drawColoredString(g, updateNote, -1, cGame.screenWidth >> 1, cGame.screenHeight >> 2, 3);
            }
        }
    }

    /** State 1: title; going on shows the saved accounts when there are several, else login. */
    public static void handleStartScreen(int phase) {
        if (phase == 0) {
            cGameUI.enterState(5);
        } else if (phase == 1) {
            if (pressed(5) == 1 || cGame.currentState == 5) {
                cGame.setPendingState(accounts.size() > 1 ? 2 : 4);
            }
        } else if (phase == 2) {
            cGameUI.updateUiAt(5);
        }
    }

    /** State 2: picks one of the saved accounts for the login screen. */
    public static void handleBootScreen(int phase) {
        if (phase == 0) {
            cGameUI.enterState(5);
            step = 0;
        } else if (phase == 1) {
            int key = pressed(5);
            step = pickRow(cGameUI.getComponent(5, 2), accounts.size(), step);
            if (key == 1 || confirmKey()) {
                PullParser.selectAccount(step);
                cGame.setPendingState(4);
            }
        } else if (phase == 2) {
            cGameUI.updateUiAt(5);
            String[] rows = new String[accounts.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = ((Account) accounts.get(i)).getUserName();
            }
            paintRows(cGameUI.getComponent(5, 2), rows, step, 10);
        }
    }

    /** State 4: account login; the fields come from form 1, the request is 5021. */
    public static void handleLoginScreen(int phase) {
        if (phase == 0) {
            loginPanel = 0;
            cGameUI.enterState(0);
            fillAccountFields();
        } else if (phase == 1) {
            if (loginPending) {
                return;
            }
            int key = pressed(loginPanel);
            if (loginPanel == 6) {
                if (key == 9 && panelRequest == 6041) {
                    queueMessage(panelRequest, -1);
                    loginPanel = 0;
                } else if (key == 9) {
                    int len = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, account);
                    len = cGame.Mem_SetString(MWLibConnect.temp_byte, len, oldPassword);
                    queueMessage((short) 6023, cGame.Mem_SetString(MWLibConnect.temp_byte, len, newPassword));
                    loginPanel = 0;
                } else if (key == 10) {
                    loginPanel = 0;
                }
                return;
            }
            switch (key) {
                case 1:
                    cGameUtils.showForm(cGameUtils.getString(178), 1);
                    break;
                case 2:
                    if (account == null || account.equals("")) {
                        cGameUI.showMessage(cGameUtils.getString(181));
                    } else if (password == null || password.equals("")) {
                        cGameUI.showMessage(cGameUtils.getString(183));
                    } else {
                        rememberFlag = ((cUICheckBox) cGameUI.getComponent(0, 13)).checked == 1;
                        if (rememberFlag) {
                            userPassword = password;
                        }
                        cGameUtils.saveRootRecord();
                        ensureLoginLink();
                        request((short) 5021, 191);
                    }
                    break;
                case 3:
                    cGame.setPendingState(10);
                    break;
                case 4:
                    cGameUtils.showForm(cGameUtils.getString(207), 14);
                    break;
                case 5:
                    cGameUtils.showForm(cGameUtils.getString(178), 13);
                    break;
                case 6:
                    cGameUtils.showForm(cGameUtils.getString(812), 35);
                    break;
                default:
                    break;
            }
        } else if (phase == 2) {
            cGameUI.updateUiAt(0);
            if (loginPanel == 6) {
                cGameUI.updateUiAt(6);
            }
        } else if (phase == 3) {
            loginPending = false;
        }
    }

    /** State 10: new account; the fields come from form 0, the request is 5023. */
    public static void handleAccountCreate(int phase) {
        if (phase == 0) {
            cGameUI.enterState(4);
            fillLoginFields();
        } else if (phase == 1) {
            if (loginPending) {
                return;
            }
            switch (pressed(4)) {
                case 1:
                    cGameUtils.showForm(cGameUtils.getString(178), 0);
                    break;
                case 2:
                    if (registerAccount.equals("")) {
                        cGameUI.showMessage(cGameUtils.getString(181));
                    } else if (registerPassword.equals("")) {
                        cGameUI.showMessage(cGameUtils.getString(183));
                    } else {
                        // The reply is a login reply (5021), which then leads to the server list.
                        account = registerAccount;
                        password = registerPassword;
                        ensureLoginLink();
                        request((short) 5023, 191);
                    }
                    break;
                case 3:
                    cGame.setPendingState(4);
                    break;
                default:
                    break;
            }
        } else if (phase == 2) {
            cGameUI.updateUiAt(4);
        } else if (phase == 3) {
            loginPending = false;
        }
    }

    /** State 11: server groups; choosing one shows its servers (state 12). */
    public static void handleServerSelect(int phase) {
        if (phase == 0) {
            cGameUI.enterState(1);
        } else if (phase == 1) {
            int key = pressed(1);
            serverGroup = pickRow(cGameUI.getComponent(1, 2), groupNames.length, serverGroup);
            if (key == 1 || confirmKey()) {
                cGame.setPendingState(12);
            } else if (key == 3) {
                cGame.s_connect.CloseConnection();
                cGame.setPendingState(4);
            }
        } else if (phase == 2) {
            cGameUI.updateUiAt(1);
            paintRows(cGameUI.getComponent(1, 2), groupNames, serverGroup, 10);
        }
    }

    /** State 12: servers of the chosen group; choosing one logs in to it (4999). */
    public static void handleRoleScreen(int phase) {
        if (phase == 0) {
            cGameUI.enterState(1);
            if (serverGroup >= serverGroups.length) {
                serverGroup = 0;
            }
            if (serverIndex * 6 >= serverGroups[serverGroup].length) {
                serverIndex = groupSelection[serverGroup];
            }
        } else if (phase == 1) {
            if (loginPending) {
                return;
            }
            int key = pressed(1);
            serverIndex = pickRow(cGameUI.getComponent(1, 2), serverGroups[serverGroup].length / 6, serverIndex);
            if ((key == 1 || confirmKey()) && serverGroups[serverGroup].length > 0) {
                connectGameServer(serverGroup, serverIndex);
            } else if (key == 4) {
                cGame.setPendingState(11);
            } else if (key == 3) {
                cGame.s_connect.CloseConnection();
                cGame.setPendingState(4);
            }
        } else if (phase == 2) {
            cGameUI.updateUiAt(1);
            Object[] list = serverGroups[serverGroup];
            String[] rows = new String[list.length / 6];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = list[i * 6] + "  " + list[i * 6 + 2];
            }
            paintRows(cGameUI.getComponent(1, 2), rows, serverIndex, 10);
        } else if (phase == 3) {
            loginPending = false;
        }
    }

    /** State 13: the roles of the account; entering sends 104 and, with the hero built, loads. */
    public static void handleCharacterScreen(int phase) {
        if (phase == 0) {
            cGameUI.enterState(2);
            if (selectedRole < 0 || selectedRole >= loginCount) {
                showLoginList(loginItems, false);
            }
        } else if (phase == 1) {
            // The hero exists once the 104 reply has built it: the scene is loaded next.
            if (cGame.hero != null) {
                loginPending = false;
                startTime = System.currentTimeMillis();
                cGameUtils.loadRms(1);
                cGame.nextScene = null;
                loginState = 2;
                loginPage = 9;
                cGame.setPendingState(3);
                return;
            }
            if (loginPending) {
                if (loginResult == 0) {
                    loginPending = false;
                }
                return;
            }
            int key = pressed(2);
            selectedRole = pickRow(cGameUI.getComponent(2, 2), loginCount, selectedRole);
            if ((key == 1 || confirmKey()) && loginCount > 0) {
                selectServer(serverGroup, ((Integer) loginItems[selectedRole * 15]).intValue());
            } else if (key == 6) {
                cGame.setPendingState(14);
            } else if (key == 3) {
                cGame.s_connect.CloseConnection();
                cGame.setPendingState(12);
            }
        } else if (phase == 2) {
            cGameUI.updateUiAt(2);
            cUIComponent area = cGameUI.getComponent(2, 2);
            String[] rows = new String[loginCount];
            for (int i = 0; i < loginCount; i++) {
                rows[i] = (String) loginItems[i * 15 + 1];
                if ((i + 1) * ROW <= area.height) {
                    paintPortrait(((Byte) loginItems[i * 15 + 2]).intValue(), false, ((Byte) loginItems[i * 15 + 3]).intValue(),
                            area.getScreenX() + 20, area.getScreenY() + i * ROW + ROW / 2);
                }
            }
            paintRows(area, rows, selectedRole, 50);
            if (loginNotice != null) {
                cUIComponent text = cGameUI.getComponent(2, 5);
                cGameUtils.drawColoredString(g, loginNotice, -1, text.getScreenX(), text.getScreenY(), 20);
            }
        } else if (phase == 3) {
            loginPending = false;
        }
    }

    /** State 14: a new role; the name comes from form 2, the request is 103. */
    public static void handleRoleCreate(int phase) {
        if (phase == 0) {
            cGameUI.enterState(3);
            roleName = "";
            fillPasswordField();
        } else if (phase == 1) {
            if (loginPending) {
                return;
            }
            switch (pressed(3)) {
                case 1:
                    cGameUtils.showForm(cGameUtils.getString(231), 2);
                    break;
                case 2:
                    if (roleName.equals("")) {
                        cGameUI.showMessage(cGameUtils.getString(181));
                    } else {
                        request((short) 103, 185);
                    }
                    break;
                case 3:
                    cGame.setPendingState(loginCount > 0 ? 13 : 12);
                    break;
                case 4:
                    roleKind = (roleKind + 1) % cGameRole.buttonFrameIds.length;
                    break;
                case 5:
                    roleStyle = 1 - roleStyle;
                    break;
                default:
                    break;
            }
        } else if (phase == 2) {
            cGameUI.updateUiAt(3);
            cUIComponent preview = cGameUI.getComponent(3, 6);
            paintPortrait(roleKind, true, roleStyle, preview.getCenterX(), preview.getCenterY());
        } else if (phase == 3) {
            loginPending = false;
        }
    }

    /**
     * State 3: loginState 3 drops the hero and the scene and goes to loginPage (4 also closes
     * the link); loginState 2 loads the scene nextScene (or the hero's), its tile sprites, sends
     * 203 and on its answer goes to loginPage.
     */
    public static void handleDialogScreen(int phase) {
        if (phase == 0) {
            loginTarget = -1;
        } else if (phase == 1) {
            if (loginState == 3) {
                resetGameStateForLogin(true);
                if (loginPage == 4) {
                    cGame.s_connect.CloseConnection();
                }
                loginState = 0;
                cGame.setPendingState(loginPage);
            } else if (loginState == 2) {
                loadScene();
            }
        } else if (phase == 2) {
            paintProgress(loginTarget + 1, 4);
            if (waitPlayer != null) {
                waitPlayer.SetPos(cGame.screenWidth >> 1, cGame.screenHeight >> 1);
                waitPlayer.Update(MWLib.s_game_frameDT);
                waitPlayer.Render();
            }
        }
    }

    private static void loadScene() {
        switch (loginTarget) {
            case -1: {
                String label = cGame.nextScene != null ? cGame.nextScene : cGame.pendingLabel;
                cGame.nextScene = null;
                if (!checkScene(label)) {
                    resetGameStateForLogin(false);
                    cGame.pendingLabel = label;
                    byte[] data = rms_read("SZ_1_" + label);
                    if (data != null) {
                        cConnect.handlePacket(data);
                    } else {
                        cGame.s_connect.SendMessage((short) 201);
                    }
                }
                loginTarget = 0;
                break;
            }
            case 0:
                if (sceneState == 1) {
                    // Tile sprites come from the record store or the packs; the missing ones are
                    // asked for with 202 (type 6 and the ids) and arrive through registerSprite.
                    cGame.queueB.removeAllElements();
                    for (int i = 0; i < cGame.queueA.size(); i++) {
                        Integer id = (Integer) cGame.queueA.elementAt(i);
                        if (cGame.tileSprites.get(id) == null && cGame.loadSpriteFromTable(6, id.intValue()) == null) {
                            cGame.queueB.addElement(id);
                        }
                    }
                    if (cGame.queueB.size() > 0) {
                        int len = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 6);
                        len = cGame.Mem_SetShort(MWLibConnect.temp_byte, len, (short) cGame.queueB.size());
                        for (int i = 0; i < cGame.queueB.size(); i++) {
                            len = cGame.Mem_SetShort(MWLibConnect.temp_byte, len, ((Integer) cGame.queueB.elementAt(i)).shortValue());
                        }
                        cGame.sendMessage((short) 202, len);
                    }
                    loginTarget = 1;
                }
                break;
            case 1:
                if (cGame.queueB.size() == 0) {
                    setSceneView();
                    cGame.reloadTileLayers();
                    buildSnapshotImage();
                    info = null;
                    cGame.s_connect.SendMessage((short) 203);
                    loginTarget = 2;
                }
                break;
            case 2:
                if (info != null) {
                    errorText = info;
                    reloginPending = true;
                    loginState = 4;
                    cGame.setPendingState(loginPage);
                    loginTarget = 3;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The scene's size in pixels (layer 0's tiles, 16 pixels each) and the camera's range over it,
     * which cGame.updateCamera keeps the view within.
     */
    private static void setSceneView() {
        cGame.mapWidth = (cGame.layerTiles[0][0] & 0xFF) << 4;
        cGame.mapHeight = (cGame.layerTiles[0][1] & 0xFF) << 4;
        cGame.viewWidth = cGame.screenWidth;
        cGame.viewHeight = cGame.screenHeight;
        cGame.cameraMinX = 0;
        cGame.cameraMinY = 0;
        cGame.cameraMaxX = Math.max(0, cGame.mapWidth - cGame.viewWidth);
        cGame.cameraMaxY = Math.max(0, cGame.mapHeight - cGame.viewHeight);
    }

    /** True when name is the scene whose data is already loaded. */
    public static boolean checkScene(String name) {
        return sceneState == 1 && name.equals(cGame.pendingLabel);
    }

    /** Keeps scene data (type 1: map data of message 201) in the record store under its label. */
    public static void saveLoginData(int type, String label, byte[] data) {
        rms_write("SZ_" + type + "_" + label, data);
    }

    /**
     * Drops the actors of the current scene, and the hero's target with them, so the next one loads
     * afresh, and keeps the hero in the actor list (layer 1, where it was made), which the manor's
     * fishing round clears; full also drops the hero and the game session (logout, back to the
     * role list).
     */
    public static void resetGameStateForLogin(boolean full) {
        for (int layer = 0; layer < 4; layer++) {
            cActor next;
            for (cActor actor = cActor.layerHeads[layer]; actor != null; actor = next) {
                next = actor.nextInLayer[layer];
                if (full || actor != cGame.hero) {
                    actor.unlink(layer);
                    actor.clearFocus();
                }
            }
        }
        if (!full && cGame.hero != null && !cGame.hero.linked[1]) {
            cActor.insertIntoLayer(cGame.hero, 1);
        }
        sceneState = 0;
        remainingBlockers = 0;
        if (full) {
            cGame.hero = null;
            errorText = null;
            reloginPending = false;
        }
    }

    /** Rebuilds the mini-map image from the collision grid: one pixel a 16-pixel cell. */
    public static void buildSnapshotImage() {
        int w = cGame.flagBytes[0] & 0xFF;
        int h = cGame.flagBytes[1] & 0xFF;
        if (w == 0 || h == 0 || cGame.rawBytes == null) {
            return;
        }
        int[] rgb = new int[w * h];
        for (int i = 0; i < rgb.length && i < cGame.rawBytes.length; i++) {
            rgb[i] = cGame.rawBytes[i] != 0 ? 0xFF303030 : 0xFF8C7B52;
        }
        cGame.miniMapImage = Image.createRGBImage(rgb, w, h, false);
        cGame.miniMapScaleX = cGame.miniMapScaleY = 256;   // a pixel a cell: the markers' positions are only shifted by the cell size
    }

    // ---------------------------------------------------------------- sprites

    public static MWLibSprite loadSpriteFromPack(String pack, int index) {
        Pack_Open(pack);
        MWLibSprite sprite = cGame.loadSpriteByIdDefault(index, -1, true, true, false);
        Pack_Close();
        return sprite;
    }

    /** The five armour sprites (cGameUI.getSprite kind 11), loaded once. */
    public static void loadArmourSprites() {
        if (loginSprite0 == null) {
            loginSprite0 = loadSpriteFromPack("7", 6);
            loginSprite1 = loadSpriteFromPack("7", 7);
            loginSprite2 = loadSpriteFromPack("7", 8);
            loginSprite3 = loadSpriteFromPack("7", 9);
            loginSprite4 = loadSpriteFromPack("7", 10);
        }
    }

    /** Label, mini-map and marker sprites, loaded once. */
    public static void loadNpcSprites() {
        if (labelSprite == null) {
            labelSprite = loadSpriteFromPack("7", 3);
            miniMapSprite = loadSpriteFromPack("7", 4);
            markerSprite = loadSpriteFromPack("7", 5);
        }
    }

    /** A tile-set sprite (type 6) was built: the tile layers find it by id. */
    public static void registerSprite(int layer, Integer id, MWLibSprite sprite) {
        cGame.tileSprites.put(id, sprite);
    }

    /** Draws the figure of a role of the given kind and style: large or head only. */
    public static void paintPortrait(int kind, boolean large, int style, int x, int y) {
        MWLibSprite sprite = cGameUI.getSprite(11, kind);
        if (sprite != null) {
            sprite.PaintFrame(g, style * 2 + (large ? 1 : 0), x, y, 0);
        }
    }
}
