package javax.microedition.lcdui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.midlet.MIDlet;

/**
 * A screen the application paints itself. Becoming current creates its CanvasView once (which
 * creates the CanvasRender and so fixes the logical and real screen sizes), joins the two with
 * SetCanves and brings the view to the front through MIDlet.setView. CanvasRender then calls paint
 * every frame with the Graphics of the view's bitmap; CanvasView delivers keys and touches.
 * Constructing a Canvas creates no view.
 */
public abstract class Canvas extends Displayable {
	private CanvasView view;

	protected Canvas() {
	}

	void show(MIDlet midlet) {
		if (view == null) {
			view = new CanvasView(midlet);
			// Keys reach CanvasView.onKeyDown only while it holds the focus, also in touch mode.
			view.setFocusableInTouchMode(true);
			view.SetCanves(this);
		}
		midlet.setView(view);
		view.requestFocus();
		// A Form's editor may have left the soft keyboard open.
		((InputMethodManager) midlet.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Asks the view for a frame; the GL thread paints continuously anyway.
	 */
	public void repaint() {
		if (view != null) {
			view.requestRender();
		}
	}

	/**
	 * Android key code to MIDP key code: the D-pad gives the device codes -1 up, -2 down, -3 left,
	 * -4 right, -5 fire; soft keys -6/-7 (BACK is -7 and MENU '#', as in MIDlet.translateKey);
	 * digits, '*', '#' and other printing keys give their character; anything else 0.
	 */
	public int translateKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_BACK:
			return MIDlet.SOFT_RIGHT;
		case KeyEvent.KEYCODE_MENU:
			return MIDlet.KEY_POUND;
		}
		return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getUnicodeChar();
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	/**
	 * Second touch point going down (CanvasView reads pointer index 1).
	 */
	protected void pointerPressed2(int x, int y) {
	}

	protected void pointerReleased2(int x, int y) {
	}

	protected abstract void paint(Graphics g);
}
