package pelvoria.shenzhou;

import javax.microedition.lcdui.Graphics;

/**
 * Plays a sprite's animations and paints them on MWLib.g; also keeps the tile map layers
 * (Tileset_* / MutiTileset_*).
 */
public class MWLibPlayer {
	public MWLibSprite sprite;
	public int posX, posY;
	/** Paint flags: 1 mirrors left-right, 2 top-bottom. */
	public int curFlags;
	/** Milliseconds spent on the current animation frame; -1 when no animation runs. */
	public int curTime = -1;
	/** Loops still to play: the animation is over when it reaches 0; -1 plays for ever. */
	public int nbLoop = -1;
	private int curAnim = -1, curFrame, loops = -1;

	public MWLibPlayer() {
	}

	public MWLibPlayer(MWLibSprite sprite, int x, int y) {
		this.sprite = sprite;
		posX = x;
		posY = y;
	}

	public void SetSprite(MWLibSprite s) {
		sprite = s;
	}

	public MWLibSprite GetSprite() {
		return sprite;
	}

	public void SetPos(int x, int y) {
		posX = x;
		posY = y;
	}

	public void SetAnim(int anim) {
		SetAnim(anim, -1, false);
	}

	public void SetAnim(int anim, int loops) {
		SetAnim(anim, loops, false);
	}

	/**
	 * Plays anim loops times (-1: for ever); the same animation carries on unless restart is
	 * given or it is over.
	 */
	public void SetAnim(int anim, int loops, boolean restart) {
		if (anim != curAnim || restart || IsAnimOver()) {
			curAnim = anim;
			curFrame = 0;
			curTime = anim >= 0 ? 0 : -1;
		}
		this.loops = nbLoop = loops;
	}

	public int GetAnim() {
		return curAnim;
	}

	/**
	 * The frame of the animation now shown (index within the animation).
	 */
	public int GetFrame() {
		return curFrame;
	}

	public void SetFrame(int frame) {
		curFrame = frame;
	}

	/**
	 * How many animations the sprite has.
	 */
	public int GetNbanim() {
		return sprite == null ? 0 : sprite.GetAnimationCount();
	}

	public boolean IsAnimOver() {
		return curAnim < 0 || nbLoop == 0;
	}

	/**
	 * The animation from its first frame, with its loops again.
	 */
	public void Reset() {
		curFrame = 0;
		curTime = curAnim >= 0 ? 0 : -1;
		nbLoop = loops;
	}

	/**
	 * Advances by dt milliseconds; each frame lasts its time in 1/12 s (at least one twelfth).
	 * After the last loop the last frame stays.
	 */
	public void Update(int dt) {
		if (sprite == null || curAnim < 0 || curAnim >= sprite.GetAnimationCount() || IsAnimOver()) {
			return;
		}
		int frames = sprite.GetAFrames(curAnim);
		if (frames == 0) {
			return;
		}
		curTime += dt;
		while (true) {
			int t = Math.max(1, sprite.GetAFrameTime(curAnim, curFrame)) * 1000 / MWLibConfig.sprite_animFPS;
			if (curTime < t) {
				break;
			}
			curTime -= t;
			if (curFrame + 1 < frames) {
				curFrame++;
			} else if (nbLoop > 0 && --nbLoop == 0) {
				curTime = 0;
				break;
			} else {
				curFrame = 0;
			}
		}
	}

	/**
	 * Paints the current animation frame on MWLib.g at posX, posY.
	 */
	public void Render() {
		if (sprite != null && curAnim >= 0 && curAnim < sprite.GetAnimationCount() && curFrame < sprite.GetAFrames(curAnim)) {
			sprite.PaintAFrame(MWLib.g, curAnim, curFrame, posX, posY, curFlags);
		}
	}

