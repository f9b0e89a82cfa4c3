/*
 * Plain data holder for one chat channel: identity, members, messages, display options and layout
 * position.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cChat {
	int channelId;

	String channelName;

	int level;

	int count;
	
	Vector members;
	
	Vector messages;
	
	String[] options;
	
	int[] colors;
	
	int[] sizes;
	
	String topic;

	int x;

	int y;

	int width;

	String footer;	

}
