package javax.microedition.lcdui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * A list of choices in layout s_choiceGroupID: TextView s_labelID for the label and ViewGroup
 * s_groupID (a RadioGroup) that gets one button per choice. Types as in MIDP: EXCLUSIVE 1 and
 * POPUP 4 keep exactly one choice selected (radio buttons), MULTIPLE 2 any number (check boxes).
 */
public class ChoiceGroup extends Item {
	public static int s_choiceGroupID, s_labelID, s_groupID;

	private final int choiceType;
	private final Vector<String> strings = new Vector<String>();
	private final Vector<Image> images = new Vector<Image>();
	private final Vector<Boolean> selected = new Vector<Boolean>();
	private ViewGroup group;

	public static void initR(int layout, int labelId, int groupId) {
		s_choiceGroupID = layout;
		s_labelID = labelId;
		s_groupID = groupId;
	}

	public ChoiceGroup(String label, int choiceType) {
		super(label);
		this.choiceType = choiceType;
	}

	/**
	 * The first choice of a single-choice group starts selected. Returns the new choice's index.
	 */
	public int append(String stringPart, Image imagePart) {
		strings.addElement(stringPart);
		images.addElement(imagePart);
		selected.addElement(choiceType != 2 && selected.isEmpty());
		if (view != null) {
			dispose();
			if (owner != null) {
				owner.refresh();
			}
		}
		return strings.size() - 1;
	}

	/**
	 * In a single-choice group selecting one choice clears the others; deselecting is ignored.
	 */
	public void setSelectedIndex(int elementNum, boolean isSelected) {
		if (choiceType == 2) {
			selected.setElementAt(isSelected, elementNum);
		} else if (isSelected) {
			for (int i = 0; i < selected.size(); i++) {
				selected.setElementAt(i == elementNum, i);
			}
		}
		Display.ui(new Runnable() {
			public void run() {
				sync();
			}
		});
	}

	/**
	 * The selected choice, or -1 when none is (always -1 for MULTIPLE).
	 */
	public int getSelectedIndex() {
		return choiceType == 2 ? -1 : selected.indexOf(Boolean.TRUE);
	}

	@Override
	public void init(MIDlet activity, ViewGroup itemView) {
		view = activity.inflate(s_choiceGroupID);
		setText(view, s_labelID, getLabel());
		group = (ViewGroup) view.findViewById(s_groupID);
		for (int i = 0; i < strings.size(); i++) {
			final int index = i;
			CompoundButton b = choiceType == 2 ? new CheckBox(activity) : new RadioButton(activity);
			b.setText(strings.elementAt(i));
			b.setTextColor(0xFFFFFFFF);
			Image img = images.elementAt(i);
			if (img != null) {
				b.setCompoundDrawablesWithIntrinsicBounds(
						new BitmapDrawable(activity.getResources(), img.bitmap), null, null, null);
			}
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setSelectedIndex(index, choiceType != 2 || ((CompoundButton) v).isChecked());
					notifyStateChanged();
				}
			});
			group.addView(b);
		}
		sync();
	}

	@Override
	public void dispose() {
		group = null;
		super.dispose();
	}

	/**
	 * Sets the buttons from the selection.
	 */
	private void sync() {
		if (group != null) {
			for (int i = 0; i < group.getChildCount() && i < selected.size(); i++) {
				((CompoundButton) group.getChildAt(i)).setChecked(selected.elementAt(i));
			}
		}
	}
}
