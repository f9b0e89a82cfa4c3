package pelvoria.shenzhou;

public class Particale {
	short x; // 粒子的X位置
	short y; // 粒子的Y位置
	float velX; // 粒子的X方向速度
	float velY; // 粒子的Y方向速度
	int frame; // 粒子的frame
	boolean alive; // 是否存活
	byte alpha; // 透明度
	int life; // 寿命
	int maxLife; // 最大寿命
	byte weight; // 重量

	/**
	 * life is copied from the current maxLife, so a new maxLife must be set before life is reset.
	 * weight is left as it was.
	 */
	public void reset() {
		x = y = 0;
		life = maxLife;
		velX = 0.0f;
		velY = 0.0f;
		frame = 0;
		alive = false;
		alpha = 10;
	}
}
