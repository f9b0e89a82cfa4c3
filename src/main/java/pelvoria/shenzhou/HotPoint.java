/*
 * Holds the data of one map trigger point (kind, level, name, type, mode, state, icon index,
 * script name, numeric ids and events) and draws an animated marker for it. Events and ids are
 * both kept as Strings in Vectors: events as "type@context", ids as decimal text that containsId
 * parses back. configureByType fills ids, script and icon from the current type, so setType must
 * run before it. Each instance owns one sprite player, which renderAt moves, advances and draws.
 */
package pelvoria.shenzhou;

import java.util.Vector;

/**
 * 地图上的触发点: 保存其编号、事件和脚本, 并绘制一个动画标记.
 */
public class HotPoint
  implements MDefines
{
  private byte kind;
  private int iconIndex;
  private Vector events = new Vector();

  private int level;
  private String script;
  private String name;
  private int type;
  private Vector ids = new Vector();
  private byte mode;

  /**
   * Built from cGame.sprites[3] during construction, so that sprite array must be filled before
   * any HotPoint is created.
   */
  private MWLibPlayer player = new MWLibPlayer(cGame.sprites[3], 0, 0);

  public HotPoint()
  {
    // Every marker starts on animation 53, and no shown method changes it afterwards.
    player.SetAnim(53, -1);
  }

  public void addEvent(String type, String context)
  {
    events.addElement(type + "@" + context);
  }

  public Vector getEvents()
  {
    return events;
  }

  public byte getKind()
  {
    return kind;
  }

  public void setKind(byte kind)
  {
    this.kind = kind;
  }

  public int getIconIndex()
  {
    return iconIndex;
  }

  public void setIconIndex(int iconIndex)
  {
    this.iconIndex = iconIndex;
  }

  public byte getMode()
  {
    return mode;
  }

  public void setMode(byte mode)
  {
    this.mode = mode;
  }

  public String getScript()
  {
    return script;
  }

  public void setScript(String script)
  {
    this.script = script;
  }

  public int getLevel()
  {
    return level;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void addId(int id)
  {
    // Concatenating with "" stores the id as decimal text, e.g. 110 becomes "110".
    ids.addElement(id + "");
  }

  public boolean containsId(int id)
  {
    // Parses each stored string back to an int before comparing; an empty list returns false, and
    // a duplicated id still just returns true.
    for (int i = 0; i < ids.size(); i++)
    {
      if (Integer.parseInt((String)ids.elementAt(i)) == id)
        return true;
    }
    return false;
  }

  private byte state;

  public byte getState()
  {
    return state;
  }

  public void setState(byte state)
  {
    this.state = state;
  }

  public void renderAt(int x, int y)
  {
    // Each call advances the animation by MWLib.s_game_frameDT before drawing, so rendering the
    // same point twice in one frame advances it twice.
    player.SetPos(x, y);
    player.Update(MWLib.s_game_frameDT);
    player.Render();
  }

  /**
   * 按类型设置编号、脚本和图标
   *
   */
  public void configureByType()
  {
    // Switches on type, so setType must be called first. Each call appends another id, so calling
    // it twice stores duplicates, while types outside 0 to 24 change nothing; e.g. type 5 adds id
    // 97, sets an empty script and icon -1.
    switch (type)
    {
      // Cases 0, 4, 5 and 12 add ids 200, 110, 97 and 145; cases 2 and 3 set a script name; cases
      // 6 to 11 and 13 to 24 add -1 and set an icon index.
      case 0:
        addId(200);
        setScript("");
        setIconIndex(-1);
        break;
      case 1:
        addId(-1);
        setScript("");
        setIconIndex(-1);
        break;
      case 2:
        addId(-1);
        setScript("02_XSC_xinshoucun");
        setIconIndex(-1);
        break;
      case 3:
        addId(-1);
        setScript("01_LC_tianchao");
        setIconIndex(-1);
        break;
      case 4:
        addId(110);
        setScript("");
        setIconIndex(-1);
        break;
      case 5:
        addId(97);
        setScript("");
        setIconIndex(-1);
        break;
      case 6:
        addId(-1);
        setScript("");
        setIconIndex(14);
        break;
      case 7:
        addId(-1);
        setScript("");
        setIconIndex(15);
        break;
      case 8:
        addId(-1);
        setScript("");
        setIconIndex(16);
        break;
      case 9:
        addId(-1);
        setScript("");
        setIconIndex(17);
        break;
      case 10:
        addId(-1);
        setScript("");
        setIconIndex(18);
        break;
      case 11:
        addId(-1);
        setScript("");
        setIconIndex(19);
        break;
      case 12:
        addId(145);
        setScript("");
        setIconIndex(-1);
        break;
      case 13:
        addId(-1);
        setScript("");
        setIconIndex(21);
        break;
      case 14:
        addId(-1);
        setScript("");
        setIconIndex(22);
        break;
      case 15:
        addId(-1);
        setScript("");
        setIconIndex(24);
        break;
      case 16:
        addId(-1);
        setScript("");
        setIconIndex(23);
        break;
      case 17:
        addId(-1);
        setScript("");
        setIconIndex(25);
        break;
      case 18:
        addId(-1);
        setScript("");
        setIconIndex(28);
        break;
      case 19:
        addId(-1);
        setScript("");
        setIconIndex(20);
        break;
      case 20:
        addId(-1);
        setScript("");
        setIconIndex(30);
        break;
      case 21:
        addId(-1);
        setScript("");
        setIconIndex(33);
        break;
      case 22:
        addId(-1);
        setScript("");
        setIconIndex(34);
        break;
      case 23:
        addId(-1);
        setScript("");
        setIconIndex(35);
        break;
      case 24:
        addId(-1);
        setScript("");
        setIconIndex(36);
    }
  }
}
