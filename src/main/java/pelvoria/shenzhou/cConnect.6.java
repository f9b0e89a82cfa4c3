package pelvoria.shenzhou;
import java.util.Vector;

public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {

	static String serverHost = "server.example";
	public static int connectStatus = -1;


	/**
	 * The reads follow the message layout: group count, then per group a name, a byte and a child
	 * count with its children, then a short header and an int total. Reordering any read shifts
	 * every later field.
	 */
	private void receiveSkillTree(byte[] b) {
		int k = readShort(b);
		cTree tree = new cTree(0);
		for (int j = 0; j < k; j++) {
			cTree ctree2 = new cTree(1);
			ctree2.setBranch();
			ctree2.values = new int[2];
			// Group labels get two leading spaces and child labels one, so children line up under
			// their groups in the tree control.
			ctree2.setLabel(0, "  " + readString(b));
			ctree2.values[1] = readByte(b);
			int l = readShort(b);
			for (int i1 = 0; i1 < l; i1++) {
				cTree ctree3 = new cTree(1);
				ctree3.values = new int[2];
				ctree3.setLabel(0, " " + readString(b));
				ctree3.values[1] = readByte(b);
				ctree3.setAttribute(0, 120);
				ctree2.addChild(ctree3);
			}

			tree.addChild(ctree2);
		}

		cUITree uitree = (cUITree) cGameUI.createControl(41, 0, 0);
		uitree.root = tree;
		uitree.mode = 2;
		cGameSocial.treeControl = uitree;
		cGameSocial.treeHeader = (short) readShort(b);
		cGameSocial.treeTotal = readInt(b);
		// Current and previous both start at the total, and paging restarts at page 1.
		cGameSocial.treeCurrent = cGameSocial.treePrevious = cGameSocial.treeTotal;
		cGameSocial.treePage = 1;
		cGame.setState(58);
		// -1 in both selections means nothing is selected in the fresh tree.
		cGameSocial.treeSelectedChild = -1;
		cGameSocial.treeSelectedGroup = -1;
		cGame.s_connect.SendMessage((short) 850);
	}

	private void receiveSocialEntry(byte[] b) {
		// Each old string id is removed before its replacement is added, so rewriting an entry
		// does not leave its earlier strings in container 6.
		cGame.ServerStringContainer_Get(6).remove(cGameSocial.entryInfo[cGameSocial.entryIndex][0]);
		cGameSocial.entryInfo[cGameSocial.entryIndex][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		cGame.ServerStringContainer_Get(6).remove(cGameSocial.entryInfo[cGameSocial.entryIndex][1]);
		cGameSocial.entryInfo[cGameSocial.entryIndex][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		cGameSocial.entryInfo[cGameSocial.entryIndex][2] = (short) readByte(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][3] = (short) readByte(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][4] = (short) readByte(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][5] = (short) readByte(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][6] = readInt(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][7] = (short) readShort(b);
		cGame.ServerStringContainer_Get(6).remove(cGameSocial.entryInfo[cGameSocial.entryIndex][8]);
		cGameSocial.entryInfo[cGameSocial.entryIndex][8] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		cGame.ServerStringContainer_Get(6).remove(cGameSocial.entryInfo[cGameSocial.entryIndex][9]);
		cGameSocial.entryInfo[cGameSocial.entryIndex][9] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		cGameSocial.entryInfo[cGameSocial.entryIndex][10] = readInt(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][11] = readInt(b);
		int i = readShort(b);
		// Unlike receiveSocialList, a zero count here still allocates an empty array, so this
		// entry's row arrays are never null afterwards.
		cGameSocial.entryNameRows[cGameSocial.entryIndex] = new int[i][3];
		for (int j = 0; j < i; j++) {
			cGameSocial.entryNameRows[cGameSocial.entryIndex][j][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryNameRows[cGameSocial.entryIndex][j][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryNameRows[cGameSocial.entryIndex][j][2] = readByte(b);
		}

		int k = readShort(b);
		cGameSocial.entryIdRows[cGameSocial.entryIndex] = new int[k][3];
		for (int l = 0; l < k; l++) {
			cGameSocial.entryIdRows[cGameSocial.entryIndex][l][0] = readInt(b);
			cGameSocial.entryIdRows[cGameSocial.entryIndex][l][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryIdRows[cGameSocial.entryIndex][l][2] = readByte(b);
		}

		int i1 = readShort(b);
		cGameSocial.entryTextPairs[cGameSocial.entryIndex] = new int[i1][2];
		for (int j1 = 0; j1 < i1; j1++) {
			cGameSocial.entryTextPairs[cGameSocial.entryIndex][j1][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryTextPairs[cGameSocial.entryIndex][j1][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		}

	}

	private void receiveSocialList(byte[] b) {
		int i = readShort(b);
		// Every entry takes exactly 12 info slots, and indexes 0, 1, 8 and 9 hold string ids from
		// container 6, not raw values.
		cGameSocial.entryInfo = new int[i][12];
		cGameSocial.entryNameRows = new int[i][][];
		cGameSocial.entryIdRows = new int[i][][];
		cGameSocial.entryTextPairs = new int[i][][];
		for (int j = 0; j < i; j++) {
			cGameSocial.entryInfo[j][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryInfo[j][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryInfo[j][2] = readByte(b);
			cGameSocial.entryInfo[j][3] = readByte(b);
			cGameSocial.entryInfo[j][4] = readByte(b);
			cGameSocial.entryInfo[j][5] = readByte(b);
			cGameSocial.entryInfo[j][6] = readInt(b);
			cGameSocial.entryInfo[j][7] = readShort(b);
			cGameSocial.entryInfo[j][8] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryInfo[j][9] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryInfo[j][10] = readInt(b);
			cGameSocial.entryInfo[j][11] = readInt(b);
			int k = readShort(b);
			// When a count is zero, that entry's row array stays null, so readers must check for
			// null as well as for length.
			if (k > 0) {
				cGameSocial.entryNameRows[j] = new int[k][3];
				for (int l = 0; l < k; l++) {
					cGameSocial.entryNameRows[j][l][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
					cGameSocial.entryNameRows[j][l][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
					cGameSocial.entryNameRows[j][l][2] = readByte(b);
				}

			}
			k = readShort(b);
			if (k > 0) {
				cGameSocial.entryIdRows[j] = new int[k][3];
				for (int i1 = 0; i1 < k; i1++) {
					cGameSocial.entryIdRows[j][i1][0] = readInt(b);
					cGameSocial.entryIdRows[j][i1][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
					cGameSocial.entryIdRows[j][i1][2] = readByte(b);
				}

			}
			k = readShort(b);
			if (k > 0) {
				cGameSocial.entryTextPairs[j] = new int[k][2];
				for (int j1 = 0; j1 < k; j1++) {
					cGameSocial.entryTextPairs[j][j1][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
					cGameSocial.entryTextPairs[j][j1][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
				}

			}
		}

	}

	private void showInfoDialog(byte[] b) {
		int i = readInt(b);
		String s = readString(b);
		String s1 = readString(b);
		String s2 = readString(b);
		String s3 = readString(b);
		short word0 = (short) readShort(b);
		short word1 = (short) readShort(b);
		String s4 = cGameUtils.replaceTag(cGameUtils.getText(798) + cGameUtils.replaceTag(cGameUtils.getText(433), "a", cGameGoods.colorText(s, -256) + cGameGoods.colorText("", -1)), "b", cGameGoods.colorText(s2, -256) + cGameGoods.colorText("", -1)) + "\n" + cGameGoods.colorText(cGameUtils.getText(849), -256) + " " + cGameGoods.colorText(s3, -12544);
		s4 = s4 + "\n" + cGameGoods.colorText(cGameUtils.getText(859), -256) + cGameGoods.colorText(" " + word0 + "/" + word1, -12544);
		cGameUI.showNotice(9, cGame.ServerStringContainer_Get(1).add(-1, s1), i, cGame.ServerStringContainer_Get(1).add(-1, s4), 30000);
	}

	private void receiveLoginEntry(byte[] b) {
		byte byte0 = (byte) readByte(b);
		String s = readString(b);
		int i = readInt(b);
		if (byte0 == 0) {
			cGameUI.showTimedText(s);
			cGameLogin.loggingIn = false;
		} else {
			// each stored login entry occupies 15 slots
			Object aobj[];
			if(cGameLogin.entryCount == 0 ){
				cGameLogin.entryCount = 1;
				aobj = new Object[1*15];
				cGameLogin.entries = aobj;
				aobj[0] = new Integer(i);
				aobj[1] = cGameLogin.loginName;
				aobj[2] = new Byte((byte)cGameLogin.loginType);
				aobj[3] = new Byte((byte)cGameLogin.loginMode);
				aobj[4] = new Byte((byte) 1);

				appendLoginEntries(aobj, cGameLogin.loginData);
			} else {
				aobj = new Object[(++cGameLogin.entryCount)*15];
				// The old entries are copied before the new slots are filled, and
				// cGameLogin.entries is replaced only after the new entry is complete.
				System.arraycopy(cGameLogin.entries, 0, aobj, 0, cGameLogin.entries.length);
				
				//已有1个登录实体
				int iOffset = (cGameLogin.entryCount-1)*15;
				aobj[iOffset + 0] = new Integer(i);
				aobj[iOffset + 1] = cGameLogin.loginName;
				aobj[iOffset + 2] = new Byte((byte)cGameLogin.loginType);
				aobj[iOffset + 3] = new Byte((byte)cGameLogin.loginMode);
				aobj[iOffset + 4] = new Byte((byte) 1);
				appendLoginEntries(aobj, cGameLogin.loginData);
				cGameLogin.entries = aobj;
			}

			cGameSystem.saveAll();
			cGameUI.resetDialogIfDone();
			
			// Only the first stored entry goes straight to role selection. Any later one switches
			// to state 13 instead.
			if(cGameLogin.entryCount == 1){
				cGameLogin.loggingIn = false;
				cGameLogin.goToRoleSelect(true);
			} else {
				cGame.setState(13);
			}
		}
	}

	private void showServerMessage(byte[] b)
	{
		byte byte0 = (byte) readByte(b);
		String s = readString(b);
		// Type 1 is silent. Every other type shows its text.
		if (byte0 != 1)
			cGameUI.showTimedText(s);
	}

	private void updateListItem(byte[] b)
	{
		int i = readInt(b);
		MWLibQueue.Node buddyNode_ = cGameSocial.buddyList.m_head;
		while (buddyNode_ != null) 
		{
			int ai[] = (int[])(int[]) (buddyNode_.data);
			if (i == ai[0])
			{
				// The status byte is read only when a buddy with the given id is found.
				ai[2] = (byte) readByte(b);
				if (cGameSocial.buddyList.m_size > 1)
					cGame.resetCounterX();
				break;
			}
			buddyNode_ = buddyNode_.m_next;
		}
	}

	private void receiveCycleContents(byte[] b) {
		byte byte0 = (byte) readByte(b);
		String s = readString(b);
		if (byte0 == 1) {
			cGameSocial.cycleInfo = new int[8];
			cGameSocial.cycleInfo = cGame.Mem_GetCycContents(b, temp_int_recv, cGame.recvLayouts[71], 2, -1);
			cGame.setState(56);
		} else {
			cGameUI.showTimedText(s);
		}
	}

	private void reportSkillFailure(byte[] b) {
		byte byte0 = (byte) readByte(b);
		short word0 = (short) readShort(b);
		// Type 1 means nothing to undo. Every other type resets the skill's cooldown first, then
		// only the debug text differs.
		if (byte0 != 1) {
			cGameRole.resetCooldown(word0, true);
			if (byte0 == 0)
				cGame.Dbg((new StringBuilder()).append("wrongSkill").append(word0).toString());
			else if (byte0 == 4)
				cGame.Dbg((new StringBuilder()).append("no MP : --------- ").append(word0).append("   ").append(byte0).toString());
			else if (byte0 == 2)
				cGame.Dbg((new StringBuilder()).append("wrongCD : --------- ").append(word0).append("   ").append(byte0).toString());
			else if (byte0 == 5)
			{
				cGame.Dbg((new StringBuilder()).append("wrongDIS : --------- ").append(word0).append("   ").append(byte0).toString());
				return;
			} else {
				cGame.Dbg((new StringBuilder()).append("wrongSkill: --------- ").append(word0).append("   ").append(byte0).toString());
			}
		}
	}

	private void applyEnemyHit(byte[] b) {
		cEnemy enemy = readEnemy(b);
		// The hero is excluded, and the enemy is moved only when it already has a target to move
		// toward.
		if (enemy != null && enemy != cGame.hero && enemy.target != null) {
			enemy.addFlag(32768);
			((cActor) enemy).moveTo(enemy.target.worldX, enemy.target.worldY);
			enemy.lookAt(enemy.target.worldX, enemy.target.worldY, true);
		}
	}

	private void applyEnemyTarget(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy == cGame.hero) {
			// The hero branch still consumes the same fields as the other branch: target, a short,
			// a short and a byte. The skill id it uses sits where the other branch reads
			// enemy.tag.
			readEnemy(b);
			readShort(b);
			short i = readShort(b);
			readByte(b);
			cGame.fireAtEnemy(enemy, i, enemy.target);
		} else if (enemy != null) {
			cEnemy target = readEnemy(b);
			// A self-target is read but does not overwrite the existing target.
			if (target != enemy) {
				enemy.target = target;
			}
			if (target != null) {
				if (target == cGame.hero) {
					// Hit feedback on the hero comes only from camp 2 enemies. Any other target
					// always gets it.
					if (enemy.camp == 2) {
						cGame.hero.onCollide(enemy, 0, 0, 0, 0);
					}
				} else {
					target.onCollide(enemy, 0, 0, 0, 0);
				}
			}
			int j = readShort(b);
			enemy.tag = (short) readShort(b);
			enemy.action = (byte) readByte(b);
			enemy.onCollide(enemy, 30, enemy.worldX, enemy.worldY, j);
			if (target != null) {
				if (target != enemy && !enemy.isActive()) {
					enemy.lookAt(target.worldX, target.worldY, true);
				}
				// Setting option bit 6 to 1 suppresses this call here. applyEnemyAttack calls it
				// regardless of that option.
				if (cGameAssist.getBit(cGameSystem.options, 6) != 1) {
					cGame.fireAtEnemyIfVisible(enemy, target);
				}
			}
			if (enemy.type == 0) {
				enemy.onAngleChanged(enemy.bounds);
				if (!cGameUtils.isEmpty(cEnemy.sharedText)) {
					cGame.sendMessage((short) 323, toTextId(enemy.text));
				}
			}
		}
	}

	private void applyEnemyAttack(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy == cGame.hero) {
			// This layout has no target field, so the enemy's stored target is used and the hero
			// branch reads one enemy fewer than applyEnemyTarget.
			readShort(b);
			short i = readShort(b);
			readByte(b);
			cGame.fireAtEnemy(enemy, i, enemy.target);
		} else if (enemy != null) {
			cActor target = enemy.target;
			if (target != null) {
				if (target == cGame.hero) {
					if (enemy.camp == 2) {
						cGame.hero.onCollide(enemy, 0, 0, 0, 0);
					}
				} else {
					target.onCollide(enemy, 0, 0, 0, 0);
				}
			}
			int j = readShort(b);
			enemy.tag = (short) readShort(b);
			enemy.action = (byte) readByte(b);
			enemy.onCollide(enemy, 30, enemy.worldX, enemy.worldY, j);
			if (target != null && target != enemy) {
				enemy.lookAt(target.worldX, target.worldY, true);
			}
			cGame.fireAtEnemyIfVisible(enemy, target);
		}
	}

	private void applyEnemySkillRemove(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy != null) {
			short word0 = (short) readShort(b);
			cGameRole.removeLinkedActors(enemy, word0);
			enemy.attackBuffer.removeById(word0);
		}
	}

	private void updateEnemyBuffValue(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy != null) {
			short word0 = (short) readShort(b);
			int ai[] = (int[])(int[]) enemy.attackBuffer.findById(word0).data;
			if (ai != null) {
				// Slot 4 is reset to the value in slot 2.
				ai[4] = ai[2];
			}
		}
	}

	private void applyEnemyCycleUpdate(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy != null) {
			int ai[] = cGame.Mem_GetCycContents(b, temp_int_recv, cGame.recvLayouts[1], 2, -1);
			// temp_int_recv follows MWLib.s_mem_pos after every Mem_GetCycContents call. The later
			// handlers that pass temp_int_recv rely on it being kept current.
			temp_int_recv = MWLib.s_mem_pos;
			short word0 = (short) readShort(b);
			// A nonzero skill id replaces that skill's data and linked actors. Zero appends the
			// record as a new buffer entry.
			if (word0 != 0) {
				cGameRole.removeLinkedActors(enemy, word0);
				cGameRole.setSkillData(enemy, word0, ai);
			} else {
				enemy.attackBuffer.addEntry(ai);
			}
			cGameRole.applySkillEffect(enemy, ai);
		}
	}

	private void applyRoleCycleUpdate(byte[] b) {
		int ai[] = cGame.Mem_GetCycContents(b, temp_int_recv, cGame.recvLayouts[39], 2, -1);
		temp_int_recv = MWLib.s_mem_pos;
		cGameRole.applySkillEffect(null, ai);
	}

	private void receiveRoleInfo(byte[] b) {
		// Container 4 is cleared before rebuilding, so every string id taken from it earlier is
		// invalid after this message.
		cGame.ServerStringContainer_Get(4).clear();
		cGameRole.assistRows = new Vector();
		cGameRole.assistEntries = new Vector();
		cGameRole.gridCells2 = new int[2][2];
		cGameRole.cursorPos = readByte(b);
		cGameRole.colCount = readByte(b);
		cGameRole.gridCols = readByte(b);
		// Pass 0 fills assistRows and pass 1 fills assistEntries. gridCells2[0][pass] sums vector
		// field 6 and gridCells2[1][pass] sums field 7.
		for (int i = 0; i < 2; i++) {
			int j = readShort(b);
			for (int k = 0; k < j; k++) {
				MWLibVector mwlibvector = new MWLibVector();
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readShort(b));
				String s = readString(b);
				mwlibvector.add(cGame.ServerStringContainer_Get(4).add(-1, s));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				byte byte0 = (byte) readByte(b);
				cGameRole.gridCells2[0][i] += byte0;
				mwlibvector.add(byte0);
				byte0 = (byte) readByte(b);
				cGameRole.gridCells2[1][i] += byte0;
				mwlibvector.add(byte0);
				mwlibvector.add(readByte(b));
				mwlibvector.add(cGame.ServerStringContainer_Get(4).add(-1, readString(b)));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				mwlibvector.add(cGame.ServerStringContainer_Get(4).add(-1, readString(b)));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				if (i == 0) {
					cGameRole.assistRows.addElement(mwlibvector);
				} else {
					cGameRole.assistEntries.addElement(mwlibvector);
				}
			}
		}

		// Guides 7 and 2 start only if guide 7 is active and some row-0 count is above zero.
		if (cGameGuide.isGuideActive(7) && cGameRole.gridCells2[0][0] + cGameRole.gridCells2[0][1] > 0) {
			cGameGuide.beginGuideNoNext(7);
			cGameGuide.beginGuideNoNext(2);
		}
	}

	private void updateRoleItem(byte[] b) {
		cGameRole.cursorPos--;
		byte byte0 = (byte) readByte(b);
		// The group byte indexes a 2x2 array, so it must be 0 or 1.
		cGameRole.gridCells2[0][byte0]++;
		byte byte1 = (byte) readByte(b);
		byte byte2 = (byte) readByte(b);
		short word0 = (short) readShort(b);
		MWLibVector mwlibvector = null;
		if (cGameRole.assistRows != null) {
			for (int i = 0; i < cGameRole.assistRows.size(); i++) {
				mwlibvector = cGameRole.findSlot(byte1, byte2);
			}

		}
		// All remaining fields, including the unit record, are read only when the slot exists.
		if (mwlibvector != null) {
			mwlibvector.set(6, (byte) readByte(b));
			// Reaching the cap in field 7 clears flagReady and sets busyFlag, and this happens
			// once while flagReady is true.
			if (mwlibvector.getByte(6) == mwlibvector.getByte(7) && cGameRole.flagReady) {
				cGameRole.flagReady = false;
				cGameRole.busyFlag = true;
			}
			cGame.ServerStringContainer_Get(4).remove(mwlibvector.getInt(9));
			mwlibvector.set(9, cGame.ServerStringContainer_Get(4).add(-1, readString(b)));
			mwlibvector.set(5, (byte) readByte(b));
			mwlibvector.set(10, (byte) readByte(b));
			mwlibvector.set(11, (byte) readByte(b));
			cGame.ServerStringContainer_Get(4).remove(mwlibvector.getInt(12));
			mwlibvector.set(12, cGame.ServerStringContainer_Get(4).add(-1, readString(b)));
			byte byte3 = (byte) readByte(b);
			mwlibvector.set(8, byte3);
			// A zero state byte means the server sends a full unit record. Its fields arrive in
			// wire order, not in slot order: 2, 7, 6, 3, 4, 8 and onward.
			if (byte3 == 0) {
				int ai[] = cGameRole.getUnit(word0);
				int ai1[] = new int[15];
				ai1[0] = word0;
				ai1[1] = mwlibvector.getByte(4);
				ai1[2] = readInt(b);
				// Slot 5 is not on the wire. It keeps the previous unit's value, or 0 for a new
				// unit.
				ai1[5] = ai != null ? (int) ai[5] : 0;
				ai1[7] = readInt(b);
				ai1[6] = readInt(b);
				ai1[3] = (int) readByte(b);
				ai1[4] = (int) readShort(b);
				ai1[8] = (int) readByte(b);
				ai1[9] = (int) readShort(b);
				ai1[10] = (int) readShort(b);
				ai1[11] = (int) readByte(b);
				ai1[12] = (int) readShort(b);
				ai1[13] = mwlibvector.getInt(3);
				ai1[14] = (int) readByte(b);
				cGameRole.registerById(ai1);
				if (!cGameGuide.isGuideActive(7) && !cGameGuide.isGuideActive(2)) {
					cGameAssist.addSlot(ai1);
				}
			}
		}
	}

	private void receiveRoleList(byte[] b) {
		// Units are cleared before re-registering, so this list fully replaces the earlier one.
		cGameRole.clearUnits();
		int i = readShort(b);
		cGameAssist.clearEmptySlots();
		for (int j = 0; j < i; j++) {
			int ai[] = cGame.Mem_GetCycContents(b, temp_int_recv, cGame.recvLayouts[0], 4, -1);
			temp_int_recv = MWLib.s_mem_pos;
			cGameRole.registerById(ai);
			cGameAssist.addSlot(ai);
		}

	}

	private void removeRole(byte[] b) {
		short i = readShort(b);
		// The unit is fetched before removePet so its string id in slot 13 can still be released
		// from container 4.
		int ai[] = cGameRole.getUnit(i);
		cGameRole.removePet(i);
		if (ai != null) {
			cGame.ServerStringContainer_Get(4).remove(ai[13]);
		}
	}

	private void updateRoleStats(byte[] b) {
		int i = readShort(b);
		for (int j = 0; j < i; j++) {
			int k = readShort(b);
			int ai[] = (int[])(int[]) cGameRole.unitMap.get(new Integer(k));
			if (ai == null)
				ai = (int[])(int[]) cGameRole.extraUnitMap.get(new Integer(k));
			if (ai != null) {
				ai[2] = readInt(b);
				ai[7] = readInt(b);
				ai[6] = readInt(b);
				ai[9] = readShort(b);
				ai[10] = readShort(b);
				ai[12] = readShort(b);
			}
		}

	}

}
