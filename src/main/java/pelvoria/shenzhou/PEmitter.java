/*
 * Base for particle emitters: start2 binds the system and starts a thread running the subclass's
 * run, while the game loop calls update and draw each frame. update moves living particles,
 * applies the system's loop bounds, and ages them by one life point each time resetInterval ms of
 * frame time runs out.
 */
package pelvoria.shenzhou;

public abstract class PEmitter implements Runnable {
	ParticleSystem system;
	float timeScale;
	boolean running;
	public Particale[] particles;
	int count;
	int resetInterval; // 计时器的重置周期
	int timer;

	public abstract void emit(Particale particle);

	public void start2(ParticleSystem system) {
		this.system = system;
		running = true;
		new Thread(this).start();
	}

	public void stop(boolean now) {
		running = false;
	}

	public void update() {
		timer -= cGame.s_game_frameDT;
		// Scales velocity by frame time against 78 ms, capped at 1, so a 39 ms frame moves a
		// particle half its velocity. Because x and y are short, each sum is truncated.
		timeScale = cGame.s_game_frameDT / 78.f;
		if (timeScale > 1)
			timeScale = 1;
		for (int i = 0; i < particles.length; i++) {
			if (particles[i] != null && particles[i].alive) {
				particles[i].x += particles[i].velX * timeScale;
				particles[i].y += particles[i].velY * timeScale;
				if (system.loop) {
					if (particles[i].y > system.bottom) {
						particles[i].alive = false;
						continue;
					}
					particles[i].x += -cGame.cameraDeltaX;
					if (cGame.cameraDeltaY < 0)
						particles[i].y += -cGame.cameraDeltaY;
					if (particles[i].y > system.bottom)
						emit(particles[i]);// 发射粒子
					if (particles[i].y < system.top) {
					}
					// Wraps sideways by the box width so the particle re-enters from the other
					// edge.
					if (particles[i].x < system.left) {
						particles[i].x += system.right - system.left;
					}
					if (particles[i].x > system.right) {
						particles[i].x -= system.right - system.left;
					}
				}
				if (timer <= 0) {
					if (particles[i].y > system.bottom
							|| particles[i].y < system.top) {
						particles[i].alive = false;
					} else {
						particles[i].life -= 1;
						if (particles[i].life <= 0) {
							if (running)
								particles[i].alive = false;
							else
								particles[i] = null;
						}
					}
				}
			}
		}
		// Reset after the loop so every particle sees the same tick this frame.
		if (timer <= 0)
			timer = resetInterval;
	}

	public void draw() {
		for (int i = 0; i < particles.length; i++) {
			if (particles[i] != null && particles[i].alive)
				system.drawParticles(particles[i].frame, particles[i].x,
						particles[i].y);
		}
	}
}
