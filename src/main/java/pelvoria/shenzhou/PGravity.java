package pelvoria.shenzhou;

/**
 * Accelerates each living particle by gravity times its weight, adding only while that velocity
 * component is under 20. With gy 0.5 and weight 9, each call adds 4.5.
 */
class PGravity extends IBehavior {
	float gravityX;
	float gravityY;

	public PGravity(float gx, float gy) {
		gravityX = gx;
		gravityY = gy;
	}

	@Override
	public void update(Particale[] particles) {
		for (int i = 0; i < particles.length; i++) {
			if (particles[i] != null && particles[i].alive) {
				if (particles[i].velX < 20)
					particles[i].velX += gravityX * particles[i].weight;
				if (particles[i].velY < 20)
					particles[i].velY += gravityY * particles[i].weight;
			}
		}
	}
}
