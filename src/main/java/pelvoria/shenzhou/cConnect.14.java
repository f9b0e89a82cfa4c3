package pelvoria.shenzhou;

/**
 * Client connection that receives each server message in ParseMessage and hands its payload to the
 * handler for its type id. Many cases depend on cGame.mode or a pending scene change, and many
 * call cGameUI.resetDialogIfDone before or after reading.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {

    static String serverHost = "gateway.example";
    public static int connectStatus = -1;
    public static byte flagByte = 0;
    public static short protocolVersion = 9;
    private int state;

    // Dispatches one received server message; the type id arrives negated.
    @Override
    void ParseMessage(MWLibMessage m) {
        // Reset before any handler runs, so no value left over from the previous message is seen
        // during this dispatch.
        temp_int_recv = 0;
        // The null check guards the read of m_useSocket. s_outtime is restamped on every incoming
        // message, but only while the socket path is in use and s_msgDT holds exactly this value.
        // Otherwise it is left unchanged.
        if (MWLib.s_connect != null && MWLib.s_connect.m_useSocket) {
            if (cGame.s_msgDT == 0x0000ea60) {
                cGame.s_outtime = System.currentTimeMillis();
            }
        }
        byte[] channel = m.m_data;
        // Because ids arrive negated, an m_type of -203 selects case 203. Ids without a case reach
        // default.
        switch (-m.m_type) {
                case 1:
                cGameRole.awaitingReply = true;
                cGameRole.hintTimer = 0;
                break;
                case 2:
                onShowMessage(channel);
                break;
                case 3:
                onServerText(channel);
                break;
                case 5:
                onServerNotice(channel);
                break;
                case 6:
                onShowAlert(channel);
                break;
                case 7:
                onShowTimedDialog(channel);
                break;
                case 8:
                showCycleDialog(channel);
                break;
                case 9:
                handleDialogText(channel);
                break;
                case 10:
                // elapsedB is stamped right after the hit time is read, so it records when this
                // message was handled locally.
                cGame.lastHitTime = readHitTime(channel);
                cGame.elapsedB = System.currentTimeMillis();
                break;
                case 103:
                receiveLoginEntry(channel);
                break;
                case 104:
                handleSizedPacket(channel, m.m_data.length);
                break;
                case 106:
                // In mode 3, or while nextScene is set, this message is dropped rather than
                // deferred. The same guard recurs in several cases below, and each one discards
                // its payload unread.
                if (((cGame.mode != 3) && (cGame.nextScene == null))) {
                    onSystemStatus(channel);
                }
                break;
                case 107:
                onLogout(channel);
                break;
                case 108:
                onDisconnect(channel);
                break;
                case 110:
                onLoginResult(channel);
                break;
                case 113:
                onLoginStateReceived(channel);
                break;
                case 200:
                onEnemySync(channel);
                break;
                case 201:
                handlePacket(channel);
                break;
                case 202:
                readResourceData(channel);
                break;
                case 203:
                readEnterWorld(channel);
                break;
                case 204:
                handleMemRecord(channel);
                break;
                case 205:
                handleWeather(channel);
                break;
                case 206:
                handleEnemyRemove(channel);
                break;
                case 208:
                onCopyListUpdate(channel);
                break;
                case 210:
                onCopyButtonState(channel);
                break;
                case 211:
                onEnemyMove(channel);
                break;
                case 213:
                onEnemyMoveTo(channel);
                break;
                case 214:
                onNoop(channel);
                break;
                case 216:
                onEnemyPosition(channel);
                break;
                case 219:
                onEnemyCorrect(channel);
                break;
                case 220:
                onCopyStart(channel);
                break;
                case 221:
                onCopyStop(channel);
                break;
                case 222:
                if (((cGame.mode != 3) && (cGame.nextScene == null))) {
                  handleHeroData(channel);
                }
                break;
                case 230:
                onTranscriptData(channel);
                break;
                case 231:
                onTranscriptExtra(channel);
                break;
                case 232:
                // hideExtraButtons must be set before onTranscriptCards runs. Case 262 calls the
                // same parser with the flag true, and that is the only difference between the two
                // cases.
                cTranscript.hideExtraButtons = false;
                onTranscriptCards(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 233:
                onTranscriptCard(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 234:
                // Here the dialog is reset before parseNotice runs, while most cases below reset
                // it after their handler. Keep each case's order when editing.
                cGameUI.resetDialogIfDone();
                parseNotice(channel);
                break;
                case 235:
                parseRoleCheck(channel);
                break;
                case 237:
                parseTranscript(channel);
                break;
                case 238:
                // Outside mode 9 these map scores are discarded unread. isLocal is set first so
                // that readMapScores sees it. Case 261 reads the same data with isLocal false, in
                // any mode.
                if (cGame.mode == 9) {
                   cTranscript.isLocal = true;
                   readMapScores(channel);
                }
                break;
                case 240:
                handleSocialRankList(channel);
                break;
                case 241:
                receiveCycleContents(channel);
                break;
                case 244:
                handleSocialNames(channel);
                break;
                case 247:
                handleNoticeOnly(channel);
                break;
                case 248:
                showServerMessage(channel);
                break;
                case 250:
                onMapCountries(channel);
                break;
                case 251:
                onMapData(channel);
                break;
                case 254:
                handleMapEntries(channel);
                break;
                case 256:
                readCopyStatus(channel);
                break;
                case 257:
                readCopyData(channel);
                break;
                case 258:
                onCopyDataUpdate(channel);
                break;
                case 259:
                onCopyItemUpdate(channel);
                break;
                case 260:
                readTranscript(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 261:
                cTranscript.isLocal = false;
                readMapScores(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 262:
                cTranscript.hideExtraButtons = true;
                onTranscriptCards(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 264:
                readCountdown(channel);
                break;
                case 300:
                reportSkillFailure(channel);
                break;
                case 301:
                applyEnemyTarget(channel);
                break;
                case 302:
                applyEnemyCycleUpdate(channel);
                break;
                case 303:
                applyRoleCycleUpdate(channel);
                break;
                case 304:
                applyEnemySkillRemove(channel);
                break;
                case 305:
                updateEnemyBuffValue(channel);
                break;
                case 310:
                applyEnemyAttack(channel);
                break;
                case 315:
                receiveRoleInfo(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 316:
                updateRoleItem(channel);
                break;
                case 317:
                receiveRoleList(channel);
                // As soon as the role list arrives, message 315 is sent and string 72 is shown as
                // a text dialog. Case 315 below is where resetDialogIfDone follows
                // receiveRoleInfo.
                SendMessage((short) 315);
                cGameUI.showTextDialog(cGameUtils.getString(72));
                break;
                case 318:
                updateRoleStats(channel);
                break;
                case 319:
                removeRole(channel);
                break;
                case 320:
                applyEnemyHit(channel);
                break;
                case 322:
                handleStateChange(channel);
                break;
                case 323:
                onEnemyTeleport(channel);
                break;
                case 400:
                readEnemyStats(channel);
                break;
                case 401:
                readEnemyState(channel);
                break;
                case 402:
                readEnemyEffectList(channel);
                break;
                case 403:
                readEnemyEffect(channel);
                break;
                case 500:
                readEnemyUpdates(channel);
                break;
                case 501:
                readLoginRole(channel);
                break;
                case 502:
                readGoodsList(channel);
                break;
                case 503:
                readGoodsChanges(channel);
                break;
                case 504:
                onGoodsDataReceived(channel);
                break;
                case 505:
                onInventoryUpdate(channel);
                // In mode 64 the price is recalculated from itemCountValue after the inventory
                // update, so it uses the new data. Other modes leave itemPrice as it was.
                if (cGame.mode == 64) {
                    cGameNotice.itemPrice = cGameNotice.calcItemPrice(cGameNotice.itemCountValue);
                }
                break;
                case 507:
                onGoodsInfo(channel);
                break;
                case 509:
                readEnemyAttr(channel);
                break;
                case 510:
                onGoodsShopList(channel);
                break;
                case 512:
                onGoodsTradeNotify(channel);
                break;
                case 513:
                {
                    // Fields are read in the order they were sent. The type byte comes first and
                    // is consumed even when the text turns out empty, in which case nothing is
                    // shown. Type 1 sends the text through cGame.sendText, and every other value
                    // shows it as timed text.
                    byte msgtype = readByteValue(channel);
                    String text = readString(channel);
                    if (!cGameLogin.isEmptyString(text)) {
                        if (msgtype == 1) {
                            cGame.sendText(text);
                        }
                        else {
                            cGameUI.showTimedText(text);
                        }
                    }
                }
                break;
                case 516:
                onGoodsRefresh(channel);
                break;
                case 518:
                onGoodsSlotList(channel);
                break;
                case 520:
                onGoodsExtraList(channel);
                break;
                case 521:
                onGoodsCheck(channel);
                break;
                case 522:
                onGoodsPurchase(channel);
                break;
                case 540:
                cGameUI.resetDialogIfDone();
                onGoodsMessageOnly(channel);
                break;
                case 541:
                onGoodsSlotListWithPrice(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 542:
                onGoodsSlotPriceUpdate(channel);
                break;
                case 543:
                onGoodsCycleContents(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 544:
                onGoodsLabelUpdate(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 546:
                readEnemyAttr2(channel);
                break;
                case 551:
                readEnemyAttr3(channel);
                break;
                case 552:
                onGoodsMessageRefresh(channel);
                break;
                case 554:
                onGoodsReturnScreen(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 556:
                onGoodsHandle(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 557:
                onGoodsActionResult(channel);
                break;
                case 558:
                onGoodsWatch(channel);
                break;
                case 560:
                onGoodsDataAlt(channel);
                break;
                case 561:
                onGoodsDataAlt(channel);
                break;
                case 562:
                onGoodsDataAlt(channel);
                break;
                case 563:
                onGoodsPositionUpdate(channel);
                break;
                case 564:
                onActorAdd(channel);
                break;
                case 565:
                onRoleUpdate(channel);
                break;
                case 567:
                onHeroUpdate(channel);
                break;
                case 568:
                handleEnemyLeave(channel);
                break;
                case 600:
                handleSceneData(channel);
                break;
                case 601:
                handleSceneUpdate(channel);
                break;
                case 602:
                handleEnemyRemoveFull(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 603:
                handleEnterScene(channel);
                break;
                case 604:
                handlePosition(channel);
                break;
                case 606:
               onRankList(channel);
               break;
                case 607:
                // This message is ignored in any of these 22 modes, and its payload is never read.
                // Adding or removing a mode here changes when onNpcHitChange can run at all.
                if (cGame.mode != 5 && cGame.mode != 17 && cGame.mode != 20 && cGame.mode != 21
                    && cGame.mode != 22 && cGame.mode != 23 && cGame.mode != 24 && cGame.mode != 32
                    && cGame.mode != 35 && cGame.mode != 43 && cGame.mode != 47 && cGame.mode != 53
                    && cGame.mode != 58 && cGame.mode != 63 && cGame.mode != 64 && cGame.mode != 66
                    && cGame.mode != 65 && cGame.mode != 75 && cGame.mode != 81 && cGame.mode != 83
                    && cGame.mode != 84 && cGame.mode != 85) {
                   // While a guide is running and waiting on the UI, only the dialog is reset and
                   // the payload is dropped unread.
                   if (cGameGuide.guideRunning && cGameGuide.waitingUi) {
                    cGameUI.resetDialogIfDone();
                   } else if (cGameUI.connectFailed && cGameUI.uiState == 11)
                   ; else {
                    // Reached only when no guide is waiting on the UI and the client is not in the
                    // state where connectFailed is set and uiState is 11. In that state the empty
                    // statement above drops the message.
                    onNpcHitChange(channel);
                    // Both branches reset the dialog. The pending state is left as it is only when
                    // guide 1 is active and eventCodes is null.
                    if ( cGameGuide.isGuideActive(1) && cGameSocial.eventCodes == null ) {
                        cGameUI.resetDialogIfDone();
                    } else {
                    	cGameUI.resetDialogIfDone();
                    // Pending state 9 requires eventData to be null and headerText2 to be null or
                    // "". Any other combination queues 28.
                    if ((cGameSocial.eventData == null) && ((cGameSocial.headerText2 == null) || (cGameSocial.headerText2 == ""))) {
                     cGame.setPendingState(9);
                    } else {
                     cGame.setPendingState(28);
                    }
                    }
                   }
                }
                break;
                case 608:
                handleTreeMenu(channel);
                break;
                case 609:
                readMapDataExt(channel);
                break;
                case 610:
                removeListEntry(channel);
                break;
                case 650:
                readMapData(channel);
                break;
                case 652:
                // Status 0 is followed by a string that goes to sendText. Any other status only
                // clears waitingConfirm and leaves the rest of the payload unread.
                if (readByteValue(channel) == 0) {
                    cGame.sendText(readString(channel));
                } else {
                    cGameUI.waitingConfirm = false;
                }
                break;
                case 700:
                onNpcHitChange2(channel);
                break;
                case 701:
                handleChatRecords2(channel);
                cGameSocial.refreshSelection();
                // Clearing connectFailed matters for case 607, which does nothing while
                // connectFailed is set and uiState is 11. Cases 1611, 1613, 1614 and 1615 clear it
                // for the same reason.
                cGameUI.connectFailed = false;
                break;
                case 702:
                handleChatMessages2(channel);
                // In mode 63 the records are still read, but the dialog is not reset and the info
                // panel is not rebuilt.
                if (cGame.mode != 63) {
                 cGameUI.resetDialogIfDone();
                 cGameSocial.buildInfoPanel();
                }
                break;
                case 703:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                  {handleChatMessages2(channel);
                  // A cursor limit of 29 or 30 is brought down to 9 before pending state 30 is
                  // queued. Other values are kept.
                  if (cGameSocial.cursorLimit == 30 || cGameSocial.cursorLimit == 29) {
                      cGameSocial.cursorLimit = 9;
                  }
                  cGameUI.resetDialogIfDone();
                  cGame.setPendingState(30);
                  }
                break;
                case 704:
                handleActorSpawnList2(channel);
                break;
                case 705:
                handleRoleListAlt(channel);
                break;
                case 706:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                {if (cGame.mode != 63) {handleSocialAlt(channel);}
                  else {
                    int id = readInt(channel);
                    // The inner break leaves only this for loop, not the switch. Only the first
                    // entry whose int at index 0 equals id is removed, then the tip layouts are
                    // rebuilt and the scroll goes back to 0. With no match, the list, layouts and
                    // scroll are untouched. Stopping right after removeElementAt also means the
                    // index never walks past the element that shifted into the freed slot.
                    for (int index = 0; index < cGame.socialEntries.size(); index++)
                    if (id == ((MWLibVector)cGame.socialEntries.elementAt(index)).getInt(0)) {
                        cGame.socialEntries.removeElementAt(index);
                        cGame.buildTipLayouts();
                        cGame.listScroll = 0;
                        break;}
                    }
                }
                break;
                case 708:
                handleFriendAlt(channel);
                break;
                case 709:
                handleFriendAlt2(channel);
                break;
                case 710:
                handleFriendAlt3(channel);
                break;
                case 711:
                handleFriendAlt4(channel);
                break;
                case 750:
                cGameUI.resetDialogIfDone();
                readRoleInfo2(channel);
                break;
                case 752:
                showMessage(channel);
                break;
                case 754:
                cGameUI.resetDialogIfDone();
                readTranscriptAlt(channel);
                break;
                case 755:
                readMapScoresAlt(channel);
                break;
                case 756:
                readCountdownAlt(channel);
                break;
                case 757:
                readMapScoresAlt2(channel);
                break;
                case 758:
                cGameUI.resetDialogIfDone();
                readRoleSkillsAlt(channel);
                break;
                case 759:
                readRoleRewardsAlt(channel);
                break;
                case 761:
                cGameUI.resetDialogIfDone();
                readRoleStatsAlt(channel);
                break;
                case 762:
                readVehicleAlt(channel);
                break;
                case 763:
                readVehicleAlt2(channel);
                break;
                case 764:
                readVehicleAlt3(channel);
                break;
                // Types 560, 561 and 562 all run the same handler.
                case 800:
                onFriendsRemoved2(channel);
                break;
                case 810:
                handleSearchResultAlt(channel);
                break;
                case 811:
                handleSearchResult2(channel);
                break;
                case 812:
                handleRoleAlt(channel);
                break;
                case 814:
                handleRoleAlt2(channel);
                break;
                case 850:
                handleSearchResult(channel);
                break;
                case 851:
                handlePageResult(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 852:
                recvSocialUpdate(channel);
                break;
                case 853:
                recvSocialReset(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 854:
                recvSimpleMessage(channel);
                break;
                case 855:
                parseSocialResult(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 856:
                handleItemReceive(channel);
                break;
                case 858:
                if (((cGame.mode != 3) && (cGame.nextScene == null))) {
                  receiveSkillTree(channel);
                }
                break;
                case 920:
                parseMapGrid(channel);
                break;
                case 921:
                parseRoleUpdate(channel);
                break;
                case 922:
                recvFishList(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 923:
                recvSocialAssign(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 924:
                recvAckMessage(channel);
                break;
                case 925:
                recvRoleUpdate(channel);
                break;
                case 926:
                recvRoleSlots(channel);
                break;
                case 927:
                recvRoleReset(channel);
                break;
                case 928:
                recvItemList(channel);
                break;
                case 929:
                recvTreeData(channel);
                break;
                case 930:
                 recvVectorData(channel);
                 break;
                case 931:
                 recvStatTable(channel);
                 break;
                case 932:
                 recvRoleClear(channel);
                 break;
                case 933:
                 recvRoleList(channel);
                 break;
                case 934:
                 recvRoleUpdateOrAdd(channel);
                 break;
                case 935:
                 recvRoleStats(channel);
                 break;
                case 950:
                onSocialSetTab(channel);
                break;
                case 953:
                onGameStart(channel);
                break;
                case 954:
                onEnemyTarget(channel);
                break;
                case 955:
                handleSocialUpdate(channel);
                break;
                case 1001:
                onFriendListLoad(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1002:
                onSocialInfo2(channel);
                break;
                case 1003:
                onFriendOffline(channel);
                break;
                case 1004:
                onFriendsOffline(channel);
                break;
                case 1005:
                onFriendRemoved(channel);
                break;
                case 1006:
                onFriendsRemoved(channel);
                break;
                case 1007:
                onSocialEnabled(channel);
                break;
                case 1101:
                onStringListReceived(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1102:
                onRoleInfo(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1106:
                onVectorListReceived(channel);
                break;
                case 1107:
                parseRowTable(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1108:
                onRankRewardReceived(channel);
                break;
                case 1120:
                readNoticeText(channel);
                break;
                case 1130:
                readPetList(channel);
                break;
                case 1131:
                readPetSkills(channel);
                break;
                case 1132:
                readPetSummon(channel);
                break;
                case 1133:
                readPetRelease(channel);
                break;
                case 1134:
                readAlert(channel);
                break;
                case 1135:
                readChatMessage(channel);
                break;
                case 1136:
                readUnitRemoval(channel);
                break;
                case 1137:
                readTipMessage(channel);
                break;
                case 1138:
                readNewPet(channel);
                break;
                case 1139:
                handleEnemyUpdate(channel);
                break;
                case 1140:
                handlePetMessage(channel);
                break;
                case 1142:
                handlePetAction(channel);
                break;
                case 1143:
                handleNotice(channel);
                break;
                case 1145:
                handlePetStatusClear(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1147:
                handlePetStatusUpdate(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1148:
                readRoleList(channel);
                break;
                case 1149:
                readRoleInfo(channel);
                break;
                case 1160:
                readNoticeList(channel);
                break;
                case 1162:
                onNoticeRemoved(channel);
                break;
                case 1170:
                onItemListReceived(channel);
                break;
                case 1171:
                onItemUpdated(channel);
                break;
                case 1172:
                onItemRemoved(channel);
                break;
                case 1180:
                readHotPoints(channel);
                break;
                case 1181:
                updateHotPoints(channel);
                break;
                case 1183:
                toggleHotPoint(channel);
                break;
                case 1201:
                handleMessage(channel);
                break;
                case 1202:
                handleGoodsNotice(channel);
                break;
                case 1204:
                handleSocialRemove(channel);
                break;
                case 1205:
                handleSocialList2(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1206:
                handleSocialTable(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1207:
                handleSocialRemoveById(channel);
                break;
                case 1208:
                handleSocialGroupRemove(channel);
                break;
                case 1209:
                handleSocialTeam(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1210:
                handleSocialRecords2(channel);
                break;
                case 1212:
                handleSocialGroups(channel);
                break;
                case 1213:
                handleSocialFlag(channel);
                break;
                case 1215:
                case 1216:
                handleSocialNotice(channel);
                break;
                case 1300:
                onSocialList(channel);
                break;
                case 1301:
                onItemNoticeSimple(channel);
                break;
                case 1302:
                onLoginNotice2(channel);
                break;
                case 1303:
                onLoginResult2(channel);
                break;
                case 1304:
                onLoginFail(channel);
                break;
                case 1305:
                onTimeoutNotice2(channel);
                break;
                case 1306:
                skipString(channel);
                break;
                case 1309:
                updateListItem(channel);
                break;
                case 1311:
                onItemNotice(channel);
                break;
                case 1312:
                onCycleInts(channel);
                break;
                case 1401:
                onSocialInfo3(channel);
                cGameUI.resetDialogIfDone();
                // Pending state 72 is queued after every social info message of this type,
                // regardless of the current mode.
                cGame.setPendingState(72);
                break;
                case 1402:
                onSocialTip(channel);
                break;
                case 1501:
                handleRoleInfo(channel);
                break;
                case 1502:
                handlePetData(channel);
                break;
                case 1503:
                parseChatLog(channel);
                break;
                case 1504:
                parseHeroPet(channel);
                break;
                case 1505:
                clearHeroPet(channel);
                break;
                case 1507:
                handlePetInfo(channel);
                break;
                case 1508:
                parseRoleSet(channel);
                break;
                case 1510:
                parsePetRemove(channel);
                break;
                case 1511:
                parsePetAdd(channel);
                break;
                case 1512:
                handlePetItemRemove(channel);
                break;
                case 1513:
                parsePetSkill(channel);
                break;
                case 1517:
                parsePetCreate(channel);
                break;
                case 1518:
                parseAssistUpdate(channel);
                break;
                case 1519:
                parseRoleList(channel);
                break;
                case 1520:
                parseHistoryList(channel);
                break;
                case 1601:
                if (((cGame.mode != 3) && (cGame.nextScene == null))) {
                  onGoodsList(channel);
                  // The client switches to mode 32 only when it is not already there. Guide 4 then
                  // starts only if it is not yet done and no guide is running. Already in mode 32,
                  // the goods list refreshes in place without a state change.
                  if (cGame.mode != 32) {
                    cGame.setPendingState(32);
                    if (!cGameGuide.isGuideDone(4) && !cGameGuide.guideRunning) {
                        cGameGuide.beginGuide(4);
                    }
                  }
                  cGameUI.resetDialogIfDone();
                }
                break;
                case 1602:
                case 1603:
                onGoodsMessage2(channel);
                break;
                case 1605:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                 { onSocialList2(channel);
                  // Already in mode 36, the detail panel is rebuilt in place. Otherwise the switch
                  // to 36 is queued.
                  if (cGame.mode == 36) {
                   cGameSocial.initDetailPanel();
                  } else
                    cGame.setPendingState(36);
                 }
                break;
                case 1607:
                onLoginError(channel);
                break;
                case 1610:
                onGoodsCycleList2(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1611:
                onGoodsCycleList3(channel);
                cGameUI.connectFailed = false;
                break;
                case 1612:
                onGoodsResult2(channel);
                break;
                case 1613:
                onGoodsCycleList4(channel);
                cGameUI.connectFailed = false;
                break;
                case 1614:
                // The switch to pending state 50 and the connectFailed reset happen only when the
                // mode and scene guard lets the records through.
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                { handleChatRecords(channel);
                  cGame.setPendingState(50);
                  cGameUI.connectFailed = false;
                }
                break;
                case 1615:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                 { handleChatRecordsExt(channel);
                  cGame.setPendingState(51);
                  cGameUI.connectFailed = false;
                 }
                break;
                case 1700:
                handleNoticeMessage(channel);
                break;
                case 1701:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                { handleExitMessage(channel);
                }
                break;
                case 1702:
                refreshSocialPage(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1704:
                recvSocialLists(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1705:
                receiveFriendList(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1706:
                receiveGuildList(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1707:
                onSocialRemoved(channel);
                break;
                case 1708:
                recvSocialRemove(channel);
                break;
                case 1709:
                handleLeaveGroup(channel);
                break;
                case 1710:
                showInfoDialog(channel);
                break;
                case 1712:
                receiveSocialList(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1713:
                cGameUI.resetDialogIfDone();
                receiveSocialEntry(channel);
                break;
                case 1715:
                handleErrorMessage(channel);
                break;
                case 1716:
                handleTitleUpdate(channel);
                break;
                case 1717:
                handleNameUpdate(channel);
                break;
                case 1718:
                handleMemberRename(channel);
                break;
                case 1719:
                handleEnemyInfo(channel);
                break;
                case 1720:
                onSocialInfo(channel);
                break;
                case 1721:
                onIntArray(channel);
                break;
                case 1722:
                onSocialMessageReceived(channel);
                break;
                case 1723:
                onBlackListReceived(channel);
                break;
                case 1724:
                onSocialAccepted(channel);
                break;
                case 1725:
                onSocialRequestResult(channel);
                break;
                case 1726:
                onFriendListReceived(channel);
                break;
                case 1727:
                readSocialAnimals(channel);
                break;
                case 1728:
                readSocialEntries(channel);
                break;
                case 1729:
                readSocialMessage(channel);
                break;
                case 1732:
                readSocialCounts(channel);
                break;
                case 1733:
                readSocialRecord(channel);
                break;
                case 1736:
                readSocialData(channel);
                break;
                case 1801:
                showRewardText(channel);
                break;
                case 1802:
                onAuthResult2(channel);
                break;
                case 1900:
                onCommonResult(channel);
                break;
                case 1901:
                handleItemList(channel);
                break;
                case 1902:
                handleMessageText(channel);
                break;
                case 2001:
                readItemList(channel);
                break;
                case 2101:
                readServerText(channel);
                break;
                case 2102:
                onNoticeList(channel);
                break;
                case 2103:
                handleNoticeInfo(channel);
                break;
                case 2104:
                handleNoticeStatus(channel);
                break;
                case 2300:
                onRichList(channel);
                break;
                case 2301:
                onRichInfo(channel);
                break;
                case 2302:
                onRichInit(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 2303:
                onRichTurn(channel);
                break;
                case 2311:
                // There is no break here. Type 2311 shows its text and then also runs the 2304
                // handler, so both handlers get the same channel array, in this order.
                showTextMessage(channel);
                // falls through
                case 2304:
                onNoticeText2(channel);
                break;
                case 2305:
                onGrilleInfo(channel);
                break;
                case 2306:
                onIntArray2(channel);
                break;
                case 2307:
                onChatLog(channel);
                break;
                case 2308:
                onRichUpdate(channel);
                break;
                case 2312:
                case 2314:
                case 2365:
                case 2367:
                handleNoticeAlerts(channel);
                break;
                case 2313:
                case 2366:
                handleMarkRead(channel);
                break;
                case 2315:
                handleListUpdate(channel);
                break;
                case 2316:
                handleNoticeList(channel);
                break;
                case 2317:
                handleDialogMessage(channel);
                break;
                case 2318:
                onNoticeToggle(channel);
                break;
                case 2319:
                onTaskListReceived(channel);
                break;
                case 2321:
                onButtonResult(channel);
                break;
                case 2322:
                onNoticeDetailReceived(channel);
                break;
                case 2323:
                onNoticeDeleteResult(channel);
                break;
                case 2324:
                onNoticeListReceived(channel);
                break;
                case 2325:
                onNoticeResult(channel);
                break;
                case 2326:
                onGoodsResult(channel);
                break;
                case 2327:
                readNoticeConfig(channel);
                break;
                case 2328:
                readNoticeFlag(channel);
                break;
                case 2330:
                readNoticeUpdate(channel);
                break;
                case 2331:
                readNoticeMessage(channel);
                break;
                case 2332:
                initNoticePlayers(channel);
                break;
                case 2335:
                onSocialIntList(channel);
                break;
                case 2336:
                onSocialResult(channel);
                break;
                case 2340:
                onRoleListReceived(channel);
                break;
                case 2341:
                onRoleListUpdated(channel);
                break;
                case 2342:
                onPlayerStateReceived(channel);
                break;
                case 2343:
                onRoleReleased(channel);
                break;
                case 2345:
                onEnemyUpdated(channel);
                break;
                case 2346:
                onEnemyCleared(channel);
                break;
                case 2347:
                onRoleNameSet(channel);
                break;
                case 2401:
                parseNoticeList(channel);
                break;
                case 2402:
                parseNoticeDetail(channel);
                break;
                case 2404:
                parseGoodsType(channel);
                break;
                case 2500:
                readRoleSkills(channel);
                break;
                case 2501:
                readRoleRewards(channel);
                break;
                case 2503:
                updateMonsterState(channel);
                break;
                case 2505:
                readButtonUnlock(channel);
                break;
                case 2507:
                readRoleAttributes(channel);
                break;
                case 2602:
                onLoginMessage(channel);
                break;
                case 2701:
                onLoginNotice(channel);
                break;
                case 2801:
                onPlatformRequest(channel);
                break;
                case 2802:
                onFormatText(channel);
                break;
                case 2901:
                onNoticeText(channel);
                break;
                case 3000:
                // This is the only case that passes the message time along with the payload.
                handleTimedPacket(channel, m.m_time);
                break;
                case 3001:
                onQueueSync(channel);
                break;
                case 3100:
                onClearMoveQueue(channel);
                break;
                case 3300:
                onLoginComplete(channel);
                break;
                case 3301:
                onInputPrompt(channel);
                break;
                case 3505:
                onGoodsUpdate2(channel);
                break;
                case 3705:
                onHeroState(channel);
                break;
                case 3706:
                onHeroLevel(channel);
                break;
                case 3800:
                onGoodsDescription(channel);
                break;
                case 3801:
                onGoodsTextList(channel);
                break;
                case 3802:
                onIgnoreMessage(channel);
                break;
                case 3820:
                onMessage(channel);
                break;
                case 3841:
                onSocialState(channel);
                break;
                case 3850:
                parseArenaJoin(channel);
                break;
                case 3851:
                parseArenaLeave(channel);
                break;
                case 3854:
                parseTitleResult(channel);
                break;
                case 3855:
                parseServerString(channel);
                break;
                case 3900:
                onMessageAlert(channel);
                break;
                case 3901:
                onServerString(channel);
                break;
                case 3903:
                onGoodsReset(channel);
                break;
                case 3904:
                onResultMessage(channel);
                break;
                case 3905:
                onGoodsBagList(channel);
                break;
                case 3908:
                onGoodsUpdate(channel);
                break;
                case 4020:
                onGoodsNameList(channel);
                break;
                case 4021:
                onGoodsDetailList(channel);
                break;
                case 4901:
                onMessageIfZero(channel);
                break;
                case 4902:
                onMessageStatusChange(channel);
                break;
                case 4904:
                onMessageSwitch(channel);
                break;
                case 4999:
                handleSizedPacket(channel, m.m_type);
                break;
                case 5000:
                onNoOp(channel);
                break;
                case 5020:
                case 5021:
                onLoginReply(channel);
                break;
                case 5026:
                onLoginVerify(channel);
                break;
                case 5122:
                onLoginResult3(channel);
                break;
                case 5200:
                onUpdateVersion(channel);
                break;
                case 6023:
                onRenameResult(channel);
                break;
                case 6041:
                // The leading byte is read and discarded so that the string after it is read from
                // the right position.
                readByteValue(channel);
                cGameUI.showTimedText(readString(channel));
                break;
                case 8000:
                handleExtendedMessage(channel);
                break;
                default:
                // Unlisted ids are ignored without reading the payload or raising an error.
                break;
         }
     }
}
