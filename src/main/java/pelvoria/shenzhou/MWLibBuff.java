/*
 * Tracks timed buffs, each one an int[] record indexed by the BUFF_* constants. add puts the same
 * array into two queues: m_buffQueue, kept ordered by BUFF_TYPE, and m_buffShow, in order of
 * arrival. update counts BUFF_TIME down through the ordered queue and drops expired records from
 * both queues.
 */
package pelvoria.shenzhou;

public class MWLibBuff
{
	public static final byte	BUFF_ADD						= 0;
	public static final byte	BUFF_REMOVE					= 1;
	public static final byte	BUFF_REPLACE				= 2;	
	
	public static final int		BUFF_ID							= 0;	//buff id
	public static final int		BUFF_NAME						= 1;	//buff name
	public static final int		BUFF_DESC						= 2;	//buff description
	public static final int		BUFF_TYPE						= 3;	//buff type, used for ordering the queue
	public static final int		BUFF_FULL_TIME			= 4;	//buff life time	
	public static final int		BUFF_ICON						= 5;	//buff icon id
	public static final int		BUFF_TIME						= 6;	//current time
	public static final int		BUFF_LAYER					= 7;	//buff layer count	
	public static final int		BUFF_DATA_NUM				= 8;

	MWLibQueue m_buffQueue;
	MWLibQueue m_buffShow;	
	
	public MWLibBuff()
	{
		init();
	}

	/**
	 * Creates each queue only when it is missing and then empties both, so a later call to init
	 * resets all buffs.
	 */
	public void init()
	{
		if(m_buffQueue == null)
			m_buffQueue = new MWLibQueue();
		
		if(m_buffShow == null)
			m_buffShow = new MWLibQueue();

		m_buffQueue.clear();
		m_buffShow.clear();
	}	

	/**
	 * Scans for the first node whose type is at least the new type and inserts there; for example,
	 * with types 1 and 4, a new 3 stops at the 4. If no such node exists, it pushes the record.
	 */
	public void add(int[] p_buffInfo)
	{
		m_buffShow.push(p_buffInfo);

		MWLibQueue.Node node = m_buffQueue.m_head;
		while(node != null)
		{
			int[] buffInfo = (int[])node.data;
			if(p_buffInfo[BUFF_TYPE] <= buffInfo[BUFF_TYPE])
			{
				m_buffQueue.insert(p_buffInfo, node);
				return;
			}

			node = node.m_next;
		}
		
		m_buffQueue.push(p_buffInfo);
	}

	public void remove(int p_id)
	{
		MWLibQueue.Node node = m_buffQueue.m_head;
		while(node != null)
		{
			int[] buffInfo = (int[])node.data;
			if(buffInfo[BUFF_ID] == p_id)
				m_buffQueue.remove(node);

			node = node.m_next;
		}

		node = m_buffShow.m_head;
		while(node != null)
		{
			int[] buffInfo = (int[])node.data;
			if(buffInfo[BUFF_ID] == p_id)
				m_buffShow.remove(node);

			node = node.m_next;
		}
	}

	/**
	 * Searches only the ordered queue and returns the node, not the record, or null.
	 */
	public MWLibQueue.Node get(int p_id)
	{
		MWLibQueue.Node node = m_buffQueue.m_head;
		while(node != null)
		{
			int[] buffInfo = (int[])node.data;
			if(buffInfo[BUFF_ID] == p_id)
				return node;

			node = node.m_next;
		}		

		return null;
	}

	public void update(int p_dt)
	{
		// Because both queues share the arrays, a buff that expires here (e.g. time 100 minus dt
		// 150, clamped to 0) is also dropped from m_buffShow below.
		MWLibQueue.Node node = m_buffQueue.m_head;
		while(node != null)
		{
			int[] buffInfo = (int[])node.data;
			buffInfo[BUFF_TIME] -= p_dt;
			if(buffInfo[BUFF_TIME] <= 0)
			{
				buffInfo[BUFF_TIME] = 0;
				m_buffQueue.remove(node);
			}

			node = node.m_next;
		}
		
		node = m_buffShow.m_head;
		while(node != null)
		{
			int[] buffInfo = (int[])node.data;
			if(buffInfo[BUFF_TIME] <= 0)
				m_buffShow.remove(node);

			node = node.m_next;
		}			
	}
}
