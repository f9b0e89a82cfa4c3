package javax.microedition.lcdui;

/**
 * A Form button; a Form lays its commands out by priority, lowest value first. The command type
 * does not change how it is shown.
 */
public class Command {
	private final String label;
	final int priority;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}
}
