package javax.microedition.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * A Form entry realised as Android views: init builds them (on the UI thread, the first time the
 * Form shows the item), getView returns them, dispose drops them.
 */
public abstract class Item {
	private final String label;
	/** The Form the item was appended to, or null. */
	Form owner;
	protected View view;

	public Item(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public View getView() {
		return view;
	}

	/**
	 * Builds the item's views; itemView is the layout of the Form that will hold them.
	 */
	public abstract void init(MIDlet activity, ViewGroup itemView);

	public void dispose() {
		view = null;
	}

	/**
	 * Sets the TextView id of v to s; an empty text hides it.
	 */
	static void setText(View v, int id, String s) {
		TextView t = (TextView) v.findViewById(id);
		if (t != null) {
			t.setText(s);
			t.setVisibility(s == null || s.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	void notifyStateChanged() {
		if (owner != null && owner.itemListener != null) {
			owner.itemListener.itemStateChanged(this);
		}
	}
}
