package pelvoria.shenzhou;

/**
 * Smoke emitter that places particles at startX, startY with 50 life and an upward speed.
 */
public class PSmokeEmitter extends PEmitter {
	short startX;
	short startY;
	int frame;

	@Override
	public void emit(Particale p) {
		p.reset();
		p.x = startX;
		p.y = startY;
		p.maxLife = 50;
		p.life = p.maxLife;
		p.velY = -cGame.Math_Rand(15, 20);
		p.velX = cGame.Math_Rand(5, 15) - 10;
		p.frame = frame;
		p.weight = 9;
		p.alive = true;
	}

	@Override
	public void run() {
		// Every 1.5 s while running, re-emits every slot, creating missing particles and pausing
		// 10 ms between them, so live smoke is restarted too.
		while (this.running) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (particles != null) {
				for (int i = 0; i < particles.length; i++) {
					if (particles[i] == null)
						particles[i] = new Particale();
					emit(particles[i]);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
