/*
 * Finds a tile path on a grid with A*. setMap supplies the block bytes and the map size; findPath
 * converts pixel coordinates to 16-pixel tiles, then repeatedly takes the cheapest open node,
 * expands its eight neighbours through relax and closes it. The open set is a binary min-heap on
 * totalCost stored from index 1 of openHeap; pushOpen, siftUp and extractMin keep its order, and
 * findNode scans both lists linearly. All state is static, so each search resets the lists and
 * overwrites the previous one. setTile returns its result through the shared tileX and tileY
 * fields, which the caller must read before the next call.
 */
package pelvoria.shenzhou;

class cFindPath {

  // -----------  变量 ---------
  // A*算法中节点列表 最大个数
  private static final int MAX_NODE_NUM = 10000; 
  // A*算法中路径列表 最大个数
  private static final int MAX_PATH_LEN_COUNT = 5000; 
  // 最近一次查找到的节点下标
  public static int foundIndex;
  // 关闭节点列表的当前大小
  public static int closedCount;
  // 开启优先队列的当前大小
  public static int openCount;
  // 最终路径节点的数目
  public static int pathCount;
  // A*算法中关闭列表
  static cANode[] closedList = new cANode[MAX_NODE_NUM];//关闭节点列表
  // A*算法中开启列表
  static cANode[] openHeap = new cANode[MAX_NODE_NUM];//开启优先队列
  // A*算法中路径列表
  static cANode[] pathNodes = new cANode[MAX_PATH_LEN_COUNT];
  /**
   * isWalkable accepts a cell whose byte is at most this value, compared as a signed Java byte.
   */
  public static byte blockThreshold = 0;//可走区域的阻挡值上限
  /**
   * Row-major, indexed mapWidth * y + x; it is the same array passed to setMap.
   */
  private static byte[] mapData;//当前整张地图的阻挡信息
  /**
   * Set from info[1] read unsigned, so 0..255 tiles.
   */
  private static int mapHeight = 0;//地图高 单位为tile宽度
  /**
   * Set from info[0] read unsigned, so 0..255 tiles.
   */
  private static int mapWidth = 0;//地图宽 单位为tile宽度
  /**
   * Goal tile, possibly moved to a walkable neighbour by findPath; heuristic measures against it.
   */
  private static short goalX;//目标点x
  private static short goalY;//目标点y
  /**
   * Output of setTile, read back right after each call.
   */
  private static short tileX;//当前点x
  private static short tileY;//当前点y


  // ---------- 函数 ------------

  // 返回并移除优先队列中具有最小f值的位置
  static cANode extractMin() {
    // The heap is 1-based and openCount includes the unused slot 0, so openCount > 1 means at
    // least one node is present; an empty heap returns null.
    if (openCount > 1) {
      int index = 1;
      // The root is saved, the last element is moved to the root and its old slot is nulled;
      // removeAt with index openCount - 1 copies nothing, because its loop stops before maxIndex -
      // 2.
      cANode retNode = openHeap[1];
      cANode toInsert = openHeap[(openCount - 1)];
      openHeap[1] = toInsert;
      removeAt(openHeap, openCount, openCount - 1);
      openCount -= 1;
      // Sifts the moved node down: each step swaps it with its cheaper child while that child has
      // a lower totalCost, and it stops when the node is no larger or has no child.
      for (;;) {
        int tmp = openCount;
        int left = index << 1;
        int right = (index << 1) + 1;
        if (left >= tmp)
          return retNode;

        // Only a left child exists at this level.
        if (left == (tmp -1)) {
          toInsert = openHeap[index];
          cANode curNode = openHeap[left];
          if (toInsert.totalCost > curNode.totalCost) {
            openHeap[left] = toInsert;
            openHeap[index] = curNode;
            index = left;
            continue;
          }
        }
        else {
          if (right >= tmp)
            continue;

          // Here left2 holds the right child and right2 the left child, whatever the names say; on
          // a tie the left child is chosen. Example: a root of cost 50 with children 30 (left) and
          // 20 (right) swaps with the right child and continues from index 3.
          cANode left2 = openHeap[right];
          cANode right2 = openHeap[left];
          toInsert = openHeap[index];
          if (right2.totalCost <= left2.totalCost) {
            if (toInsert.totalCost > right2.totalCost) {
              openHeap[left] = toInsert;
              openHeap[index] = right2;
              index = left;
              continue;
            }
          }
          else {
            if (toInsert.totalCost > left2.totalCost) {
              openHeap[right] = toInsert;
              openHeap[index] = left2;
              index = right;
              continue;
            }
          }
        }

        return retNode;
      }
    }
    return null;
  }

