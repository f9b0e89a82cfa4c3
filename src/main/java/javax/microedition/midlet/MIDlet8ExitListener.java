/*
 * Dialog button handler that finishes DEFAULT_ACTIVITY and then kills the current process, without
 * running exit1 first.
 */
package javax.microedition.midlet;

import android.content.DialogInterface;

class MIDlet8ExitListener implements DialogInterface.OnClickListener {

public void onClick(DialogInterface dialog, int whichButton) {
	MIDlet.DEFAULT_ACTIVITY.finish();   	
	int pid = android.os.Process.myPid();
	android.os.Process.killProcess(pid);
}
}
