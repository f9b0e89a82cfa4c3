/*
 * Plays short sound effects through one shared SoundPool. init creates the pool and the index map
 * once. loadSound and loadSound2 load a file from the SD resource path or the app assets, and
 * store the pool's sound ID under an index the caller chooses. playSound looks that index up and
 * plays it. init must run first; until then, loads and plays do nothing.
 */
package j2ab.android.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public class ASoundPool {
	public static SoundPool s_soundPool;
	public static HashMap<Integer, Integer> s_soundPoolMap;
	public static boolean s_sdRes;
	public static void init(int nMax) {
		if (s_soundPool == null) {
			// nMax caps how many streams play at once; a second init call keeps the first pool and
			// map.
			s_soundPool = new SoundPool(nMax, AudioManager.STREAM_MUSIC, 100);
			s_soundPoolMap = new HashMap<Integer, Integer>();
		}
	}

	public static void loadSound(String fileName, int nIndex, int priority) {
		if (s_soundPool != null) {
			try {
				int pool = -1;
				if(s_sdRes){
					String fileString = MIDlet.getSDResPath();
					if (fileString != null) {
						pool = s_soundPool.load(fileString+fileName, priority);
					}
				}else{
					AssetFileDescriptor fileDescriptor = MIDlet.DEFAULT_ACTIVITY.getAssets().openFd(fileName);
					pool = s_soundPool.load(fileDescriptor, priority);					
					fileDescriptor.close();   // the pool holds its own copy of the descriptor
				}

				// With no SD path, -1 is stored under the index, and playSound then passes -1 to
				// play.
				s_soundPoolMap.put(nIndex, pool);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static void loadSound2(String fileName, int nIndex, int priority) {
		if (s_soundPool != null) {
				String fileString = MIDlet.getSDResPath();
				if (fileString == null) return;
				
				int pool = s_soundPool.load(fileString+fileName, priority);
				
				s_soundPoolMap.put(nIndex, pool);
		}
	}

	public static void playSound(int nIndex, int volume, int nLoop) {
		// nLoop follows SoundPool: 0 plays once and -1 loops forever; a rate of 1 is normal speed.
		if (s_soundPool != null && s_soundPoolMap.get(nIndex) != null) {
			float streamRate = 1;
			s_soundPool.play(s_soundPoolMap.get(nIndex), volume, volume, 1,
					nLoop, streamRate);
		}
	}
}
