/*
 * Releases and clears the shared music player when a track ends, so PlayMusic must build a new
 * one.
 */
package j2ab.android.media;

import android.media.MediaPlayer;

class ACompletionListener implements MediaPlayer.OnCompletionListener
{
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(AMediaplayer.m_mp != null){
			AMediaplayer.m_mp.release();
			AMediaplayer.m_mp = null;
		}
	}	
}
