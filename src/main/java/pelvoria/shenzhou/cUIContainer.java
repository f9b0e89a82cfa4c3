/*
 * Builds a UI panel from a byte stream, then runs it each frame. The constructor reads layout
 * fields, a column-major grid of focus ids and a list of typed components. update() paints the
 * background and the active components. navigate() moves focus through the grid and dispatches
 * presses and touches. Focus position is kept in the shared statics cUI.savedIndex (row) and
 * cUI.pendingIndex (column), and the focused id in cGameUI.keyCode; selectFirst() or selectValue()
 * set them so navigate() starts from a cell in the grid. scroll() shifts components and the
 * background by the panel offset held in cGame.
 */
package pelvoria.shenzhou;

public class cUIContainer
{
    // 容器是否可见
    public boolean visible = true;
    
    public short flags;              //标记容器行为的标志位
    public short offsetX;              //起点x
    public short offsetY;              //起点y
    public short width;              //宽度
    public short height;              //高度
    public short mode;               //背景绘制方式，0 时绘制贴图
    public short baseX;              //面板x偏移量
    public short baseY;              //面板y偏移量
    public short originX;              //背景贴图参数
    public short originY;              //背景贴图参数
    public short style;               //显示风格
    public short padding;            // 填充
    public byte columns;              //列
    public byte rows;                 //行
    /**
     * The grid is column-major: the cell at row r, column c sits at index rows * c + r, the same
     * mapping cellIndex uses.
     */
    public byte[] cells;
    
    // 所有的控件
    public cUIComponent[] components;

    public cUIContainer(final byte[] bytes)
    {
            // Fields are read strictly in stream order, and each read advances the position inside
            // bytes. Reordering or dropping a read misaligns everything after it, including the
            // component records.
            this.flags = cGame.readShort(bytes);
            this.offsetX = cGame.readShort(bytes);
            this.offsetY = cGame.readShort(bytes);
            this.width = cGame.readShort(bytes);
            this.height = cGame.readShort(bytes);
            this.mode = cGame.readShort(bytes);        
            // originX and style are stored as single bytes in the stream, unlike their neighbours,
            // and are widened to short.
            this.originX = (short)cGame.readByte(bytes);
            this.originY = cGame.readShort(bytes);  
            this.style = (short)cGame.readByte(bytes);
        
            // These two reads are still needed to consume the values from the stream, even though
            // the next lines replace them with the panel offset.
            this.baseX = cGame.readShort(bytes);
            this.baseY = cGame.readShort(bytes);
        
            //设置容器占住的屏幕产生偏移.
            this.baseX = (short)cGame.panelX;
            this.baseY = (short)cGame.panelY;

            this.padding = cGame.readShort(bytes);   // 填充
            this.columns = cGame.readByte(bytes); // 列
            this.rows = cGame.readByte(bytes);    // 行
            this.cells = new byte[this.columns * this.rows]; // 每个格子对应的控件焦点id，-1 为空
            int i;
            for(i = 0; i < this.cells.length; ++i)
            {
                    this.cells[i] = cGame.readByte(bytes);
            }
            // The component count is a signed byte, so a container holds at most 127 components.
            final byte byteRead = cGame.readByte(bytes);
            this.components = new cUIComponent[byteRead];
            for(i = 0; i < byteRead; ++i)
            {
                    // The type byte picks the subclass. Each constructor keeps reading its own
                    // fields from the same stream and keeps this container for its screen offset.
                    final byte componentType = cGame.readByte(bytes); // descendant_type
                    switch(componentType)
                    {
                    case 0:
                        this.components[i] = new cUILable(componentType, bytes, this);
                        break;
                    case 1:
                        this.components[i] = new cUIButton(componentType, bytes, this);
                        break;
                    case 2:
                        this.components[i] = new cUICheckBox(componentType, bytes, this);
                        break;
                    case 3:
                        this.components[i] = new cUICombo(componentType, bytes, this);
                        break;
                    case 4:
                        this.components[i] = new cUIText(componentType, bytes, this);
                        break;
                    case 5:
                        this.components[i] = new cUIList(componentType, bytes, this);
                        break;
                    case 6:
                        this.components[i] = new cUIData(componentType, bytes, this);
                        break;
                    case 7:
                        this.components[i] = new cUITree(componentType, bytes, this);
                        break;
                    default:
                            break;
                    }
                    this.components[i].active = true; // 激活控件
            }
    }

