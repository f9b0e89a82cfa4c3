package javax.microedition.media;

/**
 * A control a Player hands out by name, e.g. VolumeControl.
 */
public interface Control {
}