  // 在某个列表中查找 某个位置的节点
  private static cANode findNode(cANode[] list, int maxIndex, int x, int y) {
    cANode retNode = null;
    // Linear scan of slots 0 to maxIndex - 1, skipping nulls such as the heap's slot 0. A match
    // records its slot in foundIndex, which relax passes to siftUp; a miss returns null and leaves
    // foundIndex unchanged.
    for (int i = 0; i < maxIndex; i++) {
      retNode = list[i];
      if ((retNode != null) && (retNode.tileX == x) && (retNode.tileY == y)) {
        foundIndex = i;
        return retNode;
      }
    }
    return null;
  }

  // 计算某个位置到目标点的估计距离 H值
  private static final short heuristic(int x, int y) {
    // Horizontal tile distance counts 16 per tile, and vertical distance is halved by integer
    // division first. So goal (10,10) seen from (7,4) gives 3*16 + (6/2)*16 = 96, and a one-tile
    // vertical gap adds 0. The sum is narrowed to short.
    return ((short)(Math.abs(goalX - x) * 16 + Math.abs(goalY - y) / 2 * 16));
  }

  // 从foundIndex 代表的不正确位置 向上向前插入
  static void siftUp(int index) {
    // Moves the node at index toward the root while it is cheaper than its parent at index/2.
    // Stopping at newIndex 0 keeps it out of the unused slot, and the || test stops before the
    // null there is dereferenced.
    for (;;) {
      int newIndex = index >> 1;
      cANode curNode = openHeap[index];
      cANode newNode = openHeap[newIndex];
      if ((newIndex == 0) || (curNode.totalCost >= newNode.totalCost))
        break;

      openHeap[newIndex] = curNode;
      openHeap[index] = newNode;
      index = newIndex;
    }
  }

  // 向前插入 某个 节点 并调整整个堆树
  static void pushOpen(cANode toInsert) {

    // Appends at openCount, the first free slot after the 1-based heap, then bubbles up like
    // siftUp; on equal costs the newer node stays below.
    openHeap[openCount] = toInsert;
    openCount += 1;

    int index = openCount - 1;
    for (;;) {
      int newIndex = index >> 1;
      if (newIndex == 0)
        return;
      cANode curNode = openHeap[index];
      cANode newNode = openHeap[newIndex];
      if (curNode.totalCost >= newNode.totalCost)
        return;

      openHeap[newIndex] = curNode;
      openHeap[index] = newNode;
      index = newIndex;
    }
  }

  // 以retNode为父节点更新或加入某个相邻位置的节点
  private static void relax(cANode retNode, int destX, int destY, int distCost) {
      // The new cost from the start through retNode; expand passes 16 for a straight step and 22
      // for a diagonal one.
      short priority = (short)(retNode.costFromStart + distCost);
      // Closed positions are final, so a neighbour found there is ignored.
      cANode nodeInClosed = findNode(closedList, closedCount, destX, destY);
      cANode sameNode = null;
      if (nodeInClosed == null) {
        sameNode = findNode(openHeap, openCount, destX, destY);
        if (sameNode != null) {
          // Only a strictly cheaper route rewires the open node. Its estimate is kept, and because
          // totalCost only falls, the node can only need to move up.
          if (sameNode.costFromStart > priority) {
            sameNode.parent = retNode;
            sameNode.costFromStart = priority;
            sameNode.totalCost = ((short)(priority + sameNode.estimate));
            siftUp(foundIndex);
          }
        }
        else {
          sameNode = new cANode();
          sameNode.parent = retNode;
          sameNode.costFromStart = priority;
          sameNode.estimate = heuristic(destX, destY);
          sameNode.tileX = ((short)destX);
          sameNode.tileY = ((short)destY);
          // Shapes the estimate of a new node by direction. A step that repeats the parent's own
          // step gets 16 less. A straight step (same x or same y as the parent) that differs from
          // the parent's step gets 16 more. A diagonal turn is unchanged. Example: grandparent
          // (5,5) and parent (6,5) give a new node (7,5) a -16 and a new node (6,6) a +16.
          if ((sameNode.parent != null) && ( sameNode.parent.parent != null)) {
            if (((sameNode.parent.parent.tileX - sameNode.parent.tileX) == (sameNode.parent.tileX - sameNode.tileX)) && ((sameNode.parent.parent.tileY - sameNode.parent.tileY) == (sameNode.parent.tileY - sameNode.tileY))) {
              sameNode.estimate = ((short)(sameNode.estimate - 16));
            }
            else if (((sameNode.parent.tileX - sameNode.tileX == 0) && (sameNode.parent.parent.tileY - sameNode.parent.tileY != sameNode.parent.tileY - sameNode.tileY)) || ((sameNode.parent.tileY - sameNode.tileY == 0) && (sameNode.parent.parent.tileX - sameNode.parent.tileX != sameNode.parent.tileX - sameNode.tileX))) {
              sameNode.estimate = ((short)(sameNode.estimate + 16));
            }
          }
          sameNode.totalCost = (short)(sameNode.costFromStart + sameNode.estimate);
          sameNode.tileX = ((short)destX);
          sameNode.tileY = ((short)destY);
          pushOpen(sameNode);
        }
      }
  }

