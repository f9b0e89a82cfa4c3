/*
 * Collects device, network and session details into a string array with a fixed slot order. It
 * reads them from a GetSysData helper bound to the default activity and from static fields of
 * cGame and cGameLogin. The byte constructor builds a 19-slot layout; the text-and-code
 * constructor builds a 20-slot layout in a different order. getInfo hands the array out only once
 * filling has finished.
 */
package pelvoria.shenzhou;

import android.content.res.AssetManager;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class cGameGetPhoneMessage 
{
	private String []info; 
	/**
	 * Set true as the last step of each fill method; until then getInfo returns null.
	 */
	private boolean ready;
	
	public cGameGetPhoneMessage (String text, int code)
	{
		fillInfo(text, code);
	}
	public cGameGetPhoneMessage (byte code)
	{
		fillDefaultInfo(code);
	}

	private void fillDefaultInfo(byte code)
	{
		info = new String[19];
		GetSysData getSysData = new GetSysData(MIDlet.DEFAULT_ACTIVITY);
		info[0] = getSysData.getDeviceId();
		info[1] = getSysData.getPhoneNumber();
		info[2] = getSysData.getModel();
		info[3] = getSysData.getResolution();
		info[4] = getSysData.getBatteryLevel()+" KHZ";
		info[5] = getSysData.getDiskRatio()+"%";
		info[6] = getSysData.getTotalMemory()+"MB";
		info[7] = getSysData.getMemRatio()+"%";
		info[8] = getSysData.getTotalStorage()+" MB";
		info[9] = getSysData.getFreeStorage()+" MB";
		info[10] = getSysData.getIpAddress();
		info[11] = getSysData.getOsVersion();
		info[12] = ""+cGame.messageText;
		
		AssetManager assetManager = MIDlet.DEFAULT_ACTIVITY.getAssets();
		try{
			// Slot 13 depends on whether the asset folder "1" lists anything. If it does, the
			// channel code is used as is; otherwise "aht" in any letter case maps to "alt" and
			// every other code to "alp". An IOException leaves slot 13 null and filling continues.
			String[] dirList = assetManager.list("1");
			if (dirList != null && dirList.length>0){
				info[13] = ""+cGameLogin.channelCode;
			}
			else{
				if (cGameLogin.channelCode.equalsIgnoreCase("aht")){
					info[13] = "alt";
				}
				else
					info[13] = "alp";
			}
			
		}
		catch(IOException e){
			e.printStackTrace();
		}
		info[14] = code+""; 
		info[15] = getSysData.getSubscriberId();

		info[16] = getSysData.getDate();
		info[17] = ""+cGameLogin.selectedServerId;
		info[18] = getSysData.getExtra();
		ready = true;
	}
	
	private void fillInfo(String text, int code)
	{
		info = new String[20];
		GetSysData getSysData = new GetSysData(MIDlet.DEFAULT_ACTIVITY);
		info[0] = getSysData.getModel();
		// Frames per second from the frame time in milliseconds, truncated: a 40 ms frame gives
		// 1000/40 = 25.
		info[1] = ""+1000/cGame.s_game_frameDT;
		info[2] = getSysData.getPhoneNumber();
		info[3] = getSysData.getDeviceId();
		info[4] = getSysData.getResolution();
		info[5] = getSysData.getBatteryLevel()+" KHZ";
		info[6] = getSysData.getDiskRatio()+"%";
		info[7] = getSysData.getTotalMemory()+"MB";
		info[8] = getSysData.getMemRatio()+"%";
		info[9] = getSysData.getTotalStorage()+" MB";
		info[10] = getSysData.getFreeStorage()+" MB";
		info[11] = getSysData.getIpAddress();
		info[12] = getSysData.getOsVersion();
		info[13] = ""+text;
		info[14] = ""+code;
		info[15] = ""+cGame.messageText;
		info[16] = ""+cGameLogin.channelCode;
		// The cast applies to the elapsed milliseconds before the division, so this is whole
		// minutes since the login start time: 150000 ms gives 2.
		info[17] = ""+(int)(System.currentTimeMillis()-cGameLogin.startTime)/60000;
		info[18] = getSysData.getSubscriberId();
		info[19] = ""+cGameLogin.selectedServerId;
		ready = true;
	}
	public String[] getInfo()
	{
		if(ready)
			return info;
		else
			return null;
	}
}
