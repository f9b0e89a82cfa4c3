/*
 * A component that shows the string cGameUI.getStringValue returns for textId2, at its position
 * plus the container's panel offset. It reads three extra bytes after the shared component fields
 * and never claims a touch.
 */
package pelvoria.shenzhou;

public class cUIData extends cUIComponent {

    public byte style;
    public byte textId2;
    public byte align;  // 字符串对齐方式

    public cUIData(final byte descendant_type, final byte[] bytes, final cUIContainer cUIContainer)
    {
        super(descendant_type, bytes, cUIContainer);
        this.style = cGame.readByte(bytes);
        this.textId2 = cGame.readByte(bytes);
        this.align = cGame.readByte(bytes);
    }

    // 渲染
    @Override
    public void draw()
    {
        // Draws nothing unless textId is 0.
        if(this.textId == 0)
        {
            paint();

            String stringValue = cGameUI.getStringValue(this.textId2);
            
            // 文本渲染
            if( this.groupId == -1) // 没有颜色组，用 extraData 的颜色
            {
                drawText(stringValue, 
                         this.x + this.container.baseX, // 相对容器x
                         this.y + this.container.baseY, // 相对容器y
                         align, extraData); 
            }
            else // 用颜色组里的颜色
            {
                // With a colour group, the colour is made opaque by setting the alpha byte, and
                // the group's palette entry is passed as the last argument.
                drawStringWithFont(stringValue,   // 文本内容
                                   this.x + this.container.baseX, // 相对容器x
                                   this.y + this.container.baseY, // 相对容器y
                                   width,   // 文本框宽度
                                   height,   // 文本框高度
                                   align,  // 对齐方式
                                   0xFF000000 | extraData,       // 颜色值
                                   palette[groupId]);
            }
        }        
    }

    // 判断这个控件是不是触摸点在控件里面
    @Override
    public boolean isTouched()
    {
        // Returning false lets the container's touch loop fall through to the components beneath.
        return false;
    }
}
