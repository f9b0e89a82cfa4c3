package pelvoria.shenzhou;
import java.util.Vector;

/**
 * Handlers for team, notice, social, mail and item messages. Each one reads its fields from msg
 * one after another, so the order of the read calls must match the layout the server sends.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {
    static String gatewayHost = "gateway.example";
    public static int selectedIndex = -1;
    // 协议版本, 决定部分消息的字段
    public static short protocolVersion = 9;

    /**
     * 处理战斗结果消息
     */
    private void handleAttackResult(byte[] msg) {
        if (cGame.teamMembers == null) {
            return;
        }
        int id = readInt(msg);
        for (int r = 0; r < cGame.teamMembers.size(); ++r) {
            MWLibVector v = (MWLibVector) cGame.teamMembers.elementAt(r);
            if (id != v.getInt(0)) {
                continue;
            }
            byte pos = readByte(msg);
            short damage = readShort(msg);
            // Member vectors hold five header fields: 0 id, 1 name, 2 byte, 3 string, 4 status.
            // Entries follow from index 5, so pos 0 is element 5. Each entry holds byte, name,
            // current value in slot 2 and maximum in slot 3.
            MWLibVector entry = (MWLibVector) v.elementAt(pos + 5);
            entry.set(2, damage);
            short max_hp = entry.getShort(3);
            cGame.showMessage(((MWLibVector) cGame.teamMembers.elementAt(r)).getUTF(1) + ":" + entry.getUTF(1) + " "
                    + (int) entry.getShort(2) + "/" + (int) max_hp);
            cGame.redrawTeam();
            if (cGameAssist.assistMode == 0) {
                cGame.refreshTeamPanel(0, true);
            }
            // r2 stops at the first entry whose current value differs from its maximum. With
            // entries 100/100, 40/100, 90/90 it stops at 1, so unfinished is true.
            int num = v.size() - 5;
            int r2 = 0;
            while (r2 < num && ((MWLibVector) v.elementAt(r2 + 5)).getShort(2) == ((MWLibVector) v.elementAt(r2 + 5)).getShort(3)) {
                ++r2;
            }
            // 还有未完成的条目
            boolean unfinished = r2 < num;
            // Fires only when the updated entry reaches its maximum while another entry still has
            // not. The hasPendingMember guard keeps the first member recorded until the flag is
            // cleared.
            if (max_hp == damage && num > 0 && unfinished && cGameAssist.assistMode != 2 && !cGame.hasPendingMember) {
                cGame.hasPendingMember = true;
                cGame.pendingMember = v;
                cGame.pendingMemberId = id;
                cGameAssist.setAutoMode(true);
                cGame.pendingDelay = 1000;
            }
            // Only the first member with this id is handled. If no id matches, the pos and damage
            // bytes are left unread.
            return;
        }
    }

    /**
     * 处理队友状态改变消息
     */
    private void handleStatusChange(byte[] msg) {
        if (cGame.teamMembers == null) {
            return;
        }
        int memberId = readInt(msg);
        for (int r = 0; r < cGame.teamMembers.size(); ++r) {
            MWLibVector v = (MWLibVector) cGame.teamMembers.elementAt(r);
            if (memberId == v.getInt(0)) {
                // The status byte is read only for a matching member.
                byte b = readByte(msg);
                v.set(4, b);
                if (v.getByte(4) == 2) {
                    cGame.showMessage(((MWLibVector) cGame.teamMembers.elementAt(r)).getUTF(1) + ":" + cGameUtils.getString(51));
                } else if (v.getByte(4) == 4) {
                    cGame.showMessage(((MWLibVector) cGame.teamMembers.elementAt(r)).getUTF(1) + ":" + cGameUtils.getString(2059));
                }
                if (v.getByte(4) == 2) {
                    // A lone member reaching status 2 becomes the pending member, unless one is
                    // already set, and assistMode is forced to 0.
                    if (cGameAssist.assistMode != 2 && cGame.teamMembers.size() == 1) {
                        if (!cGame.hasPendingMember) {
                            cGame.hasPendingMember = true;
                            cGame.pendingMember = v;
                            cGame.pendingMemberId = memberId;
                            cGameAssist.assistMode = 0;
                        }
                    } else if (cGame.teamMembers.size() != 1 && cGame.player.level > 13 && cGame.player.level <= 25 && cGameAssist.assistMode == 0) {
                        cGame.refreshTeamPanel(0, true);
                    }
                }
                cGame.teamCursor = 0;
                cGame.updateMemberStatus(r, b);
                break;
            }
        }
        // Runs whether or not a member matched, and compares against slot 2 of the first social
        // entry.
        if (cGame.gameState == 63 && cGameSocial.socialEntries[0][2] == memberId) {
            cGameNotice.openPage(2);
        }
    }

    /**
     * 处理队伍信息
     */
    private void handleRoomInfo(byte[] msg) {
        if (cGame.teamMembers == null) {
            cGame.teamMembers = new Vector();
        }
        int memberId = readInt(msg);
        // A teamMode of -1 turns team activity off before any member is read.
        if (cGame.teamMode == -1) {
            cGame.teamActive = false;
        }
        boolean flag2 = true;
        if (cGame.teamMembers.size() != 0) {
            for (int r = 0; r < cGame.teamMembers.size(); ++r) {
                MWLibVector v = (MWLibVector) cGame.teamMembers.elementAt(r);
                if (memberId != v.getInt(0)) {
                    continue;
                }
                flag2 = false;
                v = (MWLibVector) cGame.teamMembers.elementAt(r);
                v.set(1, readString(msg));
                v.set(2, readByte(msg));
                v.set(3, readString(msg));
                byte b = readByte(msg);
                boolean autoAttack = false;
                // autoAttack is true only when the status moves from 2 to 3. It is checked before
                // slot 4 is overwritten.
                if (v.getByte(4) == 2 && b == 3) {
                    autoAttack = true;
                }
                v.set(4, b);
                // 条目数目, 已有的条目直接更新
                readShort(msg);
                for (int i = 5; i < v.size(); ++i) {
                    MWLibVector entry = (MWLibVector) v.elementAt(i);
                    entry.set(0, readByte(msg));
                    entry.set(1, readString(msg));
                    entry.set(2, readShort(msg));
                    entry.set(3, readShort(msg));
                }
                if (autoAttack) {
                    cGame.updateMemberStatus(r, v.getByte(4));
                } else {
                    cGame.refreshTeamPanel(0, true);
                    cGame.redrawTeam();
                }
                break;
            }
            // An unknown id in a non-empty team is appended and reported through onMemberAdded.
            if (flag2) {
                MWLibVector v2 = new MWLibVector();
                v2.add(memberId);
                v2.add(readString(msg));
                v2.add(readByte(msg));
                v2.add(readString(msg));
                v2.add(readByte(msg));
                short num2 = readShort(msg);
                for (int i = 0; i < num2; ++i) {
                    MWLibVector v3 = new MWLibVector();
                    v3.add(readByte(msg));
                    v3.add(readString(msg));
                    v3.add(readShort(msg));
                    v3.add(readShort(msg));
                    v2.addElement(v3);
                }
                cGame.teamMembers.addElement(v2);
                if (v2.getByte(4) == 2) {
                    cGame.showMessage(v2.getUTF(1) + ":" + cGameUtils.getString(51));
                    cGame.updateMemberStatus(cGame.teamMembers.size() - 1, v2.getByte(4));
                } else {
                    cGame.refreshTeamPanel(0, true);
                    cGame.redrawTeam();
                }
                cGame.onMemberAdded();
            }
        } else {
            // This is the first member in an empty team. Unlike the append path, it sets
            // teamRefreshState to 1 unless the status is 2 or 4, and it does not call
            // onMemberAdded.
            MWLibVector v2 = new MWLibVector();
            v2.add(memberId);
            v2.add(readString(msg));
            v2.add(readByte(msg));
            v2.add(readString(msg));
            v2.add(readByte(msg));
            short num2 = readShort(msg);
            for (int i = 0; i < num2; ++i) {
                MWLibVector v3 = new MWLibVector();
                v3.add(readByte(msg));
                v3.add(readString(msg));
                v3.add(readShort(msg));
                v3.add(readShort(msg));
                v2.addElement(v3);
            }
            cGame.teamMembers.addElement(v2);
            if (v2.getByte(4) == 2) {
                cGame.showMessage(v2.getUTF(1) + ":" + cGameUtils.getString(51));
                cGame.updateMemberStatus(cGame.teamMembers.size() - 1, v2.getByte(4));
            } else {
                cGame.redrawTeam();
            }
            byte b = v2.getByte(4);
            if (b != 4 && b != 2) {
                cGame.teamRefreshState = 1;
            }
        }
    }

    // 处理公告分组列表
    private void handleNoticeList(byte[] msg) {
        if (cGameNotice.groupList == null) {
            cGameNotice.groupList = new Vector();
        } else {
            cGameNotice.groupList.removeAllElements();
        }
        short count = readShort(msg);
        for (int i = 0; i < count; i++) {
            MWLibVector group = new MWLibVector();
            group.add(readInt(msg));
            group.add(readString(msg));
            group.add(readString(msg));
            cGameNotice.groupList.addElement(group);
        }
        // From version 5 a selected id follows the list. If several groups match, the last one
        // wins. If none match, groupIndex keeps its old value, and an empty list skips the
        // refresh. Older versions always select 0 and refresh.
        if (protocolVersion >= 5) {
            int selectedId = readInt(msg);
            if (cGameNotice.groupList.size() > 0) {
                for (int i = 0; i < count; i++) {
                    if (((MWLibVector) cGameNotice.groupList.elementAt(i)).getInt(0) == selectedId) {
                        cGameNotice.groupIndex = i;
                    }
                }
                cGameNotice.refreshList();
            }
        } else {
            cGameNotice.groupIndex = 0;
            cGameNotice.refreshList();
        }
    }

    // 处理公告详情
    private void handleNoticeDetail(byte[] msg) {
        // Java evaluates arguments left to right, so the first string on the wire becomes the
        // first header argument.
        cGameNotice.setHeader(readString(msg), readString(msg));
        if (cGameNotice.noticeItems == null) {
            cGameNotice.noticeItems = new Vector();
        } else {
            cGameNotice.noticeItems.removeAllElements();
        }
        short count = readShort(msg);
        // 第一个状态为2的条目
        int firstActive = -1;
        for (int i = 0; i < count; i++) {
            MWLibVector notice = new MWLibVector();
            notice.add(readString(msg));
            byte status = readByte(msg);
            notice.add(status);
            if (status == 2 && firstActive == -1) {
                firstActive = i;
            }
            notice.add(readInt(msg));
            notice.add(readInt(msg));
            notice.add(readInt(msg));
            short subCount = readShort(msg);
            for (int j = 0; j < subCount; j++) {
                MWLibVector sub = new MWLibVector();
                sub.add(readInt(msg));
                sub.add(readString(msg));
                sub.add(readShort(msg));
                sub.add(readByte(msg));
                sub.add(readByte(msg));
                notice.addElement(sub);
            }
            cGameNotice.noticeItems.addElement(notice);
        }
        // On an empty list noticeIndex keeps its old value. Otherwise it takes firstActive, which
        // stays -1 when no entry has status 2.
        if (cGameNotice.noticeItems.size() > 0) {
            // With no active entry a running assistant is finished. Otherwise step 74 triggers the
            // guide with the index as a string.
            if (firstActive == -1 && cGameAssistant.getInstance().getStep() != -1) {
                cGameAssistant.getInstance().finish();
            } else if (cGameAssistant.getInstance().getStep() == 74) {
                cGame.triggerGuide((byte) 6, new String[]{"" + firstActive});
            }
            cGameNotice.noticeIndex = firstActive;
        }
        cGameNotice.noticeMode = 0;
        // If the notice page is already showing, the view is only reset. Otherwise the state
        // changes.
        if (cGame.gameState == 74) {
            cGameNotice.resetNoticeView();
            cGameUI.refresh();
        } else {
            cGame.setState(74);
        }
    }

    // 处理系统提示
    private void handleDialogMessage(byte[] msg) {
        // Flag 1 closes the dialog and reads no text.
        if (readByte(msg) != 1) {
            cGameUI.showDialog(readString(msg));
        } else {
            cGameUI.closeDialog();
            cGameNotice.refreshList();
        }
    }

    // 处理征友评分结果
    private void handleSocialScore(byte[] msg) {
        short score = readShort(msg);
        // A score of 0 is stored as -1.
        if (score == 0) {
            cGameSocial.myScore = -1;
        } else {
            cGameSocial.myScore = score;
            if (cGameSocial.scoreTable.size() == 0) {
                int r_index = 0;
                MWLibVector player = null;
                // Persons start at index 2 in a social list, after name and byte, but at index 1
                // in friendList.
                if (cGameSocial.socialLists != null) {
                    player = (MWLibVector) ((MWLibVector) cGameSocial.socialLists.elementAt(cGameSocial.listIndex))
                            .elementAt(cGameSocial.entryIndex + 2);
                } else {
                    player = (MWLibVector) cGameNotice.friendList.elementAt(cGameSocial.entryIndex + 1);
                }
                r_index = player.getInt(0);
                // Keys and values are stored as decimal strings.
                cGameSocial.scoreTable.put(r_index + "", cGameSocial.myScore + "");
            } else {
                for (int i = 0; i < cGameSocial.scoreTable.size(); i++) {
                    int r0 = 0;
                    MWLibVector player = null;
                    if (cGameSocial.socialLists != null) {
                        player = (MWLibVector) ((MWLibVector) cGameSocial.socialLists.elementAt(cGameSocial.listIndex))
                                .elementAt(cGameSocial.entryIndex + 2);
                    } else {
                        player = (MWLibVector) cGameNotice.friendList.elementAt(cGameSocial.entryIndex + 1);
                    }
                    r0 = player.getInt(0);
                    if (cGameSocial.scoreTable.containsKey(r0 + "")) {
                        cGameSocial.scoreTable.remove(r0 + "");
                        cGameSocial.scoreTable.put(r0 + "", cGameSocial.myScore + "");
                    } else {
                        cGameSocial.scoreTable.put(r0 + "", cGameSocial.myScore + "");
                    }
                }
            }
            if (cGameSocial.pendingScoreQuery) {
                // The query id is on the wire only when a score query is pending.
                cGameSocial.queryId = readShort(msg);
                // For example, score 7 gives page 0 and score 6 gives 5.
                cGameSocial.scorePage = (cGameSocial.myScore - 1) % 6;
                cGameSocial.showEntry(cGameSocial.queryId);
                cGameSocial.pendingScoreQuery = false;
            }
        }
    }

    // 处理征友信息
    private void handleSocialInfo(byte[] msg) {
        if (cGameSocial.infoText == null) {
            cGameSocial.infoText = new Vector();
        } else {
            cGameSocial.infoText.removeAllElements();
        }
        if (cGameSocial.scoreLevels == null) {
            cGameSocial.scoreLevels = new Vector();
        } else {
            cGameSocial.scoreLevels.removeAllElements();
        }
        // State 77 reads three plain strings at width 198. Otherwise each string gets a label and
        // the text is laid out at width 289.
        if (cGame.gameState == 77) {
            if (cGameNotice.infoLines == null) {
                cGameNotice.infoLines = new Vector();
            } else {
                cGameNotice.infoLines.removeAllElements();
            }
            for (int i = 0; i < 3; i++) {
                Vector str = new Vector();
                cGame.strFmtReset(str, 0, 0);
                cGame.strFmtText(str, cGameGoods.colorText(readString(msg), -1, 0xff000000), 198, 26);
                cGameNotice.infoLines.addElement(str);
            }
        } else {
            String string = cGameGoods.colorText(cGameUtils.getString(2074), 0xffffe86a, 0xff000000) + cGameGoods.colorText(readString(msg), -1, 0xff000000) + "\n";
            string = string + cGameGoods.colorText(cGameUtils.getString(2075), 0xffffe86a, 0xff000000) + cGameGoods.colorText(readString(msg), -1, 0xff000000) + "\n";
            string = string + cGameGoods.colorText(cGameUtils.getString(2076), 0xffffe86a, 0xff000000) + cGameGoods.colorText(readString(msg), -1, 0xff000000) + "\n";
            cGame.strFmtReset(cGameSocial.infoText, 0, 0);
            cGame.strFmtText(cGameSocial.infoText, string, 289, 26);
        }

        // 评分等级列表
        short score_level_num = readShort(msg);
        // i is the lower bound of the next range. Each level closes a range at score_level, giving
        // the label "i" or "i-upper". For example, levels 1, 5, 6 give "1", "2-5", "6".
        for (int i = 1, j = 0; j < score_level_num; j++) {
            MWLibVector info = new MWLibVector();
            short score_level = readShort(msg);
            if (i == score_level) {
                info.add("" + (int) score_level);
            } else {
                info.add(i + "-" + (int) score_level);
            }
            i = score_level + 1;
            info.add(readInt(msg));
            info.add(readInt(msg));
            short sign_num = readShort(msg);
            for (int k = 0; k < sign_num; k++) {
                MWLibVector sign = new MWLibVector();
                sign.add(readInt(msg));
                sign.add(readString(msg));
                sign.add(readShort(msg));
                sign.add(readByte(msg));
                sign.add(readByte(msg));
                sign.add(readByte(msg));
                info.addElement(sign);
            }
            cGameSocial.scoreLevels.addElement(info);
        }
        if (cGame.gameState == 77) {
            cGameNotice.showSocialInfo();
        } else {
            cGameSocial.openInfoPanel();
        }
        // infoReady is set only outside state 77.
        if (cGame.gameState != 77) {
            cGameSocial.infoReady = true;
        }
    }

    // 处理真爱列表
    private void handleSocialList(byte[] msg) {
        short number = readShort(msg);
        if (cGameSocial.socialLists == null) {
            cGameSocial.socialLists = new Vector();
        } else {
            cGameSocial.socialLists.removeAllElements();
        }
        for (int i = 0; i < number; i++) {
            MWLibVector list = new MWLibVector();
            // Layout: name, byte, then person vectors from index 2, which handleSocialScore reads
            // as entryIndex + 2.
            list.add(readString(msg));
            list.add(readByte(msg));
            short number2 = readShort(msg);
            for (int j = 0; j < number2; j++) {
                MWLibVector person = new MWLibVector();
                person.add(readInt(msg));
                person.add(readShort(msg));
                person.add(readInt(msg));
                list.addElement(person);
            }
            cGameSocial.socialLists.addElement(list);
        }

        // 点击的列表
        cGameSocial.listIndex = 0;

        // 点击列表中的真爱
        cGameSocial.entryIndex = 0;

        cGameSocial.queryId = 0;
        cGameSocial.showEntry(0);
        if (cGame.gameState != 73) {
            cGame.setState(73);
        }
    }

    // 处理签名纪录列表
    private void handleSocialRecords(byte[] msg) {
        // 签名的总数
        cGameSocial.signatureTotal = readShort(msg);
        cGameSocial.queryId = readShort(msg);
        if (cGameSocial.signatures == null) {
            cGameSocial.signatures = new Vector();
        } else {
            cGameSocial.signatures.removeAllElements();
        }
        short sign_num = readShort(msg);
        for (int i = 0; i < sign_num; i++) {
            MWLibVector signature = new MWLibVector();
            signature.add(readShort(msg));
            signature.add(readByte(msg));
            signature.add(readInt(msg));
            signature.add(readString(msg));
            signature.add(readString(msg));
            signature.add(readString(msg));
            signature.add(readString(msg));
            cGameSocial.signatures.addElement(signature);
        }
        cGameUI.refresh();
        cGameSocial.updateSignatures();
        if (cGame.gameState == 77) {
            if (cGameNotice.fromScore) {
                // For example, scoreValue 8 gives scorePage 1.
                cGameSocial.scorePage = cGameNotice.scoreValue % 6 - 1;
            }
            cGameNotice.showSignatures();
        }
    }

    // 处理物品提示
    private void handleItemPrompt(byte[] msg) {
        if (cGameUI.promptData == null) {
            // The array is allocated once and reused by later prompts.
            cGameUI.promptData = new int[3];
        }
        cGameUI.promptData[0] = readShort(msg);
        // Slot 1 holds the value returned by adding the string to container 2, not the string
        // itself.
        cGameUI.promptData[1] = cGame.ServerStringContainer_Get(2).add(-1, readString(msg));
        String text = readString(msg);
        byte type = readByte(msg);
        cGameUI.promptData[2] = type;
        cGameUI.showPrompt(12, 1, text, type);
        if (cGame.gameState == 22) {
            cGameGoods.selectedGoods = null;
        }
    }

    // 处理标记已读的结果
    private void handleMarkRead(byte[] msg) {
        if (readByte(msg) == 1) {
            for (int i = 0; i < cGameNotice.mailList.size(); i++) {
                // 状态字段的位置取决于协议版本
                int statusIndex;
                // From version 6 each mail starts with an extra byte and string, which moves the
                // status byte from index 0 to 2. This matches the layout built in
                // handleMessageList.
                if (protocolVersion >= 6) {
                    statusIndex = 2;
                } else {
                    statusIndex = 0;
                }
                // Only the first mail with status 1 becomes 2 per reply.
                if (((MWLibVector) cGameNotice.mailList.elementAt(i)).getByte(statusIndex) == 1) {
                    ((MWLibVector) cGameNotice.mailList.elementAt(i)).set(statusIndex, (byte) 2);
                    return;
                }
            }
            return;
        }
        // The failure text is read only when the flag is not 1.
        cGameUI.showDialog(readString(msg));
    }

    // 处理邮件列表
    private void handleMessageList(byte[] msg) {
        short count = readShort(msg);
        // An empty list keeps the previous mailList and does not change state.
        if (count == 0) {
            if (cGame.checkMail) {
                cGame.showTip((short) 650, cGameNotice.getTipText((byte) 0));
                cGame.checkMail = false;
            }
        } else {
            cGameNotice.mailList = new Vector();
            for (int i = 0; i < count; i++) {
                MWLibVector mail = new MWLibVector();
                if (protocolVersion >= 6) {
                    mail.add(readByte(msg));
                    mail.add(readString(msg));
                }
                mail.add(readByte(msg));
                mail.add(readInt(msg));
                mail.add(readInt(msg));
                mail.add(readInt(msg));
                short attachCount = readShort(msg);
                // The attachment count is stored as an int. Four fields per attachment then follow
                // flat in the same mail vector.
                mail.add((int) attachCount);
                for (int j = 0; j < attachCount; j++) {
                    mail.add(readString(msg));
                    mail.add(readInt(msg));
                    mail.add(readInt(msg));
                    mail.add(readByte(msg));
                }
                cGameNotice.mailList.addElement(mail);
            }
            if (cGameAssistant.getInstance().getStep() == 71) {
                boolean found = false;
                for (int i = 0; i < cGameNotice.mailList.size(); i++) {
                    // Index 2 is the status byte only in the version 6 and later layout.
                    if (((MWLibVector) cGameNotice.mailList.elementAt(i)).getByte(2) != 1) {
                        continue;
                    }
                    String[] args = {"" + i};
                    if (cGame.guideFirstOpen) {
                        if (i == 0) {
                            cGameAssistant.getInstance().setDirection((byte) 2);
                            // The first mail is positioned from a sprite frame width. The others
                            // are at i * 147 + 44 plus the screen offset, so i = 2 gives 338.
                            cGameAssistant.getInstance().setPosition(cGame.uiSprites[4].GetFrameWidth(277) + 49 + cGame.screenOffsetX);
                        } else {
                            cGameAssistant.getInstance().setDirection((byte) 3);
                            cGameAssistant.getInstance().setPosition(i * 147 + 49 + cGame.screenOffsetX - 5);
                        }
                        cGame.guideFirstOpen = false;
                    } else {
                        cGame.triggerGuide(cGameAssistant.getInstance().getAction(), args);
                    }
                    found = true;
                    break;
                }
                if (!found) {
                    cGameAssistant.getInstance().finish();
                }
            }
            cGame.setState(71);
            if (cGame.mailRequested) {
                cGame.mailRequested = false;
            }
        }
    }

    // 处理文本提示
    private void handleMessageText(byte[] msg) {
        readByte(msg);
        cGameUI.showDialog(readString(msg));
    }

    // 处理物品列表
    private void handleItemList(byte[] msg) {
        cGame.itemListType = readByte(msg);
        short count = readShort(msg);
        if (cGame.itemList == null) {
            cGame.itemList = new Vector();
        } else {
            cGame.itemList.removeAllElements();
        }
        for (int i = 0; i < count; i++) {
            int ownerId = readInt(msg);
            int price = readInt(msg);
            byte state = readByte(msg);
            byte p_type = readByte(msg);
            int[] data = readItemData(msg, temp_int_recv, p_type, 2);
            short extra = readShort(msg);
            // 物品数据后面追加列表信息
            int[] fullData = new int[data.length + 5];
            for (int j = 0; j < data.length; j++) {
                fullData[j] = data[j];
            }
            fullData[data.length] = p_type;
            fullData[data.length + 1] = ownerId;
            fullData[data.length + 2] = price;
            fullData[data.length + 3] = state;
            fullData[data.length + 4] = extra;
            MWLibItem item = new MWLibItem();
            item.m_data = fullData;
            item.m_type = p_type;
            // The id comes from container 2, looked up by the first data int.
            item.m_id = cGame.ServerStringContainer_Get(2).getValue(fullData[0]);
            item.m_count = 0;
            cGameGoods.initItem(item);
            cGame.itemList.addElement(item);
        }
        // Only version 9 and later sends this trailing flag.
        if (protocolVersion >= 9) {
            cGame.itemListFlag = readByte(msg);
        }
        cGame.onItemListLoaded();
        cGameUI.refresh();
    }

    // 查询的结果
    private void handleSearchResult(byte[] msg) {
        byte success = readByte(msg);
        // The text is read on both outcomes so the following fields line up.
        String failString = readString(msg);
        if (success == 0) {
            // 查询失败原因
            cGame.showMessage(failString);
        } else {
            cGameSocial.searchPageCount = readShort(msg);
            if (cGameSocial.newSearch) {
                cGameSocial.newSearch = false;
                cGameSocial.searchPage = 1;
            } else {
                //不符合要求需要刷新
                if (cGameSocial.searchPageCount < cGameSocial.searchPage - 1) {
                    cGameSocial.searchPage--;
                    cGame.showMessage(cGameUtils.getString(1996));
                    return;
                }
            }
            short num = readShort(msg);
            cGameSocial.searchResults = new int[num][];
            for (int i = 0; i < num; ++i) {
                cGameSocial.searchResults[i] = cGame.Mem_GetCycContents(msg, temp_int_recv, cGame.dataFormats[72], 4, -1);
                // Each record is read from temp_int_recv, then temp_int_recv moves to
                // MWLib.s_mem_pos so the next record starts where this one ended.
                temp_int_recv = MWLib.s_mem_pos;
            }
        }
    }

    // 获取仓库的页( 列表)
    private void handlePageResult(byte[] msg) {
        byte success = readByte(msg);
        String failString = readString(msg);
        if (success == 0) {
            // 查询失败原因
            cGame.showMessage(failString);
        } else {
            cGameSocial.bagPageCount = readShort(msg);
            // Unlike search, this compares with bagPage itself and skips the check while bagSearch
            // is set.
            if (cGameSocial.bagPageCount < cGameSocial.bagPage && !cGameSocial.bagSearch) {
                cGameSocial.bagPage--;
                cGame.showMessage(cGameUtils.getString(1996));
            } else {
                short num = readShort(msg);
                cGameSocial.bagResults = new int[num][];
                for (int i = 0; i < num; ++i) {
                    cGameSocial.bagResults[i] = cGame.Mem_GetCycContents(msg, temp_int_recv, cGame.dataFormats[73], 4, -1);
                    temp_int_recv = MWLib.s_mem_pos;
                }
            }
        }
    }

    // 处理供需系统你购买后返回物品
    private void handleItemReceive(byte[] msg) {
        String p_id = readString(msg);
        byte count = readByte(msg);
        byte p_type = readByte(msg);
        MWLibItem item = new MWLibItem();
        item.m_data = readItemData(msg, temp_int_recv, p_type, 2);
        temp_int_recv = MWLib.s_mem_pos;
        item.m_type = p_type;
        item.m_id = p_id;
        item.m_count = count;
        cGameGoods.initItem(item);
        cGameSocial.receivedItem = item;
        cGameGoods.showItemPanel((int[][]) null, cGame.screenOffsetX + 400, cGame.screenOffsetY + 90);
        // 特定类型的物品打开后续面板
        if (p_type == 5 || p_type == 6
                || (p_type == 15 && item.m_data[10] == 1)) {
            cGameGoods.askRelist();
        }
    }
}
