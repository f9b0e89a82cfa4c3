package pelvoria.shenzhou;

import java.util.ArrayList;
import java.util.List;

public class Role
{
	private int rank;

	private int level;

	private String server;

	private String name;

	private List roleSets = new ArrayList();

	private List fightSets = new ArrayList();

	public String getServer()
	{
		return server;
	}

	public void setServer(String server)
	{
		this.server = server;
	}

	public void addRoleSet(int[] roleSet)
	{
		roleSets.add(roleSet);
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(String level)
	{
		this.level = Integer.parseInt(level);
	}

	public int getRank()
	{
		return rank;
	}

	public void setRank(String rank)
	{
		this.rank = Integer.parseInt(rank);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List getRoleSets()
	{
		return roleSets;
	}

	public void addFightSet(String fightSet)
	{
		fightSets.add(fightSet);
	}

	public List getFightSets()
	{
		return fightSets;
	}

}
