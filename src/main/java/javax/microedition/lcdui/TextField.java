package javax.microedition.lcdui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import javax.microedition.midlet.MIDlet;

/**
 * An editable text in layout s_textFieldID: TextView s_labelID for the label and EditText
 * s_editorID. The text is kept here too, so getString works from any thread and before the field
 * is shown. A user edit tells the Form's ItemStateListener; setString does not.
 */
public class TextField extends Item {
	public static int s_textFieldID, s_labelID, s_editorID;

	private String text;
	private final int maxSize, constraints;
	private EditText editor;
	/** Set while setString writes the editor, so the write is not taken for a user edit. */
	private boolean updating;

	/**
	 * Must run before MIDlet.onCreate, which inflates layout s_textFieldID for the keyboard view.
	 */
	public static void initR(int layout, int labelId, int editorId) {
		s_textFieldID = layout;
		s_labelID = labelId;
		s_editorID = editorId;
	}

	public TextField(String label, String text, int maxSize, int constraints) {
		super(label);
		this.text = text == null ? "" : text;
		this.maxSize = maxSize;
		this.constraints = constraints;
	}

	public String getString() {
		return text;
	}

	public void setString(String s) {
		text = s == null ? "" : s;
		Display.ui(new Runnable() {
			public void run() {
				EditText e = editor;
				if (e != null && !text.equals(e.getText().toString())) {
					int caret = Math.min(e.getSelectionStart(), text.length());
					updating = true;
					e.setText(text);
					e.setSelection(Math.max(caret, 0));
					updating = false;
				}
			}
		});
	}

	/**
	 * The editor's caret; the end of the text while the field is not shown.
	 */
	public int getCaretPosition() {
		EditText e = editor;
		return e != null ? e.getSelectionStart() : text.length();
	}

	@Override
	public void init(MIDlet activity, ViewGroup itemView) {
		view = activity.inflate(s_textFieldID);
		setText(view, s_labelID, getLabel());
		final EditText e = (EditText) view.findViewById(s_editorID);
		editor = e;
		if (maxSize > 0) {
			e.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		}
		e.setInputType(inputType(constraints));
		e.setText(text);
		e.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (!updating) {
					text = s.toString();
					Form.s_myRealEditor = e;
					notifyStateChanged();
				}
			}
		});
		e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Form.s_myRealEditor = e;
				}
			}
		});
	}

	@Override
	public void dispose() {
		editor = null;
		super.dispose();
	}

	/**
	 * MIDP constraints to an Android input type: ANY 0, EMAILADDR 1, NUMERIC 2, PHONENUMBER 3,
	 * URL 4, DECIMAL 5, with the PASSWORD flag 0x10000.
	 */
	static int inputType(int constraints) {
		int t;
		switch (constraints & 0xFFFF) {
		case 1:
			t = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case 2:
			t = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case 3:
			t = InputType.TYPE_CLASS_PHONE;
			break;
		case 4:
			t = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case 5:
			t = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		default:
			t = InputType.TYPE_CLASS_TEXT;
		}
		if ((constraints & 0x10000) != 0) {
			t = (t & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
					? t | InputType.TYPE_NUMBER_VARIATION_PASSWORD
					: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		return t;
	}
}
