package javax.microedition.lcdui;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * A screen that Display can make current: Canvas, Form or Alert. Each subclass puts up its own
 * Android views in show, which Display runs on the UI thread.
 */
public abstract class Displayable {
	String title;
	final Vector<Command> commands = new Vector<Command>();
	CommandListener commandListener;

	public void addCommand(Command cmd) {
		if (!commands.contains(cmd)) {
			commands.addElement(cmd);
			refresh();
		}
	}

	public void setCommandListener(CommandListener l) {
		commandListener = l;
	}

	/**
	 * The display size in pixels; CanvasView's drawing bitmap has the same size.
	 */
	public int getWidth() {
		return MIDlet.DEFAULT_ACTIVITY.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		return MIDlet.DEFAULT_ACTIVITY.getResources().getDisplayMetrics().heightPixels;
	}

	protected void sizeChanged(int w, int h) {
	}

	/**
	 * Called on the UI thread after this became current.
	 */
	protected void showNotify() {
	}

	/**
	 * Called on the UI thread after another screen replaced this one.
	 */
	protected void hideNotify() {
	}

	/**
	 * Puts this screen's views in front; runs on the UI thread.
	 */
	abstract void show(MIDlet midlet);

	/**
	 * Shows the views again when this is the current screen and its content changed.
	 */
	void refresh() {
		if (Display.s_display != null) {
			Display.s_display.update(this);
		}
	}
}
