/*
 * A tree component whose drawing and touch handling are delegated to cGameUI, together with the
 * tree it holds. It reads one extra byte from the stream and keeps the hover, selection and scroll
 * state.
 */
package pelvoria.shenzhou;

// 树形控件
public class cUITree extends cUIComponent
{
    cTree tree;
    int scrollOffset;
    boolean expanded;
    int hoverIndex = -1;
    int selectedIndex = -1;
    int type2;
    int rowHeight;
    
    public cUITree(final byte descendant_type, final byte[] bytes, final cUIContainer cUIContainer)
    {
        super(descendant_type, bytes, cUIContainer);
        this.type2 = cGame.readByte(bytes);
        // Construction starts hover at 0, while update() resets it to -1.
        this.hoverIndex = 0;
        this.selectedIndex = -1;
        this.rowHeight = 40;
    }
    
    // 渲染
    @Override
    public void draw()
    {
        cGameUI.paintTree(this.tree, this);
    }

    // 判断这个控件是不是触摸点在控件里面
    @Override
    public boolean isTouched()
    {
        return cGameUI.touchTree(this.tree, this);
    }
    
    @Override
    public void update()
    {
        this.hoverIndex = -1;
        this.selectedIndex = -1;
    }

    // 折叠所有子节点并回到顶部
    public void collapseAll()
    {
        // Disables each direct child, then returns the scroll to the top.
        if(tree.getChildCount() != 0)
        {
            for(int i = 0; i < tree.getChildCount(); ++i)
            {
                tree.getChild(i).setEnabled(false);
            }
        }
        this.scrollOffset = 0;
    }
}
