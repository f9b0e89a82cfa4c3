package j2ab.android.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

// MediaPlayer actually is  suited  to play BGM
public class AMediaplayer {
	public static MediaPlayer m_mp;
	public static HashMap<Integer, String> m_MusicFileMap;
	public static int m_lastIndex = -1;
	public static MediaPlayer.OnCompletionListener m_listener;
	public static boolean s_sdRes;
	public static boolean s_is91Music = false;
	/**
	 * Player and file map are created only once. Later calls only forget the last index, so the
	 * next PlayMusic loads the track again.
	 */
	public static void init(int nMaxMusic) {
		if (m_mp == null) {
			m_mp = new MediaPlayer();
			m_mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_listener = new ACompletionListener();
			m_mp.setOnCompletionListener(m_listener);
		}
		if (m_MusicFileMap == null) {
			m_MusicFileMap = new HashMap<Integer, String>();
		}
		m_lastIndex = -1;
	}

	public static void loadMusic(String fileName, int nIndex) {
		if (m_MusicFileMap != null) {
			m_MusicFileMap.put(nIndex, fileName);
		}
	}

	public static void PlayMusic(int index, boolean bloop) {
		// The completion listener releases and clears the player; a new one is made here.
		if (m_mp == null && m_MusicFileMap != null) {
			init(1);
		}
		if (m_mp != null) {
			// Same index as the last call: resume without loading the source again.
			if (m_lastIndex == index) {
				if (m_mp != null) {
					if (!m_mp.isPlaying()) {
						m_mp.start();
					}
				}

			} else if (m_MusicFileMap != null && m_MusicFileMap.get(index) != null) {
				// In this mode a new player replaces m_mp instead of resetting the current one.
				if(s_is91Music){
					m_mp.release();
					m_mp = new MediaPlayer();
					m_mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					m_listener = new ACompletionListener();
					m_mp.setOnCompletionListener(m_listener);
				}else
					m_mp.reset();
				// Nothing is loaded now; m_lastIndex is set again only once a track loads.
				m_lastIndex = -1;
				try {
					if(!s_sdRes){
						AssetFileDescriptor fileDescriptor = MIDlet.DEFAULT_ACTIVITY.getAssets().openFd(m_MusicFileMap.get(index));
						
						File f = File.createTempFile("temp", "ogg",MIDlet.DEFAULT_ACTIVITY.getCacheDir());
						
						FileOutputStream fos = new FileOutputStream(f);
						FileInputStream ins = fileDescriptor.createInputStream();
						byte[] buffer = new byte[32768];
						int n = 0;
						int r = 0;
						// Copy in 32 KB chunks until read returns 0 or -1.
						do{
							r = ins.read(buffer);
							if(r > 0){
								fos.write(buffer,0,r);
								n += r;
							}
						}while(r > 0);
						fos.close();
						ins.close();   // copied (the player reads the temporary file): closes the descriptor too
						// when the application exits, ensure that the temporary file can be deleted
						f.deleteOnExit();
						
						m_mp.setAudioStreamType(AudioManager.STREAM_MUSIC);	
						// a stream can not be obtained directly.
						// therefore, a file descriptor that is temporarily created will be used.  
						FileInputStream fis = new FileInputStream(f);
						try {
							m_mp.setDataSource(fis.getFD());
						} finally {
							fis.close();
							f.delete();
						}
						m_mp.prepare();
						m_mp.setLooping(bloop);
						m_mp.start();
					}else{
						m_mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						String fileName = m_MusicFileMap.get(index);
						String parentPath = MIDlet.getSDResPath();
						// With no SD path nothing plays, and m_lastIndex stays -1.
						if (parentPath != null) {
							File resFile = new File(parentPath + fileName);
							FileInputStream fis = new FileInputStream(resFile);
							try {
								m_mp.setDataSource(fis.getFD());
							} finally {
								fis.close();
							}
							m_mp.prepare();
							m_mp.setLooping(bloop);
							m_mp.start();
						}else
							return;
					}
	
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// Not reached when loading threw or there is no SD path; otherwise another call with this
				// index only tries start().
				m_lastIndex = index;
			}

		}

	}

	public static void stop() {
		if (m_mp != null) {
			m_mp.stop();
			// Forget the index so the next PlayMusic goes through reset and prepare again.
			m_lastIndex = -1;
		}

	}

	public static void setVolume(int volume) {
		m_mp.setVolume(volume, volume);
	}

	public static void close() {
		m_mp.release();
	}
}
