/*
 * Dialog button handler that opens MIDlet.s_url through platformRequest, printing any
 * ConnectionNotFoundException, then runs exit1, finishes DEFAULT_ACTIVITY and kills the process,
 * so the URL request is issued before the process ends.
 */
package javax.microedition.midlet;

import android.content.DialogInterface;

import javax.microedition.io.ConnectionNotFoundException;

class MIDlet12UrlListener implements DialogInterface.OnClickListener {

public void onClick(DialogInterface dialog, int whichButton) {
	try {
		MIDlet.DEFAULT_ACTIVITY.platformRequest(MIDlet.s_url);
	} catch (ConnectionNotFoundException e) {					
		e.printStackTrace();
	}
	MIDlet.DEFAULT_ACTIVITY.exit1();
	MIDlet.DEFAULT_ACTIVITY.finish();
	int pid = android.os.Process.myPid();
	android.os.Process.killProcess(pid);			    	

}
}
