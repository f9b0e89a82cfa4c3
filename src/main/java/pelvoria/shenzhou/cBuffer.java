package pelvoria.shenzhou;

/**
 * Buffers the action queue to maintain some order control and timing
 * information.
 */
public class cBuffer {
	/**
	 * Entries are int[]: [0] id, [1] priority, [2] Integer.MAX_VALUE for entries that never
	 * expire, [4] remaining time.
	 */
	MWLibQueue queue;

	public cBuffer() {
		reset();
	}

	public void reset() {
		if (queue == null) {
			queue = new MWLibQueue();
		}
		queue.clear();
	}

	/**
	 * Removes every entry with this id, not just the first.
	 */
	public void removeById(int id) {
		MWLibQueue.Node currentNode = queue.m_head;
		int[] priority;
		while (currentNode != null) {
			priority = (int[]) currentNode.data;
			if (priority[0] == id)
				queue.remove(currentNode);
			currentNode = currentNode.m_next;
		}
	}

	/**
	 * Walks to the first entry whose priority is not above the new one; if none exists, the entry
	 * is pushed instead of dropped.
	 */
	public void insertSorted(int[] priority) {
		MWLibQueue.Node currentNode = queue.m_head;
		int[] compare;
		while (currentNode != null) {
			compare = (int[]) currentNode.data;

			// Larger numbers = higher priority
			if (priority[1] >= compare[1]) {
				queue.insert(priority, currentNode);
				return;
			}
			currentNode = currentNode.m_next;
		}
		// No entry with a lower priority was found; push it so the
		// message is not lost
		queue.push(priority);
	}

	public MWLibQueue.Node findById(int id) {
		int[] priority;
		MWLibQueue.Node currentNode = queue.m_head;
		while (currentNode != null) {
			priority = (int[]) currentNode.data;
			if (priority[0] == id)
				return currentNode;

			currentNode = currentNode.m_next;
		}
		return null;
	}

	/**
	 * Every entry loses tick from slot 4; those reaching zero are removed unless slot 2 is
	 * Integer.MAX_VALUE.
	 */
	public void tickTimers(int tick) {
		int[] priority;
		MWLibQueue.Node currentNode = queue.m_head;
		while (currentNode != null) {
			priority = (int[]) currentNode.data;
			priority[4] -= tick;
			if (priority[4] <= 0 && priority[2] != Integer.MAX_VALUE) {
				priority[4]=0; // clamp zero
				queue.remove(currentNode);
			}
			currentNode = currentNode.m_next;
		}
	}
}