    /**
     * Maps a row (first argument) and a column (second) to an index in cells. For example, with
     * rows 3, row 1 of column 1 gives 3 * 1 + 1 = 4.
     */
    public int cellIndex(final int spareA, final int spareB)
    {
        return rows * spareB + spareA;
    }
    
    // 绘制容器背景和所有激活的控件
    public void update()
    {
        this.draw();
        // Components are painted in array order, so later entries overlap earlier ones. Touch
        // probing in navigate() walks them in reverse for the same reason.
        for(int i = 0; i < this.components.length; ++i)
        {
            if(this.components[i].active)
            {
                this.components[i].draw();
            }
        }
    }
    
    public void scroll(final int mode)
    {
        switch(mode)
        {
        // Components left of x 400 move left by panelX and the rest move right. Those above y 240
        // move up by panelY and the rest move down.
        case 0:
            for(int i = 0; i < this.components.length; ++i)
            {
                if(this.components[i].x < 400)
                {
                    this.components[i].x -= cGame.panelX;
                }
                else
                {
                    this.components[i].x += cGame.panelX;
                }
                if(this.components[i].y < 240)
                {
                    this.components[i].y -= cGame.panelY;
                }
                else
                {
                    this.components[i].y += cGame.panelY;
                }
            }
            break;
        // Every component moves right by panelX, with the same vertical split at 240 as mode 0.
        case 1:
            for(int i = 0; i < this.components.length; ++i)
            {
                if(i != 11)
                {
                    this.components[i].x += cGame.panelX;
                }
                else
                {
                    this.components[i].x += cGame.panelX;
                }
                if(this.components[i].y < 240)
                {
                    this.components[i].y -= cGame.panelY;
                }
                else
                {
                    this.components[i].y += cGame.panelY;
                }
            }
            break;
        // Horizontal shift only; y is untouched.
        case 2:
            for(int i = 0; i < this.components.length; ++i)
            {
                this.components[i].x += cGame.panelX;
            }
            break;
        // Same effect as mode 1: right by panelX, plus the vertical split at 240.
        case 3:
            for(int i = 0; i < this.components.length; ++i)
            {
                this.components[i].x += cGame.panelX;
                if(this.components[i].y < 240)
                {
                    this.components[i].y -= cGame.panelY;
                }
                else
                {
                    this.components[i].y += cGame.panelY;
                }
            }
            break;
        }
        // Only style 20 moves the background itself, by subtracting the panel offset from offsetX
        // and offsetY. A mode outside 0 to 3 reaches only this step.
        switch(this.style)
        {
        case 20:
            this.offsetX -= cGame.panelX;
            this.offsetY -= cGame.panelY;
            break;
        }
    }
    
