package pelvoria.shenzhou;

class PTimer extends IBehavior {
	int remaining;
	private int calls;

	public PTimer(int waitTime) {
		remaining = waitTime;
	}

	@Override
	public void update(Particale[] particles) {
		// update runs once per emitter each frame; the frame time is taken once per round
		if (++calls >= system.emitters.size()) {
			calls = 0;
			remaining -= cGame.s_game_frameDT;/* 特效完成,清空 */
		}
		// Once time is up, every emitter is stopped on each call. The system is cleared only when
		// no particle in any emitter is still alive.
		if (remaining <= 0) {
			boolean done = true;
			for (int i = 0; i < system.emitters.size(); i++) {
				PEmitter emitter = (PEmitter) system.emitters.elementAt(i);
				emitter.running = false;
				for (int j = 0; j < emitter.particles.length; j++) {
					if (emitter.particles[j] != null
							&& emitter.particles[j].alive) {
						done = false;
						break;
					}
				}
			}
			if (done)
				system.clear();
		}
	}
}
