/*
 * A text box with two modes. Mode 0 lays out the set text, or else the string for textId4, into a
 * cached line vector once and draws it clipped to the component rectangle. Any other mode is an
 * editable box: the text is drawn with a 5-pixel inset, masked when passwordMode is 1, and an
 * image from textId4 is shown when the text is empty. update() clears the cache and the text so
 * the next draw starts over.
 */
package pelvoria.shenzhou;

import java.util.Vector;

// 文本框，分静态显示和可编辑两种
public class cUIText extends cUIComponent
{
    private Vector lines;   // 排版后的文本
    // 文本内容
    public String text = null;   
    public short textId4;      // 也就是string_index
    public byte align;         // 对齐方式
    public byte mode;  // mode=0：是说静态显示
    public byte lineSpacing; // 行间距 
    public byte fontId; //字体
    public byte passwordMode;

    public cUIText(final byte descendant_type, final byte[] bytes, final cUIContainer cUIContainer)
    {
        super(descendant_type, bytes, cUIContainer);
        this.textId4 = cGame.readShort(bytes);
        this.align = cGame.readByte(bytes);
        this.mode = cGame.readByte(bytes);  
        this.lineSpacing = cGame.readByte(bytes); 
        this.fontId = cGame.readByte(bytes);
        this.passwordMode = cGame.readByte(bytes); 
    }

    // 渲染绘制文本
    @Override
    public void draw()
    {
        // 不可编辑的文本
        if(this.mode == 0)
        {
            super.paint();
            // Layout runs only while the cache is empty, so changing text afterwards has no effect
            // until update() clears lines.
            if(this.lines == null)
            {
                // 生成文本内容
                if(this.text != null)
                {
                    this.layoutText(this.text);
                }
                else if(this.textId4 > 0)
                {
                    this.layoutText(cGameUtils.getString(this.textId4));
                }
            }
            if(this.lines != null)
            {
                // The clip is set to the component rectangle so long text is cut off, then reset
                // for the draws that follow.
                MWLib.SetClip(this.x + this.container.baseX, this.y + this.container.baseY, this.width, this.height);
                MWLib.strFmtDraw(this.lines, 
                                 this.x + this.container.baseX, 
                                 this.y + this.container.baseY);
                cGame.resetClip();
            }
        }
        else // 可编辑文本
        {
            super.paint();
            if(this.lines != null)
            {
                MWLib.SetClip(this.x + this.container.baseX, this.y + this.container.baseY, this.width, this.height);
                MWLib.strFmtDraw(this.lines, this.x + this.container.baseX + 5, this.y + this.container.baseY + 5);
                cGame.resetClip();
            } // 有文本
            else if(this.text != null && this.text.trim().length() != 0) 
            {
                // Password mode always shows six asterisks, whatever the text length. The width is
                // reduced by 10 to allow the 5-pixel inset on each side.
                super.drawWrappedString((this.passwordMode == 1) ? "******" : this.text, this.x + this.container.baseX + 5, 
                		this.y + this.container.baseY + 5, 
                		this.width - 10, this.height, this.align, this.extraData); // 文本宽度=编辑框宽度-padding
            } // 没有文本
            else
            {
                super.drawImage(this.textId4, 0, 0, this.align, this.extraData);
            }
        }
        super.afterDraw();
    }

    // 生成富文本内容
    public void layoutText(final String s)
    {
        if(this.lines == null)
        {
            this.lines = new Vector();
        }
        int extraData = this.extraData | 0xFF000000;
        // The colour gets full alpha. If the RGB part of extraData is 0, white is used instead.
        String wrapTagged = cGameGoods.wrapTagged(s, (extraData == 0xFF000000) ? 0xFFFFFFFF : extraData, 0xFF000000);
        // align 8 starts the layout at the full width, 2 at half the width, and anything else at
        // 0. Each case passes its own final argument to strFmtText.
        switch(this.align)
        {
        case 8:
            MWLib.strFmtReset(this.lines, this.width, 0);
            MWLib.strFmtText(this.lines, wrapTagged, null, this.width - 5, 22, 24);
            break;
        case 2:
            MWLib.strFmtReset(this.lines, this.width / 2, 0);
            MWLib.strFmtText(this.lines, wrapTagged, null, this.width - 5, 22, 17);
            break;
        default:
            MWLib.strFmtReset(this.lines, 0, 0);
            MWLib.strFmtText(this.lines, wrapTagged, null, this.width - 5, 22, 20);
            break;
        }
    }
    
    // 静态文本不响应触摸
    @Override
    public boolean isTouched()
    {
        // Static text never claims a touch, which lets the container try the components beneath
        // it.
        return this.mode != 0 && super.isTouched();
    }
    
    @Override
    public void update()
    {
        // With both cleared, static mode lays out again from textId4 on the next draw, and
        // editable mode shows its empty state.
        this.lines = null;
        this.text = null;
    }
}
