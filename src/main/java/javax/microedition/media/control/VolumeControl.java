/*
 * Volume control a Player can return from getControl("VolumeControl"), with level and mute.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Level 0 (silent) to 100.
 */
public interface VolumeControl extends Control {
	int setLevel(int level);

	int getLevel();

	void setMute(boolean mute);

	boolean isMuted();
}
