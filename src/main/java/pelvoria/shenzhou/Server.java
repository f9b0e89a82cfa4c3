package pelvoria.shenzhou;

import java.util.ArrayList;
import java.util.List;

public class Server
{
	private String name;
	private List roles = new ArrayList();

	public List getRoles()
	{
		return roles;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void addRole(Role role)
	{
		roles.add(role);
	}

	public String getName()
	{
		return name;
	}

}
