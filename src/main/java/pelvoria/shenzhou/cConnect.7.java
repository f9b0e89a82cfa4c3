package pelvoria.shenzhou;
import java.util.Vector;

public class cConnect extends MWLibConnect
	implements IConsts, IModule, INetMessage {

	/**
	 * Host name the connection targets; not read anywhere in this file.
	 */
	static String serverHost = "server.example";
	public static int connectState = -1;
	public static short protocolVersion = 9;

	/**
	 * Applies a list of attribute/value pairs to one actor. Every pair is read even when the actor
	 * is unknown, so the read position stays aligned with the payload. Negative keys write into
	 * the shared hero stat table, whichever actor was named.
	 */
	private void readEnemyStats(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		short count = readShort(data);

		for(int i = 0; i < count; ++i)
		{
			short attr = readShort(data);
			int value = readInt(data);
			if(enemy != null)
			{
				cGameSocial.onAttrChange(enemy.roleId, attr, value);
				switch (attr) {
				case -16:
					cGameRole.heroStats[4] = value;
					break;
				case -15:
					cGameRole.heroStats[1] = value;
					break;
				case -14:
					cGameRole.heroStats[0] = value;
					break;
				case -13:
					cGameRole.heroStats[3] = value;
					break;
				case 105:
					enemy.onCollide(enemy, 33, -1, -1, value);
					break;
				case 106:
					enemy.onCollide(enemy, 34, -1, -1, value);
					break;
				case 0:
					enemy.onCollide(enemy, 31, -1, -1, value);
					break;
				case 1:
					enemy.onCollide(enemy, 32, -1, -1, value);
					break;
				case 2:
					// Passes the change relative to the hero's current maximum. For example, with
					// value 1200 and maxHp 1000 the passed amount is 200.
					if (value > 0 && enemy == cGame.hero) {
						enemy.onCollide(enemy, 43, -1, -1, value - cGame.hero.maxHp);
					}

					if (value != 0) {
						enemy.onCollide(enemy, 35, -1, -1, value);
					}
					break;
				case 3:
				{
					// The difference is taken before onCollide runs, so it compares the new value
					// with the stat the hero had before this message. Only a gain produces
					// floating text.
					int diff = value - cGame.hero.attackPower;
					enemy.onCollide(enemy, 38, -1, -1, value);
					if (diff != 0) {
						String unit = cGameUtils.getText(352);
						if (diff > 0) {
							cGame.sendText("+" + diff + unit);
						}
					}
					break;
				}
				case 4:
				{
					int diff = value - cGame.hero.magicPower;
					enemy.onCollide(enemy, 37, -1, -1, value);
					if (diff != 0) {
						String unit = cGameUtils.getText(351);
						if (diff > 0) {
							cGame.sendText("+" + diff + unit);
						}
					}
					break;
				}
				case 5:
				{
					// The gain is split into hundreds and remainder, each with its own label. For
					// example, a diff of 250 shows "+2" label353 "50" label354, and a diff of 300
					// shows only the hundreds part. A loss produces no text, because both parts
					// are then not positive.
					int diff = value - cGame.hero.hitRate;
					enemy.onCollide(enemy, 39, -1, -1, value);
					String text = "";
					if (diff != 0) {
						if (diff / 100 > 0) {
							text = diff / 100 + cGameUtils.getText(353);
						}

						if (diff % 100 > 0) {
							text = text + diff % 100 + cGameUtils.getText(354);
						}

						if (!text.equals("") && diff > 0) {
							cGame.sendText("+" + text);
						}
					}
					break;
				}
				case 6:
					enemy.onCollide(enemy, 41, -1, -1, value);
					break;
				case 7:
					enemy.onCollide(enemy, 42, -1, -1, value);
					break;
				case 11:
				{
					// Unlike the other stats, a loss here is shown too, with the minus sign coming
					// from the number itself.
					int diff = value - cGame.hero.attackRange;
					enemy.onCollide(enemy, 46, -1, -1, value);
					if (diff != 0) {
						if (diff > 0) {
							cGame.sendText("+" + diff + cGameUtils.getText(667));
						} else {
							cGame.sendText(diff + cGameUtils.getText(667));
						}
					}
					break;
				}
				case 12:
					enemy.onCollide(enemy, 36, -1, -1, value);
					break;
				case 22:
					enemy.onCollide(enemy, 47, -1, -1, value);
					break;
				case 24:
					enemy.onCollide(enemy, 40, -1, -1, value);
					break;
				case 126:
					cHero.beastLevel = value;
					break;
				default:
					break;
				}
			}
		}

	}
	
	private void readEnemyEffectList(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		if(enemy != null)
		{
			short count = readShort(data);

			for(int i = 0; i < count; ++i)
			{
				byte index = readByte(data);
				int value = readInt(data);
				enemy.onCollide(enemy, 48, index, -1, value);
			}

		}
	}
	
	private void readEnemyEffect(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		if(enemy != null)
		{
			int index = readByte(data);
			int value = readInt(data);
			enemy.onCollide(enemy, 48, index, -1, value);
		}
	}
	
	private void readEnemyState(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		if(enemy != null)
		{
			int camp = readByte(data);
			enemy.camp = (byte)camp;
		}
	}
	
	/**
	 * For each listed id, reads four ints and a byte of stats, then a counted list of cyclic
	 * records.
	 */
	private void readEnemyUpdates(byte[] data)
	{
		short count = readShort(data);

		for(int i = 0; i < count; ++i)
		{
			int id = readInt(data);
			cEnemy enemy = cGameUtils.findEnemy(id);
			if(enemy == null)
			{
				// Skip the values sent for an enemy that is not known here
				temp_int_recv += 4;
				temp_int_recv += 4;
				temp_int_recv += 4;
				temp_int_recv += 4;
				temp_int_recv += 1;
			}
			else
			{
				enemy.hp = readInt(data);
				enemy.power = readInt(data);
				enemy.attackLow = readInt(data);
				enemy.attackHigh = readInt(data);
				enemy.level = readByte(data);
			}

			if(enemy != null)
			{
				enemy.attackBuffer.reset();
				short entryCount = readShort(data);

				for(int j = 0; j < entryCount; ++j)
				{
					// Mem_GetCycContents reads from an explicit offset and leaves the new position
					// in MWLib.s_mem_pos. Copying it back keeps the next read in step.
					int[] entry = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[1], 2, -1);
					temp_int_recv = MWLib.s_mem_pos;
					if(enemy != null)
					{
						enemy.attackBuffer.add(entry);
						cGameRole.applyRoleData(enemy, entry);
					}
				}

				// The recorded peak hp only rises, and only for actor types 1 and 19.
				if((enemy.type == 1 || enemy.type == 19) && enemy.hp > enemy.peakHp)
				{
					enemy.peakHp = enemy.hp;
				}
			}
		}
	}

	
	/**
	 * On success the server reports an equip swap between an equipment slot and a bag slot. An
	 * empty item name means the slot was emptied, and its item goes back to the bag.
	 */
	private void readLoginRole(byte[] data)
	{
		byte slot;
		byte oldbagIndex;
		
		cGameLogin.isSuccess = readByte(data);
		cGameLogin.info = readString(data);
		
		if(cGameLogin.isSuccess == 1)
		{			
			readInt(data);
			String itemName = readString(data);
			readString(data);
			slot = readByte(data);
			oldbagIndex = readByte(data);
			byte skillIndex = readByte(data);
			short skillValue = readShort(data);
			byte itemFlag = readByte(data);
			if(!itemName.equals(""))
			{
				// Both items are captured before either setItem call, so the swap does not lose
				// one of them.
				MWLibItem myItem = cGameRole.selectedGoods.getItem(slot);
				MWLibItem bagItem = cGameGoods.bagGoods.getItem(oldbagIndex);
				cGameRole.selectedGoods.setItem(slot,bagItem);
				cGameRole.selectedGoods.getItem(slot).m_data[3] = itemFlag;
				cGameGoods.bagGoods.setItem(oldbagIndex,myItem);
				cGameGoods.showDetail = false;
				MWLibItem selectedItem = cGameRole.selectedGoods.getItem(slot);
				if (protocolVersion >= 4 && (selectedItem.m_type == 5
						|| selectedItem.m_type == 6 || selectedItem.m_type == 16)) {
					// Each extra field takes two entries in m_data, so the index is doubled. For
					// example, m_data[25] = 3 gives offset 6: entry 38 is checked as the flag and
					// entry 37 receives the value. The length check keeps both indexes inside the
					// array.
					int offset = selectedItem.m_data[25] << 1;
					// Read the extra value from the pending payload into the item's data
					if (offset >= 0 && 32 + offset < selectedItem.m_data.length
							&& selectedItem.m_data[32 + offset] != 0) {
						// Mem_GetCycValue reads at MWLib.s_mem_pos, so the shared position is
						// moved to this connection's cursor first.
						MWLib.s_mem_pos = temp_int_recv;
						selectedItem.m_data[31 + offset] = MWLib.Mem_GetCycValue(data, (byte)4, 2, -1);
					}
				}

				if(cGameGoods.enabled && cGame.hero.level<=25)
				{
					if(cGame.mode!=22&&cGame.mode!=62)
						cGameGoods.offerEquip(bagItem, true);
					if(cGame.mode==9)
						cGame.showPopup(-655,cGameUtils.getText(2011) , cGameGoods.colorTable[bagItem.m_data[6]], cGame.ServerStringContainer_Get(2).getValue(bagItem.m_data[1]),true);
				}
			}
			else
			{
				cGameGoods.bagGoods.setItem(oldbagIndex,cGameRole.selectedGoods.getItem(slot));
				cGameRole.selectedGoods.setItem(slot,null);
				
			}
			cGameUtils.updateRoleView();
			if(skillIndex!=-1)
			{
				// Only skill indexes 0, 1 and 6 are stored; index 6 maps to the third entry. Any
				// other index is ignored, but loadSkills still runs.
				if(skillIndex>=0 && skillIndex<2)
					cGame.hero.skills[skillIndex]=skillValue;
				else if(skillIndex==6)
					cGame.hero.skills[2]=skillValue;
			}
			cGame.hero.loadSkills();
			cGameRole.hoverGoods = cGameRole.selectedGoods;
			cGameGoods.bagGoods.refresh();
			cGameRole.selectedGoods.refresh();
			if(cGame.mode==20)
			{
				cGame.sendMessage((short)1101, cGameRole.countGoods(cGame.hero.goods));
			}
			// Uses hoverGoods, which was pointed at selectedGoods just above, so it counts the
			// equipped set.
			cGameRole.goodsValue = cGameRole.countGoods(cGameRole.hoverGoods);
		}
		else
		{
			cGameUI.showTimedText(cGameLogin.info);
		}
		
	}
 	
	private void readEnemyAttr(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		if(enemy != null)
		{
			int index = readByte(data);
			int value = readShort(data);
			if(index >= 0 && index<2)
				enemy.skills[index] = (short)value;
			else if(index == 6)
				enemy.skills[2] = (short)value;
			enemy.loadSkills();
		}
	}
	
	private void readServerMessage(byte[] data)
	{
		int result = readByte(data);
		String info = readString(data);
		// A result of 1 opens a window and the text is not shown.
		if(result == 1)
			cGameUI.showWindow(4, 0, 0, 1);
		else
			cGame.sendText(info);
		
	}

	
	/**
	 * Replaces the whole bag. frameReady is set so that the next goods change does not animate
	 * every item as newly gained.
	 */
	private void readGoodsList(byte[] data)
	{
		cGameGoods.bagGoods.clearAll();
		short count = readShort(data);

		for(int i = 0; i < count; ++i)
		{
			String itemName = readString(data);
			byte type = readByte(data);
			short slot = (short)readByte(data);
			byte flag = readByte(data);
			cGameGoods.bagGoods.setItem(slot,createItem(data, itemName, type, slot, flag));
		}
		cGameGoods.bagGoods.refresh();
		cGameGoods.showDetail = false;
		cGame.frameReady = true;
	}
	
	
	private void readGoodsChanges(byte[] data)
	{
		short num = readShort(data);

		for(int i = 0; i < num; ++i)
		{
			byte action = readByte(data);
			// The byte is masked, so capacity is always 0..255.
			int capacity = readByte(data) & 255;
			int subAction = readByte(data);
			// Action 0 creates or resets a container and action 2 enlarges one; subAction selects
			// the container. Every action is followed by an item list.
			if(action == 0)
			{
				switch(subAction)
				{
				case 1:
					
					if(cGameGoods.bagGoods==null)
					{
						cGameGoods.bagGoods = new cGoods(capacity, 5, 0, 1);
						cGameGoods.bagGoods.setSlotCount(200);
					}
					else
					{
						cGameGoods.bagGoods.capacity = capacity;
						cGameGoods.bagGoods.setSlotCount(200);
						cGameGoods.bagGoods.clearAll();
					}
					break;
				case 2:
					
					cGameGoods.secondGoods = new cGoods(capacity, 5, 0, 2);
					cGameGoods.secondGoods.setSlotCount(cGameGoods.secondGoods.capacity+1);
					break;
				case 3:
					cGameRole.selectedGoods = new cGoods(capacity,-1,3);
					if(cGame.mode == 21 && cGameRole.enemyTarget==cGame.hero)
									cGameRole.hoverGoods = cGameRole.selectedGoods;
					break;
				case 5:
					cGameGoods.shopGoods = new cGoods(capacity, 5, 0, 5);
					cGameGoods.shopGoods.setSlotCount(cGameGoods.shopGoods.capacity+1);
					break;
				case 6:
					cGameGoods.resetGoodsCache();
					break;
				}
			}
			else if (action == 2) {
				switch (subAction) {
				case 1:
					cGameGoods.bagGoods.expandCapacity(capacity);
					cGameGoods.bagGoods.refresh();
					if (cGame.mode == 22) {
						cGameGoods.refreshGoodsPanel();
					}
					break;
				case 2:
					if (cGameGoods.secondGoods != null) {
						cGameGoods.secondGoods.expandCapacity(capacity);
						cGameGoods.secondGoods.refresh();
					}
					break;
				case 5:
					if (cGameGoods.shopGoods != null) {
						cGameGoods.shopGoods.expandCapacity(capacity);
						cGameGoods.shopGoods.refresh();
					}
					break;
				
				}
			}
			
			short itemCount = readShort(data);

			for(int j = 0; j < itemCount; ++j)
			{
				String name = readString(data);
				// Masked so item types above 127 stay positive.
				int type = readByte(data) & 255;
				byte staticVal = readByte(data);
				byte indexVal = readByte(data);
				MWLibItem newItem;
				switch(subAction)
				{
				case 1:
					MWLibItem item = createItem(data, name, type, (short)staticVal, indexVal);
					cGameGoods.bagGoods.setItem(staticVal,item);
					cGame.handleMessageEvent(item.m_data[0], item.m_count);
					if(cGameNotice.hotPoint!=null && protocolVersion >= 6)
					{
						if(item.m_type == 6 && item.m_data[9] == 11)
							 cGameNotice.hotPoint.showHint(19);
						if(item.m_type == 6 && item.m_data[9] == 10)
							 cGameNotice.hotPoint.showHint(24);
					}
					// Animations are skipped right after a full list load or a dropped frame. They
					// are also skipped while the queue has not yet been created at the end of this
					// method.
					if(!cGame.frameReady && !cGame.frameDrop && cGame.goodsAnims != null && item != null)
					{
						int delay = 0;
						if(cGame.goodsAnims.size() > 0)
						{
							cGetGoodsAnim lastAnim = (cGetGoodsAnim)cGame.goodsAnims.elementAt(cGame.goodsAnims.size() - 1);
							// Each new animation starts 300 ms after the previous one ends. For
							// example, with duration 1000 and elapsed 400 the delay is 600 + 300 =
							// 900. If the previous one has already finished, the delay is just
							// 300.
							delay = lastAnim.getElapsed() > lastAnim.getDuration() ? 300 : lastAnim.getDuration() - lastAnim.getElapsed() + 300;
						}

						cGetGoodsAnim temp_getGoodsAnim;
						// Flies from the screen centre to a point 120 px to its left, in a 96x88
						// box.
						temp_getGoodsAnim = new cGetGoodsAnim(item.m_data[2], cGame.screenWidth >> 1, cGame.screenHeight >> 1, (cGame.screenWidth >> 1) - 120, cGame.screenHeight >> 1, 96, 88, delay);
						cGame.goodsAnims.addElement(temp_getGoodsAnim);
					}
					if(item !=null)
					{
						
						// Items already present in goodsCache get sign 4.
						if(cGameGoods.goodsCache!=null&&cGameGoods.goodsCache.findItem(item.m_id)!=null)
						{
							item.m_sign = 4;
						}
						if(cGame.mode == 83)
						{
							// The panel's held references are swapped for the new objects with the
							// same id, so they do not point at replaced items.
							if(cGameGoods.pendingItem!=null&&cGameGoods.pendingItem.m_id.equals(item.m_id))
								cGameGoods.pendingItem = item;
							if(cGameGoods.compareItem!=null&&cGameGoods.compareItem.m_id.equals(item.m_id))
								cGameGoods.compareItem = item;
						}
						if((item.m_type == 5 || item.m_type == 6) && cGameGoods.enabled &&
								cGame.hero.level<=25 && action == 1 &&
								cGame.mode!=22&&cGame.mode!=62 && isEquipCandidate(item) &&
								cGameGoods.isEquippable(item) &&
							cGameGoods.offerEquip(item, true))
						{
							cGameGoods.actionQueue.addElement(item);
						}
						if(item.m_type == 1 && !cGameGuide.isFinished(3) && !cGame.alertOn)
						{
						}
						
						if(item.m_type == 15)
						{
							int attrIndex = 10;
							// The attribute's position in m_data moved from 10 to 15 from protocol
							// version 8.
							if(protocolVersion >= 8)
								attrIndex = 15;
							if(cGameGuide.isAvailable(8) && item.m_data[attrIndex] != 0 && cGame.mode == 21 && !cGame.alertOn && cGameRole.currentCount < cGameRole.limitCount && (!cGameGuide.running || cGameGuide.currentGuide == 8))
							{
								cGameGuide.step = 4;
								cGameGuide.start(8);
							}
						}
						if(action == 1 && cGame.mode != 22 &&cGame.mode != 62)
						{
							cGame.showColorText(cGameGoods.colorTable[item.m_data[6]], cGameUtils.getText(592)+ cGame.ServerStringContainer_Get(2).getValue(item.m_data[1]) + "*" + item.m_count);
						}
					}
					break;
				case 2:
					if(cGameGoods.secondGoods!=null)
						cGameGoods.secondGoods.setItem(staticVal,createItem(data, name, type, (short)staticVal, indexVal));
					break;
				case 3:
					newItem = createItem(data, name, type, (short)staticVal, indexVal);
					cGameRole.selectedGoods.setItem(staticVal,newItem);
					if(cGame.mode == 21 && cGameRole.enemyTarget==cGame.hero)
						cGameRole.hoverGoods = cGameRole.selectedGoods;
					if(cGame.mode == 22)
						cGameGoods.refreshGoodsPanel();
					break;
				case 5:
					if(cGameGoods.shopGoods!=null)
						cGameGoods.shopGoods.setItem(staticVal,createItemWithData(data, name, type, (short)staticVal, indexVal,1));
					break;
				case 6:
					MWLibItem cachedItem = createItem(data, name, type, (short)staticVal, indexVal);
					cGameGoods.goodsCache.setItem(staticVal,cachedItem);
					break;
				}
			}

			switch(subAction)
			{
			case 1:
				cGameGoods.bagGoods.refresh();
				if(cGame.mode == 22&&cGameGoods.actionKind!= 2)
					cGameGoods.refreshGoodsPanel();
				else if(cGame.mode==83)
				{
					if(cGameGoods.pendingItem!=null)
					{
						// Looks the items up again after the refresh. findItem can return null, in
						// which case the next line would dereference it.
						cGameGoods.pendingItem = cGameGoods.bagGoods.findItem(cGameGoods.pendingItem.m_id);
						cGameGoods.selectedName = cGameGoods.formatAttrs(cGameGoods.getAttrs(cGameGoods.pendingItem.m_type, cGameGoods.pendingItem.m_data),-1);
					}
					if(cGameGoods.compareItem!=null)
					{
						cGameGoods.compareItem = cGameGoods.bagGoods.findItem(cGameGoods.compareItem.m_id);
						cGameGoods.selectedDesc = cGameGoods.formatAttrs(cGameGoods.getAttrs(cGameGoods.compareItem.m_type, cGameGoods.compareItem.m_data),-1);
					}
				}
				break;
			case 2:
				if(cGameGoods.secondGoods!=null)
					cGameGoods.secondGoods.refresh();
				break;
			case 3:
				cGameRole.selectedGoods.refresh();
				if(action==0)
					cGameUtils.updateRoleView();
				break;
			case 5:
				if(cGameGoods.shopGoods!=null)
					cGameGoods.shopGoods.refresh();
				break;
			case 6:
				cGameGoods.goodsCache.refresh();
				break;
			}

			if(subAction == 3)
			{
				cGameRole.goodsValue = cGameRole.countGoods(cGameRole.selectedGoods);
			}
			
		}

		if(cGame.goodsAnims == null)
		{
			cGame.goodsAnims = new Vector();
		}

		if(cGame.spriteQueue == null)
		{
			cGame.spriteQueue = new Vector();
		}

		// Both flags last for one goods message only.
		cGame.frameReady = false;
		cGame.frameDrop = false;
	}
	
	/**
	 * Stores each resource record and then loads it by type. Types 5 and 8 are only stored, and
	 * type 7 is loaded as a table.
	 */
	private void readResourceData(byte[] data)
    {
        byte resType = readByte(data);
        short count = readShort(data);

        for(int i = 0; i < count; ++i)
        {
            int resId = readShort(data);
            byte[] raw = readBytes(data);
            // An empty entry ends the list
            if(((raw == null) || (raw.length == 0)))
            {
                if(resType == 6)
                {
                    cGame.queueB.removeElement(new Integer(resId));
                }
                break;
            }
            MWLib.rmsTempResUpdate(resType, resId, raw);
            byte decoded[] = MWLib.ReadData(-1, raw);
            if(resType == 0)
            {
                // Type 0 ids are remapped through frameTable before loading. Type 6 ids are never
                // remapped, so the queue removal below uses the id as sent.
                resId = cGame.lookupIndex(cGame.frameTable, resId);
            }
            if(resType == 7)
            {
                cGame.loadTable(resId, decoded);
            } else
            if(resType != 5 && resType != 8)
            {
                cGame.loadAndCacheSprite(resType, resId, decoded);
            }
            if(resType == 6)
            {
                cGame.queueB.removeElement(new Integer(resId));
            }
        }

        // The stored resource list is only saved when at least one entry was listed.
        if(count > 0)
        {
            MWLib.rmsTempResListSave();
        }
        if((resType == 4 || resType == 7) && cGameLogin.loginState != 4)
        {
            cGameLogin.resourceFlag = 1;
        }
        cGameLogin.isSuccess = 1;
  }
	
	/**
	 * Result 0 means the scene must be loaded or checked first. Any other result places the hero
	 * in the world and spawns the listed actors.
	 */
	private void readEnterWorld(byte[] data)
	{
		byte result = readByte(data);
		cGameLogin.info = readString(data);
		String sceneName = readString(data);
		if(result == 0)
		{
			if(!cGameLogin.checkScene(sceneName))
			{
				cGame.nextScene = sceneName;
				cGameLogin.loginState = 2;
				cGameLogin.loginPage = 9;
				cGame.setPendingState(3);
			}
			else
			{
				cGameLogin.loginState = 3;
				cGameLogin.loginPage = 13;
				cGame.setPendingState(3);
				cGameUI.showText(cGameLogin.info, 3000);
			}
		}
		else
		{
			cGame.hasPending = false;
			// The pending flag ends up true only when the label differs from the text the server
			// sent.
			if(!cGame.pendingLabel.equals(cGameLogin.info))
			{
				cGame.hasPending = true;
				cGame.nextScene = cGameLogin.info;
			}
			
			cGame.hudText = readString(data);
			
			String nextAction = readString(data);
			
			cGame.gameMode = readByte(data);
			// Positions arrive as whole shorts and are kept in fixed point.
			cGame.hero.posX = cGame.Math_IntToFixedPoint(readShort(data));
			cGame.hero.posY = cGame.Math_IntToFixedPoint(readShort(data));
			if(cGame.gameMode == 9)
			{
				cGame.hero.battleMode = true;
				cGame.hero.enterBattle();
				cGame.spawnActors(5, 114, cGame.hero, cGame.hero);
				cGame.initScroll();
				if(cGame.hero.hasState(8192))
				{
					cGame.cancelTask();
					cGame.hero.autoTask = false;
					cGame.s_connect.SendMessage((short)1136);
				}
			}
			else
			{
				cGame.hero.battleMode = false;
				cGame.hero.exitBattle();
				cGame.initScroll();
			}
			if(cGame.gameMode==5 && !cGameGuide.isFinished(36))
				cGameGuide.start(36);
			cGameLogin.mountCount = 0;
			cGame.barAnim = 0;
			cGame.bonusLevel = 0;
			short actorCount = readShort(data);
			// Pairs of actor id and linked target id
			int[] links = new int[Math.max(actorCount, 0) << 1];
			int[] actorData = null;
			// These clears and the skill reload run before any actor is created.
			cGame.eventList.removeAllElements();
			cGame.hero.loadSkills();
			cGame.hero.setAttr(cGame.hero.attr);
			for(int index = 0; index < actorCount; ++index)
			{
				byte actorType = readByte(data);
				
				switch(actorType)
				{
				case 0:
					actorData = cGame.Mem_GetCycContents(data, temp_int_recv, DMESSAGE.messageData008, 2, -1);
					links[index * 2] = actorData[0];
					links[index * 2 + 1] = actorData[22];
					temp_int_recv = MWLib.s_mem_pos;
					break;
				case 1:
				case 19:
					if(protocolVersion >= 5)
					{
						actorData = cGame.Mem_GetCycContents(data, temp_int_recv, DMESSAGE.messageData007, 2, -1);
					}
					else
					{
						actorData = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[7], 2, -1);
					}
					links[index * 2] = actorData[0];
					links[index * 2 + 1] = actorData[12];
					temp_int_recv = MWLib.s_mem_pos;
					break;
				case 22:
					readMountInfo(data);
					++cGameLogin.mountCount;
					break;
				}
				// Type 22 reads mount data and leaves actorData unset for this round, so it must
				// not reach updateActor. The hero's own record is read but not applied.
				if(actorType != 22)
				{
					int actorId = actorData[0];
					if(actorId != cGame.hero.roleId)
					{
						updateActor(actorType, actorId, actorData, data, false);
					}
				}
			}
			short weaponCount = readShort(data);
			
			// These records must be read here even when unused, to keep the position aligned for
			// the world entries that follow.
			for(int j = 0; j < weaponCount; ++j)
			{
				int[] weaponSkill = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[39], 2, -1);
				temp_int_recv = MWLib.s_mem_pos;
				cGameRole.applyRoleData(null, weaponSkill);
			}
			// Targets are linked only after every actor exists, so an actor can target one listed
			// after it. A zero target id means no link.
			for (int i=0; i<links.length>>1; i++)
			{
				if(links[i*2+1]!=0)
				{
					cEnemy temp_target = cGameUtils.findEnemy(links[i*2]);
					if(temp_target != null)
						temp_target.target = cGameUtils.findEnemy(links[i*2+1]);
				}
			}
			
			cGame.queuedAction = nextAction;
		}

		if(cGame.gameMode == 2)
		{
			cGameUI.clearAssistQueue();
			cGameUI.dirty = false;
		}

		cGameRole.enemyHeaderX = 0;
		cGameRole.enemyCount = 0;
		cGameRole.incomeTimer = 0;
		// Runs for both results, as do the world entries and the countdown read below.
		cGame.sendMessage((short)500,cGameGoods.getPlayerValue());
		
		short entryCount = readShort(data);

		for(int i = 0; i < entryCount; ++i)
		{
			readWorldEntry(data);
		}

		cGame.countdownSeconds = readByte(data);
		if(cGameNotice.hotPoint!=null && protocolVersion >= 6 )
		{
			if(cGame.gameMode==9)
				cGameNotice.hotPoint.showHint(17);
			else if(cGame.gameMode==6)
				cGameNotice.hotPoint.showHint(21);
			else if(cGame.gameMode==10)
				cGameNotice.hotPoint.showHint(22);
			else if(cGame.gameMode==11)
				cGameNotice.hotPoint.showHint(23);
			else if(cGame.gameMode==5)
				cGameNotice.hotPoint.showHint(9);
			
			if(cGame.pendingLabel.equals("01_LC_tianchao"))
				cGameNotice.hotPoint.showHint(2);
			else if(cGame.pendingLabel.equals("01_TTT1_a"))
				cGameNotice.hotPoint.showHint(9);
			cGameNotice.hotPoint.showAreaHint(cGame.pendingLabel);
		}	
		// The flag is raised only around activateWeapon, so that call can tell a re-entry apart
		// from a normal activation.
		cHero.reentryFlag = true;
        cHero.activateWeapon();
        cHero.reentryFlag = false;
		
	}

	
}
