package javax.microedition.lcdui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * A screen of Items shown in the MIDlet's form layout (s_formLayoutID, the MIDlet's midletView):
 * the title, then each item's views, then the MIDlet's button bar with one Button per command,
 * all inside the LinearLayout MIDlet.getMainView returns.
 */
public class Form extends Displayable {
	public static int s_formLayoutID, s_editorID;
	/** The EditText the user typed in last: a TextField's, or the keyboard view's. */
	public static EditText s_myRealEditor;

	private final Vector<Item> items = new Vector<Item>();
	ItemStateListener itemListener;
	/** The item setCurrentItem asked to focus. */
	Item focus;

	/**
	 * Must run before a Form or the keyboard view is shown. editorId is the EditText in the
	 * TextField layout.
	 */
	public static void initR(int formLayout, int editorId) {
		s_formLayoutID = formLayout;
		s_editorID = editorId;
	}

	public Form(String title) {
		this.title = title;
	}

	public void setItemStateListener(ItemStateListener l) {
		itemListener = l;
	}

	/**
	 * Returns the item's index.
	 */
	public int append(Item item) {
		item.owner = this;
		items.addElement(item);
		refresh();
		return items.size() - 1;
	}

	public Item get(int itemNum) {
		return items.elementAt(itemNum);
	}

	public int size() {
		return items.size();
	}

	public void delete(int itemNum) {
		final Item item = items.remove(itemNum);
		item.owner = null;
		Display.ui(new Runnable() {
			public void run() {
				View v = item.getView();
				if (v != null) {
					detach(v);
					item.dispose();
				}
			}
		});
		refresh();
	}

	void show(final MIDlet midlet) {
		LinearLayout main = (LinearLayout) midlet.getMainView();
		midlet.setView(midlet.getView(s_formLayoutID));
		main.removeAllViews();
		if (title != null && title.length() > 0) {
			TextView t = new TextView(midlet);
			t.setText(title);
			t.setTextColor(0xFFFFFFFF);
			main.addView(t);
		}
		for (Item item : items.toArray(new Item[0])) {
			if (item.getView() == null) {
				item.init(midlet, main);
			}
			View v = item.getView();
			detach(v);
			main.addView(v);
		}
		Command[] cmds = commands.toArray(new Command[0]);
		// Stable insertion sort by priority.
		for (int i = 1; i < cmds.length; i++) {
			for (int j = i; j > 0 && cmds[j - 1].priority > cmds[j].priority; j--) {
				Command c = cmds[j];
				cmds[j] = cmds[j - 1];
				cmds[j - 1] = c;
			}
		}
		View bar = midlet.getButtonView();
		// The bar's Buttons have consecutive ids from MIDlet.s_Button01; the spare ones are hidden.
		for (int i = 0; bar.findViewById(MIDlet.s_Button01 + i) instanceof Button; i++) {
			Button b = midlet.getButton(i);
			if (i < cmds.length) {
				final Command c = cmds[i];
				b.setText(c.getLabel());
				b.setVisibility(View.VISIBLE);
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (commandListener != null) {
							commandListener.commandAction(c, Form.this);
						}
					}
				});
			} else {
				b.setVisibility(View.GONE);
			}
		}
		detach(bar);
		main.addView(bar);
		if (focus != null && focus.getView() != null) {
			focus.getView().requestFocus();
		}
	}

	static void detach(View v) {
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	/**
	 * The soft-keyboard view (MIDlet.ShowKeyBord): brings v, the TextField layout, to the front
	 * with text in its editor, mode as its Android input type (1 is TYPE_CLASS_TEXT), and opens
	 * the keyboard.
	 * The keyboard's done/enter key passes the text to MIDlet.doKeyEnter and shows the current
	 * screen again.
	 */
	public static void ShowKeyBoradView(View v, String text, int mode) {
		final MIDlet midlet = MIDlet.DEFAULT_ACTIVITY;
		midlet.setView(v);
		final EditText e = (EditText) v.findViewById(s_editorID);
		s_myRealEditor = e;
		e.setInputType(mode);
		e.setImeOptions(EditorInfo.IME_ACTION_DONE);
		e.setText(text);
		e.setSelection(e.getText().length());
		e.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				((InputMethodManager) midlet.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(tv.getWindowToken(), 0);
				midlet.doKeyEnter(tv.getText().toString());
				Display d = Display.s_display;
				if (d != null && d.getCurrent() != null) {
					d.update(d.getCurrent());
				}
				return true;
			}
		});
		e.requestFocus();
		((InputMethodManager) midlet.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(e, InputMethodManager.SHOW_IMPLICIT);
	}
}
