package javax.microedition.lcdui;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's screen manager. setCurrent shows a Canvas through its CanvasView, a Form in the
 * MIDlet's form layout and an Alert as a dialog over the screen beneath. Views change on the UI
 * thread: at once when setCurrent is called there, otherwise posted to it.
 */
public class Display {
	static Display s_display;
	private static final Handler s_ui = new Handler(Looper.getMainLooper());

	private final MIDlet midlet;
	private volatile Displayable current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * One Display per MIDlet; a new MIDlet instance gets a new one.
	 */
	public static Display getDisplay(MIDlet m) {
		if (s_display == null || s_display.midlet != m) {
			s_display = new Display(m);
		}
		return s_display;
	}

	public Displayable getCurrent() {
		return current;
	}

	/**
	 * An Alert given here returns to the screen that was current before it.
	 */
	public void setCurrent(Displayable next) {
		if (next instanceof Alert) {
			setCurrent((Alert) next, next == current ? ((Alert) next).next : current);
		} else if (next != null) {
			change(next);
		}
	}

	/**
	 * Shows the alert; when it times out or is dismissed, next becomes current.
	 */
	public void setCurrent(Alert alert, Displayable next) {
		alert.next = next;
		change(alert);
	}

	/**
	 * Makes the item's Form current with the focus on the item. An item in no Form is ignored.
	 */
	public void setCurrentItem(Item item) {
		Form form = item.owner;
		if (form != null) {
			form.focus = item;
			setCurrent(form);
		}
	}

	private void change(final Displayable next) {
		final Displayable old = current;
		current = next;
		if (old == next) {
			update(next);
			return;
		}
		// The notifications are always posted, so they never run inside the caller, e.g. a
		// constructor that makes its own Canvas current.
		if (old != null) {
			s_ui.post(new Runnable() {
				public void run() {
					old.hideNotify();
				}
			});
		}
		if (next != null) {
			update(next);
			s_ui.post(new Runnable() {
				public void run() {
					next.showNotify();
				}
			});
		}
	}

	/**
	 * Puts d's views up if d is (still) current.
	 */
	void update(final Displayable d) {
		ui(new Runnable() {
			public void run() {
				if (current == d) {
					d.show(midlet);
				}
			}
		});
	}

	/**
	 * Closing alert a hands over to the screen it was shown for.
	 */
	void alertDone(Alert a) {
		if (current == a) {
			change(a.next);
		}
	}

	static void ui(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			s_ui.post(r);
		}
	}

	static void uiLater(Runnable r, long delayMs) {
		s_ui.postDelayed(r, delayMs);
	}
}
