package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * All state is static, so only one notice, rich or lottery screen can be open at a time, and stage
 * 3 of each handler must reset what stage 0 set up.
 */
public class cGameNotice extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages,
    IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

  /** Seconds already waited when the wait timer was started. */
  public static int waitBaseSeconds;
  /** Moment at which the wait timer was started. */
  public static long waitStartTime;
  public static cRich richState;
  public static int panelMode;
  public static int rowRects[][];
  public static int slotRects[][];
  public static int selectedRow;
  public static boolean active;
  public static boolean detailOpen;
  public static int detailScrollY;
  public static int listScrollY;
  public static MWLibPlayer ownPlayer;
  public static MWLibPlayer otherPlayer;
  public static int buyCount;
  public static MWLibPlayer player;
  public static MWLibPlayer effectPlayer;
  public static short step;
  public static String lastMessage;
  public static String noticeText;
  public static int itemPrice;
  public static int itemLevel;
  /**
   * Also used as the vertical scroll offset of the result lines in panel 69.
   */
  public static int itemSlot;
  public static Vector gridButtons;
  public static int itemCount;
  public static int itemRect[];
  public static byte itemType;
  public static boolean itemActive;
  public static int selectedCell;
  public static String bannerText;
  public static int selectedId;
  public static int subIndex;
  public static int waitScrollY;
  public static Vector lotteryLines;
  public static boolean waitTouched;
  public static boolean menuVisible;
  public static MWLibPlayer mainPlayer;
  public static MWLibPlayer companionPlayer;
  public static int hitRects[][];
  public static int waitButtonRect[];
  public static int pageCount;
  public static int scrollX;
  public static int dragOffset;
  public static int contentHeight;
  public static String buttonText;
  public static MWLibSprite bannerSprite;
  public static Vector actionArgs;
  /**
   * -1 means no notice row is selected.
   */
  public static int activeIndex = -1;
  public static boolean visible = true;
  public static Vector noticeList = new Vector();
  public static Vector pendingNotices = new Vector();
  public static Vector descLines = new Vector();
  public static Vector detailLines = new Vector();
  /** Result lines in the form "text:color". */
  public static Vector emptyListE = new Vector();

  /** Shows the assistant tip that belongs to the given guide step. */
  public static void showAssistantTip(byte tipId) {
    // Ids without a case do nothing. Ids 1 and 18 show the same tip, as do 11 and 12, and 14 and
    // 15.
    switch (tipId) {
      case 1:
        cGameAssistant.getInstance().showTip(0, cGame.panelY + 241, (byte) 2, cGameUtils.getString(2316), 71, tipId);
        break;
      case 2:
        cGameAssistant.getInstance().showTip(cGame.panelX + 326, cGame.panelY + 302, (byte) 2, cGameUtils.getString(2317), 63, tipId);
        break;
      case 3:
        cGameAssistant.getInstance().showTip(cGame.panelX + 506, cGame.panelY + 433, (byte) 3, cGameUtils.getString(2319), 79, tipId);
        break;
      case 5:
        cGameAssistant.getInstance().showTip(-1, -1, (byte) 1, cGameUtils.getString(2320), 9, tipId);
        break;
      case 8:
        // Id 8 shows no tip. It switches to state 21 and selects main menu entry 3 instead.
        cGame.setState(21);
        cGameUI.mainMenu.select(3);
        break;
      case 11:
      case 12:
        cGameAssistant.getInstance().showTip(cGame.panelX + 723, -1, (byte) 1, cGameUtils.getString(2322), 82, tipId);
        break;
      case 13:
        cGameAssistant.getInstance().showTip(cGame.panelX + 272, cGame.panelY + 400, (byte) 3, cGameUtils.getString(2323), 80, tipId);
        break;
      case 14:
      case 15:
        cGameAssistant.getInstance().showTip(cGame.panelX + 668, cGame.panelY + 444, (byte) 3, cGameUtils.getString(2321), 35, tipId);
        break;
      case 17:
        // From protocol 8 on the tip sits at (393, 112) with value 86. Below that it sits at (213,
        // 174) with 53. Inside each branch the ternary always yields that branch's value.
        if (cConnect.protocolVersion >= 8) {
          cGameAssistant.getInstance()
              .showTip(cGame.panelX + 393, cGame.panelY + 112, (byte) 3, cGameUtils.getString(2324), cConnect.protocolVersion >= 8 ? 86 : 53,
              tipId);
          break;
        }
        cGameAssistant.getInstance()
            .showTip(cGame.panelX + 213, cGame.panelY + 174, (byte) 3, cGameUtils.getString(2324), cConnect.protocolVersion >= 8 ? 86 : 53, tipId);
        break;
      case 18:
        cGameAssistant.getInstance().showTip(0, cGame.panelY + 241, (byte) 2, cGameUtils.getString(2316), 71, tipId);
        break;
      default:
        break;
    }
  }

  /** Stage handler of panel 68: 0 init, 1 update, 2 paint, 3 release. */
  public static void runRichStage(int stage) {
    if (stage == 0) {
      active = false;
      detailOpen = false;
      listScrollY = 0;
      selectedRow = -1;
      slotRects = new int[5][];
      int frameRect[] = cGame.sprites[3].GetFrameRect(385);
      for (int slot = 0; slot < 5; slot++) {
        // Five slots spaced 138 px apart. Slot 2 starts 2 * 138 + 125 = 401 px right of the frame
        // rect's x plus panelX.
        slotRects[slot] = new int[]{slot * 138 + 125 + frameRect[0] + cGame.panelX, frameRect[1] + 56 + cGame.panelY, frameRect[2], frameRect[3]};
      }
      // Status 5 puts button 1 into state 1. Any other status restores its icon and state 0.
      if (richState.status == 5) {
        ((cUIButton) cGameUI.getControl(68, 0, 1)).state = 1;
      } else {
        cUIButton button = (cUIButton) cGameUI.getControl(68, 0, 1);
        button.iconType = 8;
        button.iconFrame = 197;
        button.state = 0;
      }
      // Guide 35 is started only on the first visit.
      if (!cGameGuide.isDone(35)) {
        cGameGuide.start(35);
      }
    }
    if (stage == 1) {
      cGameAssistant.getInstance().update();
      cGame.updateSceneFrame();
      // While rolling, only the rolling update and button 2 are handled. The list, grid and
      // buttons take input only when the goods dialog is closed.
      if (active) {
        updateRichRolling();
        cGameUI.updatePanel(68);
        if (cGameUI.buttonPressed) {
          switch (cGameUI.pressedButton) {
            case 2:
              cGame.setState(9);
              break;
            default:
              break;
          }
        }
      } else if (!cGameGoods.active) {
        handleRichListTouch();
        handleRichGridTouch();
        handleRichButtons();
      } else {
        cGameGoods.updateInput();
      }
      // The rich state updates every frame, whichever input branch ran.
      richState.update();
    }
    if (stage == 2) {
      cGame.updateWithFlag(false, false);
      cGameUI.paintPanel(68);
      paintRichBoard();
      // Status 5 forces button 1 into state 1 and clears richState.active on every painted frame.
      if (richState.status == 5) {
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1782), -11776, -16777216, cGame.panelX + 275, cGame.panelY + 265, 3);
        cUIButton button = (cUIButton) cGameUI.getControl(68, 0, 1);
        if (button.state != 1) {
          button.state = 1;
        }
        richState.active = false;
      } else if (richState.remainingTimes <= 0) {
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1783), -11776, -16777216, cGame.panelX + 275, cGame.panelY + 249, 3);
      } else {
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1761), -11776, -16777216, cGame.panelX + 200, cGame.panelY + 249, 20);
        cGame.pushRect(cGame.panelX + 330, cGame.panelY + 249, 50, 26, 1426063360);
        cGameUtils.drawOutlinedString(g, "" + richState.remainingTimes, -11776, -16777216, cGame.panelX + 355, cGame.panelY + 259, 3);
      }
      cGame.pushRect(cGame.panelX + 69, cGame.panelY + 440, 98, 26, 1426063360);
      cGameUtils.drawOutlinedString(g, "" + cGame.hero.gold, -11776, -16777216, cGame.panelX + 162, cGame.panelY + 444, 24);
      cGame.pushRect(cGame.panelX + 207, cGame.panelY + 440, 98, 26, 1426063360);
      cGameUtils.drawOutlinedString(g, "" + cGame.hero.diamonds, -11776, -16777216, cGame.panelX + 300, cGame.panelY + 444, 24);
      SetClip(cGame.panelX + 536, cGame.panelY + 150, 263, 260);
      if (rowRects != null) {
        for (int row = 0; row < rowRects.length; row++) {
          if (selectedRow == row) {
            cGame.drawRect(rowRects[row][0], rowRects[row][1] + listScrollY, rowRects[row][2], rowRects[row][3], -16776961);
          }
        }
      }
      if (cGameSocial.chatLists != null) {
        for (int line = 0; line < cGameSocial.chatLists.length; line++) {
          strFmtDraw(cGameSocial.chatLists[line], cGame.panelX + 536 + 8, listScrollY + 150 + cGame.panelY);
        }
      }
      // The clip is 260 px high, which is ten rows of 26 px. The slider is needed only beyond ten
      // lines.
      if (cGameSocial.chatLineCount > 10) {
        cGameUI.paintSlider(cGame.panelX + 780, cGame.panelY + 148, 265, listScrollY, cGameSocial.chatLineCount * 26);
      }
      cGame.resetClip();
      for (int cell = 0; cell < richState.cells.size(); cell++) {
        cGrille grille = (cGrille) richState.cells.elementAt(cell);
        cGame.sprites[3]
            .PaintFrame(g, grille.frame, grille.x - cGame.sprites[3].GetFrameWidth(grille.frame) / 2,
            grille.y - cGame.sprites[3].GetFrameHeight(grille.frame) / 2, 0);
      }
      richState.paint();
      if (detailOpen) {
        // The expression reduces to 40 px per line, so 3 lines give a 120 px box.
        int boxHeight = strFmtGetLines(descLines) * 40 * 480 / 480;
        int textX = cGame.panelX + 304;
        int textY = cGame.panelY + 178;
        cGameGoods.paintFrameBox(textX - 30, textY - 10, 192 + 60, boxHeight);
        strFmtDraw(descLines, textX, textY);
        // The extra detail list needs protocol 3 or later, at least one line, and a nonzero VIP
        // level.
        if (cConnect.protocolVersion >= 3 && detailLines != null && detailLines.size() > 0 && cGame.hero.vipLevel != 0) {
          cGame.sprites[3].PaintFrame(g, 630, cGame.panelX + 10, cGame.panelY + 80, 0);
          SetClip(cGame.panelX + 18, 127, 237, 261);
          strFmtDraw(detailLines, cGame.panelX + 30, detailScrollY + 130 + cGame.panelY);
          // Each detail line is 40 px, and the slider range is the line count times 40.
          if (strFmtGetLines(detailLines) > 10) {
            cGameUI.paintSlider(cGame.panelX + 255, cGame.panelY + 127, 261, detailScrollY, strFmtGetLines(detailLines) * 40);
          }
        }
      }
      cGame.resetClip();
      cGameGoods.paintPanel2();
      // the second effect starts once the first one reaches frame 4 or ends
      if (cConnect.protocolVersion >= 3 && otherPlayer != null && ownPlayer != null && (!otherPlayer.IsAnimOver() || !ownPlayer.IsAnimOver())) {
        otherPlayer.SetPos(cGame.panelX + 282, cGame.panelY + 250);
        otherPlayer.Update(MWLib.s_game_frameDT);
        otherPlayer.Render();
        if (otherPlayer.GetFrame() >= 4 || otherPlayer.IsAnimOver()) {
          ownPlayer.SetPos(cGame.panelX + 282, cGame.panelY + 250);
          ownPlayer.Update(MWLib.s_game_frameDT);
          ownPlayer.Render();
        }
      }
      if (cGameGuide.isActive(35)) {
        cGameGuide.paintPointer(cGameGuide.arrow, cGame.panelX + 326, cGame.panelY + 302, 0, 2317);
      } else {
        cGameAssistant.getInstance().paint();
      }
    }
    if (stage == 3) {
      // Nulling both players ends the two-step effect, whose paint code requires both to be
      // non-null.
      ownPlayer = null;
      otherPlayer = null;
      cGameSocial.chatLists = null;
      detailOpen = false;
      cGameSocial.lockObject = null;
    }
  }

  /**
   * Works on panel 67, not on panel 68.
   */
  public static void disableButton6() {
    ((cUIButton) cGameUI.getControl(67, 0, 6)).state = 2;
  }

  /** Shows or hides buttons 6 and 7 of panel 68 for the given mode. */
  public static void setPanelMode(int mode) {
    // Mode 2 hides buttons 6 and 7 (state 2, no icon) and puts icon 140 on button 0. Mode 3 gives
    // buttons 6 and 7 their icons back and re-enables them. Other modes only store the value and
    // refresh.
    panelMode = mode;
    switch (panelMode) {
      case 2:
        {
          cUIButton button = (cUIButton) cGameUI.getControl(68, 0, 6);
          button.iconType = -1;
          button.state = 2;
          cUIButton secondButton = (cUIButton) cGameUI.getControl(68, 0, 7);
          secondButton.iconType = -1;
          secondButton.state = 2;
          cUIButton firstButton = (cUIButton) cGameUI.getControl(68, 0, 0);
          firstButton.iconType = 8;
          firstButton.iconFrame = 140;
          break;
        }
      case 3:
        {
          cUIButton button = (cUIButton) cGameUI.getControl(68, 0, 6);
          button.iconType = 8;
          button.iconFrame = 57;
          button.state = 0;
          cUIButton secondButton = (cUIButton) cGameUI.getControl(68, 0, 7);
          secondButton.iconType = 8;
          secondButton.iconFrame = 60;
          secondButton.state = 0;
          break;
        }
      default:
        break;
    }
    refreshPanel();
  }

  /**
   * Works on panel 67, not on panel 68.
   */
  public static void disableButton5() {
    ((cUIButton) cGameUI.getControl(67, 0, 5)).state = 2;
  }

  /** Stage handler of panel 69: 0 init, 1 update, 2 paint, 3 release. */
  public static void runLotteryStage(int stage) {
    if (stage == 0) {
      selectedCell = -1;
      active = false;
      itemSlot = 0;
      player = new MWLibPlayer(cGame.sprites[3], cGame.panelX, cGame.panelY);
      player.SetAnim(40, -1);
      effectPlayer = new MWLibPlayer(cGame.sprites[3], 0, 0);
      effectPlayer.SetAnim(0, -1);
      cGameUI.openPanel(69, 0);
      // When itemLevel is above itemPrice the purchase is marked inactive and buyCount is -1.
      // Otherwise buyCount starts at 1.
      if (itemLevel > itemPrice) {
        itemActive = false;
        buyCount = -1;
      } else {
        itemActive = true;
        buyCount = 1;
      }
      lotteryLines = new Vector();
      strFmtReset(lotteryLines, 0, 0);
      strFmtText(lotteryLines, noticeText, 310, 26);
    } else if (stage == 1) {
      cGameAssistant.getInstance().update();
      cGame.updateSceneFrame();
      if (!active) {
        handleLotteryListTouch();
        handleLotteryGridTouch();
        handleLotteryButtons();
      }
      if (cGameGoods.active) {
        cGameGoods.updateInput();
      }
      // Once the draw animation 40 has finished, message 2307 is sent with the data built by
      // startPurchase.
      if (player.GetAnim() == 40 && player.IsAnimOver()) {
        cGame.sendMessage((short) 2307, startPurchase());
      }
    } else if (stage == 2) {
      cGame.updateWithFlag(false, false);
      cGameUI.paintPanel(69);
      switch (itemType) {
        case 0:
          cGame.pushRect(cGame.panelX + 460, cGame.panelY + 35, 320, 434, -443516844);
          cGame.sprites[3].PaintFrame(cGameNotice.g, itemType + 498, cGame.panelX + 460, cGame.panelY + 15, 0);
          break;
        case 1:
          cGame.pushRect(cGame.panelX + 460, cGame.panelY + 35, 320, 434, -450478507);
          cGame.sprites[3].PaintFrame(cGameNotice.g, itemType + 498, cGame.panelX + 460, cGame.panelY + 15, 0);
          break;
        case 2:
          cGame.sprites[3].PaintFrame(cGameNotice.g, itemType + 498, cGame.panelX + 460, cGame.panelY + 15, 0);
          break;
        case 3:
          cGame.pushRect(cGame.panelX + 460, cGame.panelY + 35, 320, 434, -450478507);
          cGameUtils.drawOutlinedString(cGameNotice.g, cGameUtils.getString(2121), -1197471, -16777216, 625, 30, 17);
          break;
        default:
          cGame.pushRect(cGame.panelX + 460, cGame.panelY + 35, 320, 434, -450478507);
          cGame.sprites[3].PaintFrame(cGameNotice.g, 632, cGame.panelX + 565, cGame.panelY + 15, 0);
          break;
      }
      strFmtDraw(lotteryLines, cGame.panelX + 465, cGame.panelY + 60);
      cGameUtils.drawOutlinedString(cGameNotice.g, lastMessage + ": " + itemPrice, -21399, -16777216, cGame.panelX + 284, cGame.panelY + 445, 20);
      if (selectedCell != -1) {
        cGrille grille = (cGrille) gridButtons.elementAt(selectedCell);
        // The selection effect is drawn before the cells, so the cell frames and icons sit on top
        // of it.
        effectPlayer.SetPos(grille.x - grille.width / 2, grille.y - grille.height / 2);
        effectPlayer.Update(MWLib.s_game_frameDT);
        effectPlayer.Render();
      }
      for (int cell = 0; cell < gridButtons.size(); cell++) {
        cGrille grille = (cGrille) gridButtons.elementAt(cell);
        cGame.sprites[3].PaintFrame(cGameNotice.g, 533, grille.x - grille.width / 2 + 2, grille.y - grille.height / 2 + 2, 0);
        cGame.paintItemIcon(0, grille.frame, grille.x + 1, grille.y + 1);
      }
      // label colours follow the number of draws that are still possible
      if (active) {
        player.Update(MWLib.s_game_frameDT);
        player.Render();
        Graphics g = cGameNotice.g;
        String oneLabel = cGameUtils.getString(1771);
        // The scale expression reduces to 160, and 220 below, so the positions are not scaled.
        int oneOffsetX = 160 * 800 / 800;
        int oneX = cGame.panelX + oneOffsetX;
        int oneOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g, oneLabel, -1442840576, -16777216, oneX, cGame.panelY + oneOffsetY, 17);
        Graphics g2 = cGameNotice.g;
        String tenLabel = cGameUtils.getString(1775);
        int tenOffsetX = 286 * 800 / 800;
        int tenX = cGame.panelX + tenOffsetX;
        int tenOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g2, tenLabel, -1442840576, -16777216, tenX, cGame.panelY + tenOffsetY, 17);
      } else if (itemPrice >= 10) {
        Graphics g = cGameNotice.g;
        String oneLabel = cGameUtils.getString(1771);
        int oneOffsetX = 160 * 800 / 800;
        int oneX = cGame.panelX + oneOffsetX;
        int oneOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g, oneLabel, -21399, -16777216, oneX, cGame.panelY + oneOffsetY, 17);
        Graphics g2 = cGameNotice.g;
        String tenLabel = cGameUtils.getString(1775);
        int tenOffsetX = 286 * 800 / 800;
        int tenX = cGame.panelX + tenOffsetX;
        int tenOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g2, tenLabel, -21399, -16777216, tenX, cGame.panelY + tenOffsetY, 17);
      } else if (itemPrice >= 1) {
        Graphics g = cGameNotice.g;
        String oneLabel = cGameUtils.getString(1771);
        int oneOffsetX = 160 * 800 / 800;
        int oneX = cGame.panelX + oneOffsetX;
        int oneOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g, oneLabel, -21399, -16777216, oneX, cGame.panelY + oneOffsetY, 17);
        Graphics g2 = cGameNotice.g;
        String tenLabel = cGameUtils.getString(1775);
        int tenOffsetX = 286 * 800 / 800;
        int tenX = cGame.panelX + tenOffsetX;
        int tenOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g2, tenLabel, -1442840576, -16777216, tenX, cGame.panelY + tenOffsetY, 17);
      } else {
        Graphics g = cGameNotice.g;
        String oneLabel = cGameUtils.getString(1771);
        int oneOffsetX = 160 * 800 / 800;
        int oneX = cGame.panelX + oneOffsetX;
        int oneOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g, oneLabel, -1442840576, -16777216, oneX, cGame.panelY + oneOffsetY, 17);
        Graphics g2 = cGameNotice.g;
        String tenLabel = cGameUtils.getString(1775);
        int tenOffsetX = 286 * 800 / 800;
        int tenX = cGame.panelX + tenOffsetX;
        int tenOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g2, tenLabel, -1442840576, -16777216, tenX, cGame.panelY + tenOffsetY, 17);
      }
      if (itemRect != null && !active) {
        for (int slot = 0; slot < itemRect.length; slot++) {
          // The cell that is currently selected is not given the frame overlay.
          if (itemRect[slot] != selectedCell && isSlotVisible(itemRect, slot)) {
            cGame.sprites[3].PaintFrame(cGameNotice.g, itemRect[slot] + 406 + 1, cGame.panelX, cGame.panelY, 0);
          }
        }
      }
      cGame.resetClip();
      cGame.pushRect(cGame.panelX + 467, cGame.panelY + 230, 305, 235, 1426063360);
      if (emptyListE.size() != 0) {
        SetClip(cGame.panelX + 467, cGame.panelY + 230, 305, 235);
        for (int line = 0; line < emptyListE.size(); line++) {
          // Each entry must be "text:color" with a colour that parses as an int. Otherwise
          // parseInt throws while painting.
          String parts[] = SplitString((String) emptyListE.elementAt(line), ":");
          cGameUtils.drawOutlinedString(cGameNotice.g, parts[0], Integer.parseInt(parts[1]), -16777216, cGame.panelX + 470,
              line * 26 + (cGame.panelY + 236 + itemSlot), 20);
        }
        cGame.resetClip();
        // Nine lines of 26 px (234 px) fit the 235 px area, so the slider only appears from the
        // tenth line on. itemSlot acts as the vertical offset of these lines.
        if (itemCount > 9) {
          cGameUI.paintSlider(cGame.panelX + 770, cGame.panelY + 230, 235, itemSlot, itemCount * 26);
        }
      }
      cGame.resetClip();
      cGameGoods.paintPanel2();
      cGameAssistant.getInstance().paint();
    } else if (stage == 3) {
      // Clearing the players here stops the stage 2 paint code from using them after the panel
      // closes.
      itemRect = null;
      buyCount = -1;
      active = false;
      player = null;
      effectPlayer = null;
      emptyListE.removeAllElements();
      cGameGoods.resetState2();
    }
  }

  /** Total count of bag items whose first data value equals the given id. */
  public static int countItems(int itemId) {
    int total = 0;
    for (int slot = 0; slot < cGameGoods.bagGoods.count; slot++) {
      // Empty bag slots are skipped. Matching slots add their stack count, so two stacks of 3 and
      // 7 give 10.
      total = (MWLibItem) cGameGoods.bagGoods.itemsAt.elementAt(slot) != null
          && ((MWLibItem) cGameGoods.bagGoods.itemsAt.elementAt(slot)).m_data[0] == itemId
          ? ((MWLibItem) cGameGoods.bagGoods.itemsAt.elementAt(slot)).m_count + total : total;
    }
    // In state 64 counting also refreshes the draw buttons of panel 69 as a side effect.
    if (cGame.state == 64) {
      updateDrawButtons(total);
    }
    return total;
  }

  /** Page dragging and row selection of the notice list. */
  public static void handleNoticeTouch() {
    if (noticeList.size() != 0) {
      if (pageCount > 1) {
        int drag[] = cGameUI.getTouchedRegion(cGame.panelX + 15, cGame.panelY + 116, 480, 341, 1);
        if (cGameUI.touchStates[1] == 2) {
          if (drag != null) {
            scrollX = (short) cGameUI.updateScroll(scrollX, drag[0], pageCount * 480, 480);
            // Only drags shorter than half a page (240 px) are kept as dragOffset. Longer ones
            // just move scrollX.
            if (Math.abs(drag[0]) < 480 >> 1) {
              dragOffset = drag[0];
            }
          } else {
            // With no drag region under the finger, or with the touch released, the list snaps
            // back onto a 480 px page.
            settleScroll(480);
          }
        } else {
          settleScroll(480);
        }
      }
      SetClip(cGame.panelX + 22, cGame.panelY + 110, 510, 339);
      for (int row = 0; row < hitRects.length; row++) {
        // The release point must also fall inside the clipped list area (x 22..532, y 110..449
        // from the panel origin). That way rows scrolled out of view cannot be picked.
        if (m_releaseX > cGame.panelX + 22 && m_releaseX < cGame.panelX + 22 + 510 && m_releaseY > cGame.panelY + 110
            && m_releaseY < cGame.panelY + 110 + 339 && touchReleasePosInArea(hitRects[row])) {
          if (cGameGuide.running) {
            // While the guide runs, tapping its target row advances it. Any other row sets
            // wrongTapState to 1.
            if (cGameGuide.targetIndex == row) {
              cGameGuide.advance();
            } else {
              cGameGuide.wrongTapState = 1;
            }
          }
          // Tapping the row that is already active does not call onNoticeSelected again.
          if (activeIndex != row) {
            activeIndex = row;
            onNoticeSelected();
          }
        }
      }
    }
  }

  public static void requestNoticeDetail() {
    // Sends the first short of the selected notice. activeIndex starts at -1, so calling this
    // before a row is chosen makes elementAt throw.
    cGame.sendMessage((short) 2337, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector) noticeList.elementAt(activeIndex)).getShort(0)));
  }

  /** Greys out the single and ten draw buttons when too few items are left. */
  public static void updateDrawButtons(int count) {
    // 10 or more enables both the single and the ten draw. 1 to 9 enables only the single draw. 0
    // or less disables both.
    if (count >= 10) {
      ((cUIButton) cGameUI.getControl(69, 0, 10)).disabled = false;
      ((cUIButton) cGameUI.getControl(69, 0, 11)).disabled = false;
    } else if (count >= 1) {
      ((cUIButton) cGameUI.getControl(69, 0, 10)).disabled = false;
      ((cUIButton) cGameUI.getControl(69, 0, 11)).disabled = true;
    } else {
      ((cUIButton) cGameUI.getControl(69, 0, 10)).disabled = true;
      ((cUIButton) cGameUI.getControl(69, 0, 11)).disabled = true;
    }
  }

  /** Builds the elapsed waiting time as hours, minutes and seconds. */
  public static String formatWaitText(int offsetY) {
    // Whole seconds since waitStartTime are added to waitBaseSeconds. For example, a base of 100
    // plus 3625 s gives 3725 s, which prints as 1 hour, 2 minutes, 5 seconds.
    int elapsed = waitBaseSeconds + (int) ((System.currentTimeMillis() - waitStartTime) / 1000L);
    int textX = cGame.panelX + 548;
    int textY = cGame.panelY + offsetY;
    String s = "\u5df2\u7b49\u5f85:";
    if (elapsed >= 3600) {
      s = "\u5df2\u7b49\u5f85:" + elapsed / 3600 + cGameUtils.getString(1026);
    }
    // The minutes part is taken modulo 60, so 3725 s shows 2 minutes, not 62. Minutes are left out
    // below 60 s and hours below 3600 s, but seconds are always printed, even 0.
    return (elapsed >= 60 ? s + elapsed / 60 % 60 + cGameUtils.getString(1767) : s) + elapsed % 60 + cGameUtils.getString(1028);
  }

  public static void handleWaitTouch() throws UnsupportedEncodingException {
    // 422 is the list top offset 67 plus the visible height 355. Content that fits needs no
    // scrolling, and the scroll range is contentHeight - 67.
    if (contentHeight > 422) {
      int drag[] = cGameUI.getTouchedRegion(cGame.panelX + 548, cGame.panelY + 67, 235, 355, 0);
      if (drag != null) {
        waitScrollY = cGameUI.updateScroll(waitScrollY, drag[1], contentHeight - 67, 355);
      }
    }
    if (waitButtonRect != null) {
      if (touchReleasePosInArea(waitButtonRect)) {
        waitTouched = true;
        // Protocol 5 and later asks the server for the selected notice's detail, so activeIndex
        // must already point at a notice. Older protocols show actionArgs[0] in a dialog and send
        // message 222 instead.
        if (cConnect.protocolVersion >= 5) {
          cGameAssist.setWaiting(true);
          cGame.waitTimer = 1000;
          requestNoticeDetail();
        } else {
          cGameAssist.showDialog(1, (String) actionArgs.elementAt(0), (byte) 1, 0);
          cGame.sendMessage((short) 222, MWLibConnect.temp_int_send);
        }
      }
    } else if (cGameUI.isTouchReleased()) {
      waitTouched = false;
    }
  }
}
