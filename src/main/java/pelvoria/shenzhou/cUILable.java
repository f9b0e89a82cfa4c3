/*
 * A text label that draws the string given to setText, or failing that the string for textId3, at
 * its screen position. Without wrap it is drawn on one line. With wrap, text wider than the label
 * is split by wrapText into lines one font height apart. groupId chooses between plain drawText
 * with extraData and drawStringWithFont with an opaque colour and palette[groupId].
 */
package pelvoria.shenzhou;

// 文本标签
public class cUILable extends cUIComponent
{
    public String text;  //文本内容
    public short textId3;  //文本内容id 
    public byte align;   //对齐方式
    public byte wrap;   //自动换行

    public cUILable(final byte descendant_type, final byte[] bytes, final cUIContainer container)
    {
            super(descendant_type, bytes, container);
            this.textId3 = cGame.readShort(bytes);   // 文本id
            this.align = cGame.readByte(bytes); // align
            this.wrap = cGame.readByte(bytes);  //  分行
    }

    // 渲染
    @Override
    public void draw()
    {
        if(this.textId == 0)
        {
            paint();
            String drawText = this.text;
            // A set text wins over textId3. A textId3 of 0 or less means there is no fallback
            // string, so nothing is drawn.
            if(this.text == null && this.textId3 > 0)
            {
                // 从字符串里找文本
                drawText = cGameUtils.getString(this.textId3);
            }
            if(drawText != null)
            {
                if(this.wrap == 0)
                {
                    if(this.groupId == -1) // 不需要特殊色彩，用默认的rgb
                    {
                        drawText(drawText, getScreenX(), getScreenY(), align, extraData);
                    }
                    else
                    {
                        drawStringWithFont(drawText, // 文本内容
                                           getScreenX(), getScreenY(), // x,y 坐标
                                           width, height, // 宽高
                                           align, // 对齐方式
                                           extraData | 0xFF000000, // 颜色
                                           palette[groupId]); // 颜色组
                    }
                }
                else // 自动换行
                {
                    String[] array;
                    if(this.groupId == -1)
                    {
                        // The measured width is compared with the label width; only wider text is
                        // split.
                        if(MWLib.GetStringWidth(drawText) > width) // 超出控件宽度
                        {
                            array = wrapText(drawText); //自动分行
                            for(int i = 0; i < array.length; ++i)   // 循环绘制多行文本
                            {
                                final String s2 = array[i];
                                // Each line moves down by one font height; x and alignment stay
                                // the same.
                                drawText(s2, getScreenX(), getScreenY() + MWLib.GetFontHeight() * i, align, extraData);
                            }
                        }
                        else
                        {
                            drawText(drawText, getScreenX(), getScreenY(), align, extraData);
                        }
                    }
                    else
                    {
                        if(MWLib.GetStringWidth(drawText) > width)
                        {
                            array = wrapText(drawText);
                            for(int j = 0; j < array.length; ++j)
                            {
                                final String s3 = array[j];
                                drawStringWithFont(s3, getScreenX(), getScreenY() + MWLib.GetFontHeight() * j, width, height, align, extraData | 0xFF000000, palette[groupId]);
                            }
                        }
                        else // 不需要换行
                        {
                            drawStringWithFont(drawText, // 文本内容
                                               getScreenX(), getScreenY(),
                                               width, height, align, extraData | 0xFF000000,
                                               palette[groupId]);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Draws the given string on one line, bypassing text, textId3 and wrap.
     */
    public void drawText(final String text)
    {
        paint();
        drawText(text, getScreenX(), getScreenY(), align, extraData);
    }
    
    /**
     * The caller supplies colour and font index directly, so no alpha is added here, unlike in
     * draw().
     */
    public void drawTextAt(String text, int color, int fontIndex)
    {
        paint();
        drawStringWithFont(text, getScreenX(), getScreenY(), width, height, align, color, fontIndex);
    }
    
    /**
     * Takes effect on the next draw and overrides textId3 until it is set back to null.
     */
    public void setText(final String text)
    {
        this.text = text;
    }
    
    // 判断这个控件是不是触摸点在控件里面
    @Override
    public boolean isTouched()
    {
        return false;
    }

    // 自动换行的实现
    public String[] wrapText(final String text)
    {
        // The array size is the number of label-width chunks in the total width, plus one. Slots
        // the loop does not fill stay null.
        final String[] array = new String[MWLib.GetStringWidth(text)/this.width + 1];
        final char[] charArray = text.toCharArray();
        int length = 0;
        int n = 0;
        int n2 = 0;
        for(int i = 0; i < charArray.length; ++i)
        {
            // Adds character widths until the running sum exceeds width, then cuts before the
            // current character, which starts the next line with the sum reset to 0. Example:
            // width 10 and "abcde" with every character 4 wide (total 20, array length 3). The sum
            // reaches 12 at index 2, giving "ab". Later sums stay at 8, so "cde" is added after
            // the loop and the third slot stays null.
            n2 += MWLib.GetFontWidth(charArray[i]);
            if(n2 > this.width)
            {
                array[length] = text.substring(n, i);
                ++length;
                n2 = 0;
                n = i;
            }
        }
        if(n < charArray.length)  // 换行后余下的字符串
        {
            array[length] = text.substring(n);
        }
        return array;
    }
}
