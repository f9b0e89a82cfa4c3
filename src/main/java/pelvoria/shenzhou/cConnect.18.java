package pelvoria.shenzhou;

/**
 * Handles incoming messages by reading fields in order through the shared position temp_int_recv,
 * and builds outgoing bodies in temp_byte starting at offset 0. Each write method returns the body
 * length.
 */
public class cConnect
  extends MWLibConnect
  implements IConsts, IModule, INetMessage
{
  static String serverHost;
  public static int connectStatus = -1;
  public static short protocolVersion = 9;
  
  static
  {
    serverHost = "gw.gateway.example";
  }
  
  public void parseRowTable(byte[] paramArrayOfByte)
  {
    int row_cnt1 = readShort(paramArrayOfByte);
    
    cGameRole.labels = new String[row_cnt1 << 1];
    
    // first pass only prints the rows, then the read position is rewound
    int t_mem_pos = temp_int_recv;
    for (short s = 0; s < row_cnt1; s = (short)(s + 1)) {
      System.out.println("row_" + readByte(paramArrayOfByte) + " = " + readString(paramArrayOfByte));
    }
    temp_int_recv = t_mem_pos;
    // This second pass reads the same bytes again. Without the rewind before it, it would read
    // past the rows.
    for (short s = 0; s < row_cnt1; s = (short)(s + 1))
    {
      // labels holds both halves: ids come first and texts follow. For example, 3 rows gives 6
      // entries, ids at 0..2 and texts at 3..5.
      cGameRole.labels[s] = String.valueOf(readByte(paramArrayOfByte));
      
      cGameRole.labels[(s + row_cnt1)] = readString(paramArrayOfByte);
    }
    cGameRole.petKind = 4;
    
    cGameRole.JFlag = false;
    cGameUI.setUIState(8, 2);
    cUIComponent comp = cGameUI.findComponent(8, 2, 0);
    
    // This is x, y, width, height, inset from the component. For example, a 200x300 component at
    // 10,10 gives 50, 30, 150, 225.
    cGameRole.petLevels = new int[] { comp.getScreenX() + 40, comp
      .getScreenY() + 20, comp.width - 50, comp.height - 75 };
    
    // This copies x, y and width from petLevels, with height (rows + 1) * 50. For example, 3 rows
    // gives 200, and 0 rows still gives 50.
    int[] arrayOfInt = new int[4];arrayOfInt[0] = cGameRole.petLevels[0];arrayOfInt[1] = cGameRole.petLevels[1];arrayOfInt[2] = cGameRole.petLevels[2];arrayOfInt[3] = (row_cnt1 + 1) * 50;cGameRole.contentRect = arrayOfInt;
    
    cGameRole.roleFlag = cGameRole.petLevels[1];
    if (cGame.mode == 81) {
      cGame.setPendingState(20);
    }
  }
  
  void refreshSocialPage(byte[] paramArrayOfByte)
  {
    // The mask makes the page count unsigned, 0..65535.
    cGameSocial.pageMax = readShort(paramArrayOfByte) & 0xffff;
    short fillValue = readShort(paramArrayOfByte);
    if (cGameSocial.dataList == null) {
      cGameSocial.dataList = new MWLibVector();
    } else {
      cGameSocial.dataList.removeAllElements();
    }
    for (short s = 0; s < fillValue; s = (short)(s + 1))
    {
      MWLibVector localMWLibVector = new MWLibVector();
      // Each row is decoded with the layout in mapBytes[43]. add returns the position after the
      // row, which must be stored back before the next row.
      temp_int_recv = localMWLibVector.add(paramArrayOfByte, temp_int_recv, 
        cGame.mapBytes[43]);
      cGameSocial.dataList.addElement(localMWLibVector);
    }
    // If mode 24 is already showing, only the button states are refreshed. Otherwise the page is
    // reset to 1 on tab 2 and a switch to mode 24 is queued.
    if (cGame.mode == 24)
    {
      if (fillValue != 0) {
        cGameSocial.rankSelected = 0;
      } else {
        cGameSocial.rankSelected = -1;
      }
      cGameSocial.updateTabContents();
      if (cGameSocial.pageIndex2 == 1)
      {
        ((cUIButton)cGameUI.findComponent(21, 2, 15)).state = 1;
        ((cUIButton)cGameUI.findComponent(21, 2, 16)).state = 1;
        if (cGameSocial.pageMax > 1)
        {
          ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 0;
          ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 0;
        }
        else
        {
          ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 1;
          ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 1;
        }
      }
      else if (cGameSocial.pageIndex2 == cGameSocial.pageMax)
      {
        ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 1;
        ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 1;
        ((cUIButton)cGameUI.findComponent(21, 2, 15)).state = 0;
        ((cUIButton)cGameUI.findComponent(21, 2, 16)).state = 0;
      }
      else
      {
        ((cUIButton)cGameUI.findComponent(21, 2, 15)).state = 0;
        ((cUIButton)cGameUI.findComponent(21, 2, 16)).state = 0;
        if (cGameSocial.pageMax > 1)
        {
          ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 0;
          ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 0;
        }
        else
        {
          ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 1;
          ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 1;
        }
      }
    }
    else
    {
      cGameSocial.pageIndex2 = 1;
      cGameSocial.tabIndex = 2;
      cGameUI.setUIState(21, cGameSocial.tabIndex);
      // This is always true, because pageIndex2 was set to 1 just above.
      if (cGameSocial.pageIndex2 == 1)
      {
        ((cUIButton)cGameUI.findComponent(21, 2, 15)).state = 1;
        ((cUIButton)cGameUI.findComponent(21, 2, 16)).state = 1;
        if (cGameSocial.pageMax > 1)
        {
          ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 0;
          ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 0;
        }
        else
        {
          ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 1;
          ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 1;
        }
      }
      else if (cGameSocial.pageIndex2 == cGameSocial.pageMax)
      {
        ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 1;
        ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 1;
        ((cUIButton)cGameUI.findComponent(21, 2, 15)).state = 0;
        ((cUIButton)cGameUI.findComponent(21, 2, 16)).state = 0;
      }
      else
      {
        ((cUIButton)cGameUI.findComponent(21, 2, 15)).state = 0;
        ((cUIButton)cGameUI.findComponent(21, 2, 16)).state = 0;
        if (cGameSocial.pageMax > 1)
        {
          ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 0;
          ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 0;
        }
        else
        {
          ((cUIButton)cGameUI.findComponent(21, 2, 17)).state = 1;
          ((cUIButton)cGameUI.findComponent(21, 2, 18)).state = 1;
        }
      }
      cGame.setPendingState(24);
    }
    // A page count of 0 displays as 1, so an empty result reads "1/1".
    cGameSocial.pageLabel = 
      ("" + cGameSocial.pageIndex2 + "/" + (cGameSocial.pageMax == 0 ? 
      1 : cGameSocial.pageMax));
    ((cUIText)cGameUI.findComponent(21, 2, 19)).layoutText(cGameSocial.pageLabel);
  }
  
  @Override
  public MWLibMessage getHeartMesage()
  {
    return cGameRole.pollMessage();
  }
  
  public int writeVehicleLevel()
  {
    // Mem_Set* calls return the next write offset, so pos is also the body length; here it is 1.
    int pos = cGame.Mem_SetByte(temp_byte, 0, cGameVehicle.getInstance().buyState);
    return pos;
  }
  
  void receiveFriendList(byte[] paramArrayOfByte)
  {
    if (cGameSocial.entryVector == null) {
      cGameSocial.entryVector = new MWLibVector();
    } else {
      cGameSocial.entryVector.removeAllElements();
    }
    short fillValue = readShort(paramArrayOfByte);
    for (short s = 0; s < fillValue; s = (short)(s + 1))
    {
      MWLibVector localMWLibVector = new MWLibVector();
      temp_int_recv = localMWLibVector.add(paramArrayOfByte, temp_int_recv, 
        cGame.mapBytes[44]);
      cGameSocial.entryVector.addElement(localMWLibVector);
    }
    cGameSocial.updateTabContents();
    cGameSocial.refreshing = true;
    // A lastAnswer of 0 checks the checkbox before setAnswer runs. refreshing stays true only for
    // the duration of that call.
    if (cGameSocial.lastAnswer == 0) {
      ((cUICheckBox)cGameUI.findComponent(21, 1, 22)).checked = 1;
    }
    cGameSocial.setAnswer(cGameSocial.lastAnswer);
    cGameSocial.refreshing = false;
    if (cGame.mode != 24) {
      cGame.setPendingState(24);
    }
  }
  
  /**
   * This body is empty; the length is 0.
   */
  public int writeEmptyJ()
  {
    int pos = 0;
    return pos;
  }
  
  public int writeVehicleIndex()
  {
    int pos = cGame.Mem_SetByte(temp_byte, 0, cGameVehicle.getInstance().modeFlag);
    return pos;
  }
  
  void receiveGuildList(byte[] paramArrayOfByte)
  {
    if (cGameSocial.applyList == null) {
      cGameSocial.applyList = new MWLibVector();
    } else {
      cGameSocial.applyList.removeAllElements();
    }
    short fillValue = readShort(paramArrayOfByte);
    for (short s = 0; s < fillValue; s = (short)(s + 1))
    {
      MWLibVector localMWLibVector = new MWLibVector();
      temp_int_recv = localMWLibVector.add(paramArrayOfByte, temp_int_recv, 
        cGame.mapBytes[45]);
      cGameSocial.applyList.addElement(localMWLibVector);
    }
    // For an empty list, applySelected keeps its previous value.
    if (fillValue != 0) {
      cGameSocial.applySelected = 0;
    }
    cGameSocial.updateTabContents();
  }
  
  public int writeEmptyK()
  {
    int pos = 0;
    return pos;
  }
  
  public int writeRoleId()
  {
    int pos = cGame.Mem_SetInt(temp_byte, 0, cGameRole.petSlot);
    return pos;
  }
  
  void handleLeaveGroup(byte[] message)
  {
    // The text after the status byte is read and shown whatever the status.
    if (readByte(message) == 1)
    {
      cGame.hero.guildName = "";
      if ((cGame.mode != 9) && (cGame.currentScene != null)) {
        cGame.setPendingState(9);
      }
      if (cGame.mode == 24)
      {
        cGameSocial.tabIndex = 2;
        cGame.s_connect.SendMessage((short)1702);
        cGameUI.setUIState(21, cGameSocial.tabIndex);
        cGameUI.showHint(cGameUtils.getString(72));
        cGameSocial.refreshGuildTab();
      }
    }
    cGameUI.showTimedText(readString(message));
  }
  
  void handleNoticeMessage(byte[] paramArrayOfByte)
  {
    // Both fields are read before branching, so the position advances the same way on either path.
    byte b = readByte(paramArrayOfByte);
    String str = readString(paramArrayOfByte);
    if (b == 1)
    {
      cGameSocial.lastItemText = 1;
      cGameSocial.noticeText = str;
      cGame.setPendingState(25);
    }
    else
    {
      cGameUI.showTimedText(str);
    }
  }
  
  public int writeEmptyN()
  {
    int pos = 0;
    return pos;
  }
  
  void handleExitMessage(byte[] paramArrayOfByte)
  {
    byte b1 = readByte(paramArrayOfByte);
    String str = readString(paramArrayOfByte);
    if (b1 == 1) {
      cGame.setPendingState(9);
    }
    cGame.sendText(str);
  }
  
  public int writeEmptyO()
  {
    int pos = 0;
    return pos;
  }
  
  public int writeRoleLevel()
  {
    cPet pet = cGameRole.selectedPet;
    int x = pet.enemyTypes[0];
    int pos = cGame.Mem_SetInt(temp_byte, 0, x);
    return pos;
  }
  
  public int writeRoleStats()
  {
    cPet pet = cGameRole.selectedPet;
    int x = pet.enemyTypes[0];
    int pos = cGame.Mem_SetInt(temp_byte, 0, x);
    pos = cGame.Mem_SetByte(temp_byte, pos, cGameRole.bagIndex);
    return pos;
  }
  
  public int writeSkillInfo()
  {
    cPet pet = cGameRole.selectedPet;
    int x = pet.enemyTypes[0];
    int pos = 0;
    int skillIndex;
    short slotAttack;
    // When roleSlot is below 8, nothing is written and the length stays 0.
    if (cGameRole.roleSlot - 8 < 0)
    {
      cGame.sendText(cGameUtils.getString(2465));
    }
    else
    {
      // roleSlot - 8 indexes equipSlots. That entry then selects the row in slots.
      skillIndex = cGameRole.equipSlots[(cGameRole.roleSlot - 8)];
      slotAttack = (short)cGameRole.selectedPet.slots[skillIndex][6];
      pos = cGame.Mem_SetInt(temp_byte, 0, x);
      pos = cGame.Mem_SetShort(temp_byte, pos, slotAttack);
    }
    return pos;
  }
  
  void handleErrorMessage(byte[] paramArrayOfByte)
  {
    // A status of 1 returns before the text is read, so that text stays unread.
    byte b1 = readByte(paramArrayOfByte);
    if (b1 == 1) {
      return;
    }
    String str = readString(paramArrayOfByte);
    cGame.sendText(str);
  }
  
  public int writePetInfo()
  {
    int pos = 0;
    cPet pet;
    int petId;
    // Unlike writeSkillInfo, roleSlot - 8 indexes slots directly here.
    if (cGameRole.roleSlot - 8 < 0)
    {
      cGame.sendText(cGameUtils.getString(2465));
    }
    else
    {
      pet = cGameRole.findPet(cGameRole.petSlot);
      petId = pet.enemyTypes[0];
      pos = cGame.Mem_SetInt(temp_byte, 0, petId);
      // The field order is int id then short, as the receiver parses it.
      pos = cGame.Mem_SetShort(temp_byte, pos, (short)pet.slots[(cGameRole.roleSlot - 8)][6]);
    }
    return pos;
  }
  
  void handleNameUpdate(byte[] message)
  {
    String errorMsg;
    if (readByte(message) == 1)
    {
      if (cGame.mode == 24)
      {
        ((cUILable)cGameUI.findComponent(21, 0, 12))
          .setText(cGameSocial.nameText);
        cGameSocial.dataVector.set(13, cGameSocial.nameText);
      }
    }
    else
    {
      // On failure, the text is restored from field 13 of dataVector.
      cGameSocial.nameText = cGameSocial.dataVector.getUTF(13);
      ((cUILable)cGameUI.findComponent(21, 0, 12))
        .setText(cGameSocial.dataVector.getUTF(13));
      errorMsg = readString(message);
      cGame.sendText(errorMsg);
    }
  }
  
  public int writeRoleName()
  {
    cPet pet = cGameRole.selectedPet;
    int petId = pet.enemyTypes[0];
    int newSize = cGame.Mem_SetInt(temp_byte, 0, petId);
    // The field order is int id then string.
    newSize = cGame.Mem_SetString(temp_byte, newSize, 
      cGameRole.hoverItem.m_id);
    return newSize;
  }
  
  void handleTitleUpdate(byte[] message)
  {
    String errorMsg;
    if (readByte(message) == 1)
    {
      if (cGame.mode == 24)
      {
        ((cUILable)cGameUI.findComponent(21, 0, 11))
          .setText(cGameSocial.titleText);
        cGameSocial.dataVector.set(12, cGameSocial.titleText);
      }
    }
    else
    {
      // On failure, the text is restored from field 12 of dataVector.
      cGameSocial.titleText = cGameSocial.dataVector.getUTF(12);
      ((cUILable)cGameUI.findComponent(21, 0, 11))
        .setText(cGameSocial.dataVector.getUTF(12));
      errorMsg = readString(message);
      cGame.sendText(errorMsg);
    }
  }
  
  public int writeRoleSkillName()
  {
    cPet pet = cGameRole.selectedPet;
    int petId = pet.enemyTypes[0];
    int newSize;
    int skillSlot;
    // Precondition: roleSlot is at least 8, since roleSlot - 8 indexes equipSlots.
    short attackPass = (short)pet.slots[(skillSlot = cGameRole.equipSlots[(cGameRole.roleSlot - 8)])][6];
    newSize = cGame.Mem_SetInt(temp_byte, 0, petId);
    newSize = cGame.Mem_SetString(temp_byte, newSize, 
      cGameRole.hoverItem.m_id);
    // The field order is int id, string, then short.
    newSize = cGame.Mem_SetShort(temp_byte, newSize, attackPass);
    return newSize;
  }
  
  public int writeEmptyR()
  {
    int pos = 0;
    return pos;
  }
  
  void handleEnemyInfo(byte[] message)
  {
    cEnemy selectedEnemy = readEnemy(message);
    // With no enemy, the guild name and colour are not read.
    if (selectedEnemy != null)
    {
      selectedEnemy.guildName = readString(message);
      selectedEnemy.guildColor = readInt(message);
    }
  }
  
  public int writeEmptyV()
  {
    int pos = 0;
    return pos;
  }
  
  void handleStateChange(byte[] message)
  {
    int value = readByte(message);
    // Any value of 1 or more counts as set.
    cGameSocial.dirty2 = value >= 1;
    if (cGameSocial.dirty2)
    {
      cGame.ensurePlayer();
    }
  }
  
  public int writePetStats()
  {
    cPet pet = cGameRole.findPet(cGameRole.petSlot);
    int petId = pet.enemyTypes[0];
    int newSize = cGame.Mem_SetInt(temp_byte, 0, petId);
    // Precondition: roleSlot is at least 8, since roleSlot - 8 indexes slots.
    newSize = cGame.Mem_SetShort(temp_byte, newSize, 
      (short)pet.slots[(cGameRole.roleSlot - 8)][6]);
    return newSize;
  }
  
  void handleMemberRename(byte[] msg)
  {
    String errorMsg;
    if (readByte(msg) == 1)
    {
      if ((cGame.mode == 24) && 
        (cGameSocial.entryVector != null))
      {
        int size = cGameSocial.entryVector.size();
        for (int i = 0; i < size; i++)
        {
          MWLibVector seEntry = (MWLibVector)cGameSocial.entryVector.elementAt(i);
          // Matching is on field 2 against the hero's name. Only the first match gets field 9
          // updated.
          if (seEntry.getUTF(2).equals(cGame.hero.name))
          {
            if (cGameSocial.friendSelected == i) {
              ((cUILable)cGameUI.findComponent(21, 1, 9))
                .setText(cGameSocial.lastItemText2);
            }
            ((MWLibVector)cGameSocial.entryVector.elementAt(i)).set(9, 
              cGameSocial.lastItemText2);
            break;
          }
        }
      }
    }
    else
    {
      errorMsg = readString(msg);
      cGame.sendText(errorMsg);
    }
  }
  
  @Override
  public void receivedMSG()
  {
    if ((MWLib.s_connect != null) && (MWLib.s_connect.m_useSocket)) {
      // The timeout timestamp is refreshed only on the socket path, and only when s_msgDT is
      // exactly 60000.
      if (cGame.s_msgDT == 60000L) {
        cGame.s_outtime = System.currentTimeMillis();
      }
    }
  }
  
  public int writeEmptyX()
  {
    int pos = 0;
    return pos;
  }
  
  @Override
  public void updateHeartBeat()
  {
    cGameRole.sendHeartbeat();
  }
  
  public int writeEmptyY()
  {
    int pos = 0;
    return pos;
  }
  
  public void showRewardText(byte[] paramArrayOfByte)
  {
    // The wire value is in seconds. A value of -1 becomes -1000, which leaves the timer off, and
    // rewardTimerOn is never cleared here.
    cGame.rewardTime = (readInt(paramArrayOfByte) * 1000);
    String str = "";
    if (cGame.rewardTime != -1000) {
      cGame.rewardTimerOn = true;
    }
    cGame.rewardCoins = readInt(paramArrayOfByte);
    if (cGame.rewardCoins != 0) {
      str = str + cGame.rewardCoins + " " + 
        cGameGoods.formatIconTag(4, 1);
    }
    cGame.rewardMoney = readInt(paramArrayOfByte);
    if (cGame.rewardMoney != 0)
    {
      int i = cGame.rewardMoney;
      int j;
      // Money divisible by 100 is shown divided by 100 with icon 0; any other amount is shown raw
      // with icon 2. For example, 500 shows "5" and 250 shows "250".
      if (i % 100 == 0)
      {
        i /= 100;
        j = 0;
      }
      else
      {
        j = 2;
      }
      str = str + i + " " + cGameGoods.formatIconTag(4, j);
    }
    cGame.rewardPoints = readInt(paramArrayOfByte);
    if (cGame.rewardPoints != 0) {
      str = str + cGame.rewardPoints + " " + 
        cGameGoods.formatIconTag(4, 3);
    }
    cGame.strFmtReset(cGame.rewardTextFmt, 0, 0);
    cGame.strFmtText(cGame.rewardTextFmt, cGameGoods.wrapText(str, -1), null, 
      222, 22, 3);
    short i = readShort(paramArrayOfByte);
    cGame.rewardItemCount = i;
    cGame.rewardItems = new MWLibItem[i];
    for (int j = 0; j < cGame.rewardItemCount; j++)
    {
      cGame.rewardItem = new MWLibItem();
      cGame.rewardItem.m_count = ((short)readShort(paramArrayOfByte));
      byte b = readByte(paramArrayOfByte);
      // readItemData leaves the position after the item in MWLib.s_mem_pos. temp_int_recv is
      // synced from it at the end of each iteration.
      cGame.rewardItem.m_data = readItemData(paramArrayOfByte, temp_int_recv, b, 2);
      cGame.rewardItem.m_type = b;
      cGame.rewardItems[j] = cGame.rewardItem;
      cGameGoods.decodeItemCorner(cGame.rewardItems[j]);
      temp_int_recv = MWLib.s_mem_pos;
    }
    cGame.canUseJoyStick = false;
  }
  
  public void showCycleDialog(byte[] paramArrayOfByte)
  {
    cGameUI.resultFlags = new int[4];
    cGameUI.resultFlags = cGame.Mem_GetCycContents(paramArrayOfByte, 
      temp_int_recv, cGame.mapBytes[86], 2, -1);
    
    // The position is synced here so that readString starts after the cycle contents.
    temp_int_recv = MWLib.s_mem_pos;
    // Dialog state is 1 when the fourth flag is 0, and 0 otherwise.
    int state = cGameUI.resultFlags[3] == 0 ? 1 : 0;
    cGameUI.showConfirmDialog2((byte)9, (byte)1, 
      readString(paramArrayOfByte), (byte)state);
    if ((cGameGuide.isGuideActive(21)) && (cGameGuide.step == 7) && (cGame.hero.heroStep < 2)) {
      cGameGuide.beginGuideNoNext(21);
    }
    if (cGame.mode == 22) {
      cGameGoods.player = null;
    }
  }
  
  public int writeRoleCounter()
  {
    // goodsList is read with a stride of 4. For example, selection 3 reads at offset 12.
    int petSlotIndex = cGameRole.goodsList.getInt(cGameRole.goodsSelected * 4 + 0);
    int newSize = cGame.Mem_SetInt(temp_byte, 0, petSlotIndex);
    return newSize;
  }
}
