/*
 * Form's command buttons report each click here, passing the command and the Form.
 */
package javax.microedition.lcdui;

public interface CommandListener {
	void commandAction(Command c, Displayable d);
}
