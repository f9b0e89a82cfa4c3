package pelvoria.shenzhou;

import java.util.Vector;

/**
 * Mounts, game state 80. UI 90 shows the current mount: page 0 its record (vehicleInfo, format
 * mapBytes[100]: 0 name, 1 level, 2 speed, 3-7 stats, 8-12 stats after the next level, 13-16
 * the junior and senior training costs, 17-20 training counts, 21/22 exp, 23 sprite), page 1 the
 * advance detail of protocol 9 (vehicleDetail). UI 91 lists the owned mounts (page 0, entries in
 * the mapBytes[101] format: 0 id, 3 state, 5 name) and shows a server text (page 1). The request
 * bodies of 750-763 are built in cConnect from the fields below.
 */
public class cGameVehicle extends MWLib implements IInterface, MDefines {

	private static cGameVehicle instance = null;

	// Riding on or off; 763 sends it inverted to switch it.
	public boolean featureEnabled;
	public MWLibVector[] vehicles;
	// List filter set by popup actions 41 to 44 (-1 all, 0 to 2), sent with 754 and echoed by the
	// list reply.
	public byte rideMode = -1;
	public MWLibVector vehicleInfo = new MWLibVector();
	public MWLibVector vehicleDetail;
	public int spriteId;
	// 1 or 2: which kind of server text the message page of UI 91 shows.
	public int textKind;
	public byte selectedIndex;
	public int selectedId = -1;
	public byte modeFlag;
	// The owned-mount list (UI 91) is open over the info page.
	public boolean infoPanelOpen;
	// UI 90 page (0 info, 1 detail) and UI 91 page (0 list, 1 server text).
	private int page;
	private int listPage;
	private MWLibVector shownDetail;
	private Vector infoLines = new Vector();
	private Vector detailLines = new Vector();
	private Vector textLines = new Vector();

	public static cGameVehicle getInstance()
	{
		if(instance == null)
		{
			instance = new cGameVehicle();
		}
		return instance;
	}

	// phase 0 enter, 1 update, 2 paint, 3 exit
	public void dispatchPhase(int phase)
	{
		if(phase == 0)
		{
			// A detail record not shown before came with the reply that entered the state.
			page = vehicleDetail != null && vehicleDetail != shownDetail ? 1 : 0;
			shownDetail = vehicleDetail;
			infoPanelOpen = false;
			fillInfoPage();
			if(page == 1)
			{
				fillDetailPage();
			}
		}
		if(phase == 1)
		{
			cGame.updateSceneFrame();
			if(infoPanelOpen)
			{
				updateListPage();
			}
			else
			{
				updateInfoPage();
			}
		}
		if(phase == 2)
		{
			cGame.updateWithFlag(false, false);
			cGameUI.updateUiAt(90);
			SetColor(-1);
			strFmtDraw(page == 0 ? infoLines : detailLines, cGame.panelX + 40, cGame.panelY + 90);
			if(infoPanelOpen)
			{
				paintListPage();
			}
			cGameAssistant.getInstance().paint();
		}
		if(phase == 3)
		{
			infoPanelOpen = false;
			selectedId = -1;
			page = 0;
		}
	}

	private void updateInfoPage()
	{
		cGameUI.paintUi(90);
		if(!cGameUI.clicked)
		{
			return;
		}
		switch(cGameUI.keyCode)
		{
			case 0:
				// Back: page 1 returns to page 0, page 0 to the map.
				if(page == 1)
				{
					page = 0;
					cGameUI.selectContainer(90, 0);
					fillInfoPage();
				}
				else
				{
					cGame.setPendingState(9);
				}
				break;
			case 8:
				// The owned mounts, filtered by rideMode.
				cGame.s_connect.SendMessage((short)754);
				break;
			case 9:
				cGame.s_connect.SendMessage((short)763);
				break;
			case 10:
			case 11:
				// Junior (0) or senior (1) training.
				selectedIndex = (byte)(cGameUI.keyCode - 10);
				cGame.s_connect.SendMessage((short)758);
				break;
			case 12:
				if(page == 0 && cConnect.protocolVersion >= 9)
				{
					cGame.s_connect.SendMessage((short)761);
				}
				else if(page == 1)
				{
					// Advance the attribute type shown in detail byte 1.
					selectedIndex = vehicleDetail.getByte(1);
					cGame.s_connect.SendMessage((short)759);
				}
				break;
			default:
				break;
		}
		cGame.resetInput();
	}