  // 获取A*算法所依照的地图
  public static final void setMap(byte[] data, byte[] info) {
    // info needs at least two bytes; data is not read here.
    mapData = data;
    mapHeight = (info[1] & 0xff);
    mapWidth = (info[0] & 0xff);
  }

  // 清理列表
  public static final void clearNodes(cANode[] list, int index) {
    // Nulls slots 0 to index - 1 only; later slots keep their contents.
    for (int i = 0; i < index; i++)
      list[i] = null;
  }

  // 从列表中移除指定下标的元素 并调整列表结构
  public static final void removeAt(cANode[] list, int maxIndex, int index) {
    // Nulls the slot, then copies each slot from index + 1 up to maxIndex - 2 one place down. The
    // only call in this class passes index = maxIndex - 1, where the loop body never runs.
    list[index] = null;
    for(int i = index; i < maxIndex - 2; i++) {
      list[i] = list[(i + 1)];
    }
  }

  // A*搜索算法
  public static int[][] findPath(int srouceX, int sourceY, int destX, int destY) {
    // The goal is converted first, and setTile's tileX/tileY are copied out before the start
    // conversion overwrites them.
    setTile(destX, destY);
    goalX = tileX;
    goalY = tileY;

    // A blocked goal is replaced by the first walkable of its eight neighbours, tried in the order
    // (-1,-1), (0,-1), (0,+1), (-1,0), (+1,0), (-1,+1), (+1,-1), (+1,+1). Goal (4,4) with (3,3)
    // blocked and (4,3) open becomes (4,3).
    if (!isWalkable(tileX, tileY)) {
      if (isWalkable(goalX - 1, goalY - 1)) {
        goalX--;
        goalY--;
      }
      else if (isWalkable(goalX, goalY - 1)) {
        goalY--;
      }
      else if (isWalkable(goalX, goalY + 1)) {
        goalY++;
      }
      else if (isWalkable(goalX - 1, goalY)) {
        goalX--;
      }
      else if (isWalkable(goalX + 1, goalY)) {
        goalX++;
      }
      else if (isWalkable(goalX - 1, goalY + 1)) {
        goalX--;
        goalY++;
      }
      else if (isWalkable(goalX + 1, goalY - 1)) {
        goalX++;
        goalY--;
      }
      else if (isWalkable(goalX + 1, goalY + 1)) {
        goalX++;
        goalY++;
      }
      else {
        // Errors return a one-row array: -1 here, -2 for a blocked start, -3 when the open heap
        // empties and -4 after 200 iterations.
        cGame.Dbg("dest can not arrive");
        return new int[][] {{-1}};
      }
    }

    cANode retNode = new cANode();
    setTile(srouceX, sourceY);
    retNode.tileX = tileX;
    retNode.tileY = tileY;
    if (!isWalkable(retNode.tileX, retNode.tileY)) {
      cGame.Dbg("start can not move");
      return new int[][] {{-2}};
    }

    // Clears only as many slots as the previous search used. It then nulls the heap's sentinel
    // slot 0 and sets openCount to 1, meaning empty.
    clearNodes(closedList, closedCount);
    closedCount = 0;

    clearNodes(openHeap, openCount);
    openHeap[0] = null;
    openCount = 1;

    clearNodes(pathNodes, pathCount);
    pathCount = 0;

    // The start node has cost 0 and no parent; the null parent later ends the walk back along the
    // path.
    retNode.costFromStart = 0;
    retNode.estimate = heuristic(retNode.tileX, retNode.tileY);
    retNode.totalCost = (short)(retNode.costFromStart+retNode.estimate);
    openHeap[openCount] = retNode;
    openCount++;

    // Each iteration closes one node and pushes at most eight, so within 200 iterations the lists
    // stay below their 10000 and 5000 slots.
    cANode curNode = retNode;
    int i = 0;
    // 循环次数的上限为200
    while (i < 200) {
      i++;
      if (curNode == null)
        return new int[][] {{-3}};

      // The goal test is made on the heap minimum before it is expanded, so the search ends when
      // the goal becomes the cheapest open node.
      if ((curNode.tileX == goalX) && (curNode.tileY == goalY)) {

        // The do-while counts the parent chain from goal to start, storing retNode (the start
        // node) in each slot, and then appends a trailing null. pathCount therefore ends at the
        // chain length + 1.
        cANode tmp = curNode;
        do
        {
          pathNodes[pathCount] = retNode;
          pathCount = (pathCount + 1);
          tmp = tmp.parent;
        }
        while ((tmp != null));
        pathNodes[pathCount] = tmp;
        pathCount = (pathCount + 1 );

        // points has one row per chain node and is filled from the end by walking curNode back
        // through its parents, so row 0 is the start and the last row is the goal. Each coordinate
        // is the tile centre in pixels (tile*16 + 8) shifted left 8, because + binds tighter than
        // <<. Tile 3 gives (48+8)<<8 = 14336.
        int[][] points = new int[pathCount - 1][2];
        int j = pathCount - 2;
        for (;j >= 0; j--) {
          points[j][0] = (curNode.tileX * 16 + 8 << 8);
          points[j][1] = (curNode.tileY * 16 + 8 << 8);
          curNode = curNode.parent;
        }
        return points;
      }
      // expand removes curNode from the heap top, where peekMin found it.
      expand(curNode);
      curNode = peekMin();
    }

    // 循环次数到达上线
    return new int[][] {{-4}};
  }

