/*
 * Shows a temporary try-on preview of the hero wearing an item, a template, an effect or a title,
 * drawn from a fresh cHero that copies the hero's three skill slots, spawn level and params. One
 * of the four open methods fills the preview, sets mode and places the panel; paint or paintMode
 * draw it each frame, and update or handleTouch read touch releases to toggle the look or close
 * the panel. The constructor snapshots the hero's skills into originalSkills, and closing a
 * swapped item preview writes that snapshot back into cGame.hero.skills. For that reason the
 * object has to be built before the hero's skills are changed.
 */
package pelvoria.shenzhou;

public class cGameTryOn extends MWLib implements IActor, IActorFlags, IActorType, IConsts,
        IDefines, IGUIDE, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage,
        ISprites, IStates, IVibration, MDefines {
    /**
     * Holds a cHero, so cHero is assignable to cEnemy; it is rebuilt by every open method and set
     * to null by close.
     */
    public cEnemy preview;

    /**
     * One of modeItem, modeTemplate, modeFx or modeTitle; update and paintMode switch on it.
     */
    public byte mode;
    public int posX;
    public int posY;

    public int templateId;

    /**
     * True while the preview shows the tried-on skills rather than originalSkills; update flips it
     * in item mode and checks it before restoring the hero.
     */
    public boolean swapped;
    /**
     * Gates paint and handleTouch, and the close checks in fx and title modes; set by the open
     * methods and cleared by close.
     */
    public boolean active;

    public int frameId;
    public int[] frameRect;
    /**
     * A 50 by 50 square at the panel's top-left corner, used as the close area in fx and title
     * modes.
     */
    public int[] hitRect;

    public final byte modeItem = 0;
    public final byte modeTemplate = 1;
    public final byte modeFx = 2;
    public final byte modeTitle = 3;

    /**
     * Snapshot of the hero's skills taken at construction; swapSkills keeps the tried-on set while
     * the original is shown.
     */
    public int[] originalSkills = new int[3];
    public int[] swapSkills = new int[3];

    public cGameTryOn() {
        // Both arrays start equal to the hero's current three slots, so toggling before any swap
        // changes nothing.
        swapSkills[0] = originalSkills[0] = cGame.hero.skills[0];
        swapSkills[1] = originalSkills[1] = cGame.hero.skills[1];
        swapSkills[2] = originalSkills[2] = cGame.hero.skills[2];
    }

    public void apply() {
        // Assigns the array itself rather than copying its values.
        cGame.hero.skills = originalSkills;
    }

    /**
     * Builds a template preview; update calls it again to rebuild after the toggle button is
     * pressed while flag 8192 is clear.
     */
    public void openPreview(int templateId, int posX, int posY) {
        active = true;
        swapped = true;
        this.templateId = templateId;
        mode = modeTemplate;

        preview = new cHero();
        preview.skills = new int[3];
        preview.skills[0] = cGame.hero.skills[0];
        preview.skills[1] = cGame.hero.skills[1];
        preview.skills[2] = cGame.hero.skills[2];
        preview.spawnLevel = cGame.hero.spawnLevel;

        // With flag 8192 set, paint and paintMode render preview.player directly instead of
        // calling drawSelf.
        preview.addFlags(8192);

        // Shares the hero's params object rather than copying it.
        preview.params = cGame.hero.params;
        preview.applyTemplate(templateId);
        // Runs after applyTemplate and before loadSprite.
        cGameRole.updateAll();
        preview.loadSprite();

        this.posY = posY;
        this.posX = posX;
        frameId = 794;
        frameRect = new int[] { this.posX, this.posY, cGame.sprites[4].GetFrameWidth(frameId),
                cGame.sprites[4].GetFrameHeight(frameId) };
        // The hit square uses a fixed 50 by 50 size regardless of the frame size.
        hitRect = new int[] { this.posX, this.posY, 50, 50 };
    }

    public void openItemPreview(int dataId, int itemCode, int subCode, int posX, int posY) {
        // Only these codes open a preview; any other pair returns with the previous state
        // unchanged.
        if (subCode == 0 || subCode == 1 || itemCode == 5 ||
                subCode == 18 || subCode == 19 || subCode == 24) {

            active = true;
            swapped = true;
            mode = modeItem;

            preview = new cHero();
            preview.spawnLevel = cGame.hero.spawnLevel;
            preview.hasSecondary = true;
            // The player object is shared with the hero, so the SetAnim call and the curFlags
            // change below also reach the hero's player.
            preview.player = cGame.hero.player;
            preview.skills = new int[3];

            // Copies the values into a new array, so the try-on changes below never touch
            // cGame.hero.skills.
            cGameUI.copyInts(cGame.hero.skills, 0, preview.skills, 0, cGame.hero.skills.length);

            preview.spawnLevel = cGame.hero.spawnLevel;
            preview.params = cGame.hero.params;
            preview.reset();

            preview.player.SetAnim(1, -1);
            preview.player.curFlags = 0;

            // Picks the slot that gets dataId: item code 16 maps subCode 18, 19 and 24 to slots 0,
            // 1 and 2, item code 5 always uses slot 2, and other codes map subCode 0 and 1 to
            // slots 0 and 1. A pair that passes the guard with no matching case, such as item code
            // 16 with subCode 0, changes no slot.
            if (itemCode == 16) {
                switch (subCode) {
                    case 18:
                        preview.skills[0] = dataId;
                        break;
                    case 19:
                        preview.skills[1] = dataId;
                        break;
                    case 24:
                        preview.skills[2] = dataId;
                        break;
                }
            } else if (itemCode == 5) {
                preview.skills[2] = dataId;
            } else {
                switch (subCode) {
                    case 0:
                        preview.skills[0] = dataId;
                        break;
                    case 1:
                        preview.skills[1] = dataId;
                        break;
                }
            }

            // Runs after the slot is replaced, so the loaded skills include the tried-on item.
            preview.loadSkills();

            this.posY = posY;
            this.posX = posX;

            // Clearing flag 8192 makes painting go through drawSelf with the skill array.
            preview.removeFlags(8192);
            frameId = 793;
            frameRect = new int[] { this.posX, this.posY, cGame.sprites[4].GetFrameWidth(frameId),
                    cGame.sprites[4].GetFrameHeight(frameId) };
            hitRect = new int[] { this.posX, this.posY, 50, 50 };
        }
    }

    public void openFxPreview(short fxId, int posX, int posY) {
        active = true;
        swapped = true;
        mode = modeFx;
        preview = new cHero();
        preview.player = cGame.hero.player;
        preview.fxId = fxId;
        preview.skills = new int[3];
        preview.skills[0] = cGame.hero.skills[0];
        preview.skills[1] = cGame.hero.skills[1];
        preview.skills[2] = cGame.hero.skills[2];
        preview.spawnLevel = cGame.hero.spawnLevel;
        preview.params = cGame.hero.params;
        this.posY = posY;
        this.posX = posX;
        preview.reset();
        preview.setMountFromSprite();
        // 0x2000 is the same flag as 8192, so effect previews are drawn through drawSelf.
        preview.removeFlags(0x2000);
        frameId = 794;
        frameRect = new int[] { this.posX, this.posY, cGame.sprites[4].GetFrameWidth(frameId),
                cGame.sprites[4].GetFrameHeight(frameId) };
        hitRect = new int[] { this.posX, this.posY, 50, 50 };
    }

    public void openRolePreview(int[] titleData, int posX, int posY) {
        active = true;
        swapped = true;
        mode = modeTitle;
        preview = new cHero();
        preview.player = cGame.hero.player;
        preview.skills = new int[3];
        preview.skills[0] = cGame.hero.skills[0];
        preview.skills[1] = cGame.hero.skills[1];
        preview.skills[2] = cGame.hero.skills[2];
        preview.spawnLevel = cGame.hero.spawnLevel;
        preview.params = cGame.hero.params;
        preview.player.SetAnim(1, -1);
        preview.player.curFlags = 0;
        // tens digit is the title group, units digit the title style
        int titleCode = titleData[11];
        preview.titleGroup = titleCode / 10;
        preview.titleStyle = titleCode % 10;
        // The text is looked up by id in server string container 2; indexes 11 to 15 of titleData
        // are read, so the array needs at least 16 entries.
        preview.titleText = ServerStringContainer_Get(2).getValue(titleData[12]);
        preview.titleColor = titleData[13];
        preview.titleExtra = titleData[14];
        preview.titleIcon = titleData[15];
        preview.reset();
        this.posY = posY;
        this.posX = posX;
        frameId = 794;
        frameRect = new int[] { this.posX, this.posY, cGame.sprites[4].GetFrameWidth(frameId),
                cGame.sprites[4].GetFrameHeight(frameId) };
        hitRect = new int[] { this.posX, this.posY, 50, 50 };

        // Only style 3 gets its own animated player, built on sprite set 8 and playing the
        // animation stored in titleExtra.
        if (preview.titleStyle == 3) {
            preview.titlePlayer = new MWLibPlayer(cGame.sprites[8], 0, 0);
            preview.titlePlayer.SetAnim(preview.titleExtra, -1);
        }
    }

    public void close() {
        active = false;
        // After this, paint and handleTouch return early through the active check.
        frameRect = hitRect = null;
        frameId = 0;
        preview = null;
    }

    public void handleTouch() {
        if (!active) {
            return;
        }
        // A release inside the 50 by 50 hit square closes the preview, and the input is reset so
        // the same release does no further work.
        if (touchReleasePosInArea(hitRect)) {
            close();
            cGame.resetInput();
        }
    }

    public void paint() {
        if (!active) {
            return;
        }
        // Panel frame, then the close icon at the same corner, then a caption centred horizontally
        // on the frame.
        cGame.sprites[4].PaintFrame(g, frameId, posX, posY, 0);
        cGame.sprites[2].PaintFrame(g, 37, posX, posY, 0);
        DrawString5(g, cGameUtils.getString(1132), -1,
                -16777216, posX + (cGame.sprites[4].GetFrameWidth(frameId) >> 1),
                posY + (GetFontHeight() >> 1), 17);

        // Puts the figure at the frame's horizontal centre, 40 pixels above its bottom edge.
        preview.player.SetPos(posX + cGame.sprites[4].GetFrameWidth(frameId) / 2,
                posY + cGame.sprites[4].GetFrameHeight(frameId) - 40);

        preview.player.Update(s_game_frameDT);

        // Template previews carry flag 8192 and render as a plain player; the other modes draw the
        // equipped skills.
        if (preview.hasFlag(8192)) {
            preview.player.Render();
        } else {
            preview.drawSelf(preview.player, preview.skills, false);
        }

        // A style of 0 means no title; titles are drawn 100 pixels above the figure.
        if (preview.titleStyle != 0) {
            preview.drawTitle(preview.player.posX, preview.player.posY - 100);
        }
    }

    /**
     * Mode 0 and mode 1 use fixed panels 549 and 550 with a toggle button, and modes 2 and 3 use
     * the same layout as paint.
     */
    public void paintMode() {
        switch (mode) {
            case 0:
                cGame.sprites[4].PaintFrame(g, 549, posX, posY, 0);
                preview.player.SetPos(posX + cGame.sprites[4].GetFrameWidth(549) / 2 + 70,
                        posY + cGame.sprites[4].GetFrameHeight(549) / 2 + 45);

                preview.player.Update(s_game_frameDT);
                preview.drawSelf(preview.player, preview.skills, false);

                // While an alert is shown, the toggle button and the close icon are not drawn in
                // item mode.
                if (!cGame.alertOn) {
                    cGame.sprites[4].PaintAFrame(g, 247, 0, posX + 102, posY + 165, 0);

                    // The button's hit area is sized from frame 537; a release inside it shows the
                    // pressed frame of animation 247.
                    if (cGameUI.isTouchReleaseInRect(posX + 102, posY + 165,
                            cGame.sprites[4].GetFrameWidth(537),
                            cGame.sprites[4].GetFrameHeight(537), true)) {
                        cGame.sprites[4].PaintAFrame(g, 247, 1, posX + 102, posY + 165, 0);
                    }

                    cGame.sprites[2].PaintFrame(g, 37, posX + 68, posY + 27, 0);
                }
                break;
            case 1:
                cGame.sprites[4].PaintFrame(g, 550, posX, posY, 0);
                // The vertical offset is taken from frame 549 even in this case.
                preview.player.SetPos(posX + cGame.sprites[4].GetFrameWidth(550) / 2 + 68,
                        posY + cGame.sprites[4].GetFrameHeight(549) / 2 + 80);

                preview.player.Update(s_game_frameDT);
                if (preview.hasFlag(8192)) {
                    preview.player.Render();
                } else {
                    preview.drawSelf(preview.player, preview.skills, false);
                }
                if (!cGame.alertOn) {
                    cGame.sprites[4].PaintAFrame(g, 247, 0, posX + 125, posY + 225, 0);

                    if (cGameUI.isTouchReleaseInRect(posX + 125, posY + 225,
                            cGame.sprites[4].GetFrameWidth(537),
                            cGame.sprites[4].GetFrameHeight(537), true)) {
                        cGame.sprites[4].PaintAFrame(g, 247, 1, posX + 125, posY + 225, 0);
                    }
                }

                // Unlike item mode, the close icon is drawn here even while an alert is on.
                cGame.sprites[2].PaintFrame(g, 37, posX + 68, posY + 27, 0);
                break;
            case 2:
            case 3:
                if (!active) {
                    return;
                }

                cGame.sprites[4].PaintFrame(g, frameId, posX, posY, 0);
                cGame.sprites[2].PaintFrame(g, 37, posX, posY, 0);
                DrawString5(g, cGameUtils.getString(1132), -1,
                        -16777216, posX + (cGame.sprites[4].GetFrameWidth(frameId) >> 1),
                        posY + (GetFontHeight() >> 1), 17);

                preview.player.SetPos(posX + cGame.sprites[4].GetFrameWidth(frameId) / 2,
                        posY + cGame.sprites[4].GetFrameHeight(frameId) - 40);

                preview.player.Update(s_game_frameDT);

                if (preview.hasFlag(8192)) {
                    preview.player.Render();
                } else {
                    preview.drawSelf(preview.player, preview.skills, false);
                }

                if (preview.titleStyle != 0) {
                    preview.drawTitle(preview.player.posX, preview.player.posY - 100);
                }
                break;
        }
    }

    public void update() {
        // Nothing is handled unless cGame.flashOn is set; clearing it is how this method closes
        // item and template panels.
        if (!cGame.flashOn)
            return;

        switch (mode) {
            case modeItem:
                // The toggle hit area matches the button position drawn by paintMode case 0.
                if (cGameUI.isTouchReleaseInRect(posX + 102, posY + 165,
                        cGame.sprites[4].GetFrameWidth(537),
                        cGame.sprites[4].GetFrameHeight(537), true)) {

                    cGame.sprites[4].PaintAFrame(g, 247, 1, posX + 102, posY + 165, 0);

                    // toggle between the tried-on items and the original ones
                    if (swapped) {
                        // Saves the tried-on set before putting the originals back, so the next
                        // press can restore it from swapSkills.
                        swapSkills[0] = preview.skills[0];
                        swapSkills[1] = preview.skills[1];
                        swapSkills[2] = preview.skills[2];
                        preview.skills[0] = originalSkills[0];
                        preview.skills[1] = originalSkills[1];
                        preview.skills[2] = originalSkills[2];
                        swapped = false;
                    } else {
                        swapped = true;
                        preview.skills[0] = swapSkills[0];
                        preview.skills[1] = swapSkills[1];
                        preview.skills[2] = swapSkills[2];
                    }

                    cGame.resetInput();
                }

                // Close icon: this is ignored while an alert is on, and otherwise closes the panel
                // and puts the snapshot back into the hero if swapped.
                if (cGameUI.isTouchReleaseInRect(posX + 68, posY + 27,
                        cGame.sprites[2].GetFrameWidth(37),
                        cGame.sprites[2].GetFrameHeight(37),
                        true)) {

                    if (!cGame.alertOn) {
                        cGame.flashOn = false;

                        // In game mode 58, the close also triggers the release handler of UI
                        // component 41, 0, 3.
                        if (cGame.mode == 58) {
                            ((cUIButton) cGameUI.getComponent(
                                    41, 0, 3)).onRelease();
                        }

                        if (swapped) {
                            cGame.hero.skills[0] = originalSkills[0];
                            cGame.hero.skills[1] = originalSkills[1];
                            cGame.hero.skills[2] = originalSkills[2];
                        }

                        cGame.resetInput();
                    }
                } else if (cGameUI.isTouchReleaseInRect(posX + 68, posY + 27, 156, 182, true)) {
                    cGame.resetInput();
                } else if (m_releaseX != -1) {
                    // released outside the panel: close it
                    cGame.flashOn = false;
                    if (cGame.mode == 58) {
                        ((cUIButton) cGameUI.getComponent(
                                41, 0, 3)).onRelease();
                    }

                    if (swapped) {
                        cGame.hero.skills[0] = originalSkills[0];
                        cGame.hero.skills[1] = originalSkills[1];
                        cGame.hero.skills[2] = originalSkills[2];
                    }
                }
                break;
            case modeTemplate:
                // Reloads the template sprite on every update while the panel is open.
                preview.loadSprite();

                if (cGameUI.isTouchReleaseInRect(posX + 125, posY + 225,
                        cGame.sprites[4].GetFrameWidth(537),
                        cGame.sprites[4].GetFrameHeight(537), true) && !cGame.alertOn) {
                    cGame.sprites[4].PaintAFrame(g, 247, 1, posX + 125, posY + 225, 0);

                    // When flag 8192 is set the preview is reset; otherwise openPreview rebuilds
                    // it with the flag set again, so repeated presses alternate between the two
                    // branches.
                    if (preview.hasFlag(8192)) {
                        preview.reset();
                    } else {
                        openPreview(templateId, posX, posY);
                    }
                    cGame.resetInput();
                }

                if (cGameUI.isTouchReleaseInRect(posX + 68, posY + 27,
                        cGame.sprites[2].GetFrameWidth(37),
                        cGame.sprites[2].GetFrameHeight(37),
                        true)) {
                    cGame.flashOn = false;
                    cGame.resetInput();
                } else if (cGameUI.isTouchReleaseInRect(posX + 68, posY + 27, 201, 245, true)) {
                    cGame.resetInput();
                } else if (m_releaseX != -1) {
                    cGame.flashOn = false;
                }
                break;
            case modeFx:
            case modeTitle:
                // Same close rule as handleTouch: a release inside the 50 by 50 hit square.
                if (active && touchReleasePosInArea(hitRect)) {
                    close();
                    cGame.resetInput();
                }
                break;
            default:
                break;
        }
    }
}