	private void updateListPage()
	{
		cGameUI.paintUi(91);
		if(cGameUI.clicked)
		{
			switch(cGameUI.keyCode)
			{
				case 2:
					if(listPage == 1 && vehicles != null)
					{
						listPage = 0;
					}
					else
					{
						closePanel();
					}
					break;
				case 5:
					// Rides the selected mount; the reply refreshes the info page.
					if(selectedId != -1)
					{
						cGame.s_connect.SendMessage((short)755);
						if(cGameGuide.isGuideAtStep(25, 4))
						{
							cGameGuide.nextStep();
						}
					}
					break;
				default:
					break;
			}
			cGame.resetInput();
			return;
		}
		if(vehicles != null && listPage == 0)
		{
			for(int i = 0; i < vehicles.length; i++)
			{
				int[] cell = cellRect(i);
				if(cGameUI.isTouchReleaseInRect(cell[0], cell[1], cell[2], cell[3], true))
				{
					selectedIndex = (byte)i;
					selectedId = vehicles[i].getInt(0);
					cGame.resetInput();
					break;
				}
			}
		}
	}

	// Owned mounts stand in a grid of three columns, 180 by 50 pixels a cell.
	private static int[] cellRect(int i)
	{
		return new int[] {cGame.panelX + 80 + i % 3 * 190, cGame.panelY + 110 + i / 3 * 60, 180, 50};
	}

	private void paintListPage()
	{
		cGameUI.updateUiAt(91);
		if(listPage == 1 || vehicles == null)
		{
			strFmtDraw(textLines, cGame.panelX + 80, cGame.panelY + 110);
			return;
		}
		for(int i = 0; i < vehicles.length; i++)
		{
			int[] cell = cellRect(i);
			if(vehicles[i].getInt(0) == selectedId)
			{
				SetColor(-256);
				DrawRect(cell[0], cell[1], cell[2], cell[3]);
			}
			// State byte 3 other than 0 marks a new mount.
			cGameUtils.drawOutlinedString(g, vehicles[i].getUTF(5), vehicles[i].getByte(3) != 0 ? -256 : -1, -16777216, cell[0] + 90, cell[1] + 25, 3);
		}
	}

	// Shows a server text on the message page of UI 91.
	public void showText(String text)
	{
		strFmtReset(textLines, 0, 0);
		strFmtText(textLines, text, 560, 26);
		infoPanelOpen = true;
		listPage = 1;
	}

	public void fillInfoPage()
	{
		strFmtReset(infoLines, 0, 0);
		if(vehicleInfo == null || vehicleInfo.size() < 24)
		{
			return;
		}
		String text = vehicleInfo.getUTF(0) + "  " + vehicleInfo.getInt(1) + "\n" + vehicleInfo.getInt(2) + "\n";
		for(int i = 3; i <= 7; i++)
		{
			text += vehicleInfo.getInt(i) + " > " + vehicleInfo.getInt(i + 5) + "\n";
		}
		text += vehicleInfo.getShort(17) + "/" + vehicleInfo.getShort(18) + "  " + vehicleInfo.getShort(19) + "/" + vehicleInfo.getShort(20) + "\n";
		text += vehicleInfo.getInt(21) + "/" + vehicleInfo.getInt(22);
		strFmtText(infoLines, text, 360, 30);
		cUIButton ride = (cUIButton) cGameUI.getComponent(90, 0, 9);
		if(ride != null)
		{
			ride.imageIndex = (short)(featureEnabled ? 344 : 345);
		}
	}

	public void fillDetailPage()
	{
		if(vehicleDetail == null)
		{
			return;
		}
		page = 1;
		String text = vehicleDetail.getShort(2) + "/" + vehicleDetail.getShort(3) + "\n";
		byte[] stars = (byte[]) vehicleDetail.elementAt(4);
		for(int i = 0; i < stars.length; i++)
		{
			text += stars[i] + " ";
		}
		text += "\n" + vehicleDetail.getInt(5) + "/" + vehicleDetail.getInt(6) + "\n";
		VehicleAttribute[] attrs = (VehicleAttribute[]) vehicleDetail.elementAt(11);
		for(int i = 0; i < attrs.length; i++)
		{
			text += attrs[i].name;
			for(int j = 0; j < attrs[i].values.length; j++)
			{
				text += "\n  " + attrs[i].values[j];
			}
			text += "\n";
		}
		strFmtReset(detailLines, 0, 0);
		strFmtText(detailLines, text, 560, 26);
	}

	public void openListPage()
	{
		infoPanelOpen = true;
		listPage = 0;
		selectedId = -1;
	}

	public void closePanel()
	{
		infoPanelOpen = false;
		cGameUI.selectContainer(90, 0);
	}
}
