package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import javax.microedition.midlet.MIDlet;

/**
 * A message shown as a dialog over the current screen. It closes after its timeout (when one is
 * set) or when the user dismisses it, and then the screen given to Display.setCurrent(Alert,
 * Displayable) becomes current.
 */
public class Alert extends Displayable {
	private String text;
	/** Milliseconds; 0 or less keeps the dialog until the user dismisses it. */
	private int timeout;
	/** The screen to return to. */
	Displayable next;

	public Alert(String title) {
		this.title = title;
	}

	public void setString(String str) {
		text = str;
	}

	public void setTimeout(int time) {
		timeout = time;
	}

	void show(final MIDlet midlet) {
		final AlertDialog dialog = new AlertDialog.Builder(midlet).setTitle(title)
				.setMessage(text).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				Display.getDisplay(midlet).alertDone(Alert.this);
			}
		});
		dialog.show();
		if (timeout > 0) {
			Display.uiLater(new Runnable() {
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}, timeout);
		}
	}
}
