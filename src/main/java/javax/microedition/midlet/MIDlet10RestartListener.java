/*
 * Dialog button handler that only sets MIDlet.s_reStartGame to true, for code that reads the flag
 * to act on.
 */
package javax.microedition.midlet;

import android.content.DialogInterface;

class MIDlet10RestartListener implements DialogInterface.OnClickListener {

public void onClick(DialogInterface dialog, int whichButton) {
	MIDlet.s_reStartGame = true;			    	
}
}
