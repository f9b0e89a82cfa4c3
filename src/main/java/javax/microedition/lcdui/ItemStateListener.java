package javax.microedition.lcdui;

/**
 * Told on the UI thread when the user changes an item of its Form.
 */
public interface ItemStateListener {
	void itemStateChanged(Item item);
}
