/*
 * Generates falling snow on a PEmitter base using a pool of 150 reusable Particale objects.
 * initParticles spreads half the pool over the area at once. run then revives one dead particle
 * per pass, pausing count milliseconds after each, and when running turns false it resets and
 * drops the whole pool. emit sets a particle's position, a weighted flake size, life and speeds.
 */
package pelvoria.shenzhou;

public class SnowEmitter extends PEmitter {

	public final int maxParticles = 150;

	short startX;

	short startY;

	short rangeX;

	short rangeY;

	int speedMin;

	int speedMax;

	int emitHeight;

	float drift;

	public SnowEmitter(short startX, short startY, short rangeX, short rangeY,
			float drift, int speedMin, int speedMax, int emitHeight,
			int sleepThreshold, int millis) {

		this.startX = startX;
		this.startY = startY;
		this.rangeX = rangeX;
		this.rangeY = rangeY;

		this.speedMin = speedMin;
		this.speedMax = speedMax;
		this.emitHeight = emitHeight;

		this.drift = drift;

		// count holds the pause in milliseconds that run sleeps after each particle it revives.
		this.count = sleepThreshold;

		this.resetInterval = millis;

		particles = new Particale[150];
	}

	public void initParticles() {

		// Pre-fill half of the pool at random heights
		for (int i = 0; i < particles.length / 2; i++) {

			if (particles[i] == null) {
				particles[i] = new Particale();
			}

			emit(particles[i]);
			// The y set by emit is overwritten so these first flakes start across the area rather
			// than all at the top edge.
			particles[i].y = (short) cGame.Math_Rand(startY, startY + rangeY);
		}

	}

	@Override
	public void emit(Particale particle) {
		particle.reset();

		particle.x = (short) cGame.Math_Rand(startX, startX + rangeX);
		particle.y = startY;

		int rand = cGame.Math_Rand(1, 100);

		int c = 0;

		// Weighted choice of flake size: bigger flakes are rarer
		if (rand < 5) {
			c = 3;
		} else if (rand < 15) {
			c = 2;
		} else if (rand < 50) {
			c = 1;
		} else {
			c = 0;
		}

		// Bigger flakes live longer: emitHeight 200, speedMax 4, speedMin 1, c 3 gives 100 +
		// 100*3/3 = 200. Equal speedMax and speedMin divide by 1.
		particle.maxLife = (emitHeight >> 1) + (emitHeight - (emitHeight >> 1))
				* c / (speedMax == speedMin ? 1 : speedMax - speedMin);
		particle.life = particle.maxLife;

		particle.velY = drift;

		// Horizontal speed is a random value shifted to be centred on zero, so flakes drift either
		// way.
		particle.velX = cGame.Math_Rand(5, 15) - 10;

		// Bigger flakes get a lower frame value, counted down from speedMax.
		particle.frame = speedMax - c;
		particle.weight = 1;

		particle.alive = true;

	}

	@Override
	public void run() {
		while (running) {

			try {
				Thread.sleep(10);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			if (particles != null) {
				for (int i = 0; i < particles.length; i++) {
					if (particles[i] == null) {
						particles[i] = new Particale();
					}

					if (particles[i].alive == false) {
						emit(particles[i]);

						try {
							Thread.sleep(this.count);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The break limits each pass to reviving one particle, which paces how
						// fast flakes appear.
						break;
					}
				}
			}
		}

		// After stopping, the particles still alive are counted only for the debug print, then
		// every slot is reset and cleared.
		int curNum = 0;
		for (int i = 0; i < particles.length; i++) {
			if (particles[i] != null) {
				if (particles[i].alive) {
					curNum++;
				}

				particles[i].reset();
				particles[i] = null;
			}
		}
		System.out.println("curNum==" + curNum);

		particles = null;
	}
}
