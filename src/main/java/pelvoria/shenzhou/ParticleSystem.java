/*
 * Owns emitters and behaviors inside a bounding box and drives them from the game loop. update
 * advances each emitter and then runs every behavior on that emitter's particles, and draw paints
 * them through the sprite.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class ParticleSystem {
	public Vector emitters = new Vector();
	public Vector behaviors = new Vector();
	public MWLibSprite sprite;
	public boolean dirty;
	public short left;
	public short top;
	public short right;
	public short bottom;
	public boolean loop;

	public ParticleSystem(MWLibSprite spr, short left, short up, short right,
			short down, boolean loop) {
		sprite = spr;
		this.left = left;
		this.top = up;
		this.right = right;
		this.bottom = down;
		this.loop = loop;
	}

	public void update() {
		for (int i = 0; i < emitters.size(); i++) {
			PEmitter emitter = (PEmitter) emitters.elementAt(i);
			emitter.update();
			for (int j = 0; j < behaviors.size(); j++)
				((IBehavior) behaviors.elementAt(j)).update(emitter.particles);
		}
	}

	public void drawParticles(int frame, int x, int y) {
		sprite.PaintFrame(cGame.g, frame, x, y, 0);
	}

	public void addBehavior(IBehavior behavior) {
		behaviors.addElement(behavior);
		behavior.setSystem(this);
		dirty = true;
	}

	/**
	 * Starts the emitter's thread at once, so it can spawn before the next update.
	 */
	public void addEmitter(PEmitter emitter) {
		emitters.addElement(emitter);
		emitter.start2(this);
		dirty = true;
	}

	public void draw() {
		for (int i = 0; i < emitters.size(); i++) {
			PEmitter emitter = (PEmitter) emitters.elementAt(i);
			emitter.draw();
		}
	}

	/**
	 * Stopping first clears each emitter's running flag so its run loop can end, and only then are
	 * the lists emptied.
	 */
	public void clear() {
		for (int i = 0; i < emitters.size(); i++)
			((PEmitter) emitters.elementAt(i)).stop(true);
		emitters.removeAllElements();
		behaviors.removeAllElements();
		dirty = false;
	}
}
