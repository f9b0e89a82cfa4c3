package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;

public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {
 static String serverHost = "gateway.example";

 public static int connectStatus = -1;

 public static short ver = 9;

 private void setVehicleRidingState(byte[] data)
 {
  short vid;

  cEnemy obj = cGameUtils.getEnemy(readInt(data));
  if (obj == null) {
      return;
  }
  vid = readShort(data);
  obj.fxId = vid;
  obj.refreshMount();
 }

 private void onVehicleUpdate(byte[] data)
 {
  cGameVehicle vmgr;
  byte index;


  index = readByte(data);
  cGame.sendText(readString(data));

  vmgr = cGameVehicle.getInstance();
  if (index == 1) {

   vmgr.vehicleInfo.set(23, readShort(data));
   vmgr.vehicleInfo.set(0, readString(data));
   vmgr.vehicleInfo.set(25, readByte(data));


   vmgr.spriteId = vmgr.vehicleInfo.getShort(23);


   if (cGame.hero.hasMount()) {
       cGame.hero.fxId = (short) vmgr.spriteId;
       cGame.hero.refreshMount();
   }

   vmgr.closePanel();
   vmgr.fillInfoPage();
  }
 }

 private void onVehicleFuel(byte[] data)
 {
  cGameVehicle vmgr;
  byte index;

  index = readByte(data);
  cGame.sendText(readString(data));
  if (index == 1)
  {
   vmgr = cGameVehicle.getInstance();
   short temp = readShort(data);
   for (int i = 0; i < vmgr.vehicles.length; ++i)
   {
    if (vmgr.vehicles[i].getShort(0) == temp)
    {
     vmgr.vehicles[i].set(5, readString(data));


     vmgr.vehicles[i].set(3, (byte) 0);
     break;
    }
   }
  }
 }

 private void onVehicleList(byte[] data)
 {

  cGameVehicle s = cGameVehicle.getInstance();
  s.buyState = readByte(data);
  short vec_num = readShort(data);
  s.vehicles = new MWLibVector[vec_num];

  for (int i = 0; i < vec_num; ++i)
  {
   s.vehicles[i] = new MWLibVector();
   temp_int_recv = s.vehicles[i].add(data, temp_int_recv, cGame.mapBytes[101]);
  }

  cGameUI.openPanel(91, 0);
  s.openListPage();

  if (cGameGuide.isGuideAtStep(25, 2))
   cGameGuide.nextStep();

 }

 private void onVehicleStats(byte[] data)
 {
  byte status, vType;
  short num;
  int fuel;

  status = readByte(data);

  vType = readByte(data);
  cGame.sendText(readString(data));
  if (status == 1 && cGameVehicle.getInstance().vehicleInfo.size() > 0)
  {
   num = readShort(data);
   if (vType == 0)
    cGameVehicle.getInstance().vehicleInfo.setElementAt(new Short(num), 17);
   else
    cGameVehicle.getInstance().vehicleInfo.setElementAt(new Short(num), 19);

   fuel = readInt(data);
   cGameVehicle.getInstance().vehicleInfo.setElementAt(new Integer(fuel), 21);
   cGameVehicle.getInstance().fillInfoPage();
  }
 }

 private void onVehicleDetail(byte[] data)
 {
  // dump the fields for debugging, then read them again from the saved position
  int saveidx = temp_int_recv;
  System.out.println("name = " + readString(data));
  System.out.println("level = " + readInt(data));
  System.out.println("speed = " + readInt(data));
  System.out.println("curStrength = " + readInt(data));
  System.out.println("curIntellect = " + readInt(data));
  System.out.println("curAgility = " + readInt(data));
  System.out.println("curPhysique = " + readInt(data));
  System.out.println("curSpirit = " + readInt(data));
  System.out.println("nextStrength = " + readInt(data));
  System.out.println("nextIntellect = " + readInt(data));
  System.out.println("nextAgility = " + readInt(data));
  System.out.println("nextPhysique = " + readInt(data));
  System.out.println("nextSpirit = " + readInt(data));
  System.out.println("jrTrainNum = " + readByte(data));
  System.out.println("jrConsumeSilver = " + readInt(data));
  System.out.println("srTrainNum = " + readByte(data));
  System.out.println("srConsumeBindMoney = " + readInt(data));
  System.out.println("curJrTrainCount = " + readShort(data));
  System.out.println("jrTrainCount = " + readShort(data));
  System.out.println("curSrTrainCount = " + readShort(data));
  System.out.println("srTrainCount = " + readShort(data));
  System.out.println("curExp = " + readInt(data));
  System.out.println("levelUpExp = " + readInt(data));
  System.out.println("resID = " + readShort(data));

  cGameVehicle vmgr;
  temp_int_recv = saveidx;

  vmgr = cGameVehicle.getInstance();
  vmgr.vehicleInfo = new MWLibVector(1);
  vmgr.vehicleInfo.add(data, temp_int_recv, cGame.mapBytes[100]);


  vmgr.spriteId = vmgr.vehicleInfo.getShort(23);

  cGameUI.openPanel(90, 0);
  cGame.setPendingState(80);
 }

 private void onServerMessage(byte[] data)
 {

  cGameUI.showMessage(138, readString(data));
 }

 private void onScoreBoard(byte[] data)
 {
  int idx, i;

  if (data != null && data.length > 0) {

   if(cGame.transcript == null)
    cGame.transcript = new cTranscript();

   cGame.transcript = new cTranscript();

   cGame.transcript.label = readString(data);
   cGame.transcript.subtitle = readString(data);
   i = readShort(data);

   int cnt = (ver < 9 ? 7 : 12);
   cGame.transcript.rows = new int[i][cnt];


   for (idx = 0; idx < i; idx++)
   {

    if (ver < 9)
     cGame.transcript.rows[idx] = cGame.Mem_GetCycContents(data, temp_int_recv
      , cGame.mapBytes[79], 4, -1);
    else
    {
     cGame.transcript.rows[idx] = cGame.Mem_GetCycContents(data, temp_int_recv
      , cGame.mapBytes[80], 4, -1);

    }
    temp_int_recv = MWLib.s_mem_pos;
   }
   cGame.transcript.icons = cGameLogin.loadSpriteFromPack("7", 1);



   cGameUI.openPanel(63, 0);
   cGame.setPendingState(61);
  }

 }

 private void onHighScores(byte[] data)
 {
  int idx, i;

  if (cGame.transcript == null)
   cGame.transcript = new cTranscript();

  cGame.transcript.slots = new int[readShort(data)][4];

  int saveidx = temp_int_recv;

  i = cGame.transcript.slots.length;


  System.out.println("count = " + i);

  for (idx = 0; idx < i; ++idx)
  {
System.out.println("mapId = " + readString(data));
System.out.println("score = " + readInt(data));
System.out.println("level = " + readByte(data));
System.out.println("mapStats = " + readByte(data));
System.out.println("----------------------");
  }

  temp_int_recv = saveidx;
  for (idx = 0; idx < cGame.transcript.slots.length; ++idx)
  {

   cGame.transcript.slots[idx] = cGame.Mem_GetCycContents(data
      , temp_int_recv
      , cGame.mapBytes[81], 4, -1);

   temp_int_recv = MWLib.s_mem_pos;
  }

  cGameUI.openPanel(63, 2);
  cGame.setPendingState(61);
 }

 private void onGameTimer(byte[] data)
 {

  cGame.countdownMs2 = readInt(data) * 1000;
 }

 public static void handlePacket(byte[] pdata)
 {


  cGameLogin.saveLoginData(1, cGame.pendingLabel, pdata);


  temp_int_recv = 0;
  byte msgId = readByte(pdata);
  byte[] realData = readBytes(pdata);
  if (msgId == 1) {
   realData = MWLib.ReadData(-1, realData);
  }
  temp_int_recv = 0;

  readByte(realData);




  readSkillList(realData);
 }

 public static void readSkillList(byte[] pdata)
 {
  int idx;
  cGame.pendingText = readShort(pdata);





  int[] tmp1 = new int[12];
  for (int i = 0; i < tmp1.length; ++i)
  {
   tmp1[i] = -1;
  }
  cGame.queueA.removeAllElements();
  if (cGame.pendingText > 0)
  {

   for (idx = 0; idx < cGame.pendingText; ++idx)
   {
    if (idx >= cGame.byteTable.length || idx >= cGame.colBytes.length
      || idx >= cGame.dataP.length)
    { return; }
    int len = readShort(pdata) >> 1;
    if (len > 0)
    {
     int gid = -1;
     for (int j = 0; j < len; ++j)
     {
      short x = readShort(pdata);

      Integer y = new Integer(x);
      x = readShort(pdata);
      // first short is the low word, second short the high word
      gid = ((x << 16) & 0xFFFF0000) | (y & 65535);
      if(!cGame.queueA.contains(y))
       cGame.queueA.addElement(y);
      if (idx * 4 + j < tmp1.length)
       tmp1[idx * 4 + j] = gid;

     }
    }
    else
    { return; }

    cGame.byteTable[idx][0] = readByte(pdata);

    cGame.byteTable[idx][1] = readByte(pdata);

    cGame.colBytes[idx] = readBytes(pdata);

    cGame.dataP[idx] = readBytes(pdata);
   }

   cGame.queueIds = tmp1;


   onSceneLoad(pdata);


   cGameLogin.loginStage = 1;
   cGameLogin.sceneState = 1;
  }
 }

 public static void triggerEnemyAction(byte[] data)
 {
  ((cEnemy) cGame.createActorByType(22, new int[]
   {
    readInt(data),
    readShort(data),
    readShort(data),
    readInt(data)
   })).activate();
 }

 public static void spawnActor(byte[] data)
 {
  int px = cGame.Math_IntToFixedPoint(readShort(data));
  int py = cGame.Math_IntToFixedPoint(readShort(data));

  cActor actor = cGame.createActor(18, -1, null, px, py);
  String name = readString(data);
  String name2 = readString(data);

  cGame.spawnActorPair(96, actor, null);
  if (actor != null)
  {
   actor.addFlags(524288);
   cActor uiActor = cGame.createActor(10, -1, null, px, py);
   if (uiActor != null)
   {
    uiActor.player.SetAnim(0, -1);
    uiActor.addFlags(131072);
    uiActor.extra[0] = cGame.ServerStringContainer_Get(2).add(-1, name);
    uiActor.extra[1] = cGame.ServerStringContainer_Get(2).add(-1, name2);
    uiActor.owner = actor;

    if (cGame.stateId == 5) {

      cTranscript.pendingX = px;
      cTranscript.pendingY = py;
      cTranscript.isWaiting = true;
    }




   }
  }
 }

 public static cEnemy readEnemy(byte[] otherdata)
 {
  int data = readInt(otherdata);
  return cGameUtils.getEnemy(data);
 }

 int writeFriendName()
 { String name;
  name = cGameSocial.tabIndex2 == 0 ? cGame.ServerStringContainer_Get(4).
      getValue(cGameSocial.goodsA[cGameSocial.hoverIndex4][2])
      : cGame.ServerStringContainer_Get(4).getValue(cGameSocial.goodsB[
       cGameSocial.hoverIndex4][2]);

  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 int writeFriendNameFallback()
 { String name;
  name = cGameSocial.tabIndex2 == 0 ? cGame.ServerStringContainer_Get(4).
      getValue(cGameSocial.goodsA[cGameSocial.hoverIndex4][2])
      : cGame.ServerStringContainer_Get(4).getValue(cGameSocial.goodsB[
       cGameSocial.hoverIndex4][2]);

  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 int writeOnlineFriendName()
 { String name = cGame.ServerStringContainer_Get(4).getValue(
   cGameSocial.goodsA[cGameSocial.hoverIndex3][2]);

  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 int writeSocialInfo()
 { int ofs = 0;
  ofs = cGame.Mem_SetString(temp_byte, ofs, cGameSocial.inputText2);

  ofs = cGame.Mem_SetInt(temp_byte, ofs, cGameSocial.price);

  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) cGameSocial.scrollL);

  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) cGameSocial.pageSize);


  return ofs;
 }

 int writeSocialInfoExt()
 { int ofs = 0;
  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) 4);
  ofs = cGame.Mem_SetInt(temp_byte, ofs, cGame.hero.selectedRoleId);
  ofs = cGame.Mem_SetInt(temp_byte, ofs, cGameSocial.price);
  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) cGameSocial.scrollL);
  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) cGameSocial.pageSize);


  return ofs;
 }

 int writeOtherFriendName()
 { String name = cGame.ServerStringContainer_Get(4).getValue(
   cGameSocial.goodsB[cGameSocial.hoverIndex3][
    2]);

  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 public void readPetList(byte[] pData)
 { cGameRole.petListState = readByte(pData);
  cGameRole.petListMode = readByte(pData);
  short petCount = readShort(pData);
  cGameRole.handleRoleListTouch = petCount;
  if (petCount < 0)
   petCount = 0;

  cGameRole.petList = new Vector<>(petCount);
  cGameRole.menuItems = new Vector<>(petCount);
  for (int i = 0; i < petCount; i++)
  { cPet item = new cPet();
   item.enemyTypes = cGame.Mem_GetCycContents(pData, temp_int_recv, cGame.mapBytes[99], 2, -1);
   temp_int_recv = MWLib.s_mem_pos;
   cGameRole.petList.addElement(item);
   cGameRole.menuItems.addElement(new Long(System.currentTimeMillis()));
  }

  if (cGameRole.petPanel != null)
   cGameRole.refreshPetPanel();

  readPetAttributes(pData);
  cGame.hero.statusDirty = true;
  cGame.hero.statusTimer = 0;
 }


 int writeRoleSummary()
 { int dataOffset = 0;

  dataOffset = cGame.Mem_SetShort(temp_byte, dataOffset, (short) (cGameSocial.pageTarget - 1));

  dataOffset = cGame.Mem_SetString(temp_byte, dataOffset, cGameSocial.contentB);

  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) cGameSocial.goodsSelectY);

  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) cGameSocial.goodsSelectX);

  dataOffset = cGame.Mem_SetShort(temp_byte, dataOffset, (short) cGameSocial.cursorY2);

  dataOffset = cGame.Mem_SetShort(temp_byte, dataOffset, (short) cGameSocial.baseOffsetB);

  if (cGameSocial.counterK == 0)
   cGameSocial.counterK = -1;

  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) cGameSocial.counterK);

  if (cGameSocial.counterK == -1)
   cGameSocial.counterK = 0;

  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) cGameSocial.savedFlag);



  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) -1);



  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, cGameSocial.savedTabType);


  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, cGameSocial.modeD);



  return dataOffset;
 }

 public void readNewPet(byte[] pData)
 { cPet item = new cPet();

  item.enemyTypes = cGame.Mem_GetCycContents(pData,temp_int_recv,cGame.mapBytes[99],2,-1);

  if (cGameRole.petList == null)
   cGameRole.petList = new Vector<>();

  cGameRole.petList.addElement(item);
  cGameRole.menuItems.addElement(new Long(System.currentTimeMillis()));
  ++cGameRole.handleRoleListTouch;
 }

 int writeSocialStatus()
 { int dataOffset = 0;
  dataOffset = cGame.Mem_SetShort(temp_byte, dataOffset, (short) (cGameSocial.
   currentItemCount - 1));
  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset,
          cGameSocial.selectedA);
  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset,
          cGameSocial.modeC);

  return dataOffset;



 }

 public void readTipMessage(byte[] pData)
 { byte errorType = readByte(pData);
  String tipMsg = readString(pData);

  if (errorType == 0)
  { cGameUI.showTimedText(tipMsg);
  }
  else
  { int removePetID = readInt(pData);

   if (ver >= 8)
    cGameRole.dropPet(removePetID);
   else
    cGameRole.removePet(removePetID);
  }
 }

 public int writeSocialCount()
 { int roleID = ((MWLibVector) cGameSocial.friendList2.elementAt(cGameSocial.friendSelected)).
     getInt(0);
  return cGame.Mem_SetInt(temp_byte, 0, roleID);
 }

 public void readAlert(byte[] pData)
 {
  byte errorType = readByte(pData);
  String tipMsg = readString(pData);

  if (errorType == 0)
  {
   cGameUI.showTimedText(tipMsg);
  }
  else
  {
   int removePetID = readInt(pData);

   if (ver >= 8)
    cGameRole.dropPet(removePetID);
   else
    cGameRole.removePet(removePetID);
  }
 }

 public int writeSocialTitle()
 { return cGame.Mem_SetString(temp_byte, 0, cGameSocial.titleText);
 }

 public void readPetSkills(byte[] pData)
 { cPet pet = cGameRole.findPet(cGameRole.petSlot);
  short skillCount = readShort(pData);

  pet.slots = new int[skillCount][];
  for (int i = 0; i < skillCount; i++)
  { pet.slots[i] = cGame.Mem_GetCycContents(pData, temp_int_recv,cGame.mapBytes[66],4,-1);
   temp_int_recv = MWLib.s_mem_pos;
  }

  short skillDescriptionCount = readShort(pData);

  pet.extraValues = new int[skillDescriptionCount * 2];
  for (int i = 0; i < skillDescriptionCount; i++)
  { byte dataType = readByte(pData);
   String startIndex = readString(pData);
   String length = readString(pData);
   String begin = null;

   switch (dataType)
   { case 0:
    begin = startIndex;
    break;
    case 1:

    begin = startIndex + "/" + length;
    if (i == 21 && cGame.activeScript != null)
    {
     System.out.println(pet.enemyTypes[0] + ":" + begin);
     cGame.activeScript.setText(begin, pet.enemyTypes[0]);
    }
    break;
    case 2:
    begin = startIndex + "-" + length;
    break;
    case 3:
    begin = startIndex + "%";
    break;
   }
   int stringId = cGame.ServerStringContainer_Get(4).add( -1, begin);
   pet.extraValues[i * 2] = 1;
   pet.extraValues[i * 2 + 1] = stringId;
  }
  cGameUI.stringParams = pet.extraValues;
  cGameUI.resetDialogIfDone();
 }

 public int writeSocialNote()
 { return cGame.Mem_SetString(temp_byte, 0, cGameSocial.noteText);
 }

 public void readPetSummon(byte[] pData)
 { byte errorType = readByte(pData);
  String tipMsg = readString(pData);

  if (errorType == 0)
  { cGameUI.showTimedText(tipMsg);
  }
  else
  { readPetAttributes(pData);

   if (ver >= 8)
   { cPet pet = cGameRole.findPet(cGameRole.activePetId);
    if (pet != null)
    { cGame.hero.pet = new cHeroPet(cGame.hero);
     cGame.hero.pet.setPet((short) pet.enemyTypes[3]);

     cGame.hero.pet.setLevel(pet.enemyTypes[8]);
    }

    cGameRole.refreshPetDetails();
   }

   if (cGame.hero.petValue >= cGameRole.getCurrentPetValue())
    cGame.hero.petLimitReached = true;
  }
 }

 public int writeSocialTag()
 { return cGame.Mem_SetString(temp_byte, 0, cGameSocial.lastItemText);
 }

 public void readPetRelease(byte[] pData)
 {
  byte errorType = readByte(pData);
  String tipMsg = readString(pData);

  if (errorType == 0)
  {
   cGameUI.showTimedText(tipMsg);
  }
  else
  {
   cGameRole.activePetId = -1;
   cGameRole.petIndex = -1;
   cGame.hero.petLimitReached = false;

   if (ver >= 8)
   {
    cGame.hero.pet = null;
    cGameRole.refreshPetDetails();
   }
  }
 }

 int writeTitleName()
 {
  String name = cGame.ServerStringContainer_Get(6).getValue(cGameSocial.
   memberStats[
    cGameSocial.pendingIndex3][
    0]);
  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 public void readPetAttributes(byte[] pData)
 { cPet pet;
  cGameRole.activePetId = readInt(pData);

  if (cGameRole.activePetId != -1)
  { pet = cGameRole.findPet(cGameRole.activePetId);
   if (pet != null)
   {
    if (ver >= 8)
    {
     cGame.hero.petModelId = pet.enemyTypes[3];
     cGameRole.petIndex = pet.enemyTypes[5] * 1000;
    }
    else
    {
     cGame.hero.petModelId = pet.enemyTypes[4];
     cGameRole.petIndex = pet.enemyTypes[6] * 1000;
    }
   }

   if (!cGame.hero.hasFlag(8192))
   { int count = readShort(pData);

    cGameRole.petAttributeTable = null;
    cGameRole.petAttributeTable = new Hashtable<>();


    for (int i = 0; i < count; i++)
    { int[] attr = null;
     if (ver >= 8)
      attr = cGame.Mem_GetCycContents(pData, temp_int_recv,cGame.mapBytes[128],4,-1);
     else
      attr = cGame.Mem_GetCycContents(pData, temp_int_recv,cGame.mapBytes[67],4,-1);

     temp_int_recv = MWLib.s_mem_pos;
     cGameRole.petAttributeTable.put(new Integer(attr[0]), attr);
    }
   }
  }
 }

 public void readChatMessage(byte[] pData)
 { byte effectType = readByte(pData);
  String message = readString(pData);
  cGame.hero.statusDirty = true;
  if (effectType == 0)
  { if (cGame.hero.hasFlag(16785408))
    cGame.cancelTask();
   cGame.sendMessage(-65536, message);
  }
  else
  { cGameNotice.hotPoint.setCount(0);
   if (cGame.hero.hasFlag(8192))
    cGame.hero.actionTimer = 0;
   if (!cGame.hero.hasFlag(16785408))
    cGame.startTask();
  }
 }

 int writeSocialList()
 { int friendID = ((MWLibVector) cGameSocial.applyList.elementAt(cGameSocial.
   applySelected)).getInt(
    0);
  int dataOffset = cGame.Mem_SetInt(temp_byte, 0, friendID);
  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset,
          (byte) cGameSocial.sortMode);


  return dataOffset;
 }

 public void readUnitRemoval(byte[] pData)
 { int effectId = readInt(pData);
  if (effectId == cGame.hero.uid)
  {
   if (cGame.hero.hasFlag(16785408))
    cGame.cancelTask();
   cGame.hero.statusDirty = true;

   if (cGameRole.petSlot == cGameRole.activePetId)
   { cUIButton uiFollow = (cUIButton) cGameUI.findControl(18, 0, 5);
    uiFollow.state = 0;
   }
  }
  else
  { cEnemy enemy = cGameUtils.getEnemy(effectId);
   if(enemy!=null)enemy.reset();
  }
 }
}
