package javax.microedition.media;

/**
 * MIDP media player; the states run UNREALIZED, REALIZED, PREFETCHED, STARTED, and CLOSED at the
 * end. j2ab.android.media.AndroidPlayer implements it over Android's MediaPlayer.
 */
public interface Player {
	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;
	int CLOSED = 0;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void deallocate();

	void close();

	long setMediaTime(long now) throws MediaException;

	long getMediaTime();

	long getDuration();

	int getState();

	String getContentType();

	/**
	 * -1 loops for ever.
	 */
	void setLoopCount(int count);

	void addPlayerListener(PlayerListener playerListener);

	void removePlayerListener(PlayerListener playerListener);

	/**
	 * The control of that name (e.g. "VolumeControl"), or null.
	 */
	Control getControl(String controlType);

	Control[] getControls();
}
