package pelvoria.shenzhou;

/**
 * Adds a constant wind to each living particle's velocity on every call, with no cap.
 */
class PWind extends IBehavior {
	float windX;
	float windY;

	@Override
	public void update(Particale[] particles) {
		for (int i = 0; i < particles.length; i++)
			if (particles[i] != null && particles[i].alive) {
				particles[i].velX += windX;
				particles[i].velY += windY;
			}
	}
}
