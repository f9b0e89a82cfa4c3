package pelvoria.shenzhou;

import java.util.Vector;

public class SanctityAnimal
{
	private String name; // 名称
	private cEnemy enemy;
	private short enemyId;// 宠物的id,和enemy的id是一样的,enemy为它的实例	
	private byte type; // 宠物类系
	private int exp; // 宠物现有经验
	private byte curFeed; // 当前饱腹
	private byte maxFeed; // 最大饱腹
	private byte curLove; // 当前亲密
	private byte maxLove; // 最大亲密
	private int hp; // 气血
	private int mp; // 法力
	private int level; // 等级
	private String description; // 宠物描述
	private byte state; // 状态
	private Vector items = new Vector(); // 携带道具

	public int getLevel()
	{
		return level;
	}

	public void setType(byte type)
	{
		this.type = type;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public void setEnemyPosition(int x, int y)
	{
		enemy.setPosition(x, y);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void addItem(MWLibVector vector)
	{
		if (items == null)
		{
			items = new Vector();
		}
		items.addElement(vector);
	}

	public void setEnemyId(short id)
	{
		if (enemy == null)
		{
			enemy = new cEnemy(id);
		} else 
		{
			enemy = null;
			enemy = new cEnemy(id);
		}
		enemyId = id;
	}

	public String getName()
	{
		return name;
	}

	public void setCurFeed(byte feeds)
	{
		this.curFeed = feeds;
	}

	public void setHp(int hp)
	{
		this.hp = hp;
	}

	public void setDescription(String des)
	{
		this.description = des;
	}

	public byte getType()
	{
		return type;
	}

	public void setMaxFeed(byte maxfeed)
	{
		this.maxFeed = maxfeed;
	}

	public void setMp(int mp)
	{
		this.mp = mp;
	}

	public String getDescription()
	{
		return description;
	}

	public void setCurLove(byte curLove)
	{
		this.curLove = curLove;
	}

	public void setExp(int exp)
	{
		this.exp = exp;
	}

	public int getHp()
	{
		return hp;
	}

	public void setMaxLove(byte maxLove)
	{
		this.maxLove = maxLove;
	}

	public int getMp()
	{
		return mp;
	}

	public void setState(byte state)
	{
		this.state = state;
	}

	public int getExp()
	{
		return exp;
	}

	public cEnemy getEnemy()
	{
		return enemy;
	}

	public boolean isNormalState()
	{
		return (state == 0);
	}

	public byte getState()
	{
		return state;
	}

	public String getFeedText()
	{
		return (int) curFeed + "/" + (int) maxFeed;
	}

	public String getLoveText()
	{
		return (int) curLove + "/" + (int) maxLove;
	}

	public boolean isFeedFull()
	{
		return (curFeed == maxFeed);
	}

	public boolean isLoveFull()
	{
		return (curLove == maxLove);
	}

	public String getHpText()
	{
		return hp + "/" + mp;
	}

	public Vector getItems()
	{
		return items;
	}
}