	// <editor-fold desc="tile maps">
	/**
	 * Per layer (up to MWLibConfig.tileset_maxLayerCount): size in tiles, a byte per cell (the
	 * module of the cell's sprite, 0xFF empty), a byte per cell of attributes (bits 0-1 paint
	 * flags, bits 2-3 which of the layer's four sprites), the sprites (layer * 4 + slot) and their
	 * flags, the module offset, tile size, the layer's drawing offset and its camera.
	 */
	private static final int LAYERS = MWLibConfig.tileset_maxLayerCount;
	private static int[] s_cols = new int[LAYERS], s_rows = new int[LAYERS];
	private static byte[][] s_cells = new byte[LAYERS][], s_attrs = new byte[LAYERS][];
	private static MWLibSprite[][] s_sprites = new MWLibSprite[LAYERS][4];
	private static int[][] s_spriteFlags = new int[LAYERS][4];
	private static int[] s_moduleOffset = new int[LAYERS], s_tileSize = new int[LAYERS];
	private static int[] s_offX = new int[LAYERS], s_offY = new int[LAYERS];
	private static int[] s_camX = new int[LAYERS], s_camY = new int[LAYERS];

	/**
	 * size = {columns, rows}; sprites and spriteFlags are indexed layer * 4 + slot.
	 */
	public static void MutiTileset_LoadLayer(int layer, byte[] size, byte[] cells, byte[] attrs, MWLibSprite[] sprites,
			byte[] spriteFlags, int moduleOffset, int tileSize, int offX, int offY) {
		s_cols[layer] = size[0] & 0xFF;
		s_rows[layer] = size[1] & 0xFF;
		s_cells[layer] = cells;
		s_attrs[layer] = attrs;
		for (int i = 0; i < 4; i++) {
			s_sprites[layer][i] = sprites[layer * 4 + i];
			s_spriteFlags[layer][i] = spriteFlags[layer * 4 + i];
		}
		s_moduleOffset[layer] = moduleOffset;
		s_tileSize[layer] = tileSize;
		s_offX[layer] = offX;
		s_offY[layer] = offY;
	}

	/**
	 * Empties the layer until it is loaded again.
	 */
	public static void Tileset_Refresh(int layer) {
		s_cells[layer] = null;
		s_attrs[layer] = null;
	}

	public static void Tileset_SetCamera(int layer, int x, int y) {
		s_camX[layer] = x;
		s_camY[layer] = y;
	}

	/**
	 * The layer's cells within the clip, the map's origin at x, y less the camera.
	 */
	public static void MutiTileset_Draw(Graphics g, int x, int y, int layer) {
		byte[] cells = s_cells[layer];
		int ts = s_tileSize[layer], cols = s_cols[layer];
		if (cells == null || ts <= 0 || cols == 0) {
			return;
		}
		int ox = x + s_offX[layer] - s_camX[layer], oy = y + s_offY[layer] - s_camY[layer];
		int c0 = Math.max(0, (g.getClipX() - ox) / ts), r0 = Math.max(0, (g.getClipY() - oy) / ts);
		int c1 = Math.min(cols - 1, (g.getClipX() + g.getClipWidth() - ox) / ts);
		int r1 = Math.min(s_rows[layer] - 1, (g.getClipY() + g.getClipHeight() - oy) / ts);
		byte[] attrs = s_attrs[layer];
		for (int r = r0; r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				int i = r * cols + c;
				if (i >= cells.length || (cells[i] & 0xFF) == 0xFF) {
					continue;
				}
				int a = attrs != null && i < attrs.length ? attrs[i] : 0, slot = (a >> 2) & 3;
				MWLibSprite s = s_sprites[layer][slot];
				if (s != null) {
					int flags = (a & 3) ^ (s_spriteFlags[layer][slot] & 3), px = ox + c * ts, py = oy + r * ts;
					s.PaintModule(g, (cells[i] & 0xFF) + s_moduleOffset[layer],
							(flags & 1) != 0 ? px + ts : px, (flags & 2) != 0 ? py + ts : py, flags);
				}
			}
		}
	}
	// </editor-fold>
}
