/*
 * Makes a set of buttons act as tabs: the button whose focusId matches selectedId is marked
 * pressed. handleInput() switches tabs when the focused keyCode hits a button. refresh() reapplies
 * the selection and releases the other buttons. clear() drops the buttons, after which select,
 * handleInput and refresh cannot be used.
 */
package pelvoria.shenzhou;

/*
 * 标签页是一种常见的 UI。
 */
public class cUITag {
    private cUIButton [] buttons;  // 每个标签对应的按钮
    public int selectedId=-1;     // 当前选中的页面id
    
    public cUITag(int selectId, int focusId, int[] ids) {
        loadButtons(selectId,focusId,ids);
    }
    
    private void loadButtons(int selectId, int focusId, final int[] ids)
    {
        buttons = new cUIButton[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each button is looked up with the same two leading ids plus its own id. The cast
            // requires that component to be a button.
            buttons [i] = (cUIButton)cGameUI.getComponent(selectId, focusId, ids[i]);
        }
        // ids must be non-empty; its first entry starts as the selection.
        this.selectedId = ids[0];
    }

    public void clear() {
        this.buttons=null;
    }

    public void select(int buttonId) {
        this.selectedId = buttonId;
        for (int i = 0; i < buttons.length; i++) {
            if (buttonId == buttons[i].focusId) {
                buttons[i].pressed = true; // 选中
            }else{
                buttons[i].pressed = false;
            }
        }
    }

    
    // 更新点选，按键点中了就切换过去
    public void handleInput() {
        short keyCode = cGameUI.keyCode;
        for (int i = 0; i < buttons.length; i++) {
            if (keyCode == buttons[i].focusId) {
                select(keyCode);
                break;
            }
        }
    }

    public void refresh() {
        for (int i = 0; i < buttons.length; i++) {
            if (this.selectedId == buttons[i].focusId)
                buttons[i].pressed = true;
            else{
                buttons[i].pressed = false;
                buttons[i].onRelease();
            }
        }
    }
}
