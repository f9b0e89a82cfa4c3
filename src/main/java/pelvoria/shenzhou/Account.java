/*
 * Holds one user's login and session data: credentials, token, role id, online flag, the chosen
 * line and zone indexes, and a growing list of Server entries. Several setters come in pairs, one
 * taking a ready value and one parsing a String, so fields can be filled straight from text.
 */
package pelvoria.shenzhou;

import java.util.ArrayList;
import java.util.List;

public class Account {

    private int roleId;
    private String token;
    private byte lineIndex;
    private byte zoneIndex;
    private boolean online;
    private String password;
    private String userName;
    private List servers;

    /**
     * Line and zone indexes read -1 until a setter runs, and the server list starts empty so
     * addServer and getServers need no null check.
     */
    public Account() {
        lineIndex = -1;
        zoneIndex = -1;
        servers = new ArrayList();
    }

    public byte getZoneIndex() {
        return zoneIndex;
    }

    public void setLineIndex(byte paramByte) {
        lineIndex = paramByte;
    }

    public void setOnline(int paramInt) {
        if (paramInt == 1) {
            online = true;
        } else {
            online = false;
        }
    }

    /**
     * Byte.parseByte throws NumberFormatException for text that is not a whole number in
     * -128..127, and the old index is then kept.
     */
    public void setZoneIndex(String paramString) {
        zoneIndex = Byte.parseByte(paramString);
    }

    public void addServer(Server paramServer) {
        servers.add(paramServer);
    }

    public byte getLineIndex() {
        return lineIndex;
    }

    public void setRoleId(int paramInt) {
        roleId = paramInt;
    }

    public void setLineIndex(String paramString) {
        lineIndex = Byte.parseByte(paramString);
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Here a parsed 0 sets online and any other number clears it; a non-numeric string throws
     * NumberFormatException before the flag changes.
     */
    public void setOnline(String paramString) {
        if (Integer.parseInt(paramString) == 0) {
            online = true;
        } else {
            online = false;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String paramString) {
        userName = paramString;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String paramString) {
        token = paramString;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(String paramString) {
        roleId = Integer.parseInt(paramString);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String paramString) {
        password = paramString;
    }

    /**
     * The field itself is returned, so a caller that adds to this list changes this account's
     * servers.
     */
    public List getServers() {
        return servers;
    }
}
