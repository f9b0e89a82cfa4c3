/*
 * Moves a hero token around a closed loop of 20 board cells and draws it. Cell screen positions
 * come from gridCoords offset by the game panel. buildPath queues the next pathLength cells after
 * index, and each updateMove call passes the head of that queue to moveTo, which steps the token 4
 * pixels at a time and drops the cell once it is reached. When the queue empties, updateMove stops
 * movement and notifies the game; while stopped, a moving animation id is swapped back to its idle
 * counterpart. The constructor and resetWith copy hero settings and snap the token onto its
 * starting cell through syncToIndex.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cRich
{
  public cHero hero;
  public int posX;
  public int posY;
  /**
   * One cGrille per gridCoords entry, in the same order; index is a position in this vector.
   */
  public Vector grilles;
  /**
   * Cell the token occupies or last left; the modulo in moveTo keeps it in 0..grilles.size()-1.
   */
  public int index;

  /**
   * Separate sprite player on sheet 3, updated and drawn by render only while cGameNotice.isBuying
   * is set.
   */
  public MWLibPlayer player;

  /**
   * the multiplier
   */
  public int multiplier;

  /**
   * how far the rich can move
   */
  public int pathLength;

  /**
   * is a bonus rich
   */
  public boolean isBonus;

  /**
   * the state of the rich's movement
   * 0 stop
   * 1 moving
   */
  public int pathState;
  
  public int extraSpeed;
  
  /**
   * Queue of cells still to visit; moveTo removes the head when it arrives there.
   */
  public Vector path = new Vector();

  /**
   * Cap for multiplier: each completed lap adds one until it reaches 4.
   */
  public final int maxExtra = 4;
  
  public final int zeroValue = 0;
  public final int oneValue = 1;
  
  public int animId;
  public int animFlags;
  
  /**
   * Screen positions are fixed from cGame.panelX/panelY at the time of this call, so a later panel
   * shift does not move existing cells.
   */
  public void initGrilles()
    {
      grilles = new Vector();
      for (int i = 0; i < gridCoords.length; i++)
          {
              int x = gridCoords[i][0] + cGame.panelX;
              int y = gridCoords[i][1] + cGame.panelY;
              cGrille grille = new cGrille(x, y);
              grilles.addElement(grille);
          }
    }

  /**
   * Writes the spacings only when either one differs; the index parameter hides the field of the
   * same name.
   */
  public void setGrilleState(byte spacingX, int spacingY, int index)
  {
    cGrille grille = (cGrille)grilles.elementAt(index);
    if ((grille.spacingX != spacingX) || (grille.spacingY != spacingY)) {
      grille.spacingX = spacingX;
      grille.spacingY = spacingY;
    }
  }

  /**
   * Restarts the hero animation only when the id changes, so calling it every frame with the same
   * id does not restart the loop. The flags are stored and applied only on that change too. The
   * 0xffffffff passed as loops is the int -1.
   */
  public void setAnimation(int anim, int loops, int flags)
  {
    if (hero.player.GetAnim() != anim)
    {
      animId = anim;
      animFlags = flags;
      hero.player.SetAnim(anim, loops);
      hero.player.curFlags = flags;
    }
  }

  /**
   * Moves along at most one axis per call: x until it matches the cell's left, then y. Within 4
   * pixels the position snaps to the target, which absorbs gaps that are not multiples of 4. For
   * example, moving from 67 to 136, the 17th step lands on 135 (distance 1) and snaps to 136.
   */
  public void moveTo(cGrille grille)
  {
    int dx = 4;
    if (grille != null)
    {
      if (posX != grille.getLeft())
      {
        boolean xPositive = posX > grille.getLeft() ? true : false;
        posX += (xPositive ? -dx : dx);

        // Moving left (target smaller) uses flags 1, moving right flags 0; vertically, up uses
        // animation 5 and down animation 4.
        if (xPositive)
        {
          setAnimation(3,  0xffffffff, oneValue);
        }
        else
        {
          setAnimation(3,  0xffffffff, zeroValue);
        }
        
        if (isNearX(grille.getLeft()))
        {
          posX = grille.getLeft();

          path.removeElementAt(0);
          // True only when index is the last cell, so wrapping to 0 completes a lap and raises
          // multiplier.
          if (index > (index + 1) % grilles.size())
          {
            if (multiplier < maxExtra)
            {
                multiplier ++;
            }
          }
          index = (index + 1) % grilles.size();
        }
      }
      else
      {
        boolean yPositive = posY > grille.getTop() ? true : false;
        posY += (yPositive ? -dx : dx);
        
        if (yPositive)
        {
          setAnimation(5, 0xffffffff, zeroValue);
        }
        else
        {
          setAnimation(4, 0xffffffff, oneValue);
        }

        if (isNearY(grille.getTop()))
        {
          posY = grille.getTop();
          
          path.removeElementAt(0);
          if (index > (index + 1) % grilles.size())
          {
            if (multiplier < maxExtra)
            {
                multiplier ++;
            }
          }
          index = (index + 1) % grilles.size();          
        }
      }
    }
  }

  /**
   * Reuses the existing hero instead of creating one. Negative extraSpeed is clamped to 0, and
   * movement is stopped before syncToIndex places the token.
   */
  public void resetWith(cHero hero, int index, int mult, int extraSpeed,int animType)
  {
    this.hero.variant = hero.variant;
    this.hero.skills = hero.skills;
    this.hero.spawnLevel = hero.spawnLevel;
    this.hero.reset();
    this.hero.hasSecondary = hero.hasSecondary;
    this.hero.loadSprite();


    multiplier = mult;

    if (extraSpeed <= 0)
    {
        this.extraSpeed = 0;
    }
    else
    {
        this.extraSpeed = extraSpeed;
    }
    this.index = index;

    pathState = 0;
    
    if (animType==0){
      isBonus = true;
    }else isBonus = false;
    
    syncToIndex();
  }

  public boolean isNearX(int x)
  {
    int distance = 4;
    if (cGame.Math_Abs(posX - x) <= distance) {
      return true;
    }
    return false;
  }

  /**
   * Places the token exactly on cell index and picks an idle animation by board side: cells 0-5
   * use animation 0, 6-9 animation 1, 10-15 animation 0 with flags 1, and 16-19 animation 2.
   */
  public void syncToIndex()
  {
    posX = ((cGrille)grilles.elementAt(index)).getLeft();
    posY = ((cGrille)grilles.elementAt(index)).getTop();
    hero.player.SetPos(posX, posY);
    if (index < 6){
        setAnimation(0,  0xffffffff, zeroValue);
    }else if (index >= 6&&index < 10){
        setAnimation(1,  0xffffffff, zeroValue);
    }else if (index >= 10&&index < 16){
        setAnimation(0,  0xffffffff, oneValue);
    }else{
        setAnimation(2,  0xffffffff, zeroValue);
    }
  }

  public boolean isNearY(int y)
  {
    int distance = 4;
    if (cGame.Math_Abs(posY - y) <= distance) {
      return true;
    }
    return false;
  }

  public int getIndex() {
    return index;
  }

  /**
   * Fills path with the next pathLength cells after index, wrapping past the last cell. With 20
   * cells, index 18 and pathLength 4 take the else branch and queue 19, 0, 1, 2. Index 17 and
   * pathLength 3 queue 18, 19, then cell 0 at i == 20.
   */
  public void buildPath()
  {
    path.removeAllElements();
    boolean useLast = pathLength + index > grilles.size();

    if (!useLast)
    {
      for (int i = index + 1; i <= index + pathLength; i++)
      {
        if (i == grilles.size())
        {
          path.addElement((cGrille)grilles.elementAt(0));
          break;
        }
        path.addElement((cGrille)grilles.elementAt(i));
      }
    } else {
      for (int i = index + 1; i < grilles.size(); i++)
      {
        path.addElement((cGrille)grilles.elementAt(i));
      }
      for (int i = 0; i < pathLength + index - grilles.size() + 1; i++)
      {
        path.addElement((cGrille)grilles.elementAt(i));
      }
    }
    pathState = 1;
  }

  /**
   * Call once per frame. While moving, only the head cell is processed; when the queue is empty,
   * movement stops, message 2308 is sent with the packed selected id, and the button icon is
   * updated. While stopped, animation ids 3, 4 and 5 map back to 0, 1 and 2 with the same flags.
   */
  public void updateMove()
  {
    if (pathState == 1)
    {
      if (path.size() != 0)
      {
        moveTo((cGrille)path.elementAt(0));
      }
      else
      {
        pathState = 0;
        cGame.sendMessage((short)2308, cGameNotice.packSelectedId());

    
        cGameNotice.setButtonIcon(cGameNotice.isBuying ? false : true);
      }

    }
    else
    if (animId>=3){
        setAnimation(animId - 3, 0xffffffff, animFlags);    
        
    }

  }

  /**
   * Positions the hero sprite before updating it. Frame 399 + pathLength of sheet 3 is shown only
   * while moving and not buying.
   */
  public void  render()
  {
    hero.player.SetPos(posX, posY);

    hero.player.Update(MWLib.s_game_frameDT);

    if (cGameNotice.isBuying)
    {
      player.Update(MWLib.s_game_frameDT);
      player.Render();
    }
    else
    if (pathState == 1)
    {
      cGame.sprites[3].PaintFrame(
        cGame.g, 
        399 + pathLength, 
        252 + cGame.panelX, 
        300 + cGame.panelY, 
        0);
    }
     hero.drawSelf(hero.player, hero.skills, false);
     cGameSocial.updateOutroAnim();
  }

  /**
   * 20 cells laid out clockwise around a rectangle from the top-left: top row 0-6, right column
   * 7-10, bottom row 11-16, left column 17-19. Adjacent entries, including 19 and 0, differ on one
   * axis only, which moveTo relies on.
   */
  public final int[][] gridCoords = { new int[] { 67, 206 }, 
    new int[] { 136, 206 }, 
    new int[] { 205, 206 }, 
    new int[] { 274, 206 }, 
    new int[] { 343, 206 }, 
    new int[] { 412, 206 }, 
    new int[] { 481, 206 }, 
    new int[] { 481, 255 }, 
    new int[] { 481, 306 }, 
    new int[] { 481, 357 }, 
    new int[] { 481, 408 }, 
    new int[] { 412, 408 }, 
    new int[] { 343, 408 }, 
    new int[] { 274, 408 }, 
    new int[] { 205, 408 }, 
    new int[] { 136, 408 }, 
    new int[] { 67, 408 }, 
    new int[] { 67, 357 }, 
    new int[] { 67, 306 }, 
    new int[] { 67, 255 } };

    public cRich(cHero hero,
              int index, 
              int mult, 
              int extraSpeed,
              int animType
              )
  {
      // gridCoords is set by its field initializer before this body runs, and grilles must exist
      // before syncToIndex reads it.
      initGrilles();
    pathLength = 1;
    
    if (animType==0){
      isBonus = true;
    }else isBonus = false;

    player = new MWLibPlayer(
      cGame.sprites[3], 
      252 + cGame.panelX, 
      300 + cGame.panelY);

    player.SetAnim(39, -1);

    multiplier = mult;

    pathState = 0;

    this.extraSpeed = extraSpeed;
    this.index = index;
    
    this.hero = new cHero();
    this.hero.variant = hero.variant;
    this.hero.skills = hero.skills;
    this.hero.spawnLevel = hero.spawnLevel;
    this.hero.params = hero.params;
    this.hero.reset();
    this.hero.loadSprite();
    
    this.hero.hasSecondary = hero.hasSecondary;

    syncToIndex();
  }
}
