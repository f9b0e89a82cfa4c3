package javax.microedition.media;

public interface PlayerListener {
	/** Event: the player stopped, e.g. at the end of the media. */
	String STOPPED = "stopped";

	void playerUpdate(Player player, String event, Object eventData);
}
