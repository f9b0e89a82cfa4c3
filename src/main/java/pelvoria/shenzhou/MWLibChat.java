/*
 * Holds the fields of one chat entry; the constructor sets none of them.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class MWLibChat
{
	String m_roleID;
	String m_roleName;
	int m_speekerRace;
	int m_chanel;
	Vector m_strContainer;
	String m_data[];
	int m_lifeTime; 

	public MWLibChat()
	{
		
	}
}
