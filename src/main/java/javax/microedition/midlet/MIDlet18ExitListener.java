/*
 * Dialog button handler that runs exit1 first, so its message and exit URL go out, then finishes
 * DEFAULT_ACTIVITY and kills the current process.
 */
package javax.microedition.midlet;

import android.content.DialogInterface;

class MIDlet18ExitListener implements DialogInterface.OnClickListener {

public void onClick(DialogInterface dialog, int whichButton) {
	MIDlet.DEFAULT_ACTIVITY.exit1();
	MIDlet.DEFAULT_ACTIVITY.finish();
	int pid = android.os.Process.myPid();
	android.os.Process.killProcess(pid);			    	

}
}
