/*
 * A list component that reads an array of shorts and a count from the stream. When textId is 0,
 * drawing is just the base paint followed by afterDraw.
 */
package pelvoria.shenzhou;

// 列表控件
public class cUIList extends cUIComponent {
    
    public short[] items;  //list_value
    public byte itemCount;

    public cUIList(final byte descendant_type, final byte[] bytes, final cUIContainer cUIContainer)
    {
        super(descendant_type, bytes, cUIContainer);
            this.items = cGame.readShortArray(bytes);
            this.itemCount = cGame.readByte(bytes);
    }

    // 渲染
    @Override
    public void draw()
    {
        if(this.textId == 0)
        {
            super.paint();
            super.afterDraw();
        }
    }
}
