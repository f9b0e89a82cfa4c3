package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static UI state and dialog painting for the game screens, plus touch hit-testing for social
 * lists. touchRect is one shared scratch rectangle that every hit-test overwrites.
 */
public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
  public static int frameOffset;
  public static cActor focusActor;
  public static boolean active;
  public static boolean flagSet;
  public static boolean popupShown;
  public static String pendingText;
  public static String labelText;
  public static int markerX;
  public static cUI[] uiList;
  public static int[] stringParams;
  public static cUITag uiTag;
  public static int[][] actionCodes;
  public static int dialogType;
  public static int dialogId;
  public static String dialogText;
  public static int dialogOption;
  public static int count;
  public static int dialogExtra;
  public static int dialogValue;
  public static int[] valueList;
  public static int[] extraValues;
  public static int[] itemPositions;
  public static int[] digitOffsets;
  public static int uiState = 0;
  public static Hashtable uiCache = new Hashtable();
  public static Vector textLines = new Vector();
  public static int baseWidth = 400;
  public static int baseHeight = 240;
  public static int dialogBgColor = -1;
  public static int[] leftButtonRect = new int[4];
  public static int[] rightButtonRect = new int[4];
  public static int[] touchRect = new int[4];
  public static int selectedRow;
  public static final int[][] layoutTable;
  public static byte activeUIIndex;
  public static short flagValue;
  public static int[] dragStates;
  public static int[] elementIds;
  public static int[] dragDelta;
  public static int totalCount;
  public static Vector pendingList;

  public static void updateUI(int index)
  {
    uiList[index].pressCurrent();
  }

  public static void renderState()
  {
    // Type 14 matches no later branch, so it paints only the two-column dialog before the final
    // resetClip.
    if (dialogType == 14) {
      paintTwoColumnDialog();
    }
    if (dialogType == 11) {
      cGameSocial.render();
    } else if ((dialogType != 0) && (dialogType != 1)) {
      if (dialogType == 2) {
        if (dialogId == 182) {
          int frameWidth = cGameLogin.uiSprite.GetFrameWidth(92);
          int frameHeight = cGameLogin.uiSprite.GetFrameHeight(92);
          // The frame is centred on offsetX+400, offsetY+240. The text and buttons below are
          // placed from screenWidth/screenHeight without the offset.
          cGameLogin.uiSprite.PaintFrame(g, 92, cGame.offsetX + 400 - frameWidth / 2, cGame.offsetY + 240 - frameHeight / 2, 0);

          SetColor(-1);
          strFmtDraw(textLines, cGame.screenWidth >> 1, (cGame.screenHeight >> 1) - frameHeight / 4);
          int leftX = (cGame.screenWidth >> 1) - frameWidth / 2 + 10;
          int buttonY = (cGame.screenHeight >> 1) + frameHeight / 2 - 40;
          int textX = leftX + 44;
          int textY = buttonY + 20;
          cGameLogin.uiSprite.PaintAFrame(g, 23, 0, leftX, buttonY, 0);
          cGameUtils.drawText(g, cGameUtils.getString(44), -1, 0, textX, textY, 3);
          // Store the drawn button's area, 100 by 60 from its top-left, in the same place it was
          // painted.
          leftButtonRect[0] = leftX;
          leftButtonRect[1] = buttonY;
          leftButtonRect[2] = 100;
          leftButtonRect[3] = 60;
          int rightX = (cGame.screenWidth >> 1) + frameWidth / 2 - 100;
          textX = rightX + 44;
          textY = buttonY + 20;
          cGameLogin.uiSprite.PaintAFrame(g, 23, 0, rightX, buttonY, 0);
          cGameUtils.drawText(g, cGameUtils.getString(557), -1, 0, textX, textY, 3);
          rightButtonRect[0] = rightX;
          rightButtonRect[1] = buttonY;
          rightButtonRect[2] = 100;
          rightButtonRect[3] = 60;
        }
        else if ((dialogId == 178) || (dialogId == 177)) {
          // Because + binds tighter than >>, the y argument is (offsetY + screenHeight) >> 1. The
          // x argument halves only screenWidth.
          cGameAssist.paintFrameBox(cGame.offsetX + (cGame.screenWidth >> 1), cGame.offsetY + cGame.screenHeight >> 1, 26, strFmtGetLines(textLines), dialogType);

          SetColor(-1);
          strFmtDraw(textLines, cGame.offsetX + (cGame.screenWidth >> 1) - 116, cGame.offsetY + cGame.screenHeight >> 1);
        }
        else {
          cGameAssist.paintFrameBox(cGame.offsetX + (cGame.screenWidth >> 1), cGame.offsetY + cGame.screenHeight >> 1, 26, strFmtGetLines(textLines), dialogType);

          SetColor(-1);
          strFmtDraw(textLines, cGame.offsetX + (cGame.screenWidth >> 1), cGame.offsetY + cGame.screenHeight >> 1);
        }

      }
      else if (dialogType == 8) {
        cUIComponent component = getUIComponent(56, 0, 10);
        paintUI(56);
        if (dialogExtra != -1) {
          cGame.sprites[3].PaintFrame(g, dialogExtra, component.getX(), component.getY(), 0);
        }

        SetColor(-1);
        component = getUIComponent(56, 0, 2);
        strFmtDraw(textLines, component.getX() + 30, component.getY() + 10);
        if (count > 0) {
          // Adding 1 keeps the shown number above zero while count is positive: count 2500 shows
          // 3, and count 1 shows 1.
          int seconds = count / 1000 + 1;

          DrawString5(g, "" + seconds, -256, -16777216, cGame.screenWidth / 2 - 20, component.getY() + 80, 17);
        }

      }
      else if (dialogType == 13) {
        cUIComponent component = getUIComponent(56, 2, 2);
        paintUI(56);

        component = getUIComponent(56, 2, 2);
        strFmtDraw(textLines, component.getX() + 30, component.getY() + 10);
      }
      else if (dialogType == 10) {
        getUIComponent(56, 0, 10);
        paintUI(56);

        SetColor(-1);
        cUIComponent component = getUIComponent(56, 0, 2);

        component.getX();
        component.getY();
        strFmtDraw(textLines, component.getX(), component.getY());
      }
      else if (dialogType == 3) {
        cGameUtils.drawText(g, dialogText, -1, -16777216, cGame.screenWidth >> 1, baseHeight, 17);

        cGameLogin.loadingAnim.Update(MWLib.s_game_frameDT);
        cGameLogin.loadingAnim.Render();
      }
      else if (dialogType == 5) {
        cGameAssist.paintFrameBox(baseWidth, baseHeight, 26, strFmtGetLines(textLines), dialogBgColor);

        SetColor(-1);
        strFmtDraw(textLines, baseWidth, baseHeight);
      }
      else if (dialogType == 6) {
        int uiId;
        // A three-entry digitOffsets selects UI 53 and sprite frame 382. Any other length selects
        // UI 52 and frame 85.
        if (digitOffsets.length == 3)
          uiId = 53;
        else {
          uiId = 52;
        }
        paintUI(uiId);

        cUIComponent component = findComponent(uiId, 1);
        cGameUtils.drawText(g, dialogText, -39424, -12566721, component.getX(), component.getY(), 17);

        // The x is offsetX + 410 when itemPositions has three entries, and offsetX + 475
        // otherwise.
        int digitsX = cGame.offsetX + (itemPositions.length == 3 ? 365 : 430) + 45;
        paintNumberPad(digitsX);
        component = findComponent(uiId, 4);
        cGame.sprites[3].PaintFrame(g, digitOffsets.length == 3 ? 382 : 85, component.getX(), component.getY(), 0);
      } else if (dialogType == 9) {
        cGame.resetClip();

        int uiId = 71;
        paintUI(uiId);
        // Mode 75 shows string 1133 as the heading. Every other mode shows 790.
        if (cGame.mode == 75)
          cGameUtils.drawText(g, cGameUtils.getString(1133), -20992, -16777216, cGame.offsetX + 376, cGame.offsetY + 127, 3);
        else {
          cGameUtils.drawText(g, cGameUtils.getString(790), -20992, -16777216, cGame.offsetX + 376, cGame.offsetY + 127, 3);
        }

        SetColor(-1);
        strFmtDraw(textLines, baseWidth + cGame.offsetX, baseHeight + cGame.offsetY);
      } else if (dialogType == 12) {
        cGame.resetClip();

        int uiId = 71;
        paintUI(uiId);

        cGameUtils.drawText(g, cGameUtils.getString(790), -20992, -16777216, cGame.offsetX + 376, cGame.offsetY + 127, 3);

        SetColor(-70217);
        strFmtDraw(textLines, baseWidth + cGame.offsetX, baseHeight + cGame.offsetY);
      }
    }
    else
    {
      // Types 0 and 1 draw the text 3 pixels above the box centre.
      cGame.resetClip();
      cGameAssist.paintFrameBox(baseWidth, baseHeight, 26, strFmtGetLines(textLines), dialogBgColor);

      SetColor(-1);
      strFmtDraw(textLines, baseWidth, baseHeight - 3);
    }

    cGame.resetClip();
  }

  public static void enterState(int uiId)
  {
    openUI(uiId, 0);
  }

  public static void handleAction(int menu, int item)
  {
    // the action id is held in bits 16..28 of the action code
    switch ((actionCodes[menu][item] & 0x1FFF0000) >> 16) {
    // Masking before the shift keeps the id non-negative even if bit 31 is set: code 0x00050003
    // gives id 5.
    case 1:
      {
        // Each Mem_Set call returns the next write offset. The final offset, after one byte and
        // one int, is passed as the message length.
        int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)0);
        cGame.sendMessage((short)1303, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGameSocial.eM));
        break;
      }
    case 2:
      if (cGame.mode == 67)
      {
        // Outside mode 67, markerX keeps whatever value it already holds.
        markerX = cGameSocial.selectedPlayerId;
      }
      cGame.s_connect.SendMessage((short)1102);

      showNotice();
      cGameSocial.requestPending = false;

      break;
    case 3:
      // Mode 67 chats with the selected player. Other modes use markerX and labelText, and only
      // mode 24 also marks the chat as private.
      if (cGame.mode == 67) {
        cGameSocial.privateChat = true;

        cGameSocial.chatTargetId = cGameSocial.selectedPlayerId;
        cGameSocial.chatTargetName = cGameSocial.selectedPlayerName;
        cGameSocial.chatTitle = cGameSocial.selectedPlayerName;
        cGameSocial.lastChatTargetId = cGameSocial.chatTargetId;
      }
      else
      {
        if (cGame.mode == 24) {
          cGameSocial.privateChat = true;

          cGameSocial.lastChatTargetId = markerX;
        }
        cGameSocial.chatTargetName = labelText;
        cGameSocial.chatTargetId = markerX;
        cGameSocial.chatTitle = labelText;
      }
      cGameSocial.inputActive = false;

      cGameSocial.openChat();
      // Switch to state 9 only when not already in it.
      if (cGame.mode != 9)
      {
        cGame.setPendingState(9);
      }
      break;
    case 4:
      cGameGoods.selectedGoodsId = markerX;
      cGameGoods.openGoodsPanel((byte)2);

      break;
    case 5:
      cGameSocial.selectedPlayerId = markerX;
      cGameSocial.selectedPlayerName = labelText;

      s_connect.SendMessage((short)1201);

      break;
    case 6:
      cConnect.disconnect();
      break;
    case 7:
      // When the team list holds 4 entries, string 417 is shown and no command is sent.
      if ((cGameSocial.teamList != null) && (cGameSocial.inTeam) && (cGameSocial.teamList.m_size == 4))
      {
        cGame.sendText(cGameUtils.getString(417));
      } else {
        cGame.sendIntCommand(markerX);
      }
      break;
    case 8:
      cGame.setPendingState(23);

      cGameSocial.inviteName = labelText;
      cGameSocial.inviteId = markerX;

      // No break here: case 8 falls through and also opens tab 4.
      uiTag.setTag(5);
    case 13:
      cGameSocial.openTab(4);
      break;
    case 10:
      if (cGameSocial.selectedNode != null) {
        cChat chat = (cChat)cGameSocial.selectedNode.data;
        // The loop writes one option and three colours per option. cGameSocial.options and
        // cForm.optionColors must hold at least optionCount and 3*optionCount entries.
        cGameSocial.optionCount = chat.options == null ? 0 : chat.options.length;
        for (int i = 0; i < cGameSocial.optionCount; i++) {
          cGameSocial.options[i] = chat.options[i];

          cForm.optionColors[(i * 3)] = chat.colors[(i * 3)];
          cForm.optionColors[(i * 3 + 1)] = chat.colors[(i * 3 + 1)];
          cForm.optionColors[(i * 3 + 2)] = chat.colors[(i * 3 + 2)];
        }

        cForm.title = chat.topic;
      }
      break;
    case 12:
      s_touchRect = (int[][][])null;
      break;
    case 14:
      cGameSocial.openTab(3);
      break;
    case 15:
      cGameSocial.openTab(2);
      break;
    case 16:
      cGameSocial.openTab(8);
      break;
    case 17:
      cGameSocial.openTab(5);
      break;
    case 18:
      cGameSocial.openTab(6);
      break;
    case 19:
      cGameSocial.openTab(1);
      break;
    case 20:
      cGameSocial.selectFilter(0);
      break;
    case 21:
      cGameSocial.selectFilter(1);
      break;
    case 22:
      cGameSocial.selectFilter(2);
      break;
    case 23:
      cGameSocial.selectFilter(3);
      break;
    case 46:
      cGameSocial.showPlayerInfo(markerX);
      break;
    case 24:
      String utf = ((MWLibVector)cGameSocial.recordList.elementAt(cGameSocial.recordIndex)).getUTF(2);

      showDialog(81, cGameUtils.replace(cGameUtils.getString(1292), "x", cGameGoods.colorText(utf, -256) + cGameGoods.colorText("", -1)));

      break;
    case 27:
      showStringAt(83, 1290);
      break;
    case 25:
      showStringAt(80, 1896);
      break;
    case 28:
      cGameSocial.acceptFlag = 1;
      s_connect.SendMessage((short)1707);
      break;
    case 29:
      cGameSocial.acceptFlag = 0;
      s_connect.SendMessage((short)1707);
      break;
    case 30:
      showTextPanel(177, 1, cGameUtils.getString(1869) + cGameGoods.colorText(cGameSocial.selectedPlayerName, -14446337) + cGameGoods.colorText(cGameUtils.getString(1872), -1), -1, 6);

      break;
    case 31:
      showTextPanel(178, 1, cGameUtils.getString(1870) + cGameGoods.colorText(labelText, -14446337) + cGameGoods.colorText(cGameUtils.getString(1872), -1), -1, 6);

      break;
    case 32:
      cGame.s_connect.SendMessage((short)1208);
      break;
    case 33:
      cGameSocial.filterType = 0;
      break;
    case 34:
      cGameSocial.filterType = 1;
      break;
    case 35:
      cGameSocial.filterType = 2;
      break;
    case 36:
      cGameSocial.filterType = 3;
      break;
    case 37:
      cGameSocial.filterType = 4;
      break;
    case 38:
      cGameSocial.filterType = 5;
      break;
    case 39:
      cGameSocial.filterType = 6;
      break;
    case 40:
      cGame.sendMessage((short)3855, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, markerX));

      break;
    case 41:
      // Cases 41 to 44 set rideMode to -1, 0, 1 or 2 and then send the same message 754.
      cGameVehicle.getInstance().rideMode = -1;
      cGame.s_connect.SendMessage((short)754);
      break;
    case 42:
      cGameVehicle.getInstance().rideMode = 0;
      cGame.s_connect.SendMessage((short)754);
      break;
    case 43:
      cGameVehicle.getInstance().rideMode = 1;
      cGame.s_connect.SendMessage((short)754);
      break;
    case 44:
      cGameVehicle.getInstance().rideMode = 2;
      cGame.s_connect.SendMessage((short)754);
      break;
    case 45:
      cGameSocial.refreshList();
      break;
    case 47:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)0);
      break;
    case 48:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)1);
      break;
    case 49:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)2);
      break;
    case 50:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)3);
      break;
    case 51:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)4);
      break;
    case 52:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)5);
      break;
    default:
      break;
    }

    // This runs after every action, including ids that match no case.
    resetMapState();
  }

  public static boolean isTouchPressInRect(int x, int y, int width, int height, boolean enabled)
  {
    if (!enabled) {
      return false;
    }
    // The bounds are strict, so edge points miss: x=10 and width=100 accept 11 to 109.
    return (m_pressX > x) && (m_pressX < x + width) && (m_pressY > y) && (m_pressY < y + height);
  }

  public static boolean isTouchReleaseInRect(int x, int y, int width, int height, boolean enabled)
  {
    if (!enabled) {
      return false;
    }
    return (m_releaseX > x) && (m_releaseX < x + width) && (m_releaseY > y) && (m_releaseY < y + height);
  }

  public static boolean isTouchReleased()
  {
    // -1 in the release coordinate means no release is pending.
    return MWLib.m_releaseX != -1;
  }

  public static boolean isFlagSet(int value) {
    return (flagSet) && (flagValue == value);
  }

  public static cUIContainer getUIContainer(int index)
  {
    return uiList[index].getCurrent();
  }

  public static boolean isTouchPressed()
  {
    return MWLib.m_pressX != -1;
  }

  public static int findTouchedItem2()
  {
    for (int i = 0; i < cGameSocial.textBlocks.length; i++) {
      // Row 0 counts only in modes 29 and 51. Rows 1 to headerCount count only when
      // blockTypes[0][0] is 3.
      if (((i != 0) || (cGame.mode == 29) || (cGame.mode == 51)) && ((i <= 0) || (i >= cGameSocial.headerCount + 1) || (cGameSocial.blockTypes[0][0] == 3)))
      {
        // A block with more than one line moves its hit row down 26 pixels.
        int lineOffset = strFmtGetLines(cGameSocial.textBlocks[i]) > 1 ? 26 : 0;

        int[] rect = touchRect;
        // The row position comes from the first int[] in the block, so every tested block must
        // hold at least one element.
        int x = cGameSocial.listOffsetX + 38 + ((int[])cGameSocial.textBlocks[i].elementAt(0))[0] - 1;
        int y = cGameSocial.listRect[1] + cGameSocial.listScrollY + ((int[])cGameSocial.textBlocks[i].elementAt(0))[1] - 2 + lineOffset;

        int width = 251;
        int height = GetFontHeight() + 4;
        setRect(rect, x, y, width, height);
        // A hit is accepted only while scrollIndex + i stays below the number of text blocks.
        if ((MWLib.touchPressPosInArea(touchRect)) && (cGameSocial.scrollIndex + i < cGameSocial.textBlocks.length))
        {
          return i;
        }
      }
    }return -1;
  }

  public static cUIComponent getComponent(int index)
  {
    return getUIComponent(activeUIIndex, uiList[activeUIIndex].currentIndex, index);
  }

  public static int findTouchedListEntry()
  {
    for (int i = 0; i < cGameSocial.groupEntries.length; i++) {
      int[] rect = touchRect;

      int x = cGameSocial.listRect[0];
      // Entries are 40 pixels tall and start 13 pixels above the y of block 2's first element.
      // Entry 1 starts 27 pixels below it.
      int y = cGameSocial.listRect[1] + cGameSocial.listScrollY + ((int[])cGameSocial.textBlocks[2].elementAt(0))[1] + i * 40 - 13;

      int width = 250;
      int height = 40;
      setRect(rect, x, y, width, height);
      // The release must also fall inside listRect, so rows scrolled outside the list cannot be
      // picked.
      if ((MWLib.touchReleasePosInArea(cGameSocial.listRect)) && (MWLib.touchReleasePosInArea(touchRect)))
      {
        return i;
      }
    }return -1;
  }

  public static String getStringValue(int index)
  {
    if (stringParams == null)
      return null;
    // Parameters are stored as (type, value) pairs: index 2 reads stringParams[4] and [5].
    if (stringParams.length < index * 2 + 1) {
      return null;
    }
    // Type 0 returns the number as text, type 1 looks the value up in server string container 4,
    // and any other type gives null.
    switch (stringParams[(index * 2)]) {
    case 0:
      return String.valueOf(stringParams[(index * 2 + 1)]);
    case 1:
      return cGame.ServerStringContainer_Get(4).getValue(stringParams[(index * 2 + 1)]);
    }

    return null;
  }

  public static int findTouchedRow()
  {
    for (int i = 0; i < cGameSocial.memberEntries.length; i++) {
      int[] rect = touchRect;

      int x = cGameSocial.listRect[0];
      // Same layout as the group list, measured from block 4 instead.
      int y = cGameSocial.listRect[1] + cGameSocial.listScrollY + ((int[])cGameSocial.textBlocks[4].elementAt(0))[1] + i * 40 - 13;

      int width = 250;
      int height = 40;
      setRect(rect, x, y, width, height);
      if ((MWLib.touchReleasePosInArea(cGameSocial.listRect)) && (MWLib.touchReleasePosInArea(touchRect)))
      {
        return i;
      }
    }return -1;
  }

  /**
   * dragStates holds 0 when idle and 2 while dragging. A release always returns to 0 and calls
   * resetInput only if a drag was underway.
   */
  public static int[] getDragDelta(int index)
  {
    if (MWLib.m_releaseX != -1) {
      if (dragStates[index] == 2) {
        cGame.resetInput();
      }
      dragStates[index] = 0;
      return null;
    }
    // The first call of a drag only records the start point and reports nothing.
    if (dragStates[index] == 0) {
      dragStates[index] = 2;
      m_dragStartX = m_curX;
      m_dragStartY = m_curY;
      return null;
    }
    int dx = m_curX - m_dragStartX;
    int dy = m_curY - m_dragStartY;
    // Only vertical movement of 4 pixels or more is reported. The anchor then moves to the current
    // point, so each delta is the change since the last report: start y 100, y 103 gives null, y
    // 105 gives dy 5. Sideways-only movement never reports.
    if (MWLib.Math_Abs(dy) >= 4) {
      cGame.resetInput();
      dragDelta[0] = dx;
      dragDelta[1] = dy;
      m_dragStartX = m_curX;
      m_dragStartY = m_curY;
      // The same dragDelta array is returned every time, so each report overwrites the previous
      // one.
      return dragDelta;
    }
    return null;
  }

  public static int findTouchedOption()
  {
    for (int i = 0; i < cGameSocial.visibleCount; i++) {
      // Rows are 40 pixels tall. Row 0 starts at offsetY + 170.
      setRect(touchRect, cGame.offsetX + 304, cGame.offsetY + 130 + (i + 1) * 40, 250, 40);

      if ((MWLib.touchReleasePosInArea(touchRect)) && (cGameSocial.scrollIndex + i < cGameSocial.textBlocks.length))
      {
        return i;
      }
    }return -1;
  }

  public static void sendSelectedIndex(int index)
  {
    int offset = 0;

    // The payload is one byte for the category, an int for the item's m_data[0] and a short for
    // the index. temp_int_send keeps the total length.
    offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, cGame.goodsCategory);
    offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, ((MWLibItem)cGame.goodsList.elementAt(cGame.goodsIndex)).m_data[0]);

    MWLibConnect.temp_int_send = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short)index);
    cGame.sendMessage((short)2102, MWLibConnect.temp_int_send);
  }

  public static int findTouchedLine()
  {
    // No line can be picked while the guide is active.
    if (cGameGuide.active) {
      return -1;
    }
    // Only the header rows 0 to headerCount are tested here. findTouchedFollowing covers the rest.
    for (int i = 0; (i < cGameSocial.textBlocks.length) && (i < cGameSocial.headerCount + 1); i++) {
      if (((i != 0) || (cGame.mode == 29) || (cGame.mode == 51)) && ((i <= 0) || (i >= cGameSocial.headerCount + 1) || (cGameSocial.blockTypes[0][0] == 3)))
      {
        int lineOffset = strFmtGetLines(cGameSocial.textBlocks[i]) > 1 ? 26 : 0;

        int[] rect = touchRect;
        int x = cGameSocial.listRect[0];
        int y = cGameSocial.listRect[1] + cGameSocial.listScrollY + ((int[])cGameSocial.textBlocks[i].elementAt(0))[1] + lineOffset;

        int width = 251;
        int height = GetFontHeight() + 4;
        setRect(rect, x, y, width, height);
        if (MWLib.touchReleasePosInArea(touchRect))
        {
          return i;
        }
      }
    }return -1;
  }

  public static void sendItemQuantity(int quantity)
  {
    MWLibItem item = (MWLibItem)cGame.stockList.elementAt(cGame.stockIndex);

    // The second-to-last m_data entry is the upper limit. A larger quantity shows string 2374 and
    // sends nothing.
    if (quantity > item.m_data[(item.m_data.length - 2)]) {
      cGame.sendText(cGameUtils.getString(2374));
    } else {
      int offset = 0;

      offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibItem)cGame.stockList.elementAt(cGame.stockIndex)).m_data[0]);

      // The quantity is narrowed to a short after the int item id.
      MWLibConnect.temp_int_send = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short)quantity);
      cGame.sendMessage((short)2104, MWLibConnect.temp_int_send);
    }
  }

  public static int findTouchedFollowing()
  {
    for (int i = cGameSocial.headerCount + 1; i < cGameSocial.textBlocks.length; i++) {
      if (((i != 0) || (cGame.mode == 29) || (cGame.mode == 51)) && ((i <= 0) || (i >= cGameSocial.headerCount + 1) || (cGameSocial.blockTypes[0][0] == 3)))
      {
        int lineOffset = strFmtGetLines(cGameSocial.textBlocks[i]) > 1 ? 26 : 0;

        int[] rect = touchRect;
        int x = cGameSocial.listRect[0];
        // These rows take y from the right list's rect and scroll but keep x from listRect.
        int y = cGameSocial.rightListRect[1] + cGameSocial.rightScrollY + ((int[])cGameSocial.textBlocks[i].elementAt(0))[1] + lineOffset;

        int width = 251;
        int height = GetFontHeight() + 4;
        setRect(rect, x, y, width, height);
        if ((MWLib.touchReleasePosInArea(touchRect)) && (cGameSocial.scrollIndex + i < cGameSocial.textBlocks.length))
        {
          return i;
        }
      }
    }return -1;
  }
}
