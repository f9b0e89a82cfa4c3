package javax.microedition.lcdui;

import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

/**
 * A label and a read-only text, in layout s_stringItemID (TextViews s_labelID and s_textID).
 */
public class StringItem extends Item {
	public static int s_stringItemID, s_labelID, s_textID;

	private final String text;

	/**
	 * Must run before any StringItem is shown.
	 */
	public static void intitR(int layout, int labelId, int textId) {
		s_stringItemID = layout;
		s_labelID = labelId;
		s_textID = textId;
	}

	public StringItem(String label, String text) {
		super(label);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public void init(MIDlet activity, ViewGroup itemView) {
		view = activity.inflate(s_stringItemID);
		setText(view, s_labelID, getLabel());
		setText(view, s_textID, text);
	}
}