    // 处理按键导航和触摸
    public void navigate()
    {
        // 只有一个格子时不做按键导航
        if(this.cells.length > 1)
        {
            // States 1 and 2 step the column backward or forward with wrap-around and keep the
            // row. The loop repeats until it lands on a non-empty cell, whose id becomes the
            // focused keyCode.
            if( cGame.isState1() )
            {
                do
                {

                    cUI.pendingIndex--;
                    if(cUI.pendingIndex < 0)
                    {
                        cUI.pendingIndex = (byte)(columns-1);
                    }
                    cGameUI.keyCode = cells[this.cellIndex(cUI.savedIndex, cUI.pendingIndex)];
                }
                while(cGameUI.keyCode == -1);
            }
            else if( cGame.isState2() )
            {
                do
                {
                    cUI.pendingIndex++;
                    if(cUI.pendingIndex >= columns)
                    {
                        cUI.pendingIndex = 0;
                    }
                    cGameUI.keyCode = cells[this.cellIndex(cUI.savedIndex, cUI.pendingIndex)];
                }
                while(cGameUI.keyCode == -1);
            }
            else if( cGame.isState3() )
            {
                // States 3 and 4 step the row and carry into the column when the row wraps, so
                // focus walks the grid in index order. For example, with rows 3 at row 0, column
                // 1, stepping back gives row 2, column 0.
                do
                {
                    cUI.savedIndex--;
                    if(cUI.savedIndex < 0)
                    {
                        cUI.savedIndex = (byte)(rows-1);
                        cUI.pendingIndex--;
                        if(cUI.pendingIndex < 0)
                        {
                            cUI.pendingIndex = (byte)(columns-1);
                        }
                    }
                    cGameUI.keyCode = cells[this.cellIndex(cUI.savedIndex, cUI.pendingIndex)];
                }
                while(cGameUI.keyCode == -1);
            }
            else if( cGame.isState4() )
            {
                do
                {
                    cUI.savedIndex++;
                    if(cUI.savedIndex >= rows)
                    {
                        cUI.savedIndex = 0;
                        cUI.pendingIndex++;
                        if(cUI.pendingIndex >= columns)
                        {
                            cUI.pendingIndex = 0;
                        }
                    }
                    cGameUI.keyCode = cells[this.cellIndex(cUI.savedIndex, cUI.pendingIndex)];
                }
                while(cGameUI.keyCode == -1);
            }
            // A confirm state fires onPress then onRelease on the component whose focusId equals
            // the focused id. It then returns, so touch probing is skipped for that frame.
            if( cGame.isStateFiveOrEleven18() )
            {
                for(int i = 0; i < components.length; ++i)
                {
                    if(components[i].focusId == cGameUI.keyCode)
                    {
                        components[i].onPress();
                        components[i].onRelease();
                        return;
                    }
                }
            }
        }

        // Touch probing runs only when a pointer coordinate or the current state is not -1, or a
        // drag or slot entry is non-zero.
        if(MWLib.m_releaseX != -1 || MWLib.m_pressX != -1 || MWLib.m_curX != -1 || cGame.currentState != -1 || cGameUI.dragStartXs[0] != 0 || cGameUI.slotLevels[0] != 0 || cGameUI.dragStartXs[1] != 0 || cGameUI.slotLevels[1] != 0)
        {
            // 从最上层的控件往下找，直到有控件处理了触摸
            for(int i = components.length - 1; i >= 0 && !components[i].isTouched(); --i)
            {
                
            }
        }
    }

    /**
     * Focuses the first cell holding value and recovers its row and column from the column-major
     * index; with rows 3, index 4 gives row 1, column 1. If value is not in the grid, position and
     * keyCode are left unchanged, but canNavigate is still updated.
     */
    public void selectValue(final int value)
    {
        cGameUI.canNavigate = cells.length > 1;
        for(int i = 0; i < cells.length; ++i)
        {
            if(cells[i] == value)
            {
                cUI.savedIndex = (byte)(i % rows);
                cUI.pendingIndex = (byte)(i / rows);
                cGameUI.keyCode = (short)value;
                break;
            }
        }
    }
    
    // 重置所有控件的状态
    public void clearAll()
    {
        // Calls update() on each component. In the shown subclasses this drops cached text or
        // resets tree indexes.
        for(int i = 0; i < this.components.length; ++i)
        {
            this.components[i].update();
        }
    }
    
    /**
     * Focuses the first non-empty cell in index order, the topmost one in the leftmost column that
     * has any. If every cell is -1, the focus id becomes -1.
     */
    public void selectFirst()
    {
        cGameUI.canNavigate = cells.length > 1;
        for(int i = 0; i < this.cells.length; ++i)
        {
            if(this.cells[i] != -1)
            {
                cUI.savedIndex = (byte)(i % rows);
                cUI.pendingIndex = (byte)(i / rows);
                cGameUI.keyCode = cells[i];
                return;
            }
        }
        cGameUI.keyCode = -1;
    }

    /**
     * Screen position of the container: the panel offset taken from cGame plus the offset loaded
     * from the stream.
     */
    public final int getX()
    {
        return baseX + offsetX;
    }
    
    public final int getY()
    {
        return baseY + offsetY;
    }
    
    /**
     * Only mode 0 paints, drawing the background from originX and originY into the container
     * rectangle with style. Any other mode draws nothing here.
     */
    public void draw()
    {
        if(mode == 0)
        {
            cGameUI.drawSpriteAt(originX, originY, offsetX + baseX, offsetY + baseY, width, height, style);
        }
        else if(mode > 0)
        {
        }
    }
}
