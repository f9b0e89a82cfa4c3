/*
 * Implements a pet that follows a target enemy, loading its scene sprite when needed and copying
 * the target's angle and horizontally shifted position. render draws a base frame or a second
 * player under the pet, then draws the pet at 65% scale with a translucent or target-dependent
 * tint. Afterwards it restores the shared MWLib draw settings.
 */
package pelvoria.shenzhou;

public class cGamePet extends cActor
{

	cEnemy target;
	int spriteId;

	MWLibPlayer player2;
	String tag2 = "123";
	
	public MWLibQueue queue;
		
	int animStep;
	
	int[] animFrames;
	
	public cGamePet()
	{
		queue = new MWLibQueue();
		// Because animStep starts at -1, render draws frame 92 of sprite 2 instead of player2
		// until animStep reaches 3.
		animStep = -1;
		animFrames = new int[]{5,6,1};
	}
	
	// virtual functions
	
	@Override
	void tick()
	{
		loadSprite();
		updateActor();
	}
	
	@Override
	public void render()
	{
		if(target != null)
		{
			// Nothing is drawn without a target or while target.hasFlag(16392) is true.
			if(target.hasFlag(16392) == false)
			{
				loadSprite();
				
				if(player != null)
				{
					syncPlayerPos();
					updatePlayer();
					
					MWLib.s_imageColor	= 0xB4FFFFFF;
					
					MWLib.s_drawScaleX	= 65;
					MWLib.s_drawScaleY	= 65;// Scaling
					
					if(animStep >= 3)
					{
						if(player2 != null)
						{
							player2.SetPos(player.posX,player.posY);
							
							player2.Update(MWLib.s_game_frameDT);
							
							player2.Render();
						}
					}
					else
					{
						if(cGame.sprites[2] != null)
						{
							cGame.sprites[2].PaintFrame(cGame.g, 92, player.posX, player.posY, 0);	
						}
					}
					
					// Target tint modes 4 and 3 replace the translucent colour for the pet sprite
					// only.
					if(target.tintMode == 4)
						MWLib.s_imageColor = -855703552;
					else if(target.tintMode == 3)
						MWLib.s_imageColor = -861273853;
					
					player.Render();
					MWLib.s_imageColor		= 0xffffffff;
					
					MWLib.s_drawScaleX		= 100;
					MWLib.s_drawScaleY		= 100;// Scaling
				}
			}
		}
	}
	
	// internals
	
	// Keeps the pet 80 px behind its target, on the side it faces away from.
	void updateActor()
	{
		if(target != null)
		{
			// Positive angles fold into 0..359, so 540 becomes 180 and takes the positive offset.
			// Negative angles stay negative and take the negative offset.
			int dir = target.angle % 360;
			worldX = target.worldX + (dir >= 135 && dir <= 225 ? 20480 : -20480);
			worldY = target.worldY;
			angle = target.angle;
		}
	}
	
	@Override
	void loadSprite()
	{
		// Loads only when there is no player yet or the player still uses sprites[1]. If the scene
		// sprite for spriteId is missing, the next tick or render tries again.
		if( player == null || player.sprite == cGame.sprites[1] )
		{
			MWLibSprite tile = (MWLibSprite)cGame.sceneSprites.get(new Integer( spriteId ) );
			if( tile != null )
			{
				if( player == null )
				{
					player = new MWLibPlayer(tile, cGame.Math_FixedPointToInt(worldX), cGame.Math_FixedPointToInt(worldY));
					
					if(player != null)
						player.SetAnim(0, -1);
					
					applyBounds();
				}
				else
				{
					player.SetSprite( tile );
					player.SetAnim(0, -1);
					applyBounds();
				}
			}
		}
	}
}
