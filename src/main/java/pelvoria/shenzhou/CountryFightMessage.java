/*
 * Holds one entry of a country fight listing and draws it as a panel card. Text fields and up to
 * four groups of MWLibVector items are filled through setters and addToGroup. setIconType also
 * picks the card's screen position and base frame from cGame.panelX and cGame.panelY, which paint
 * later reads, so paint needs a layout for code 2, 4 or 5 first or posX, posY and frame stay zero.
 * getGroupIndexes and wrapContent turn the stored data into lists for display.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class CountryFightMessage {


	/**
	 * Groups are created by addToGroup on first use and stay null until then, so each group getter
	 * can return null.
	 */
	private Vector groupOne;
	private Vector groupTwo;
	private Vector groupThree;
	private Vector groupFour;
	private short capacity;
	private String title;
	private String description;
	private String ownerName;
	private String rivalName;
	private String extraText;
	private String footerText;
	private int score;
	private byte level;
	private byte iconType;
	private byte state;
	private boolean highlighted;
	private int posX;
	private int posY;
	private int frame;
	private short limit;
	private String content;

	public CountryFightMessage() {
	}

    public short getCapacity() {
        return capacity;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The layout is applied before the field is stored; applyLayout takes the code as a parameter,
     * so it never reads the old iconType.
     */
    public void setIconType(byte paramByte) {
        applyLayout(paramByte);
        iconType = paramByte;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setDescription(String paramString) {
        description = paramString;
    }

    public void setTitle(String paramString) {
        title = paramString;
    }

    /**
     * Masking with 0xFF reads the byte as unsigned, giving 0..255; a byte of -1 is stored as 255
     * rather than -1.
     */
    public void setCapacity(byte paramByte) {
        capacity = (short) (paramByte & 0xFF);
    }

    public void setOwnerName(String paramString) {
        ownerName = paramString;
    }

    public short getLimit() {
        return limit;
    }

    public String getRivalName() {
        return rivalName;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte paramByte) {
        state = paramByte;
    }

    public void setScore(int paramInt) {
        score = paramInt;
    }

    public void setContent(String paramString) {
        content = paramString;
    }

    public Vector getGroupOne() {
        return groupOne;
    }

    public Vector getGroupFour() {
        return groupFour;
    }

    public Vector getGroupTwo() {
        return groupTwo;
    }

    public int getScore() {
        return score;
    }

    public Vector getGroupThree() {
        return groupThree;
    }

    /**
     * Codes 1 to 4 select a group, creating its Vector on first use; any other code drops the item
     * without error.
     */
    public void addToGroup(MWLibVector paramCMWLibVector, byte paramByte) {
        switch (paramByte) {
            case 1:
                if (groupOne == null) {
                    groupOne = new Vector();
                }
                groupOne.addElement(paramCMWLibVector);
                break;
            case 2:
                if (groupTwo == null) {
                    groupTwo = new Vector();
                }
                groupTwo.addElement(paramCMWLibVector);
                break;
            case 3:
                if (groupThree == null) {
                    groupThree = new Vector();
                }
                groupThree.addElement(paramCMWLibVector);
                break;
            case 4:
                if (groupFour == null) {
                    groupFour = new Vector();
                }
                groupFour.addElement(paramCMWLibVector);
                break;
            default:
                break;
        }
    }

    public void setLimit(short paramShort) {
        limit = paramShort;
    }

    public void setHighlighted(boolean paramBoolean) {
        highlighted = paramBoolean;
    }

    public String getFooterText() {
        return footerText;
    }

    /**
     * Returns null, not an empty Vector, when content is null or empty; otherwise it resets a new
     * Vector with cGameGoods.strFmtReset and fills it through cGameGoods.strFmtText, passing
     * content and 10000.
     */
    public Vector wrapContent() {
        Vector localVector = null;
        if ((content != null) && (!(content.equals("")))) {
            localVector = new Vector();
            cGameGoods.strFmtReset(localVector, 0, 0);
            cGameGoods.strFmtText(localVector, content, 10000);
        }
        return localVector;
    }

    public void setLevel(byte paramByte) {
        level = paramByte;
    }

    public byte getLevel() {
        return (level);
    }

    /**
     * Empties the chosen group but keeps its Vector; a group never created stays null, and codes
     * outside 1..4 change nothing.
     */
    public void clearGroup(int paramInt) {
        switch (paramInt) {
            case 1:
                if (groupOne != null)
                    groupOne.removeAllElements();
                break;
            case 2:
                if (groupTwo != null)
                    groupTwo.removeAllElements();
                break;
            case 3:
                if (groupThree != null)
                    groupThree.removeAllElements();
                break;
            case 4:
                if (groupFour != null)
                    groupFour.removeAllElements();
                break;
        }
    }

    public void setExtraText(String paramString) {
        extraText = paramString;
    }

    public String getExtraText() {
        return extraText;
    }

    public byte getIconType() {
        return iconType;
    }

    public void setFooterText(String paramString) {
        footerText = paramString;
    }

    public void setRivalName(String paramString) {
        rivalName = paramString;
    }

    /**
     * Only codes 2, 4 and 5 set posX, posY and frame, each as an offset from cGame.panelX and
     * cGame.panelY as they are at call time; any other code keeps the previous layout. Since the
     * results are stored, a later move of the panel origin is not picked up until this runs again.
     */
    public void applyLayout(byte paramByte) {
        switch (paramByte) {
            case 2:
                posX = (cGame.panelX + 350);
                posY = (cGame.panelY + 186);
                frame = 678;
                break;
            case 4:
                posX = (cGame.panelX + 180);
                posY = (cGame.panelY + 260);
                frame = 680;
                break;
            case 5:
                posX = (cGame.panelX + 48);
                posY = (cGame.panelY + 160);
                frame = 676;
                break;
            default:
        }
    }

    /**
     * Marks each non-empty group with its 0-based position, leaves -1 for the rest, then compacts.
     * Example: only groupTwo and groupFour hold items, so the marks are {-1, 1, -1, 3}, j counts 2
     * and the result is {1, 3}; with no items the result is an empty array, not null.
     */
    public int[] getGroupIndexes() {
        int[] arrayOfInt = new int[4];
        for (int i = 0; i < arrayOfInt.length; ++i)
            arrayOfInt[i] = -1;
        if ((groupOne != null) && (groupOne.size() > 0))
            arrayOfInt[0] = 0;
        if ((groupTwo != null) && (groupTwo.size() > 0))
            arrayOfInt[1] = 1;
        if ((groupThree != null) && (groupThree.size() > 0))
            arrayOfInt[2] = 2;
        if ((groupFour != null) && (groupFour.size() > 0))
            arrayOfInt[3] = 3;
        int j = 0;
        for (int i = 0; i < arrayOfInt.length; ++i) {
            if (arrayOfInt[i] != -1)
                ++j;
        }
        int[] arrayOfInt1 = new int[j];
        j = 0;
        for (int i = 0; i < arrayOfInt.length; ++i) {
            if (arrayOfInt[i] != -1) {
                arrayOfInt1[j] = arrayOfInt[i];
                ++j;
            }
        }
        return arrayOfInt1;
    }

    /**
     * Sprite 3 frame + 1 is drawn instead of frame when highlighted; icon types 2, 4 and 5 then
     * add an overlay 42 right and 13 down from the card origin, and the title is drawn last so it
     * sits above both, at 85 right and 65 down.
     */
    public void paint() {
        if (highlighted)
            cGame.sprites[3].PaintFrame(cGame.g, (frame + 1), posX, posY, 0);
        else
            cGame.sprites[3].PaintFrame(cGame.g, frame, posX, posY, 0);
        switch (iconType) {
            case 2:
                cGame.sprites[3].PaintFrame(cGame.g, 503, (posX + 42), (posY + 13), 0);
                break;
            case 4:
                cGame.sprites[3].PaintFrame(cGame.g, 506, (posX + 42), (posY + 13), 0);
                break;
            case 5:
                cGame.sprites[3].PaintFrame(cGame.g, 504, (posX + 42), (posY + 13), 0);
                break;
            default:
        }
        cGameUtils.drawOutlinedString(cGame.g, title, -1310876, -16777216, (posX + 85), (posY + 65), 3);
    }
}