  private static cANode peekMin() {
    // Reads the heap top without removing it; returns null once only the sentinel slot is left.
    return (openCount > 1) ? openHeap[1] : null;
  }

  private static void setTile(int x, int y) {
    // Integer division by the 16-pixel tile size: x 47 gives tile 2, and negative values truncate
    // toward zero, so -5 gives 0.
    tileX = (short)(x / 16);
    tileY = (short)(y / 16);
  }

  // 对下一步各个方向位置做搜索
  private static void expand(cANode retNode) {
    // Removes the heap minimum, which is retNode, so it leaves the open set before its neighbours
    // are relaxed.
    extractMin();
    // Only walkable neighbours are relaxed: straight steps cost 16 and diagonals 22. A diagonal
    // step is not checked against the two straight cells beside it.
    if (isWalkable(retNode.tileX - 1, retNode.tileY - 1)) {
      relax(retNode, retNode.tileX - 1, retNode.tileY - 1, 22);
    }
    if (isWalkable(retNode.tileX, retNode.tileY - 1)) {
      relax(retNode, retNode.tileX, retNode.tileY - 1, 16);
    }
    if (isWalkable(retNode.tileX + 1, retNode.tileY - 1)) {
      relax(retNode, retNode.tileX + 1, retNode.tileY - 1, 22);
    }
    if (isWalkable(retNode.tileX + 1, retNode.tileY)) {
      relax(retNode, retNode.tileX + 1, retNode.tileY, 16);
    }
    if (isWalkable(retNode.tileX + 1, retNode.tileY + 1)) {
      relax(retNode, retNode.tileX + 1, retNode.tileY + 1, 22);
    }
    if (isWalkable(retNode.tileX, retNode.tileY + 1)) {
      relax(retNode, retNode.tileX, retNode.tileY + 1, 16);
    }
    if (isWalkable(retNode.tileX - 1, retNode.tileY + 1)) {
      relax(retNode, retNode.tileX - 1, retNode.tileY + 1, 22);
    }
    if (isWalkable(retNode.tileX - 1, retNode.tileY)) {
      relax(retNode, retNode.tileX - 1, retNode.tileY, 16);
    }

    // Closing after expansion makes later relax calls ignore this position.
    closedList[closedCount] = retNode;
    closedCount += 1;
  }

  // 该位置是否可走
  private static final boolean isWalkable(int x, int y) {
    // Bounds are tested first, so mapWidth * y + x is indexed only inside the map; with width 40,
    // tile (3,2) reads byte 83.
    return (x >= 0) && (x < mapWidth) && (y >= 0) && (y < mapHeight) &&  (mapData[(mapWidth * y + x)] <= blockThreshold);
  }

}
