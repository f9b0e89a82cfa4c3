package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {

  static String serverHost = "login.example";

  public static int connectStatus = -1;
  public static short protocolVersion = 9;
  private int state;

  private void handleNoticeInfo(byte[] msgData) {
    cGameNotice.actionType = readByte(msgData);
    cGameNotice.clipRect2 = null;
    if (cGameNotice.lookupTable == null) {
      cGameNotice.lookupTable = new Hashtable<>();
    } else {
      cGameNotice.lookupTable.clear();
    }
    cGameNotice.lookupTable.put("0", ((MWLibVector) cGameNotice.emptyListA.elementAt(cGameNotice.activeIndex)).getUTF(1));

    cGameNotice.lookupTable.put("1", readString(msgData));
    byte buyNum = readByte(msgData);
    byte second_price = readByte(msgData);
    if (second_price != 0 && buyNum != 0) {
      cGameNotice.lookupTable.put("2", buyNum + " - " + second_price);
    }

    cGameNotice.lookupTable.put("5", readString(msgData));
    cGameNotice.lookupTable.put("6", readString(msgData));
    switch (cGameNotice.actionType) {
    case 1: {
      byte limit1 = readByte(msgData);
      if (limit1 == 0) {
        readByte(msgData);
        readByte(msgData);
        readByte(msgData);
        break;
      }
      if (limit1 == -1) {
        cGameNotice.lookupTable.put("4", cGameUtils.getString(1745) + ":" + cGameUtils.getString(1746));
        break;
      }
      byte limit2 = readByte(msgData);
      byte count1 = readByte(msgData);
      byte count2 = readByte(msgData);
      cGameNotice.lookupTable.put("4", cGameUtils.getString(1745) + ":" + count1 + "/" + limit1 + "\n"
          + cGameUtils.getString(1748) + ":" + count2 + "/" + limit2);
      break;
    }
    case 2:
      cGameNotice.itemType = readByte(msgData);
      break;
    case 3: {
      byte limit1 = readByte(msgData);
      if (limit1 == 0) {
        readByte(msgData);
        readByte(msgData);
        readByte(msgData);
      } else if (limit1 == -1) {
        cGameNotice.lookupTable.put("4", cGameUtils.getString(1745) + ":" + cGameUtils.getString(1746));
      } else {
        byte limit2 = readByte(msgData);
        byte count1 = readByte(msgData);
        byte count2 = readByte(msgData);
        cGameNotice.lookupTable.put("4", cGameUtils.getString(1745) + ":" + count1 + "/" + limit1 + "\n"
            + cGameUtils.getString(1748) + ":" + count2 + "/" + limit2);
      }
      String toggleText = readString(msgData);
      cGameNotice.clipRect2 = new int[4];
      cGameNotice.lookupTable.put("3", toggleText);
      cGameNotice.actionArgs = new Vector<>();
      cGameNotice.actionArgs.addElement(readString(msgData));
      break;
    }
    case 4:
        System.out.println("----- PKC ------");
        cGameNotice.mode = readByte(msgData);

        cGameNotice.selectedIndex = readShort(msgData);

        if (cGameNotice.mode == 0) {
          cGameNotice.lookupTable.put("7", cGameUtils.getString(1805));

        } else if (cGameNotice.mode == 1) {
          cGameNotice.lookupTable.put("7", "");
          cGameNotice.timeStamp = System.currentTimeMillis();
        }
        break;
    case 6:
      cGameNotice.noticeText = readString(msgData);
      break;
    case 8:
      cGameNotice.lookupTable.put("8", readString(msgData));
      break;
    case 12:
      cGameNotice.actionArgs = new Vector<>();
      cGameNotice.actionArgs.addElement(readString(msgData));
      cGameNotice.actionArgs.addElement("" + readShort(msgData));
      cGameNotice.actionArgs.addElement("" + readShort(msgData));
      break;
    case 13:
      cGameNotice.actionArgs = new Vector<>();
      cGameNotice.actionArgs.addElement(readString(msgData));
      cGameNotice.actionArgs.addElement(readString(msgData));
      cGameNotice.actionArgs.addElement("" + readShort(msgData));
      cGameNotice.actionArgs.addElement("" + readShort(msgData));
      break;
    default:
      break;
    }
    cGameNotice.updateButtons();
  }

  private void onRichInit(byte[] msgData) {
    byte rollday = readByte(msgData);
    byte cirCount = readByte(msgData);
    byte perDay = readByte(msgData);
    cGameNotice.scrollOffset = readInt(msgData);
    if (cGameNotice.richState == null) {
      cGameNotice.richState = new cRich(cGame.hero, cirCount, perDay, rollday,
          cGameNotice.scrollOffset);
    } else {
      cGameNotice.richState.resetWith(cGame.hero, cirCount, perDay, rollday,
          cGameNotice.scrollOffset);
    }
    cGameNotice.initPanel();
    short number = readShort(msgData);
    for (int tmpNum1 = 0; tmpNum1 < number; tmpNum1++) {
      byte pos = readByte(msgData);
      int number2 = readInt(msgData);
      cGameNotice.richState.setGrilleState(pos, number2, tmpNum1);
    }
    cGame.setPendingState(63);
    if (cGameNotice.scrollOffset != 0) {
      cGameAssistant.getInstance().update();
      cGame.sendMessage((short) 702, cGameSocial.packInt(cGameNotice.scrollOffset));
    } else {
      cUIButton button = (cUIButton) cGameUI.getControl(68, 0, 6);
      button.selectIndex = -1;
      button.state = 2;
      
      button = (cUIButton) cGameUI.getControl(68, 0, 7);
      button.selectIndex = -1;
      button.state = 2;
      cGameSocial.chatLists = new Vector[1];
      cGameSocial.chatLists[0] = new Vector<>();
      cGame.strFmtReset(cGameSocial.chatLists[0], 0, 0);
      cGame.strFmtText(cGameSocial.chatLists[0], cGameUtils.getString(1760), 235 , 26);
      cGameSocial.selectedTab = cGame.strFmtGetLines(cGameSocial.chatLists[0]);
    }
  }

  private void showTextMessage(byte[] msgData) {
    cGame.setPendingState(9);
    cGameUI.showTimedText(readString(msgData));
  }

  private void onRichUpdate(byte[] msgData) {
    cGameNotice.richState.rollDay = readByte(msgData);
    cGameNotice.richState.perDay = readByte(msgData);
    cGameNotice.scrollOffset = readInt(msgData);
    if(cGameNotice.scrollOffset != 0)
    {
      cGame.sendMessage((short) 702, cGameSocial.packInt(cGameNotice.scrollOffset));
    }
    else
    {
      cGameNotice.richState.rollDone = true;
    }
    byte tmpLast = readByte(msgData);
    
    if(cGameNotice.richState.perDay == 5)
    {
      ((cUIButton) cGameUI.getControl(68, 0, 1)).state = 1;
    }
    
    if (tmpLast != cGameNotice.richState.getIndex()) {
      if ((cGameNotice.richState != null)) {
        cGameNotice.richState.resetWith(cGame.hero, 0, cGameNotice.richState.perDay,
            cGameNotice.richState.rollDay, 0);
      }
    }
  }

  private void onRichTurn(byte[] msgData) {
    byte target = readByte(msgData);
    // distance from the start cell, wrapping around the ring
    if (target < cGameNotice.richState.startIndex) {
      cGameNotice.richState.targetOffset = target
          + (cGameNotice.richState.grilles.size() - cGameNotice.richState.startIndex);
    } else {
      cGameNotice.richState.targetOffset = target - cGameNotice.richState.startIndex;
    }
    cGameNotice.richState.spinPlayer.nbLoop = 2;
    if (protocolVersion >= 6) {
      cGameNotice.richEffect.play(11);
    }
  }

  private void onNoticeText2(byte[] msgData) {
    if (cConnect.protocolVersion >= 3) {
      short num = readShort(msgData);
      String tmpTar = "";
      for (int j = 0; j < num; j++) {
        byte pos = readByte(msgData);

        if (pos == (byte) 255) {
          tmpTar = appendString(msgData, tmpTar);
          if (cGameNotice.noticeLines == null) {
            cGameNotice.noticeLines = new Vector<>();

          }
          cGame.strFmtReset(cGameNotice.noticeLines, 0, 0);
          cGame.strFmtText(cGameNotice.noticeLines, tmpTar, 200, 40);

          if (cGameNotice.detailLines == null) {
            cGameNotice.detailLines = new Vector<>();

          } else {
            cGameNotice.detailLines.removeAllElements();
          }
        } else {
          if (j == 1) {
            tmpTar = "";
          }

          if (cGame.hero.level != pos && j == 1) {
            tmpTar = (tmpTar + cGameGoods.colored(
                cGameUtils
                    .replace(cGameUtils.getString(2199),
                        "XX", "" + cGame.hero.level), 0xffedba61)
                    + "\n" + cGameUtils.getString(2200) + "\n");
          }

          tmpTar = appendString(msgData, tmpTar
              + cGameGoods.colored(cGameUtils.replace(cGameUtils.getString(2199),
                  "XX", "" + pos), 0xffedba61) + "\n");

          if ((j + 1) >= num) {

            cGame.strFmtReset(cGameNotice.detailLines, 0, 0);
            cGame.strFmtText(cGameNotice.detailLines, tmpTar, 200, 26);
            break;
          }
        }
      }
      cGameNotice.noticeVisible = true;
      cGameNotice.noticeScroll = 0;
    } else {
      String tmp = appendString(msgData, "");
      if (cGameNotice.noticeLines == null) {
        cGameNotice.noticeLines = new Vector<>();

      }
      cGame.strFmtReset(cGameNotice.noticeLines, 0, 0);
      cGame.strFmtText(cGameNotice.noticeLines, tmp, 200, 40);
      cGameNotice.noticeVisible = true;
    }
  }

  private void onGrilleInfo(byte[] msgData) {
    cGameNotice.itemCountValue = readInt(msgData);

    cGameNotice.itemPrice = cGameNotice.convertMoney(cGameNotice.itemCountValue);
    cGameNotice.itemLevel = readByte(msgData);

    cGameNotice.lastMessage = readString(msgData);

    cGameNotice.lastHint = readString(msgData);
    short grillesSize = readShort(msgData);

    cGameNotice.gridButtons = new Vector<>();

    for (int i = 0; i < grillesSize; i++) {
      cGrille grille = new cGrille(cGameNotice.buttonPolygon[i
          * 2]
          + cGame.panelX, cGameNotice.buttonPolygon[i * 2 + 1]
          + cGame.panelY,
          61, 61);

      grille.quality = readByte(msgData);
      grille.level = readByte(msgData);

      grille.spiritCount = readInt(msgData);
      cGameNotice.gridButtons.addElement(grille);
    }
    cGameNotice.setMoney(cGameNotice.itemPrice);

    cGame.setPendingState(64);
  }


  private void onIntArray2(byte[] msgData) {

    short bidCount = readShort(msgData);
    
    cGameNotice.itemRect = new int[bidCount];
    
    for (int i = 0; i < bidCount; i++)
    {
      cGameNotice.itemRect[i] = readByte(msgData);
    }
    
    cGameNotice.player.nbLoop = 2;
  }

  private void onChatLog(byte[] msgData) {
    short count = readShort(msgData);
    cGameNotice.emptyListE.addElement(cGameUtils.getString(1892)
        + "-20992");

    for (int i = 0; i < count; i++) {
      String content = readString(msgData) + "x";
      content = content + readShort(msgData);
      int pos = readByte(msgData);
      if (pos == 1) {
        content = content + "("
            + cGameUtils.getString(1893) + ")";
      }
      content += ":-5745";
      cGameNotice.emptyListE.addElement(content);
    }

    cGameNotice.updatePendingCount();
    if (cGameNotice.itemCount > 24) {
      for (int i = 0; i < cGameNotice.itemCount - 24; i++) {
        cGameNotice.emptyListE.removeElementAt(0);
      }
      cGameNotice.updatePendingCount();
    }
    if (cGameNotice.itemCount > 9) {
      cGameNotice.itemSlot = 230
          - cGameNotice.itemCount * 26;
    }
  }

  private void onMessageAlert(byte[] msgData) {
    byte sessionType = readByte(msgData);

    if (sessionType == 0) {
      cGame.sendText(readString(msgData));
    }
  }

  private void onServerString(byte[] msgData) {
    int resId = readInt(msgData);
    String actionPath = readString(msgData);
    String matchedText = cGameGoods.colored(actionPath, 0xffffcf00)
        + cGameGoods.colored("", 0xffffff00);
    matchedText = cGameUtils.replace(cGameUtils.getString(1061), "x", matchedText);
    cGameUI.showNotice(7, resId, cGame.ServerStringContainer_Get(1)
        .add(-1, matchedText),
        30000);
  }

  private void onGoodsUpdate(byte[] msgData) {
    byte data = readByte(msgData);
    if ((data & 0xFF) <= cGameGoods.saveVersion)
    {
      return;
    }

    data = readByte(msgData);
    if (data == 3 || data == 2) {
      if (cGame.pendingCode == 47) {
        cGameGoods.resetShop();
        cGame.setPendingState(9);
        cGameUI.connectFailed = false;
      }
    }

    cGameGoods.setBuyMode(readByte(msgData));
    cGameGoods.setTabMode(readByte(msgData));
  }

  private void onResultMessage(byte[] msgData) {
    byte returnedValue = readByte(msgData);
    if (returnedValue == 0) {
      cGameUI.showTimedText(readString(msgData));
    } else {
      if (returnedValue == 1) {

        cGameGoods.setTabMode((byte) 1);
        cGame.needRefresh = true;
      }
    }
  }

  private void onGoodsReset(byte[] msgData) {
    cGameGoods.buyCount = readInt(msgData);
    cGameGoods.buyName = readString(msgData);
    cGame.refreshGoods();

    cGame.setPendingState(47);
    cGameGoods.saveVersion = -1;
  }

  private void onLoginNotice2(byte[] msgData) {
    cGameLogin.noticeType = readByte(msgData);
    cGame.sendText(readString(msgData));
  }

  private void onCycleInts(byte[] msgData) {
    short sz = readShort(msgData);
    int[] ips = null;
    for (int i = 0; i < sz; i++) {
      ips = cGame.Mem_GetCycContents(msgData, temp_int_recv,
          cGame.mapBytes[28], 3, -1);
      temp_int_recv = MWLib.s_mem_pos;
      cGameSocial.itemQueue.push(ips);
    }
  }

  private void onSocialInfo3(byte[] msgData) {
    cGameSocial.moneyCost = readInt(msgData);
    cGameSocial.currentTitle2 = readString(msgData);
    cGameSocial.headerText2 = cGameGoods.colored(readString(msgData),
        0xfffff39f)
        + "\n";
    String tmpText = readString(msgData);
    if (tmpText != null && tmpText.length() > 0) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.outlined(cGameUtils
              .getString(1942),
              0xffedba61, 0xff000000);
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.colored(tmpText, 0xffffc526) + "\n";
      tmpText = readString(msgData);
      if ((tmpText != null) && (tmpText.length() > 0)) {
        cGameSocial.headerText2 = cGameSocial.headerText2
            + cGameGoods.indent(cGame
                .GetStringWidth(cGameUtils
                    .getString(1942)))
            + "-" + cGameGoods.colored(tmpText, 0xffffc526) + "\n";
      }
    }

    int num = readShort(msgData);
    if (num > 0) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.outlined(cGameUtils
              .getString(1943),
              0xffedba61, 0xff000000);
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.colored(readString(msgData), 0xffffc526) + "\n";
    }
    for (int i = 1; i < num; i++) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.indent(cGame
              .GetStringWidth(cGameUtils
                  .getString(1943)))
          + cGameGoods.colored(readString(msgData), 0xffffc526) + "\n";
    }

    tmpText = readString(msgData);
    if (tmpText != null && tmpText.length() > 0) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.outlined(cGameUtils.getString(1944),
              0xffedba61, 0xff000000) + tmpText + "\n";
    }

    num = readShort(msgData);
    if (num > 0) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.outlined(cGameUtils
              .getString(1945),
              0xffedba61, 0xff000000)
          + "\n";
    }
    for (int i = 0; i < num; i++) {
      tmpText = readString(msgData);
      if (readByte(msgData) == 0) {
        cGameSocial.headerText2 = cGameSocial.headerText2
            + cGameGoods.colored(tmpText, 0xffff0000) + "\n";
      } else {
        cGameSocial.headerText2 = cGameSocial.headerText2
            + cGameGoods.colored(tmpText, 0xff00ff00) + "\n";
      }
    }
    cGameSocial.resourceCounts = new int[6];
    cGameSocial.resourceCounts[0] = readInt(msgData);
    cGameSocial.resourceCounts[1] = readInt(msgData);
    cGameSocial.resourceCounts[2] = readInt(msgData);
    num = readShort(msgData);

    cGameSocial.itemList = new int[num][];
    int[] tmp;
    for (int i = 0; i < num; i++) {
      tmp = cGame.Mem_GetCycContents(msgData, temp_int_recv,
          cGame.mapBytes[94], 2, -1);
      temp_int_recv = MWLib.s_mem_pos;
      cGameSocial.itemList[i] = tmp;
    }
    num = readShort(msgData);
    cGameSocial.costItems = new int[num][];
    for (int i = 0; i < num; i++) {
      tmp = cGame.Mem_GetCycContents(msgData, temp_int_recv,
          cGame.mapBytes[95], 2, -1);
      temp_int_recv = MWLib.s_mem_pos;
      cGameSocial.costItems[i] = tmp;
    }
    cGameSocial.resourceCounts[3] = readInt(msgData);
    cGameSocial.resourceCounts[4] = readInt(msgData);
    cGameSocial.resourceCounts[5] = readInt(msgData);
    cGameSocial.autoAccept = readByte(msgData) != 0;

    if (cConnect.protocolVersion >= 4) {
      cGameSocial.extraText = readString(msgData);
      cGameSocial.extraCount = readInt(msgData);
    }
  }

  private void onSocialTip(byte[] msgData) {
    byte cacheOK = readByte(msgData);
    cGameUI.showText(readString(msgData), 3000);
    if (cacheOK == 1) {
      try {
        cGameSocial.goBack();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
  }

  private void onSocialList(byte[] msgData) {
    short count = readShort(msgData);
    cGameSocial.clearQueues();

    int[] ips;
    for (int i = 0; i < count; i++) {

      ips = cGame.Mem_GetCycContents(msgData, temp_int_recv,
          cGame.mapBytes[28],
          3, -1);
      temp_int_recv = MWLib.s_mem_pos;
      cGameSocial.itemQueue.push(ips);
    }

    if (cGame.huntMode) {
      if (cGameSocial.itemQueue.getSize() == 0) {
        cGame.stopHunt();
      }
    }

    boolean bHero = false;

    MWLibQueue.Node node = cGameSocial.itemQueue.m_head;
    if (node != null) {
      ips = (int[]) node.data;
      if ((cGame.hero != null && ips[0] == cGame.hero.id)
          || (count == 1)) {
        bHero = true;
        if ((cGame.pendingCode == 54) || (cGame.pendingCode == 56)) {
          cGameUI.setFocus(33, 2);
        }

      }
      cEnemy enemy = cGameUtils.getEnemy(ips[0]);
      if ((enemy != null)) {
        enemy.collectState = 1;
      }
    }
    cGameSocial.canInteract = bHero;
    if (cGame.socialDirty) {
      cGame.refreshSocialView();
      cGame.socialDirty = false;
    }
  }

  private void onLoginResult2(byte[] msgData) {
    byte type = readByte(msgData);
    String name = readString(msgData);
    cGameLogin.message = "";
    if (cGame.hero.name.equals(name)) {
      if (type == 0)
      {
        cGameLogin.message = cGameUtils.getString(422)
            + cGameUtils.getString(420);
      }
      cGameSocial.clearQueues();
      if (cGame.pendingCode == 47 || cGame.pendingCode == 82) {
        // these screens stay as they are
      } else if ((cGame.pendingCode == 56) || (cGame.pendingCode == 54)) {
        cGame.setPendingState(54);
      } else {
        cGame.setPendingState(9);
      }
    } else {
      if (type == 0)
      {
        cGameLogin.message = name
            + cGameUtils
                .getString(420);
      } else if (type == 1)
      {
        cGameLogin.message = name
            + cGameUtils.getString(419);
      }
    }
    cGameSocial.scrollOffset = 0;
    cGame.sendText(cGameLogin.message);
    cGameSocial.addRecord(2,
        cGameUtils.getString(471), cGameLogin.message);

    cGame.refreshTeam();

  }

  private void onLoginFail(byte[] msgData) {

    String name = readString(msgData);
    boolean bHero = false;
    if (cGame.hero.name.equals(name)) {
      if ((cGame.pendingCode == 54) || (cGame.pendingCode == 56)) {
        cGameUI.setFocus(33, 2);
      }
      cGameLogin.message = cGameUtils.getString(422)
          + cGameUtils.getString(421);
      bHero = true;
    } else {
      cGameLogin.message = name
          + cGameUtils.getString(421);
    }

    if (cGameSocial.itemQueue.m_size > 1) {
      cGame.refreshTeam();
    }

    cGameSocial.canInteract = bHero;
    cGameSocial.scrollOffset = 0;
    cGame.socialDirty = true;
    cGameUI.showText(cGameLogin.message, 3000);
    SendMessage((short) 1300);
  }

  private void onTimeoutNotice2(byte[] msgData) {
    cGameSocial.clearQueues();
    if (cGame.pendingCode != 47) {
      cGame.setPendingState(9);
    }

    String msg = cGameUtils
        .getString(423);
    cGameUI.showText(msg, 5000);
  }

  private void skipString(byte[] msgData) {
    readString(msgData);
  }

  private void onUpdateVersion(byte[] msgData) {
    byte returnCode = readByte(msgData);
    byte hasClient = readByte(msgData);
    String version = readString(msgData);
    String downloadUrl = readString(msgData);
    if ((returnCode == 0) || (returnCode == 1)) {
      if (returnCode == 0) {
        MIDlet.s_updateFailString = downloadUrl;
        MIDlet.DEFAULT_ACTIVITY.doFailcheckVersion();
      } else
        cGame.setPendingState(1);
      return;
    }

    readString(msgData);
    cDownloader.setHasClient(hasClient);
    cDownloader.url = downloadUrl;
    cDownloader.version = version;

    if (hasClient == 1) {

      cDownloader.startDownload();
    }

    cGame.updateMode = 1;
    cGameLogin.queueMessage((short) 5033, -1);
    cGameLogin.updateNote = readString(msgData);
    cGame.setPendingState(70);

  }

  private void onNoOp(byte[] msgData) {
  }

  private void onLoginReply(byte[] msgData) {
    if (cGameLogin.loginMode != 1 || cGame.pendingCode == 4) {
      cGameLogin.session = null;
      cGameLogin.loginResult = readByte(msgData);
      cGameLogin.message = readString(msgData);
      String sessStr = readString(msgData);
      cGameLogin.serverName = readString(msgData);
      readShort(msgData);
      cGameLogin.serverTel = readString(msgData);
      cGameLogin.session = sessStr;
      readByte(msgData);
      if (cGameLogin.loginResult == 1) {
        if (cGameLogin.hasSavedAccount()) {
          cGameLogin.lastLoginMessage = cGameLogin.message;
        }
        PullParser.rememberAccount();

        cGameUI.showMessageWithArg(
            16,
            cGameUtils.getString(201)+"\n"+cGameUtils.getString(199)+cGameLogin.serverName+"\n"+cGameUtils.getString(200)+cGameLogin.serverTel,
            3000, 1);
        onRouterList(msgData);
        if (cGame.pendingCode == 10) {
          cGame.setPendingState(12);
        }
        cGameLogin.extraInfo = readString(msgData);
      } else {
        cGameUI.showTimedText(cGameLogin.message);
        cGameLogin.connecting = false;
      }
    }
  }

  private void onRouterList(byte[] msgData) {
    short num = readShort(msgData);
    cGameLogin.serverGroups = new Object[num][];
    cGameLogin.groupNames = new String[num];
    if (cGameLogin.groupSelection == null) {
      cGameLogin.groupSelection = new int[num];
    }

    cGameLogin.routerTable = new byte[num][][];
    for (int i = 0; i < num; i++) {

      cGameLogin.groupNames[i] = readString(msgData);
      short num2 = readShort(msgData);

      cGameLogin.serverGroups[i] = new Object[num2 * 6];

      cGameLogin.routerTable[i] = new byte[num2][];

      // each server takes six entries
      for (int j = 0; j < cGameLogin.serverGroups[i].length;) {

        cGameLogin.serverGroups[i][j + 0] = readString(msgData);
        cGameLogin.serverGroups[i][j + 1] = readString(msgData);
        cGameLogin.serverGroups[i][j + 2] = readString(msgData);
        cGameLogin.serverGroups[i][j + 3] = new Byte(cGame.Mem_GetByte(msgData,
            temp_int_recv));
        temp_int_recv += 1;
        cGameLogin.serverGroups[i][j + 4] = readString(msgData);
        cGameLogin.serverGroups[i][j + 5] = String.valueOf(readInt(msgData));
        cGameLogin.routerTable[i][j / 6] = readBytes(msgData);
        if ((cGameLogin.savedServerName.equals((String) cGameLogin.serverGroups[i][j + 0]))) {
          cGameLogin.selectedServerIp = (String) cGameLogin.serverGroups[i][j + 1];

          cGameLogin.selectedServerFlag = (Byte) cGameLogin.serverGroups[i][j + 3];
          MWLibConnect.s_routerData = cGameLogin.routerTable[i][j / 6];
          cGameLogin.selectedServerInfo = (String) cGameLogin.serverGroups[i][j + 4];
          cGameLogin.selectedServerName = (String) cGameLogin.serverGroups[i][j + 0];
          cGameLogin.selectedServerId = (String) cGameLogin.serverGroups[i][j + 5];

          cGameLogin.selectedGroup = i;
          cGameLogin.selectedServer = j / 6;
        }

        j += 6;
      }
    }
  }

}
