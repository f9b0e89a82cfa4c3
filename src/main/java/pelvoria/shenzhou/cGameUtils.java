/*
 * Static helpers shared by the game screens: a scrolling text box and a framed list box (both
 * drawn with clipping and driven by the static fields below), auto-scrolling captions, outlined
 * and blended text, waypoint lookup and shortest-path search over cGame.noticeData, lookup maps
 * for actors, audio gated by setting bits, and record-store persistence. setTextBox or
 * setTextBoxText must fill the text box before drawTextBox draws it, and the list fields must be
 * set before drawListBox. The root record is a fixed 97-byte array named "SZ_Root"; each user
 * record holds a version byte followed by 184-byte role slots, named per account and server.
 */
package pelvoria.shenzhou;

import j2ab.android.media.AMediaplayer;
import j2ab.android.media.ASoundPool;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Every member is static, so all callers share one text box, one list box and one set of scroll
 * timers; the constructor only hands its arguments to MWLib.
 */
final public class cGameUtils extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    /**
     * Vertical offset for drawScrollingText; it climbs one pixel per step and wraps to minus the
     * box height once it passes the text height.
     */
    public static int scrollY;
    /**
     * Milliseconds of frame time added by both auto-scroll methods; nothing in this file resets
     * it, so after the first 2000 ms only the cGameAssist timer paces the scrolling.
     */
    public static int scrollTimer;
    /**
     * Horizontal offset for drawScrollingTextWidth, wrapping to minus the box width after passing
     * the line width.
     */
    public static int scrollX;
    /**
     * Stored at byte 50 of the root record.
     */
    public static byte rmsFlagByte;
    /**
     * Set by initUserRecord to the login entry whose role id equals cGameLogin.lastRoleId.
     */
    public static int selectedIndex;
    /**
     * optionFlagA and optionFlagB are read from root record bytes 48 and 49 by loadRootRecord.
     */
    public static boolean optionFlagA;
    public static boolean optionFlagB;
    /**
     * Formatted lines of the text box; null or empty makes drawTextBox draw nothing.
     */
    public static Vector textLines;
    public static int textX;
    public static int textY;
    public static int textWidth;
    /**
     * Visible height of the text box, rounded down to whole lines by setTextBox.
     */
    public static int textViewHeight;
    public static int lineHeight;
    public static int textWrapWidth;
    /**
     * Pixel offset added to textY; updateTextScroll lowers it by one per call once scrollDelay has
     * run out.
     */
    public static int textScroll;
    /**
     * Milliseconds left before the text box starts scrolling; setTextBoxText sets it to 6000.
     */
    public static int scrollDelay;
    public static Vector listItems;
    public static int listX;
    public static int listY;
    public static int listWidth;
    public static int listHeight;
    public static int listFrameStyle;
    public static int listLineHeight;
    /**
     * Offset added to the list text's y position; canScrollList and drawListBorders compare it
     * against the text height.
     */
    public static int listScroll;
    /**
     * Bobbing state for drawIconByType: pulseOffset swings between -16 and 1, pulseDown gives the
     * direction and pulseFrame counts the calls between steps.
     */
    public static int pulseOffset;
    public static boolean pulseDown;
    public static int pulseFrame;
    /**
     * Filled by initShifts for the x and y axes.
     */
    public static int[] tileShift = new int[2];
    public static StringBuffer textBuffer = new StringBuffer();
    public static int cachedIndex = -1;
    public static boolean initialized = false;
    public static int cachedId = -1;
    /**
     * Last root record read or written; saveRootRecord copies into it, so it must already be
     * allocated.
     */
    public static byte[] rootRecord = null;
    /**
     * User record bytes as last read or rebuilt.
     */
    public static byte[] userRecord = null;
    /**
     * Colour in effect before initTransColor, restored by exitTransColor.
     */
    public static int transSavedColor;
    
    public cGameUtils(Object owner, Object context) {
        super(owner, context);
    }
    
    /**
     * Masking with 0xFF and casting back to byte keeps the same bit pattern, so a stored 200 still
     * reads as -56 once widened to int; callers wanting 0 to 255 must mask again.
     */
    public static byte toUnsignedByte(final byte value) {
        return (byte)(value & 0xFF);
    }
    
    /**
     * Converts degrees to cGame's fixed-point angle before taking the cosine; the result is in
     * cGame's fixed-point scale.
     */
    public static final int cosDegrees(final int degrees) {
        return cGame.Math_Cos(cGame.Math_DegreeToFixedPointAngle(degrees));
    }
    
    public static int maxInt(final int a, final int b) {
        return (a > b) ? a : b;
    }
    
    /**
     * The lower bound is applied first, so when lower exceeds upper the result is upper:
     * clampInt(5, 10, 8) gives max 10, then min 8.
     */
    public static int clampInt(final int value, final int lower, final int upper) {
        return Math.min(Math.max(value, lower), upper);
    }
    
    /**
     * Rows of cGame.noticeData hold an id in column 0, pixel x and y in columns 1 and 2, and
     * neighbour indexes from column 3 on. The x and y arguments are fixed point and are converted
     * to pixels for the distance test.
     */
    public static int findNearestPointId(final int x, final int y, final boolean fallback) {
        final int pixelX = cGameUtils.Math_FixedPointToInt(x);
        final int pixelY = cGameUtils.Math_FixedPointToInt(y);
        short nearestId = -1;
        short result;
        if (cGame.noticeData == null) {
            // No waypoint data means no point can be chosen.
            result = -1;
        }
        else {
            // The hero is moved to the queried spot so canReachPoint tests reachability from
            // there; the original position is put back before the final check, which must use the
            // real position.
            final int savedX = cGame.hero.worldX;
            final int savedY = cGame.hero.worldY;
            // The reachability test runs from the queried position
            cGame.hero.worldX = x;
            cGame.hero.worldY = y;
            int bestDistance = Integer.MAX_VALUE;
            for (int index = 0; index < cGame.noticeData.length; ++index) {
                final short pointX = cGame.noticeData[index][1];
                final short pointY = cGame.noticeData[index][2];
                final int distance = cGameUtils.Math_DistPointPoint(pointX - pixelX, pointY - pixelY);
                // Only reachable points compete, and the strict comparison lets the first of two
                // equally distant points win.
                if (distance < bestDistance && cGame.hero.canReachPoint(cGameUtils.Math_IntToFixedPoint(pointX), cGameUtils.Math_IntToFixedPoint(pointY))) {
                    nearestId = cGame.noticeData[index][0];
                    bestDistance = distance;
                }
            }
            // With fallback set, the nearest point is taken regardless of reachability when no
            // reachable one was found.
            if (nearestId == -1 && fallback) {
                bestDistance = Integer.MAX_VALUE;
                for (int index = 0; index < cGame.noticeData.length; ++index) {
                    final int distance = cGameUtils.Math_DistPointPoint(cGame.noticeData[index][1] - pixelX, cGame.noticeData[index][2] - pixelY);
                    if (distance < bestDistance) {
                        nearestId = cGame.noticeData[index][0];
                        bestDistance = distance;
                    }
                }
            }
            cGame.hero.worldX = savedX;
            cGame.hero.worldY = savedY;
            // Without fallback, a point is rejected when it is at least as far from the query as
            // the hero is from its target: a best distance of 50 against a hero-to-target distance
            // of 40 yields -1. When no reachable point was found, bestDistance is still
            // Integer.MAX_VALUE, so the result is -1 as well.
            result = (!fallback && bestDistance >= cGameUtils.Math_DistPointPoint(cGameUtils.Math_FixedPointToInt(cGame.hero.worldX) - cGameUtils.Math_FixedPointToInt(cGame.hero.targetX),
                    cGameUtils.Math_FixedPointToInt(cGame.hero.worldY) - cGameUtils.Math_FixedPointToInt(cGame.hero.targetY))) ? (short)-1 : nearestId;
        }
        return result;
    }
    
    /**
     * Lines of listItems times listLineHeight; the non-exact form adds 10 pixels of margin, the
     * same 10 that canScrollList subtracts.
     */
    public static int getTextHeight(final boolean exact) {
        final int height = strFmtGetLines(cGameUtils.listItems) * cGameUtils.listLineHeight;
        return exact ? height : (height + 10);
    }
    
    /**
     * Replaces each occurrence left to right without rescanning inserted text: for "a-b-c" with
     * "-" to "+", it appends "a+", then "b+", then the remaining "c". A match at the very end, as
     * in "a-", ends the loop at once and gives "a+".
     */
    public static String replaceAll(final String text, final String target, final String replacement) {
        final StringBuffer buffer = new StringBuffer();
        String rest = text;
        while (true) {
            final int index = rest.indexOf(target);
            if (index == -1) {
                buffer.append(rest);
            }
            else {
                buffer.append(rest.substring(0, index));
                buffer.append(replacement);
                if (target.length() + index < rest.length()) {
                    rest = rest.substring(index + target.length());
                    continue;
                }
            }
            return buffer.toString();
        }
    }
    
    public static final cActor getActor(final String key) {
        // Looks up actors filed by registerActor under their text.
        return (cActor)cGame.cache.get(key);
    }
    
    public static void initShifts() {
        // Both axes use Math_Log2(16), matching the 16-pixel tiles that getTileValue indexes with
        // a shift by 4.
        cGameUtils.tileShift[0] = cGameUtils.Math_Log2(16);
        cGameUtils.tileShift[1] = cGameUtils.Math_Log2(16);
    }
    
    /**
     * Draws a filled triangle by stacking lines that shrink by one pixel at each end. With
     * halfWidth 5, the first line spans x-5 to x+5 and the sixth is a single point, five rows on.
     * Direction 0 stacks upward and 1 downward.
     */
    public static void drawThickLine(int x, int y, final int direction, final int halfWidth) {
        switch (direction) {
            case 0:
            case 1: {
                int end = x + halfWidth;
                int start = x - halfWidth;
                while (start <= end) {
                    cGameUtils.DrawLine(start++, y, end--, y);
                    y += ((direction == 0) ? -1 : 1);
                }
                break;
            }
            // Any other direction stacks vertical lines sideways: 2 moves left, every other value
            // moves right.
            default: {
                int end = y + halfWidth;
                int start = y - halfWidth;
                while (start <= end) {
                    cGameUtils.DrawLine(x, start++, x, end--);
                    x += ((direction == 2) ? -1 : 1);
                }
                break;
            }
        }
    }
    
    public static void drawFramedRect(final int x, final int y, final int width, final int height, final int style) {
        // After pushRect, draws an outline in the first colour, then inner lines in the second
        // colour one pixel inside; with width 10, the top inner line runs from x+1 to x+8.
        cGame.pushRect(x, y, width, height, style);
        cGameUtils.SetColor(-16777216);
        cGameUtils.DrawRect(x, y, width, height);
        cGameUtils.SetColor(-1);
        cGameUtils.DrawLine(x + 1, y + 1, x + 1 + width - 3, y + 1);
        cGameUtils.DrawLine(x + 1, y + 1, x + 1, y + 1 + height - 3);
        cGameUtils.DrawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
        cGameUtils.DrawLine(x + width - 1, y + 1, x + width - 1, y + 1 + height - 3);
    }
    
    public static void playMusic(final int id, final boolean loop) {
        // Music is skipped when playerType is 1 or when bit 8 of the settings is set; playSound
        // uses bit 9 the same way.
        if (cGame.playerType != 1 && cGameAssist.getBit(cGameSystem.settingFlags, 8) != 1) {
            AMediaplayer.PlayMusic(id, loop);
        }
    }
    
    public static void showForm(final String title, final int type) {
        // Input is reset after the new form is shown.
        cGame.showForm(new cForm(title, type));
        cGame.resetInput();
    }
    
    public static void setTextBox(final String text, final int x, final int y, final int width, final int height, final int lineSize, final int wrapWidth) {
        cGameUtils.textX = x;
        cGameUtils.textY = y;
        cGameUtils.textWidth = width;
        // Rounds the view down to whole lines: height 100 with lineSize 19 gives 95. lineSize must
        // be non-zero.
        cGameUtils.textViewHeight = height / lineSize * lineSize;
        cGameUtils.lineHeight = lineSize;
        cGameUtils.textWrapWidth = wrapWidth;
        // The text is formatted last, because it reads the width, line height and wrap width set
        // just above.
        setTextBoxText(text);
    }
    
    /**
     * A negative colour leaves the current colour in place. Line height here is a fixed 19, not
     * lineHeight.
     */
    public static void drawScrollingText(final Vector lines, final int color, final int x, final int y, final int width, final int height) {
        if (color >= 0) {
            cGameUtils.SetColor(color);
        }
        final int textHeight = cGameUtils.strFmtGetLines(lines) * 19;
        // Text that fits the box is drawn still, and the timers are left alone.
        if (textHeight < height) {
            cGameUtils.strFmtDraw(lines, x, y);
        }
        else {
            final int clipX = cGameUtils.GetClipX();
            final int clipY = cGameUtils.GetClipY();
            final int clipWidth = cGameUtils.GetClipWidth();
            final int clipHeight = cGameUtils.GetClipHeight();
            cGameUtils.SetClip(x, y, width, height);
            // The cGameAssist timer is shared with drawScrollingTextWidth, so drawing both in one
            // frame advances it twice.
            cGameAssist.scrollTimer += cGame.s_game_frameDT;
            cGameUtils.scrollTimer += cGame.s_game_frameDT;
            // A one-pixel step needs over 80 ms on the cGameAssist timer and over 2000 ms on this
            // class's timer, which gives a pause of about two seconds before scrolling starts.
            // Example: with five lines (95 px) in a 60 px box, scrollY climbs to 96, then jumps to
            // -60 so the text comes back in from below.
            if (cGameAssist.scrollTimer > 80 && cGameUtils.scrollTimer > 2000) {
                cGameAssist.scrollTimer = 0;
                if (cGameUtils.scrollY <= textHeight) {
                    ++cGameUtils.scrollY;
                }
                else {
                    cGameUtils.scrollY = -height;
                }
            }
            cGameUtils.strFmtDraw(lines, x, y - cGameUtils.scrollY);
            // The caller's clip is restored so later drawing is not confined to this box.
            cGameUtils.SetClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
    
    public static final void drawColoredString(final Graphics graphics, final String text, final int color, final int x, final int y, final int anchor) {
        // The colour is set even when text is null, so it stays in effect afterwards.
        cGameUtils.SetColor(color);
        if (text != null) {
            cGameUtils.DrawString(graphics, text, x, y, anchor);
        }
    }
    
    public static void drawOutlinedString(final Graphics graphics, final String text, final int color, final int outlineColor, final int x, final int y, final int anchor) {
        if (text != null) {
            // The outline is drawn at the four one-pixel neighbours, then the main text on top;
            // the main colour stays set.
            cGameUtils.SetColor(outlineColor);
            cGameUtils.DrawString(graphics, text, x - 1, y, anchor);
            cGameUtils.DrawString(graphics, text, x + 1, y, anchor);
            cGameUtils.DrawString(graphics, text, x, y - 1, anchor);
            cGameUtils.DrawString(graphics, text, x, y + 1, anchor);
            cGameUtils.SetColor(color);
            cGameUtils.DrawString(graphics, text, x, y, anchor);
        }
    }
    
    public static final void registerActor(final cActor actor) {
        // Actors without text are not filed at all.
        if (actor == null || actor.text == null) {
            return;
        }
        // Blocking actors and type 22 go into keyMap under their enemy uid, so they must be cEnemy
        // instances or the cast fails. Other types go into cache under their text only if their
        // bit is set in 0x80053, that is types 0, 1, 4, 6 and 19. Java masks shift counts to five
        // bits, so type 32 would test bit 0.
        if (actor.isBlockingType() || actor.type == 22) {
            cGame.keyMap.put(new Integer(((cEnemy)actor).uid), actor);
        }
        else if ((0x80053 & 1 << actor.type) != 0x0) {
            cGame.cache.put(actor.text, actor);
        }
    }
    
    public static final void unregisterEnemy(final cEnemy enemy) {
        // Integer keys compare by value, so a fresh Integer with the same uid finds the entry
        // stored by registerActor.
        cGame.keyMap.remove(new Integer(enemy.uid));
    }
    
    /**
     * Only the version byte changes, and the record is written back to "SZ_Root" at once.
     */
    private static void upgradeRmsVersion(final byte[] data) {
        int version = data[0];
        data[0] = (byte)cGameUtils.s_rmsVersion;
        // No migration steps are defined between versions
        for (; version < cGameUtils.s_rmsVersion; ++version) {}
        cGameUtils.rms_write("SZ_Root", data);
    }
    
    public static boolean rectIntersectsView(final int[] rect) {
        // The rect must hold four values in the same layout as cGame.cameraBounds.
        return cGameUtils.Math_RectIntersect(rect[0], rect[1], rect[2], rect[3], cGame.cameraBounds[0], cGame.cameraBounds[1], cGame.cameraBounds[2], cGame.cameraBounds[3]);
    }
    
    public static final int sinDegrees(final int degrees) {
        return cGame.Math_Sin(cGame.Math_DegreeToFixedPointAngle(degrees));
    }
    
    /**
     * Whole-number quotient, rounded toward zero: 25 by 12 gives 2.
     */
    public static int divideBy(final int value, final int divisor) {
        // A zero divisor throws ArithmeticException.
        return value / divisor;
    }
    
    public static int minInt(final int a, final int b) {
        return (a < b) ? a : b;
    }
    
    public static final cActor getLabelActor(final String key) {
        // Finds actors filed by registerLabelActor, keyed by their text.
        return (cActor)cGame.keyRemap.get(key);
    }
    
    /**
     * Drawing also advances the scroll through updateTextScroll, so this call serves as the box's
     * per-frame update. The clip height is textViewHeight, so a partly visible line is cut off.
     */
    public static void drawTextBox() {
        if (cGameUtils.textLines == null || cGameUtils.textLines.size() == 0) {
            return;
        }
        final int clipX = cGameUtils.GetClipX();
        final int clipY = cGameUtils.GetClipY();
        final int clipWidth = cGameUtils.GetClipWidth();
        final int clipHeight = cGameUtils.GetClipHeight();
        cGameUtils.SetClip(cGameUtils.textX, cGameUtils.textY, cGameUtils.textWidth, cGameUtils.textViewHeight);
        cGameUtils.strFmtDraw(cGameUtils.textLines, cGameUtils.textX, cGameUtils.textY + cGameUtils.textScroll);
        cGameUtils.SetClip(clipX, clipY, clipWidth, clipHeight);
        updateTextScroll();
    }
    
    public static void drawGameRect(final int x, final int y, final int width, final int height, final int style) {
        // Pushes the rectangle with no outline, unlike drawFramedRect.
        cGame.pushRect(x, y, width, height, style);
    }
    
    /**
     * Horizontal counterpart of drawScrollingText: it compares the widest line with the box width
     * and moves scrollX, with the same 80 ms and 2000 ms gates and the same shared timers.
     */
    public static void drawScrollingTextWidth(final Vector lines, final int color, final int x, final int y, final int width, final int height) {
        if (color >= 0) {
            cGameUtils.SetColor(color);
        }
        final int lineWidth = cGameUtils.strFmtGetLineWidth(lines);
        if (lineWidth < width) {
            cGameUtils.strFmtDraw(lines, x, y);
        }
        else {
            final int clipX = cGameUtils.GetClipX();
            final int clipY = cGameUtils.GetClipY();
            final int clipWidth = cGameUtils.GetClipWidth();
            final int clipHeight = cGameUtils.GetClipHeight();
            cGameUtils.SetClip(x, y, width, height);
            cGameAssist.scrollTimer += cGame.s_game_frameDT;
            cGameUtils.scrollTimer += cGame.s_game_frameDT;
            if (cGameAssist.scrollTimer > 80 && cGameUtils.scrollTimer > 2000) {
                cGameAssist.scrollTimer = 0;
                if (cGameUtils.scrollX <= lineWidth) {
                    ++cGameUtils.scrollX;
                }
                else {
                    cGameUtils.scrollX = -width;
                }
            }
            cGameUtils.strFmtDraw(lines, x - cGameUtils.scrollX, y);
            cGameUtils.SetClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
    
    /**
     * Text drawn until exitTransColor takes the colour halfway between fromColor and toColor,
     * channel by channel; the colour set before is kept for exitTransColor.
     */
    public static void initTransColor(final int fromColor, final int toColor) {
        cGameUtils.transSavedColor = cGameUtils.GetColor();
        int blended = 0;
        // Averages each 8-bit channel, alpha included; the unsigned shift keeps channels of
        // negative colours in 0 to 255. Channels of 0xFF and 0x00 give (255 + 0) >> 1 = 0x7F.
        for (int shift = 0; shift < 32; shift += 8) {
            blended |= ((fromColor >>> shift & 0xFF) + (toColor >>> shift & 0xFF) >> 1) << shift;
        }
        cGameUtils.SetColor(blended);
    }
    
    public static void exitTransColor() {
        cGameUtils.SetColor(cGameUtils.transSavedColor);
    }
    
    public static void drawTransString(final Graphics graphics, final String text, final int fromColor, final int toColor, final int x, final int y, final int anchor) {
        // The blended colour lasts only for this one string.
        cGameUtils.initTransColor(fromColor, toColor);
        cGameUtils.DrawString(graphics, text, x, y, anchor);
        cGameUtils.exitTransColor();
    }
    
    public static final void registerLabelActor(final cActor actor) {
        // Keyed by the actor's text, which must be non-null for the put to work.
        cGame.keyRemap.put(actor.text, actor);
    }
    
    /**
     * Same as upgradeRmsVersion, but leaves the write to the caller; loadUserRecord keeps the
     * patched array in memory.
     */
    private static void fillRmsVersion(final byte[] data) {
        int version = data[0];
        data[0] = (byte)cGameUtils.s_rmsVersion;
        // No migration steps are defined between versions
        for (; version < cGameUtils.s_rmsVersion; ++version) {}
    }
    
    public static boolean drawIconByType(final int type, final int x, final int y) {
        // The pulse advances on every call, so drawing several icons in one frame makes them bob
        // faster.
        updatePulse();
        final MWLibSprite sprite = cGame.actorSprites[0];
        // Types 6 and 7, and 8 and 9, are tinted through s_imageColor; every tinted type reaches a
        // case below that sets the colour back to -1.
        if (6 == type || 7 == type) {
            MWLib.s_imageColor = -14024728;
        }
        if (type == 8 || 9 == type) {
            MWLib.s_imageColor = -23589;
        }
        boolean drawn = false;
        // Types 1, 2 and their tinted variants bob by pulseOffset; type 3 is drawn still. Any
        // other type draws nothing and returns false.
        switch (type) {
            case 1:
            case 6:
            case 8: {
                sprite.PaintFrame(MWLib.g, 138, x, y + cGameUtils.pulseOffset, 0);
                MWLib.s_imageColor = -1;
                drawn = true;
                break;
            }
            case 2:
            case 7:
            case 9: {
                sprite.PaintFrame(MWLib.g, 140, x, y + cGameUtils.pulseOffset, 0);
                MWLib.s_imageColor = -1;
                drawn = true;
                break;
            }
            case 3: {
                sprite.PaintFrame(MWLib.g, 139, x, y, 0);
                MWLib.s_imageColor = -1;
                drawn = true;
                break;
            }
        }
        return drawn;
    }
    
    public static boolean pointInRect(final int x, final int y, final int width, final int height) {
        // Tests the pointer position, with the edges excluded: for x 10 and width 20, only 11 to
        // 29 pass.
        return MWLib.m_curX > x && MWLib.m_curX < x + width && MWLib.m_curY > y && MWLib.m_curY < y + height;
    }
    
    /**
     * Splits minutes into days, hours and minutes, with unit text from the string table, and
     * leaves out zero parts: 1505 gives 1 day, then 65 minutes left, so 1 hour and 5 minutes. Zero
     * or a negative value gives an empty string.
     */
    public static String formatDuration(final int minutes) {
        final StringBuffer buffer = new StringBuffer();
        int remaining = minutes;
        if (remaining / 1440 > 0) {
            buffer.append(remaining / 1440 + cGameUtils.getString(2235));
            remaining %= 1440;
        }
        if (remaining / 60 > 0) {
            buffer.append(remaining / 60 + cGameUtils.getString(2236));
            remaining %= 60;
        }
        if (remaining > 0) {
            buffer.append(remaining + cGameUtils.getString(2237));
        }
        return buffer.toString();
    }
    
    /**
     * Mode 0 gives minutes (omitted when zero) and seconds, the seconds even when zero. Mode 1
     * gives hours, minutes and seconds, so 3725 becomes 1, 2 and 5. Any other mode gives an empty
     * string. The two modes use strings 1026 and 1027 for different units.
     */
    public static String formatTime(final int seconds, final int mode) {
        String text = "";
        if (mode == 0) {
            final int minutes = seconds / 60;
            if (minutes != 0) {
                text = String.valueOf(String.valueOf(text)) + minutes + cGameUtils.getString(1026);
            }
            text = String.valueOf(String.valueOf(text)) + seconds % 60 + cGameUtils.getString(1027);
        }
        else if (mode == 1) {
            final int hours = seconds / 3600;
            if (hours != 0) {
                text = String.valueOf(String.valueOf(text)) + hours + cGameUtils.getString(1026);
            }
            final int minutes = seconds % 3600 / 60;
            if (minutes != 0) {
                text = String.valueOf(String.valueOf(text)) + minutes + cGameUtils.getString(1027);
            }
            text = String.valueOf(String.valueOf(text)) + seconds % 3600 % 60 + cGameUtils.getString(1028);
        }
        return text;
    }
    
    public static void updateTextScroll() {
        final int totalHeight = strFmtGetLines(cGameUtils.textLines) * cGameUtils.lineHeight;
        // Scrolling happens only when the text is taller than the view.
        if (cGameUtils.textViewHeight < totalHeight) {
            if (cGameUtils.scrollDelay > 0) {
                cGameUtils.scrollDelay -= cGame.s_game_frameDT;
            }
            else {
                // Moves the text up one pixel per call. Once it has moved its full height, it is
                // placed a full height below its start, so it rises back into view from beneath.
                // The 6000 ms delay is not re-armed.
                --cGameUtils.textScroll;
                if (Math.abs(cGameUtils.textScroll) >= totalHeight) {
                    cGameUtils.textScroll = totalHeight;
                }
            }
        }
    }
    
    public static void drawCountStatus(int x, final int y, final int width, final int count, final int max) {
        // Nothing is drawn for a zero or negative count. The "*" hint needs more than one item,
        // and the "#" hint needs room below max.
        if (count > 0) {
            if (count > 1) {
                drawColoredString(MWLib.g, "* " + getString(866), -1, x, y, 20);
            }
            if (count < max) {
                // Shift binds looser than plus, so this is (800 + width) / 2; width 200 gives x
                // 500. The count text is drawn by drawTextLine at x 400.
                drawColoredString(MWLib.g, "# " + getString(867), -1, 800 + width >> 1, y, 20);
            }
            cGameAssist.drawTextLine(String.valueOf(count) + "/" + String.valueOf(max), -1, 400, y, width, 17, true, true);
        }
    }
    
    public static final void unregisterActor(final cActor actor) {
        // Removes the entry that registerActor filed under the actor's text.
        cGame.cache.remove(actor.text);
    }
    
    /**
     * Same type grouping as drawIconByType, but drawn from sprite set 6, with no tint and no
     * bobbing.
     */
    public static boolean drawSkillIcon(final int type, final int x, final int y) {
        boolean drawn = false;
        switch (type) {
            case 1:
            case 6:
            case 8: {
                cGame.paintSprite(cGame.sprites[6], 2, 2, x, y);
                drawn = true;
                break;
            }
            case 2:
            case 7:
            case 9: {
                cGame.paintSprite(cGame.sprites[6], 2, 3, x, y);
                drawn = true;
                break;
            }
            case 3: {
                cGame.paintSprite(cGame.sprites[6], 2, 0, x, y);
                drawn = true;
                break;
            }
        }
        return drawn;
    }
    
    public static final boolean isNotBlank(final String text) {
        // Whitespace-only text counts as blank.
        return text != null && !text.trim().equals("");
    }
    
    public static byte getTileValue(final int x, final int y) {
        // The map size in tiles is read unsigned from flagBytes[0] and [1], and pixel coordinates
        // are shifted down by 4 to tile indexes. With a width of 40 tiles, x 35 and y 20 read
        // index 2 + 1 * 40 = 42. Positions outside the map give 1.
        if (x >= 0 && x < (cGame.flagBytes[0] & 0xFF) * 16 && y >= 0 && y < (cGame.flagBytes[1] & 0xFF) * 16) {
            return toUnsignedByte(cGame.rawBytes[(x >> 4) + (y >> 4) * (cGame.flagBytes[0] & 0xFF)]);
        }
        return toUnsignedByte((byte)1);
    }
    
    public static final String getString(final int id) {
        return Text_GetString(id);
    }
    
    public static void clearTextBox() {
        cGameUtils.textLines = null;
    }
    
    /**
     * The Vector is reused between calls, and the text is reformatted with the current box fields,
     * so setTextBox's values must already be set. A null text clears the box instead.
     */
    public static void setTextBoxText(final String text) {
        if (text == null) {
            clearTextBox();
        }
        else {
            if (cGameUtils.textLines == null) {
                cGameUtils.textLines = new Vector();
            }
            strFmtReset(cGameUtils.textLines, 0, 0);
            strFmtText(cGameUtils.textLines, text, null, cGameUtils.textWidth, cGameUtils.lineHeight, cGameUtils.textWrapWidth);
            // Each new text starts at the top and waits 6000 ms before updateTextScroll moves it.
            cGameUtils.textScroll = 0;
            cGameUtils.scrollDelay = 6000;
        }
    }
    
    public static final void unregisterLabelActor(final cActor actor) {
        cGame.keyRemap.remove(actor.text);
    }
    
    public static final cEnemy getEnemy(final int id) {
        // Looks up enemies filed by registerActor under their uid.
        return (cEnemy)cGame.keyMap.get(new Integer(id));
    }
    
    public static void drawListBox() {
        if (cGameUtils.listItems == null || cGameUtils.listItems.size() == 0) {
            return;
        }
        drawFramedRect(cGameUtils.listX, cGameUtils.listY, cGameUtils.listWidth, cGameUtils.listHeight, cGameUtils.listFrameStyle);
        final int clipX = cGameUtils.GetClipX();
        final int clipY = cGameUtils.GetClipY();
        final int clipWidth = cGameUtils.GetClipWidth();
        final int clipHeight = cGameUtils.GetClipHeight();
        // When the text overflows, one line height at the top and one at the bottom are kept for
        // the arrows, and the clip covers only the middle. Example: listY 100, height 200, line
        // height 20 gives a clip from 120 with height 160, and text drawn at 125 plus listScroll.
        final boolean overflowing = isListOverflowing();
        if (overflowing) {
            drawListBorders();
        }
        int top = overflowing ? (cGameUtils.listY + cGameUtils.listLineHeight) : cGameUtils.listY;
        final int height = overflowing ? (cGameUtils.listHeight - cGameUtils.listLineHeight * 2) : cGameUtils.listHeight;
        cGameUtils.SetClip(cGameUtils.listX, top, cGameUtils.listWidth, height);
        cGameUtils.strFmtDraw(cGameUtils.listItems, cGameUtils.listX + 5, top += 5 + cGameUtils.listScroll);
        cGameUtils.SetClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    public static int[] toLocalCoords(final int x, final int y) {
        // Converts fixed-point world coordinates to screen pixels by subtracting the camera and
        // cGame.scrollX on x, and the camera and cGame.lootTimer on y.
        return new int[] { cGameUtils.Math_FixedPointToInt(x) - cGame.cameraX - cGame.scrollX, cGameUtils.Math_FixedPointToInt(y) - cGame.cameraY - cGame.lootTimer };
    }
    
    public static final String getLocalizedString(final int id) {
        // Reads a string 250 entries past the given id.
        return getString(id + 250);
    }
    
    public static void drawListBorders() {
        cGameUtils.SetColor(-32768);
        // An arrow pointing up is drawn at the top once the list has moved, and one pointing down
        // at the bottom while more text lies below; both are centred at x 400.
        if (cGameUtils.listScroll != 0) {
            drawThickLine(400, cGameUtils.listY + 5, 0, 5);
        }
        if (canScrollList()) {
            drawThickLine(400, cGameUtils.listY + cGameUtils.listHeight - 5, 1, 5);
        }
    }
    
    // Dijkstra over the waypoint graph; the path ends at the hero's target position
    public static int[][] computeShortestPath(final int from, int to) {
        // -1, as returned by findNearestPointId, means there is no path. from and to are used as
        // row indexes into noticeData.
        if (from == -1 || to == -1) {
            return null;
        }
        final int count = cGame.noticeData.length;
        // Builds an adjacency matrix with weight 1 for each neighbour a row lists from column 3
        // on, and Integer.MAX_VALUE for no edge; the edges follow each row's own list.
        final int[][] weights = new int[count][count];
        for (int i = 0; i < count; ++i) {
            for (int k = 0; k < count; ++k) {
                weights[i][k] = Integer.MAX_VALUE;
            }
            for (int k = 3; k < cGame.noticeData[i].length; ++k) {
                weights[i][cGame.noticeData[i][k]] = 1;
            }
        }
        final int[] previous = new int[count];
        final int[] distances = new int[count];
        final int[] visited = new int[count];
        for (int i = 0; i < count; ++i) {
            // Distances start as the direct edge weights from the source, with the source as every
            // node's predecessor.
            distances[i] = weights[from][i];
            previous[i] = from;
            visited[i] = 0;
        }
        visited[from] = 1;
        int current = to;
        // Each round marks the nearest unvisited node and relaxes the edges out of it; the
        // MAX_VALUE check keeps missing edges from being added.
        for (int k = 1; k < count; ++k) {
            int minDistance = Integer.MAX_VALUE;
            for (int i = 0; i < count; ++i) {
                if (visited[i] == 0 && distances[i] < minDistance) {
                    minDistance = distances[i];
                    current = i;
                }
            }
            visited[current] = 1;
            for (int i = 0; i < count; ++i) {
                if (visited[i] == 0 && weights[current][i] != Integer.MAX_VALUE && weights[current][i] + minDistance < distances[i]) {
                    distances[i] = weights[current][i] + minDistance;
                    previous[i] = current;
                }
            }
        }
        final MWLibQueue queue = new MWLibQueue();
        // Backtracks through previous from to until from, pushing each node; from itself is
        // included. With previous[2] = 1 and previous[1] = 0, going from 0 to 2 pushes 2, 1 and 0.
        queue.push(new Integer(to));
        do {
            queue.push(new Integer(previous[to]));
        } while ((to = previous[to]) != from);
        // One extra row is kept for the target. The walk from m_head fills rows from m_size - 1
        // down to 0, converting each waypoint to fixed point.
        final int[][] path = new int[queue.m_size + 1][2];
        MWLibQueue.Node node = queue.m_head;
        int k = queue.m_size - 1;
        while (node != null) {
            final int pointIndex = (Integer)node.data;
            path[k][0] = cGameUtils.Math_IntToFixedPoint(cGame.noticeData[pointIndex][1]);
            path[k][1] = cGameUtils.Math_IntToFixedPoint(cGame.noticeData[pointIndex][2]);
            node = node.m_next;
            --k;
        }
        path[queue.m_size][0] = cGame.hero.targetX;
        path[queue.m_size][1] = cGame.hero.targetY;
        return path;
    }
    
    /**
     * Type 0 saves the root record and type 1 the user record; other types do nothing.
     */
    public static void saveRms(final int type) {
        MWLib.Dbg("Saving RMS...");
        switch (type) {
            case 0: {
                saveRootRecord();
                break;
            }
            case 1: {
                saveUserRecord();
                break;
            }
        }
    }
    
    public static boolean canScrollList() {
        // True while the bottom of the text has not yet scrolled into view: with listHeight 200
        // and 300 px of text, the limit is -110, so listScroll -50 passes and -110 does not.
        final int height = getTextHeight(true);
        return cGameUtils.listScroll > cGameUtils.listHeight - 10 - height;
    }
    
    public static void loadRms(final int type) {
        MWLib.Dbg("Loading RMS...");
        // Errors such as the UnsupportedEncodingException that loadRootRecord can throw are logged
        // and not rethrown.
        try {
            switch (type) {
                case 0: {
                    loadRootRecord();
                    break;
                }
                case 1: {
                    loadUserRecord();
                    break;
                }
            }
        }
        catch (Exception e) {
            cGame.logError("ERROR: Loading RMS!!!!!!!!!!!!!!", e);
        }
    }
    
    public static boolean isListOverflowing() {
        // The list overflows when its text plus the 10-pixel margin is taller than the box.
        return cGameUtils.listHeight < getTextHeight(false);
    }
    
    public static void updatePulse() {
        // pulseFrame counts 3, 2, 1, 0, so the offset moves once every fourth call. Rising from 0,
        // it reaches 1 and turns down; falling, it reaches -16 and turns up.
        --cGameUtils.pulseFrame;
        if (cGameUtils.pulseFrame < 0) {
            cGameUtils.pulseFrame = 3;
        }
        else if (cGameUtils.pulseFrame == 0) {
            if (cGameUtils.pulseDown) {
                if (--cGameUtils.pulseOffset < -15) {
                    cGameUtils.pulseDown = false;
                }
            }
            else if (++cGameUtils.pulseOffset > 0) {
                cGameUtils.pulseDown = true;
            }
        }
    }
    
    public static void playSound(final int id) {
        // Skipped when playerType is 1 or bit 9 of the settings is set.
        if (cGame.playerType != 1 && cGameAssist.getBit(cGameSystem.settingFlags, 9) != 1) {
            ASoundPool.playSound(id, 100, 0);
        }
    }
    
    public static void updateItemAvailability() {
        if (cGameRole.selectedGoods != null) {
            boolean anyAvailable = false;
            // Checks 12 slots; a slot gets 1 in petBuffer when m_data[20] * 100 is no more than
            // m_data[21] times roleLevel. Values 5 and 10 at level 50 give 500 against 500, so the
            // slot is marked 1. loaded ends up true when any slot was marked.
            for (int i = 0; i < 12; ++i) {
                final MWLibItem item = cGameRole.selectedGoods.getItem(i);
                if (item == null || item.m_data[20] * 100 > item.m_data[21] * cGameRole.roleLevel) {
                    cGameRole.petBuffer[i] = 0;
                }
                else {
                    cGameRole.petBuffer[i] = 1;
                    anyAvailable = true;
                }
            }
            cGameRole.loaded = anyAvailable;
        }
    }
    
    private static void initRms(final int type) {
        MWLib.Dbg("Initializing RMS...");
        switch (type) {
            case 0: {
                // The zero-filled array must exist before saveRms, because saveRootRecord copies
                // its new data into rootRecord.
                cGameUtils.rootRecord = new byte[97];
                saveRms(type);
                break;
            }
            case 1: {
                initUserRecord();
                break;
            }
        }
    }
    
    /**
     * Layout: version at 0, account at 1, password at 18, login tag at 35, ints at 40 and 44, then
     * single bytes or strings at 50 to 53. The same offsets are read back by loadRootRecord.
     */
    public static void saveRootRecord() {
        final byte[] data = new byte[97];
        data[0] = (byte)cGameUtils.s_rmsVersion;
        cGame.Mem_SetString(data, 1, cGameLogin.account);
        cGame.Mem_SetString(data, 18, cGameLogin.userPassword);
        cGame.Mem_SetString(data, 35, cGameLogin.loginTag);
        Mem_SetInt(data, 40, cGameLogin.lastRoleId);
        Mem_SetInt(data, 44, cGameSystem.rootOption);
        data[50] = cGameUtils.rmsFlagByte;
        cGame.Mem_SetString(data, 51, cGame.messageText);
        data[52] = (byte)(MWLibConnectManager.s_useWap ? 1 : 0);
        data[53] = cGameLogin.firstLaunch;
        Dbg("rms save first = " + (int)cGameLogin.firstLaunch);
        // Keeps the in-memory copy equal to what is written.
        System.arraycopy(data, 0, cGameUtils.rootRecord, 0, data.length);
        cGameUtils.rms_write("SZ_Root", data);
    }
    
    public static void initUserRecord() {
        int offset = 1;
        int index = 0;
        Dbg("Initializing user's RMS...");
        // The record name joins the account and column 0 of the chosen server entry, which has six
        // columns per server.
        final String server = (String)cGameLogin.serverGroups[cGameLogin.serverGroup][cGameLogin.serverIndex * 6 + 0];
        final String recordName = "SZ_User_" + cGameLogin.account + "_" + server;
        cGameUtils.userRecord = cGameUtils.rms_read(recordName);
        // An existing record is kept as it is unless it is missing, carries another version, or is
        // not a version byte plus whole 184-byte slots.
        if (cGameUtils.userRecord == null || cGameUtils.userRecord[0] != cGameUtils.s_rmsVersion || (cGameUtils.userRecord.length - 1) % 184 != 0) {
            // 737 bytes is one version byte plus four 184-byte role slots.
            cGameUtils.userRecord = new byte[737];
            Mem_SetByte(cGameUtils.userRecord, 0, (byte)cGameUtils.s_rmsVersion);
            cGameSystem.resetSettings();
            for (; index < cGameLogin.loginCount; ++index) {
                // Login entries take 15 columns each, with the role id in column 0 and the name in
                // column 1.
                final String roleName = (String)cGameLogin.loginItems[index * 15 + 1];
                final int roleId = (Integer)cGameLogin.loginItems[index * 15 + 0];
                if (cGameLogin.lastRoleId == roleId) {
                    cGameUtils.selectedIndex = index;
                }
                try {
                    // In each slot the name starts at +0, the settings int at +126 and the saved
                    // value at +130, the same offsets that saveUserRecord and loadUserRecord use.
                    Mem_SetString(cGameUtils.userRecord, offset + 0, roleName);
                    Mem_SetInt(cGameUtils.userRecord, offset + 126, cGameSystem.settingFlags);
                    Mem_SetInt(cGameUtils.userRecord, offset + 130, cHero.savedValue);
                    offset += 184;
                }
                catch (UnsupportedEncodingException e) {
                    Assert("Encode error!");
                }
            }
            cGameUtils.rms_write(recordName, cGameUtils.userRecord);
        }
    }
    
    public static void saveUserRecord() {
        final String server = (String)cGameLogin.serverGroups[cGameLogin.serverGroup][cGameLogin.serverIndex * 6 + 0];
        final String recordName = "SZ_User_" + cGameLogin.account + "_" + server;
        // The record is read again before each save; initUserRecord creates it, and sets
        // userRecord, when it is missing.
        cGameUtils.userRecord = cGameUtils.rms_read(recordName);
        if (cGameUtils.userRecord == null) {
            Dbg("Error!Don't exsit this RMS!!!!");
            initUserRecord();
        }
        final int slot = cGameLogin.selectedRole;
        try {
            // The slot for the selected role starts after the version byte.
            final int offset = slot * 184 + 1;
            Mem_SetString(cGameUtils.userRecord, offset + 0, cGame.hero.name.getBytes("UTF-8"));
            Mem_SetInt(cGameUtils.userRecord, offset + 126, cGameSystem.settingFlags);
            Mem_SetInt(cGameUtils.userRecord, offset + 130, cHero.savedValue);
            for (int row = 0; row < 2; ++row) {
                for (int column = 0; column < cGameAssist.slotTable[row].length; ++column) {
                    // slotTable values are stored as ints from +30, row by row: with rows of 6,
                    // row 1 column 2 lands at +30 + 24 + 8 = +62.
                    Mem_SetInt(cGameUtils.userRecord, offset + 30 + cGameAssist.slotTable[row].length * 4 * row + column * 4, cGameAssist.slotTable[row][column]);
                }
            }
        }
        catch (UnsupportedEncodingException e) {
            Assert("Encode error!");
        }
        cGameUtils.rms_write(recordName, cGameUtils.userRecord);
    }
    
    public static void loadRootRecord() throws UnsupportedEncodingException {
        final byte[] data = cGameUtils.rms_read("SZ_Root");
        // A missing record, or one of the wrong length, sets loadFlag and is replaced by a fresh
        // record built from the current login fields.
        if (data == null || data.length != 97) {
            cGame.loadFlag = true;
            initRms(0);
        }
        else {
            cGame.loadFlag = false;
            if (data[0] != cGameUtils.s_rmsVersion) {
                // The version byte is patched, and the record rewritten, before the copy, so
                // rootRecord holds the current version.
                upgradeRmsVersion(data);
            }
            cGameUtils.rootRecord = new byte[97];
            System.arraycopy(data, 0, cGameUtils.rootRecord, 0, data.length);
            cGameLogin.account = new String(Mem_GetString(data, 1), "UTF-8");
            cGameLogin.userPassword = new String(Mem_GetString(data, 18), "UTF-8");
            cGameLogin.loginTag = new String(Mem_GetString(data, 35), "UTF-8");
            cGameLogin.lastRoleId = Mem_GetInt(data, 40);
            cGameUtils.rmsFlagByte = data[50];
            cGameSystem.rootOption = Mem_GetInt(data, 44);
            cGameUtils.optionFlagA = (data[48] == 1);
            cGameUtils.optionFlagB = (data[49] == 1);
            MWLibConnectManager.s_useWap = (data[52] == 1);
            cGameLogin.firstLaunch = data[53];
            Dbg("rms load first = " + (int)cGameLogin.firstLaunch);
        }
    }
    
    public static void loadAudio() {
        // Music tracks 0 to 5 and sound groups 10–17, 20–26, 30–39, 40–44 and 50–55 are loaded
        // with ids equal to their file numbers, which are the ids playMusic and playSound take. An
        // exception is printed and stops any further loading.
        if (cGame.playerType != 1) {
            try {
                AMediaplayer.init(1);
                for (int i = 0; i < 6; ++i) {
                    AMediaplayer.loadMusic("13/" + i + ".mp3", i);
                }
                ASoundPool.init(2);
                for (int i = 10; i <= 17; ++i) {
                    ASoundPool.loadSound("13/" + i + ".ogg", i, 0);
                }
                for (int i = 20; i <= 26; ++i) {
                    ASoundPool.loadSound("13/" + i + ".ogg", i, 0);
                }
                for (int i = 30; i <= 39; ++i) {
                    ASoundPool.loadSound("13/" + i + ".ogg", i, 0);
                }
                for (int i = 40; i <= 44; ++i) {
                    ASoundPool.loadSound("13/" + i + ".ogg", i, 0);
                }
                for (int i = 50; i <= 55; ++i) {
                    ASoundPool.loadSound("13/" + i + ".ogg", i, 0);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void stopMusic() {
        AMediaplayer.stop();
    }
    
    private static void loadUserRecord() {
        final String server = (String)cGameLogin.serverGroups[cGameLogin.serverGroup][cGameLogin.serverIndex * 6 + 0];
        cGameUtils.userRecord = cGameUtils.rms_read("SZ_User_" + cGameLogin.account + "_" + server);
        // A missing record, or one that is not whole slots, is rebuilt; otherwise nothing is read
        // until cGame.hero exists.
        if (cGameUtils.userRecord == null || (cGameUtils.userRecord.length - 1) % 184 != 0) {
            initUserRecord();
        }
        else if (cGame.hero != null) {
            // A version mismatch only patches the byte in memory; the slot data is read anyway.
            if (cGameUtils.userRecord[0] != cGameUtils.s_rmsVersion) {
                fillRmsVersion(cGameUtils.userRecord);
            }
            final int slot = cGameLogin.selectedRole;
            try {
                final int offset = slot * 184 + 1;
                cGame.localArrayData = cGame.Mem_GetString(cGameUtils.userRecord, offset);
                // Values are taken only when the slot's stored name matches the hero's name, so a
                // slot saved by another role is ignored.
                if (new String(cGame.localArrayData, "UTF-8").equals(cGame.hero.name)) {
                    cHero.savedValue = Mem_GetInt(cGameUtils.userRecord, offset + 130);
                    cGameSystem.settingFlags = Mem_GetInt(cGameUtils.userRecord, offset + 126);
                    for (int row = 0; row < cGameAssist.slotTable.length; ++row) {
                        for (int column = 0; column < cGameAssist.slotTable[row].length; ++column) {
                            cGameAssist.slotTable[row][column] = Mem_GetInt(cGameUtils.userRecord, offset + 30 + cGameAssist.slotTable[row].length * 4 * row + column * 4);
                        }
                    }
                }
            }
            catch (UnsupportedEncodingException e) {
                Assert("Encode error!");
            }
        }
    }
}
