package pelvoria.shenzhou;

/**
 * Inside the square of half-side radius around the center, sets velocity to point at the center,
 * scaled by 1/strength. A particle 30 px right of center with strength 10 gets velX -3.
 */
class PLure extends IBehavior {
	short centerX;
	short centerY;
	short radius;
	int strength;

	@Override
	public void update(Particale[] particles) {
		for (int i = 0; i < particles.length; i++) {
			if (particles[i] != null && particles[i].alive) {
				if (particles[i].x > centerX - radius
						&& particles[i].x < centerX + radius
						&& particles[i].y > centerY - radius
						&& particles[i].y < centerY + radius) {
					particles[i].velX = -(particles[i].x - centerX) / strength;
					particles[i].velY = -(particles[i].y - centerY) / strength;
				}
			}
		}
	}
}
