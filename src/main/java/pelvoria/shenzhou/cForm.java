/*
 * Builds and runs the game's text-entry screens on top of an lcdui Form: a form id picks a row
 * table in cGame.formData, and its rows can add text fields, string items, commands, a focus
 * target or a login-type choice. The constructor builds the items, then prefills them from game
 * state held in cGameLogin, cGameSocial, cGameGoods and cGameUI. When the confirm command arrives,
 * validateInput checks the entries for that form id, and commandAction either shows an alert with
 * the reason or writes the values back into those classes and returns to the game display. For
 * form 30, itemStateChanged and updateEditText keep up to three attachment spans in the static
 * selectionRanges aligned with edits to the shared static text.
 */
package pelvoria.shenzhou;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class cForm extends Form implements CommandListener, ItemStateListener {
  /**
   * Length of text when it was last synchronized; comparing it with the new length tells an
   * insertion from a deletion and gives how many characters changed.
   */
  static int lastLength;
  /**
   * Edit text of form 30, held statically so it carries over between form instances: initFields
   * prefills it, confirm replaces it and the span tracking rewrites it.
   */
  static String text;
  /**
   * Caret or selection start read at the latest change; after a change it sits at the end of an
   * insertion or at the point where text was removed.
   */
  static int caretStart;
  /**
   * Caret position recorded after the latest accepted change, or when form 30 is built.
   */
  static int caretPos;
  /**
   * Scratch holder for the item being built in buildItems.
   */
  private static Item currentItem;
  /**
   * Login-type choice, built only by a row of kind 4 on the special platform; being static, it
   * stays set after later forms are built, and form 1's confirm reads it only when it is non-null.
   */
  private static ChoiceGroup choiceGroup;

  public static Image[] images = new Image[0x14];
  public static String[] strings = new String[0x14];
  /**
   * Three spans stored as triples, with the start at i*3 and the length at i*3+1; span i goes with
   * cGameSocial.attachments[i], and a removed span is set to start 0, length 0. The third slot of
   * each triple is not touched in this class.
   */
  static int[] selectionRanges = new int[9];
  /**
   * Every built item in row order, including text fields that were not appended to the screen, so
   * index k here can differ from Form.get(k); validation and commands address entries by this
   * index.
   */
  public Vector items = new Vector(3);
  /**
   * Reason text of the last failed validation, shown in the alert; reset to empty at the start of
   * each validateInput.
   */
  private String message = "";
  /**
   * Selects both the row table in cGame.formData and the per-form branches of initFields,
   * validateInput and commandAction.
   */
  private int formId;
  /**
   * The form built last; cleared when the session it belongs to is replaced.
   */
  static cForm activeForm;

  /**
   * formId is stored first because initFields builds the rows and prefills them from it; the new
   * form then becomes activeForm and calls cGameUI.setFocus(-1) before the listeners are attached.
   */
  public cForm(String string, int formId) {
    super(string);
    this.formId = formId;
    activeForm = this;
    initFields();
    this.setItemStateListener(this);
    cGameUI.setFocus(-1);
    this.setCommandListener(this);
  }

  /**
   * Replaces the character after "[\" in each marker "[\" + string1 + "]" with string2 and keeps
   * the brackets: replaceMarker("hp [\a] left", "a", "12") gives "hp [\12] left". Each pass
   * searches the updated string again, so the loop ends once no such marker is left; when string1
   * is longer than one character, only its first character is dropped.
   */
  public static String replaceMarker(String string, String string1, String string2) {
    int index = string.indexOf("[\\" + string1 + "]");
    String string3 = string;
    while (index != -1) {
      // keeps the leading "[\" and drops the single character that follows it
      string3 = string3.substring(0, index + 2) + string2 + string3.substring(index + 3);
      index = string3.indexOf("[\\" + string1 + "]");
    }
    return string3;
  }

  /**
   * Reads column j of row i in form table n; a negative form id yields 0. A row index past the end
   * of the table is reported through cGame.logError before the read.
   */
  public static short getFormValue(int n, int i, int j) {
    if (n < 0) {
      return 0;
    }
    try {
      if (i >= cGame.formData[n].length) {
        throw new Exception("Exception : out of FORM range. FORM - " + n);
      }
    } catch (Exception e) {
      cGame.logError("", e);
    }
    return cGame.formData[n][i][j];
  }

  /**
   * Builds the items first and then prefills the fields of forms whose values live in game state;
   * the field indexes used here follow the row order of each form's table. Forms without a case
   * keep the empty text the fields were created with.
   */
  private void initFields() {
    buildItems(formId);
    switch (formId) {
      case 0: {
        // Both login values must be present before anything is filled, even though this form shows
        // the register values.
        if (cGameLogin.account == null || cGameLogin.password == null)
          break;
        ((TextField) items.elementAt(0)).setString(cGameLogin.registerAccount);
        ((TextField) items.elementAt(1)).setString(cGameLogin.registerPassword);
        ((TextField) items.elementAt(2)).setString(cGameLogin.registerPassword);
        break;
      }
      case 1: {
        if (cGameLogin.account == null || cGameLogin.password == null)
          break;
        ((TextField) items.elementAt(0)).setString(cGameLogin.account);
        ((TextField) items.elementAt(1)).setString(cGameLogin.password);
        break;
      }
      case 7: {
        ((TextField) items.elementAt(0)).setString(cGameSocial.titleName);
        ((TextField) items.elementAt(1)).setString(cGameSocial.titleDesc);
        break;
      }
      case 8: {
        if (cGameSocial.labelText == null)
          break;
        ((TextField) items.elementAt(0)).setString(cGameSocial.labelText);
        break;
      }
      case 9: {
        ((TextField) items.elementAt(0)).setString(cGameSocial.profileData.getUTF(12));
        break;
      }
      case 13: {
        if (cGameLogin.profileName != null) {
          ((TextField) items.elementAt(0)).setString(cGameLogin.profileName);
        }
        if (cGameLogin.profileDetail != null) {
          ((TextField) items.elementAt(1)).setString(cGameLogin.profileDetail);
        }
        if (cGameLogin.secondPassword != null) {
          ((TextField) items.elementAt(2)).setString(cGameLogin.secondPassword);
          ((TextField) items.elementAt(3)).setString(cGameLogin.secondPassword);
        }
        break;
      }
      case 14: {
        if (cGameLogin.account != null) {
          ((TextField) items.elementAt(0)).setString(cGameLogin.account);
        }
        if (cGameLogin.oldPassword == null)
          break;
        ((TextField) items.elementAt(1)).setString(cGameLogin.oldPassword);
        break;
      }
      // selectedSlot packs two numbers as high*100 + low, so 307 splits back into 3 and 7; the
      // confirm handler packs them the same way.
      case 18: {
        ((TextField) items.elementAt(0)).setString(String.valueOf((cGameGoods.selectedSlot / 100)));
        ((TextField) items.elementAt(1)).setString(String.valueOf((cGameGoods.selectedSlot % 100)));
        break;
      }
      case 22: {
        ((TextField) items.elementAt(0)).setString(cGameSocial.profileData.getUTF(13));
        break;
      }
      case 26: {
        ((TextField) items.elementAt(0)).setString(cGameSocial.queryText);
        ((TextField) items.elementAt(1)).setString(cGameSocial.queryLevel + "");
        ((TextField) items.elementAt(2)).setString(cGameSocial.queryRange + "");
        ((TextField) items.elementAt(3)).setString(cGameSocial.queryPage + "");
        break;
      }
      case 27: {
        ((TextField) items.elementAt(0)).setString(cGameSocial.filterText);
        ((TextField) items.elementAt(1)).setString(cGameSocial.filterMin + "");
        ((TextField) items.elementAt(2)).setString(cGameSocial.filterMax + "");
        break;
      }
      // priceAmount uses the same hundreds packing: it is split into two fields here and joined
      // again on confirm.
      case 28: {
        ((TextField) items.elementAt(0)).setString(cGameSocial.priceAmount / 100 + "");
        ((TextField) items.elementAt(1)).setString(cGameSocial.priceAmount % 100 + "");
        break;
      }
      case 29: {
        ((TextField) items.elementAt(0)).setString(cGameSocial.priceAmount + "");
        break;
      }
      case 30: {
        if (text != null) {
          ((TextField) items.elementAt(0)).setString(text);
        }
        // Records the caret position of the prefilled field as the starting caretPos.
        caretPos = ((TextField) items.elementAt(0)).getCaretPosition();
        break;
      }
      case 31: {
        if (cGameSocial.targetName == null)
          break;
        ((TextField) items.elementAt(0)).setString(cGameSocial.targetName);
        break;
      }
      case 32: {
        if (cGameSocial.receiverName != null) {
          // String 2393 is what confirm and back store when no receiver is given; it is cleared
          // here so the field opens empty instead of showing it.
          if (cGameSocial.receiverName.equals(cGameUtils.getString(2393))) {
            cGameSocial.receiverName = "";
          }
          ((TextField) items.elementAt(0)).setString(cGameSocial.receiverName);
        }
        break;
      }
      case 33: {
        if (cGameUI.displayText == null)
          break;
        ((TextField) items.elementAt(0)).setString(cGameUI.displayText);
        break;
      }
      case 35: {
        if (cGameLogin.secondPassword == null)
          break;
        ((TextField) items.elementAt(0)).setString(cGameLogin.secondPassword);
        ((TextField) items.elementAt(1)).setString(cGameLogin.secondPassword);
        break;
      }
    }
  }

  /**
   * Walks the rows of form table n, where column 0 picks the kind: 0 text field, 1 command, 2
   * focus, 3 string item, 4 login-type choice; other kinds are ignored. Rows are processed in
   * order, so a focus row can refer only to items appended before it.
   */
  private void buildItems(int n) {
    for (int i = 0; i < cGame.formData[n].length; ++i) {
      switch (getFormValue(n, i, 0)) {
        case 0: {
          // For text fields, column 1 is the label string id, column 2 the maximum size and column
          // 3 the constraints passed to TextField.
          short field2 = getFormValue(n, i, 2);
          short field1;
          // Outside login type 5 on the special platform, the special channel changes the size
          // limits: form 1 gets 14 and 16, and form 0 gets 10 for the account and 16 for both
          // password rows. These match the limits validateInput applies on that channel.
          if (!cGameLogin.isSpecialPlatform() || cGameLogin.loginType != 5) {
            if (cGameLogin.isSpecialChannel()) {
              if (n == 1) {
                if (i == 0) {
                  field2 = 14;
                } else if (i == 1) {
                  field2 = 16;
                }
              }
              if (n == 0) {
                if (i == 0) {
                  field2 = 10;
                } else if (i <= 2) {
                  field2 = 16;
                }
              }
            }
            field1 = getFormValue(n, i, 1);
          } else {
            // With login type 5 on the special platform, form 1's first field takes label string
            // 2056 instead of its table label, and the second field gets size 16.
            if (n == 1) {
              if (i == 0) {
                field1 = 2056;
              } else {
                if (i <= 1) {
                  field2 = 16;
                }
                field1 = getFormValue(n, i, 1);
              }
            } else {
              field1 = getFormValue(n, i, 1);
            }
          }
          currentItem = new TextField(cGameUtils.getString(field1), "", field2, getFormValue(n, i, 3));
          // A field labelled with string 477 is left off the screen when mode or bonusCount is 9
          // and extraFieldEnabled is not 1, but it is still added to items so later field indexes
          // do not move.
          if (cGame.mode != 9 && cGame.bonusCount != 9 || !currentItem.getLabel().equals(cGameUtils.getString(477)) || cGameSocial.extraFieldEnabled == 1) {
            append(currentItem);
          }
          items.addElement(currentItem);
          break;
        }
        case 1: {
          // Column 1 chooses the command type: 0 gives type 6 (STOP) with priority 1, 1 gives type
          // 1 (SCREEN) with priority 0, and other values add nothing. Column 2 is the label, which
          // commandAction matches against strings 44 and 45.
          if (getFormValue(n, i, 1) == 0) {
            addCommand(new Command(cGameUtils.getString(getFormValue(n, i, 2)), 6, 1));
            break;
          }
          if (getFormValue(n, i, 1) != 1)
            break;
          addCommand(new Command(cGameUtils.getString(getFormValue(n, i, 2)), 1, 0));
          break;
        }
        case 2: {
          // Column 1 indexes the form's appended items, not items, so a hidden field shifts which
          // item receives focus.
          cGame.s_display.setCurrentItem(get(getFormValue(n, i, 1)));
          break;
        }
        case 3: {
          currentItem = new StringItem(cGameUtils.getString(getFormValue(n, i, 1)), "");
          append(currentItem);
          items.addElement(currentItem);
          break;
        }
        case 4: {
          // Only the special platform gets the choice; option 1 is preselected when the current
          // login type is 5 and option 0 otherwise, and column 2 is the ChoiceGroup type.
          if (!cGameLogin.isSpecialPlatform())
            break;
          cGameUI.setFocus(-1);
          choiceGroup = new ChoiceGroup(cGameUtils.getString(getFormValue(n, i, 1)), getFormValue(n, i, 2));
          choiceGroup.append(cGameUtils.getString(2072), null);
          choiceGroup.append(cGameUtils.getString(2073), null);
          choiceGroup.setSelectedIndex(0, cGameLogin.loginType != 5);
          choiceGroup.setSelectedIndex(1, cGameLogin.loginType == 5);
          append(choiceGroup);
          items.addElement(choiceGroup);
          break;
        }
      }
    }
  }

  /**
   * Static counterpart of itemStateChanged that works from the external editor's selection start
   * and the new text. A deletion clears the span holding the caret along with its attachment, then
   * shifts spans after the caret left; an insertion clears a span it landed inside and shifts
   * spans right. Unlike itemStateChanged, it never rewrites the text.
   */
  public static void updateEditText(String string) {
    caretStart = Form.s_myRealEditor.getSelectionStart();
    String string1 = text;
    text = string;
    if (lastLength > text.length()) {
      int len = lastLength - text.length();
      for (int i = 0; i < 3; ++i) {
        // Deletion case: the caret now sits where the removed text was, so a caret inside [start,
        // start+length) means the span was cut and its attachment goes; the loop breaks after the
        // first such span.
        if (caretStart >= selectionRanges[i * 3] && caretStart < selectionRanges[i * 3] + selectionRanges[1 + (i * 3)]) {
          selectionRanges[1 + (i * 3)] = selectionRanges[i * 3] = 0;
          --cGameSocial.attachmentCount;
          cGameSocial.attachments[i] = null;
          break;
        }
      }
      // Example: 2 characters removed at caret 4 move a span starting at 9 to 7; a cleared span
      // has start 0 and does not move here.
      for (int i = 0; i < 3; ++i) {
        if (caretStart < selectionRanges[i * 3]) {
          selectionRanges[i * 3] -= len;
        }
      }
    } else if (lastLength < text.length()) {
      int len = text.length() - lastLength;
      for (int i = 0; i < 3; ++i) {
        // Insertion case: the insertion began at caret-len, so the test asks whether it began
        // inside the span. Example: len 2, span start 5, length 3 and caret 8 mean the insert
        // began at 6, inside the span, so the span is cleared.
        if (caretStart > selectionRanges[i * 3] + len && caretStart < selectionRanges[i * 3] + selectionRanges[1 + (i * 3)] + len) {
          selectionRanges[1 + (i * 3)] = selectionRanges[i * 3] = 0;
          --cGameSocial.attachmentCount;
          cGameSocial.attachments[i] = null;
          break;
        }
      }
      for (int i = 0; i < 3; ++i) {
        // Spans at or after the insertion point move right by len; with len 2 and caret 4, a span
        // at 5 moves to 7.
        if (caretStart <= selectionRanges[i * 3] + len) {
          selectionRanges[i * 3] += len;
        }
      }
    }
    // Remembers the new length for the next comparison.
    if (text == null) {
      lastLength = 0;
    } else {
      lastLength = text.length();
    }
  }

  // the bits of n select the allowed character classes: 1 non-ASCII, 0x10 letters, 0x101 digits
  private boolean isValidText(String string, int n) {
    for (int i = 0; i < string.length(); ++i) {
      // A character is rejected only when no enabled class accepts it, so the method returns false
      // at the first such character and true for an empty string. Because the digit mask 0x101
      // includes bit 1, n = 0x101 also lets characters above 128 through; ASCII punctuation and
      // spaces are never accepted, and character 128 does not count as non-ASCII here.
      if (((n & 1) == 0 || string.charAt(i) <= 128) && ((n & 16) == 0 || (string.charAt(i) < 65 || string.charAt(i) > 90) && (string.charAt(i) < 97 || string.charAt(i) > 122)) && ((n & 257) == 0 || string.charAt(i) < 48 || string.charAt(i) > 57))
        return false;
    }
    return true;
  }

  /**
   * Counts display units: characters above 128 count two and others count one, so "ab" plus one
   * CJK character gives 4. The length limits in validateInput are in these units.
   */
  private int countUnits(String string) {
    int i = 0;
    for (int j = 0; j < string.length(); ++j) {
      if (string.charAt(j) > 128) {
        i += "  ".length();
      } else {
        ++i;
      }
    }
    return i;
  }

  /**
   * Trimmed text of item n for a text field or a string item; any other item type, such as the
   * choice group, gives null.
   */
  private String getItemText(int n) {
    return this.items.elementAt(n) instanceof TextField ? ((TextField) items.elementAt(n))
      .getString().trim() : this.items.elementAt(n) instanceof StringItem ? ((StringItem) items
      .elementAt(n)).getText().trim() : null;
  }

  /**
   * Checks the entries of the current form and returns false with message set to the reason; forms
   * with no case pass. Most forms run every check, so a later failing check overwrites or appends
   * to the message of an earlier one, while form 0 stops at its first failure. Length limits use
   * countUnits, and character checks use isValidText on trimmed text.
   */
  private boolean validateInput() {
    boolean bl = true;
    message = "";
    switch (formId) {
      // Registration: account and password must be present, the password must be typed twice
      // alike, and only letters, digits or non-ASCII characters are allowed. The account must then
      // be 6 to 16 units and the password 6 to 10; on the special channel the account is 4 to 10
      // and the password 6 to 16, with that channel's own message.
      case 0: {
        if (getItemText(0).equals("")) {
          message = cGameUtils.getString(181);
          bl = false;
        } else if (getItemText(1).equals("")) {
          message = cGameUtils.getString(183);
          bl = false;
        } else if (!getItemText(1).equals(getItemText(2))) {
          message = cGameUtils.getString(184);
          bl = false;
        } else if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x111) || !isValidText(((TextField) items.elementAt(1)).getString()
          .trim(), 0x111)) {
          message = cGameUtils.getString(188);
          bl = false;
        } else {
          int n = 0x10;
          int n2 = 0xa;
          int n3 = 0x6;
          if (cGameLogin.isSpecialChannel()) {
            n = 0xa;
            n2 = 0x10;
            n3 = 0x4;
          }
          if (countUnits(((TextField) items.elementAt(0)).getString()
            .trim()) > n || countUnits(((TextField) items.elementAt(0))
            .getString().trim()) < n3 || countUnits(((TextField) items
            .elementAt(1)).getString().trim()) > n2 || countUnits(((TextField) items
            .elementAt(1)).getString().trim()) < 0x6) {
            message = cGameUtils.getString(cGameLogin.isSpecialChannel() ? 2424
              : 186);
            bl = false;
          }
        }
        break;
      }
      case 1: {
        if (getItemText(0).equals("")) {
          message = cGameUtils.getString(181);
          bl = false;
        } else if (getItemText(1).equals("")) {
          message = cGameUtils.getString(183);
          bl = false;
        }
        // The length and character checks are skipped for login type 5 on the special platform.
        // Otherwise an empty field also fails the minimum length, so its empty-field message is
        // overwritten by the length message.
        if (!cGameLogin.isSpecialPlatform() || cGameLogin.loginType != 5) {
          int n = 0x10;
          int n4 = 0xa;
          int n5 = 0x6;
          // Special channel limits are an account of 4 to 14 units and a password of 6 to 16,
          // matching the field sizes set in buildItems.
          if (cGameLogin.isSpecialChannel()) {
            n = 14;
            n4 = 16;
            n5 = 4;
          }
          if (countUnits(((TextField) items.elementAt(0)).getString()
            .trim()) > n || countUnits(((TextField) items.elementAt(0))
            .getString().trim()) < n5 || countUnits(((TextField) items
            .elementAt(1)).getString().trim()) > n4 || countUnits(((TextField) items
            .elementAt(1)).getString().trim()) < 0x6) {
            message = cGameUtils.getString(cGameLogin.isSpecialChannel() ? 2423
              : 186);
            bl = false;
          }
          if (!isValidText(((TextField) items.elementAt(0)).getString()
            .trim(), 0x111) || !isValidText(((TextField) items
            .elementAt(1)).getString().trim(), 0x111)) {
            message = cGameUtils.getString(188);
            bl = false;
          }
        }
        break;
      }
      case 2: {
        if (getItemText(0).equals("")) {
          message = cGameUtils.getString(181);
          bl = false;
        }
        if (countUnits(((TextField) items.elementAt(0)).getString().trim()) > 14) {
          // The char literal is passed to getString as its numeric value.
          message = cGameUtils.getString('\u010a');
          bl = false;
        }
        break;
      }
      case 6:
        break;
      case 7:
        if (countUnits(((TextField) items.elementAt(0)).getString().trim()) > 16) {
          message = cGameUtils.getString(882);
          bl = false;
        }
        break;
      case 8:
        if (countUnits(((TextField) items.elementAt(0)).getString().trim()) > 60) {
          message = cGameUtils.getString(884);
          bl = false;
        }
        break;
      case 9: {
        if (countUnits(((TextField) items.elementAt(0)).getString().trim()) > 100) {
          message = cGameUtils.getString(885);
          bl = false;
        }
        break;
      }
      // Form 11 appends each later failure to the message, so several reasons can appear together.
      case 11: {
        if (getItemText(0).equals("")) {
          message = cGameUtils.getString(182);
          bl = false;
        }
        if (getItemText(1).equals("")) {
          message += cGameUtils.getString(183);
          bl = false;
        }
        if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x111) || !isValidText(((TextField) items.elementAt(1)).getString()
          .trim(), 0x111)) {
          message += cGameUtils.getString(188);
          bl = false;
        }
        break;
      }
      case 12: {
        if (getItemText(0).equals("")) {
          message = cGameUtils.getString('\u0105');
          bl = false;
        }
        if (countUnits(((TextField) items.elementAt(0)).getString().trim()) > 14) {
          message = cGameUtils.getString('\u010a');
          bl = false;
        }
        break;
      }

      // Field 0 must be 1 to 100 units and the old and new passwords (fields 1 and 2) 6 to 50
      // units; field 3 only has to equal field 2. The length and character checks are skipped for
      // login type 5 on the special platform, but the empty and match checks are not.
      case 14: {
        if (getItemText(0).equals("")) {
          message = cGameUtils.getString(181);
          bl = false;
        }
        if (getItemText(1).equals("")) {
          message = cGameUtils.getString(183);
          bl = false;
        }
        if (getItemText(2).equals("")) {
          message += cGameUtils.getString(183);
          bl = false;
        }
        if (!getItemText(2).equals(getItemText(3))) {
          message += cGameUtils.getString(184);
          bl = false;
        }
        if (!cGameLogin.isSpecialPlatform() || cGameLogin.loginType != 5) {
          if (countUnits(((TextField) items.elementAt(0)).getString()
            .trim()) > 100 || countUnits(((TextField) items.elementAt(0))
            .getString().trim()) < 1 || countUnits(((TextField) items
            .elementAt(1)).getString().trim()) > 50 || countUnits(((TextField) items
            .elementAt(1)).getString().trim()) < 0x6 || countUnits(((TextField) items
            .elementAt(2)).getString().trim()) > 50 || countUnits(((TextField) items
            .elementAt(2)).getString().trim()) < 0x6) {
            message = message + cGameUtils.getString(186);
            bl = false;
          }
          if (!isValidText(((TextField) items.elementAt(1)).getString()
            .trim(), 0x111) || !isValidText(((TextField) items
            .elementAt(2)).getString().trim(), 0x111)) {
            message += cGameUtils.getString(213);
            bl = false;
          }
        }
        break;
      }
      // Two equal entries of 3 to 6 units, made of letters, digits or non-ASCII characters.
      case 15: {
        if (getItemText(0).equals("") || getItemText(1).equals("")) {
          message = cGameUtils.getString(183);
          bl = false;
        }
        if (!getItemText(0).equals(getItemText(1))) {
          message += cGameUtils.getString(184);
          bl = false;
        }
        if (countUnits(((TextField) items.elementAt(0)).getString()
          .trim()) > 6 || countUnits(((TextField) items.elementAt(0))
          .getString().trim()) < 0x3 || countUnits(((TextField) items
          .elementAt(1)).getString().trim()) > 6 || countUnits(((TextField) items
          .elementAt(1)).getString().trim()) < 0x3) {
          message += cGameUtils.getString(1041);
          bl = false;
        }
        if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x111) || !isValidText(((TextField) items.elementAt(1)).getString()
          .trim(), 0x111)) {
          message += cGameUtils.getString(213);
          bl = false;
        }
        break;
      }
      // Field 0 is stored on confirm as the old password, and fields 1 and 2 are the new one typed
      // twice; all three must be 3 to 6 units.
      case 16: {
        if (getItemText(0).equals("") || getItemText(1).equals("") || getItemText(2).equals("")) {
          message = cGameUtils.getString(183);
          bl = false;
        }
        if (!getItemText(1).equals(getItemText(2))) {
          message += cGameUtils.getString(184);
          bl = false;
        }
        if (countUnits(((TextField) items.elementAt(0)).getString()
          .trim()) > 6 || countUnits(((TextField) items.elementAt(0))
          .getString().trim()) < 0x3 || countUnits(((TextField) items
          .elementAt(1)).getString().trim()) > 6 || countUnits(((TextField) items
          .elementAt(1)).getString().trim()) < 0x3 || countUnits(((TextField) items
          .elementAt(2)).getString().trim()) > 6 || countUnits(((TextField) items
          .elementAt(2)).getString().trim()) < 0x3) {
          message += cGameUtils.getString(1041);
          bl = false;
        }
        if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x111) || !isValidText(((TextField) items.elementAt(1)).getString()
          .trim(), 0x111) || !isValidText(((TextField) items.elementAt(2))
          .getString().trim(), 0x111)) {
          message += cGameUtils.getString(213);
          bl = false;
        }
        break;
      }
      case 17: {
        if (getItemText(0).equals("")) {
          message = cGameUtils.getString(183);
          bl = false;
        }
        if (countUnits(((TextField) items.elementAt(0)).getString()
          .trim()) > 6 || countUnits(((TextField) items.elementAt(0))
          .getString().trim()) < 0x3) {
          message += cGameUtils.getString(1041);
          bl = false;
        }
        if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x111)) {
          message += cGameUtils.getString(213);
          bl = false;
        }
        break;
      }
      // Numeric fields use mask 0x101, which accepts digits and also characters above 128; an
      // empty field passes, and confirm reads it as 0.
      case 18:
        if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x101)
          || !isValidText(((TextField) items.elementAt(1)).getString()
          .trim(), 0x101)) {
          message = cGameUtils.getString(1392);
          bl = false;
        }
        break;
      case 22: {
        if (countUnits(((TextField) items.elementAt(0)).getString().trim()) > 200) {
          message = cGameUtils.getString(883);
          bl = false;
        }
        break;
      }
      case 24:
      case 25: {
        if (getItemText(0).equals("")) {
          message = cGameUtils.getString(261);
          bl = false;
        }
        break;
      }
      case 26: {
        if (!isValidText(((TextField) items.elementAt(1)).getString().trim(),
          0x101)
          || !isValidText(((TextField) items.elementAt(2)).getString()
          .trim(), 0x101)
          || !isValidText(((TextField) items.elementAt(3)).getString()
          .trim(), 0x101)) {
          message = cGameUtils.getString(1392);
          bl = false;
        }
        break;
      }
      // The character message for field 0 is set last, so it replaces the numeric message when
      // both checks fail.
      case 27: {
        if (!isValidText(((TextField) items.elementAt(1)).getString().trim(),
          0x101)
          || !isValidText(((TextField) items.elementAt(2)).getString()
          .trim(), 0x101)) {
          message = cGameUtils.getString(1392);
          bl = false;
        }
        if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x111)) {
          message = cGameUtils.getString(1393);
          bl = false;
        }
        break;
      }
      case 28: {
        if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x101)
          || !isValidText(((TextField) items.elementAt(1)).getString()
          .trim(), 0x101)) {
          message = cGameUtils.getString(1392);
          bl = false;
        }
        break;
      }
      case 29: {
        if (!isValidText(((TextField) items.elementAt(0)).getString().trim(),
          0x101)) {
          message = cGameUtils.getString(1392);
          bl = false;
        }
        break;
      }
      case 31: {
        if (((TextField) items.elementAt(0)).getString().equals(cGame.hero.name)) {
          message = cGameUtils.getString(453);
          bl = false;
        }
        break;
      }
      case 32: {
        String string = ((TextField) items.elementAt(0)).getString().trim();
        if (string.equals(cGame.hero.name)) {
          message = cGameUtils.getString(1901);
          bl = false;
        }
        if (string == null || string.equals("")) {
          message = cGameUtils.getString(1902);
          bl = false;
        }
        break;
      }
    }
    return bl;
  }

  /**
   * Leaves this form by letting the game set its own display back up.
   */
  private void returnToDisplay() {
    cMIDlet.game.SetupDisplay();
  }

  @Override
  public void commandAction(Command command, Displayable displayable) {
    if (command.getLabel().equals(cGameUtils.getString(44))) {
      if (validateInput()) {
        switch (formId) {
          case 0: {
            cGameLogin.registerAccount = ((TextField) items.elementAt(0)).getString();
            cGameLogin.registerPassword = ((TextField) items.elementAt(1)).getString();
            returnToDisplay();
            cGameUI.enterState(4);
            cGameLogin.fillLoginFields();
            break;
          }
          case 1: {
            // Changing either credential clears the saved session and sets the selected role to
            // -1, so the next login does not reuse them; unchanged credentials keep both.
            if (!cGameLogin.account.equals(((TextField) items
              .elementAt(0)).getString())
              || !cGameLogin.password.equals(((TextField) items
              .elementAt(1)).getString())) {
              cGameLogin.account = ((TextField) items.elementAt(0))
                .getString();
              cGameLogin.password = ((TextField) items.elementAt(1))
                .getString();
              cGameLogin.savedSession = "";
              cGameLogin.selectedRole = -1;
              cGameLogin.fillAccountFields();
            }
            // Choice index 0 maps to login type 0, and index 1 maps to login type 5.
            if (cGameLogin.isSpecialPlatform() && choiceGroup != null) {
              if (choiceGroup.getSelectedIndex() == 0) {
                cGameLogin.loginType = 0;
              } else {
                cGameLogin.loginType = 5;
              }
            }
            cGameUI.openPanel(0, 0, 1);
            returnToDisplay();
            cMIDlet.game.repaint();
            break;
          }
          case 2: {
            cGameLogin.roleName = ((TextField) items.elementAt(0)).getString();
            cGameLogin.fillPasswordField();
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 6: {
            // Form 6 has no checks and sends its text straight out under the command id chosen by
            // commandIndex.
            cGame.sendMessage(cGameSocial.commandIds[cGameSocial.commandIndex], cGameSocial.writeString(((TextField) items
              .elementAt(0)).getString()));
            cMIDlet.game.SetupDisplay();
            break;
          }
          case 7: {
            cGameSocial.titleName = ((TextField) items.elementAt(0)).getString();
            cGameSocial.titleDesc = ((TextField) items.elementAt(1)).getString();
            cGameSocial.applyTitleText();
            returnToDisplay();
            break;
          }
          case 8: {
            cGameSocial.labelText = ((TextField) items.elementAt(0)).getString();
            ((cUILable) cGameUI.getComponent(0x15, 1, 9))
              .setText(cGameSocial.labelText);
            cGame.s_connect.SendMessage((short) 0x6b6);
            returnToDisplay();
            break;
          }
          case 9: {
            cGameSocial.profileText = ((TextField) items.elementAt(0)).getString();
            ((cUILable) cGameUI.getComponent(0x15, 0, 11))
              .setText(cGameSocial.profileText);
            // Message 0x6b4 goes out only when the text differs from profileData field 12, the
            // value this form was prefilled with.
            if (!cGameSocial.profileText.equals(cGameSocial.profileData.getUTF(12))) {
              cGame.s_connect.SendMessage((short) 0x6b4);
            }
            returnToDisplay();
            break;
          }
          case 11: {
            cGameSystem.firstText = ((TextField) items.elementAt(0)).getString();
            cGameSystem.secondText = ((TextField) items.elementAt(1)).getString();
            returnToDisplay();
            break;
          }
          case 12: {
            cGameSystem.extraText = ((TextField) items.elementAt(0)).getString();
            returnToDisplay();
            break;
          }
          case 13: {
            // Form 13 has no case in validateInput, so its pair check happens here; the form is
            // left even when the check fails, with the reason shown through showMessage.
            if (getItemText(2).equals("")) {
              cGameUI.showMessage(cGameUtils.getString(815));
            } else if (!getItemText(2).equals(getItemText(3))) {
              cGameUI.showMessage(cGameUtils.getString(811));
            } else {
              cGameLogin.profileName = getItemText(0);
              cGameLogin.profileDetail = getItemText(1);
              cGameLogin.secondPassword = getItemText(2);
              cGameLogin.fillAccountDialogFields();
            }
            returnToDisplay();
            break;
          }
          case 14: {
            cGameLogin.account = ((TextField) items.elementAt(0)).getString();
            cGameLogin.oldPassword = ((TextField) items.elementAt(1))
              .getString();
            cGameLogin.newPassword = ((TextField) items.elementAt(2))
              .getString();
            cGameLogin.fillRegisterFields();
            returnToDisplay();
            cGameUI.openPanel(6, 0, 9);
            break;
          }
          case 15: {
            cGameLogin.newPassword = ((TextField) items.elementAt(0)).getString();
            returnToDisplay();
            break;
          }
          case 16: {
            cGameLogin.oldPassword = ((TextField) items.elementAt(0)).getString();
            cGameLogin.newPassword = ((TextField) items.elementAt(1))
              .getString();
            returnToDisplay();
            break;
          }
          case 17: {
            cGameLogin.newPassword = ((TextField) items.elementAt(0)).getString();
            returnToDisplay();
            break;
          }
          case 18: {
            String string = ((TextField) items.elementAt(0)).getString();
            int n = 0;
            // An empty field counts as 0; a parse failure shows the alert and keeps this form open
            // without changing selectedSlot.
            if (string != null && !string.equals("")) {
              try {
                n = Integer.parseInt(string);
              } catch (Exception e) {
                Alert alert;
                message = cGameUtils.getString(1392);
                (alert = new Alert(cGameUtils.getString(214)))
                  .setString(message);
                alert.setTimeout(3000);
                cGame.s_display.setCurrent(alert, this);
                return;
              }
            }
            String string2 = ((TextField) items.elementAt(1))
              .getString();
            int n3 = 0;
            if (string2 != null && !string2.equals("")) {
              try {
                n3 = Integer.parseInt(string2);
              } catch (Exception e) {
                Alert alert;
                message = cGameUtils.getString(1392);
                (alert = new Alert(cGameUtils.getString(214)))
                  .setString(message);
                alert.setTimeout(3000);
                cGame.s_display.setCurrent(alert, this);
                return;
              }
            }
            // Packs both numbers as n*100+n3, the layout that initFields splits; 3 and 150 give
            // 450, which later reads back as 4 and 50.
            cGameGoods.selectedSlot = n * 100 + n3;
            returnToDisplay();
            break;
          }
          case 19: {
            returnToDisplay();
            break;
          }
          case 22: {
            cGameSocial.noticeText = ((TextField) items.elementAt(0)).getString();
            ((cUILable) cGameUI.getComponent(0x15, 0, 12))
              .setText(cGameSocial.noticeText);
            // Message 0x6b5 goes out only when the notice differs from profileData field 13, the
            // value this form was prefilled with.
            if (!cGameSocial.noticeText.equals(cGameSocial.profileData.getUTF(13))) {
              cGame.s_connect.SendMessage((short) 0x6b5);
            }
            returnToDisplay();
            break;
          }
          case 24:
          case 25: {
            String string = ((TextField) items.elementAt(0)).getString();
            cGameSocial.postMessage(cGameSocial.chatChannel, -1, string,
              cGameSocial.chatChannel);
            returnToDisplay();
            break;
          }
          case 26: {
            cGameSocial.queryText = ((TextField) items.elementAt(0)).getString();
            try {
              String string = ((TextField) items.elementAt(1)).getString();
              // An empty field or "0" becomes 1. queryText is stored before parsing, so it keeps
              // the new value even when a later field fails.
              cGameSocial.queryLevel = string.equals("") || string.equals("0") ? 1
                : Integer.valueOf(string).intValue();
              string = ((TextField) items.elementAt(2)).getString();
              cGameSocial.queryRange = string.equals("") || string.equals("0") ? 1
                : Integer.valueOf(string).intValue();
              string = ((TextField) items.elementAt(3)).getString();
              cGameSocial.queryPage = string.equals("") || string.equals("0") ? 1
                : Integer.valueOf(string).intValue();
            } catch (Exception e) {
              Alert alert;
              message = cGameUtils.getString(1392);
              (alert = new Alert(cGameUtils.getString(214)))
                .setString(message);
              alert.setTimeout(3000);
              cGame.s_display.setCurrent(alert, this);
              return;
            }
            cGameSocial.refreshTitleTexts();
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 27: {
            cGameSocial.filterText = ((TextField) items.elementAt(0)).getString();
            String string = ((TextField) items.elementAt(1)).getString();
            try {
              // A blank or whitespace-only field becomes 0.
              cGameSocial.filterMin = string.equals("")
                || countUnits(string.trim()) == 0 ? 0 : Integer
                .valueOf(string).intValue();
              string = ((TextField) items.elementAt(2)).getString();
              cGameSocial.filterMax = string.equals("")
                || countUnits(string.trim()) == 0 ? 0 : Integer
                .valueOf(string).intValue();
            } catch (Exception e) {
              Alert alert;
              message = cGameUtils.getString(1392);
              (alert = new Alert(cGameUtils.getString(214)))
                .setString(message);
              alert.setTimeout(3000);
              cGame.s_display.setCurrent(alert, this);
              return;
            }
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 28: {
            String string = ((TextField) items.elementAt(0)).getString();
            int n = 0;
            int n5 = 0;
            try {
              n = !string.equals("")
                && countUnits(string.trim()) != 0 ? Integer
                .valueOf(string).intValue() : 0;
              string = ((TextField) items.elementAt(1)).getString();
              n5 = !string.equals("")
                && countUnits(string.trim()) != 0 ? Integer
                .valueOf(string).intValue() : 0;
            } catch (Exception e) {
              Alert alert;
              message = cGameUtils.getString(1392);
              (alert = new Alert(cGameUtils.getString(214)))
                .setString(message);
              alert.setTimeout(3000);
              cGame.s_display.setCurrent(alert, this);
              return;
            }
            // Packs the two fields as n*100+n5, so 12 and 34 give 1234, which initFields splits
            // back the same way.
            cGameSocial.priceAmount = n * 100 + n5;
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 29: {
            String string = ((TextField) items.elementAt(0)).getString();
            try {
              cGameSocial.priceAmount = !string.equals("")
                && countUnits(string.trim()) != 0 ? Integer
                .valueOf(string).intValue() : 0;
            } catch (Exception e) {
              Alert alert;
              message = cGameUtils.getString(1392);
              (alert = new Alert(cGameUtils.getString(214)))
                .setString(message);
              alert.setTimeout(3000);
              cGame.s_display.setCurrent(alert, this);
              return;
            }
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 30: {
            // Stores the edit text that itemStateChanged has kept in step with the attachment
            // spans.
            text = ((TextField) items.elementAt(0)).getString();
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 31: {
            cGameSocial.sendChatText(((TextField) items.elementAt(0))
              .getString());
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 32: {
            cGameSocial.receiverName = ((TextField) items.elementAt(0)).getString()
              .trim();
            // An empty receiver is stored as string 2393, which initFields case 32 turns back into
            // an empty field.
            if (cGameSocial.receiverName.length() == 0) {
              cGameSocial.receiverName = cGameUtils.getString(2393);
            }
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 33: {
            cGameUI.displayText = ((TextField) items.elementAt(0)).getString();
            ((cUIText) cGameUI.getComponent(0x51, 0, 4))
              .layoutText(cGameUI.displayText);
            returnToDisplay();
            break;
          }
          case 34: {
            cGameUI.inviteCode = ((TextField) items.elementAt(0))
              .getString().trim();
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 35: {
            if (getItemText(0).equals("")) {
              cGameUI.showMessage(cGameUtils.getString(815));
            } else if (!getItemText(0).equals(getItemText(1))) {
              cGameUI.showMessage(cGameUtils.getString(811));
            } else {
              cGameLogin.secondPassword = getItemText(0);
              cGameLogin.fillRenameFields();
            }
            returnToDisplay();
            break;
          }
          case 36: {
            cGameLogin.codeInput = ((TextField) items.elementAt(0)).getString();
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 37: {
            cGameSocial.noteInput = ((TextField) items.elementAt(0)).getString();
            returnToDisplay();
            cGame.resetInput();
            break;
          }
          case 38: {
            Alert alert;
            String string = ((TextField) items.elementAt(0)).getString();
            if (string.equals("")) {
              message = cGameUtils.getString(1392);
              (alert = new Alert(cGameUtils.getString(214)))
                .setString(message);
              alert.setTimeout(3000);
              cGame.s_display.setCurrent(alert, this);
              return;
            }
            // Every character must pass cGameSocial.isDigit; the first one that fails clears the
            // field and shows the alert, leaving inputNumber unchanged.
            char[] arrc = string.toCharArray();
            for (int index = 0; index < arrc.length; ++index) {
              if (cGameSocial.isDigit(arrc[index])) {
                continue;
              }
              message = cGameUtils.getString(1392);
              ((TextField) items.elementAt(0)).setString("");
              (alert = new Alert(cGameUtils.getString(214)))
                .setString(message);
              alert.setTimeout(3000);
              cGame.s_display.setCurrent(alert, this);
              return;
            }
            cGameSocial.inputNumber = Integer.parseInt(string);
            returnToDisplay();
            cGame.resetInput();
          }
        }
      } else {
        // Validation failed: the alert carries the reason built by validateInput and returns to
        // this form after 3000 ms.
        Alert alert = new Alert(cGameUtils.getString(214));
        alert.setString(message);
        alert.setTimeout(3000);
        cGame.s_display.setCurrent(alert, this);
      }
      // Runs after every confirm that did not return early, including a failed validation.
      cGame.resetInput();
    } else if (command.getLabel().equals(cGameUtils.getString(45))) {
      // In mode 9, the back command first removes an item with an empty label at index 2, else one
      // at index 1, one per press, and stays on the form; only when neither exists does it leave.
      if (cGame.mode == 9 && this.size() > 2 && get(2).getLabel().equals("")) {
        this.delete(2);
        return;
      } else if (cGame.mode == 9 && this.size() > 1 && get(1).getLabel().equals("")) {
        this.delete(1);
        return;
      } else {
        switch (this.formId) {
          case 32: {
            // Backing out of form 32 stores string 2393 as the receiver, the same value an empty
            // confirm stores.
            cGameSocial.receiverName = cGameUtils.getString(2393);
            break;
          }
        }
        returnToDisplay();
      }
    }
  }

  @Override
  public void itemStateChanged(Item item) {
    if (item == null || this.formId != 30
      || !item.getLabel().equals(cGameUtils.getString(478))) {
      return;
    }
    caretStart = ((TextField) item).getCaretPosition();
    String string = text;
    text = ((TextField) item).getString();
    if (lastLength > text.length()) {
      int len = lastLength - text.length();
      for (int i = 0; i < 3; ++i) {
        // Skips spans that do not contain the caret; after a deletion, the caret marks where text
        // was removed.
        if (caretStart < selectionRanges[i * 3] || caretStart >= selectionRanges[i * 3] + selectionRanges[i * 3 + 1])
          continue;
        int n = selectionRanges[i * 3];
        int n3 = selectionRanges[i * 3 + 1];
        // Rebuilds from the previous text with the whole span cut out. Example: with a previous
        // length of 10 and a span at start 3 with length 4, deleting at caret 5 leaves 6
        // characters and moves caretStart to 3.
        text = string.substring(0, n)
          + string.substring(n + n3, string.length());
        if (text == null) {
          lastLength = 0;
        } else {
          lastLength = text.length();
        }
        len = n3;
        caretStart = n;
        // Clears the span and its attachment after the cut; since the loop breaks, only the first
        // span holding the caret is removed.
        selectionRanges[i * 3 + 1] = selectionRanges[i * 3] = 0;
        --cGameSocial.attachmentCount;
        cGameSocial.attachments[i] = null;
        ((TextField) item).setString(text);
        break;
      }
      // After a span cut, len is the span length removed from the old text.
      // Spans beginning after the caret shift left by the number of removed chars. Example: one
      // char deleted at caret 2 moves a span at 5 to 4.
      for (int i = 0; i < 3; ++i) {
        if (caretStart < selectionRanges[i * 3]) {
          selectionRanges[i * 3] -= len;
        }
      }
    } else if (lastLength < text.length()) {
      int len = text.length() - lastLength;
      for (int i = 0; i < 3; ++i) {
        // Typing inside a span: the insertion began at caretStart-len, after the span start and
        // before its end, so the previous text is restored and the method returns without moving
        // spans or caretPos.
        if (caretStart > selectionRanges[i * 3] + len && caretStart < selectionRanges[i * 3]
          + selectionRanges[i * 3 + 1] + len) {
          text = string;
          if (text == null) {
            lastLength = 0;
          } else {
            lastLength = text.length();
          }
          ((TextField) item).setString(string);
          return;
        }
      }
      for (int i = 0; i < 3; ++i) {
        // Spans at or after the insertion point move right by the inserted length.
        if (caretStart <= selectionRanges[i * 3] + len) {
          selectionRanges[i * 3] += len;
        }
      }
    }
    // Remembers the caret and length of the accepted text for the next change.
    caretPos = caretStart;
    if (text == null) {
      lastLength = 0;
    } else {
      lastLength = text.length();
    }
  }
}
