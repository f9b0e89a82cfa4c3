/*
 * A doubly linked first-in first-out list of Objects with head, rear and a size count. push
 * appends at the rear and pop takes from the head; insert, remove, get and getNode walk or relink
 * nodes without locking. Searches by data compare references, not equals.
 */
package pelvoria.shenzhou;

public class MWLibQueue
{
  public Node m_head = null;
  public Node m_rear = null;
  public int m_size = 0;
  
  public int getSize()
  {
    return m_size;
  }
  
  public boolean isEmpty()
  {
    return m_size == 0;
  }
  
  public void clear()
  {
    m_head = null;
    m_rear = null;
    m_size = 0;
  }
  
  // push and pop lock the queue, as the receive queues' users do: the game thread pushes the messages
  // to send while the connection's thread pops them
  public synchronized void push(Object p_obj)
  {
    Node node = new Node();
    node.data = p_obj;
    node.m_next = null;
    node.m_prev = null;
    if (m_size == 0)
    {
      m_head = node;
      m_rear = node;
    }
    else if (m_size == 1)
    {
      // The second node is linked to the head by hand, because head and rear were the same node.
      m_rear = node;
      m_head.m_next = m_rear;
      m_rear.m_prev = m_head;
    }
    else
    {
      m_rear.m_next = node;
      node.m_prev = m_rear;
      m_rear = node;
    }
    m_size += 1;
  }
  
  public void insert(Object p_obj, Node p_dest)
  {
    Node node = new Node();
    node.data = p_obj;
    node.m_next = null;
    node.m_prev = null;
    // A null destination makes the new node both head and rear.
    if (p_dest == null)
    {
      m_head = node;
      m_rear = node;
    }
    else if (p_dest.m_prev == null)
    {
      m_head = node;
      m_head.m_next = p_dest;
      p_dest.m_prev = m_head;
    }
    else
    {
      p_dest.m_prev.m_next = node;
      node.m_prev = p_dest.m_prev;
      
      node.m_next = p_dest;
      p_dest.m_prev = node;
    }
    m_size += 1;
  }
  
  public synchronized Object pop()
  {
    if (m_size == 0) {
      return null;
    }
    if (m_head != null)
    {
      Object tmp = m_head.data;
      
      // Only head and size move; push checks m_size rather than m_rear, so a queue emptied by pop
      // is rebuilt from scratch on the next push.
      m_head = m_head.m_next;
      m_size -= 1;
      
      return tmp;
    }
    return null;
  }
  
  public void remove(Node p_node)
  {
    if (m_size == 0 || p_node == null) {
      return;
    }
    // Branches go by size, since head and rear need separate relinking when only one or two nodes
    // remain.
    if (m_size == 1)
    {
      m_head = null;
      m_rear = null;
    }
    else if (m_size == 2)
    {
      if (m_head == p_node)
      {
        m_head = p_node.m_next;
        m_head.m_prev = null;
        m_rear = m_head;
      }
      else if (m_rear == p_node)
      {
        m_head.m_next = null;
        m_rear = m_head;
      }
    }
    else if (m_head == p_node)
    {
      m_head = p_node.m_next;
      m_head.m_prev = null;
    }
    else if (m_rear == p_node)
    {
      m_rear = m_rear.m_prev;
      m_rear.m_next = null;
    }
    else
    {
      p_node.m_prev.m_next = p_node.m_next;
      p_node.m_next.m_prev = p_node.m_prev;
    }
    m_size -= 1;
    // Size never drops below zero.
    if (m_size < 0) {
      m_size = 0;
    }
  }
  
  public void remove(Object p_data)
  {
    // An absent object gives a null node, which remove ignores.
    Node node = getNode(p_data);
    remove(node);
  }
  
  public Object get(int p_index)
  {
    // Counts down from the head, so index 0 gives the head, 2 gives the third item, a negative
    // index also gives the head and one past the end gives null.
    int index = p_index;
    for (Node node = m_head; node != null; node = node.m_next)
    {
      index--;
      if (index < 0) {
        return node.data;
      }
    }
    return null;
  }
  
  public Node getNode(Object data)
  {
    for (Node node = m_head; node != null; node = node.m_next) {
      if (node.data == data) {
        return node;
      }
    }
    return null;
  }
  
  public class Node
  {
    Object data;
    MWLibQueue.Node m_prev;
    MWLibQueue.Node m_next;
    
    public Node() {}
  }
}
