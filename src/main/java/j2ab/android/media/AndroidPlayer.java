/*
 * Adapts Android's MediaPlayer to the MIDP Player and VolumeControl interfaces. The stream
 * constructor copies the data to a temp file in the cache and prepares the player from that file's
 * descriptor. The file-stream constructor prepares the player straight from the given descriptor.
 * State is a plain field that the lifecycle methods set; realize and prefetch change only that
 * field. When playback ends, each registered PlayerListener receives STOPPED, and the state falls
 * back to UNREALIZED.
 */
package j2ab.android.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class AndroidPlayer implements Player, MediaPlayer.OnCompletionListener, VolumeControl
{

	private MediaPlayer mp;
	private int playerState;
	private int volumeLevel;
	private boolean muted;
	/**
	 * Shared counter that gives each temp file its own name prefix; File.createTempFile needs at
	 * least three characters, which 100 and above supply.
	 */
	private static int num = 100;
	/**
	 * Temp copy made by the stream constructor and null for the file-stream one, so close deletes
	 * only a copy this object made.
	 */
	private File f; 

	private Vector listeners;
	protected AndroidPlayer(){
		this.playerState = Player.UNREALIZED;
		// Default level on the 0-100 scale used by setLevel; it reaches the MediaPlayer only once
		// setLevel or setMute is called.
		this.volumeLevel = 6;
		listeners  = new Vector();
	}

	public AndroidPlayer(InputStream ins, String formatName){
		this();
		try
		{
			// The last three characters of formatName become the file suffix, e.g. "audio/x-wav"
			// gives "wav".
			f = File.createTempFile(Integer.toString(num++), formatName.substring(formatName.length()-3, formatName.length()), MIDlet.DEFAULT_ACTIVITY.getCacheDir());
			FileOutputStream fos = new FileOutputStream(f);
			byte[] buffer = new byte[32768];
			int n = 0;
			int r = 0;
			// Copies until read returns 0 or -1; ins is left open for the caller.
			do{
				r = ins.read(buffer);
				if(r > 0){
					fos.write(buffer,0,r);
					n += r;
				}
			}while(r > 0);
			fos.close();
			// when the application exits, ensure that the temporary file can be deleted
			f.deleteOnExit();
			
			mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			FileInputStream fis = new FileInputStream(f);
			try
			{
				// MediaPlayer lets the descriptor be closed once setDataSource returns, and the
				// finally block closes it even if that call throws.
				mp.setDataSource(fis.getFD());
			}
			finally
			{
				fis.close();
			}
			mp.prepare();
			mp.setOnCompletionListener(this);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}
	
	public AndroidPlayer(FileInputStream fileStream){
		this();

		// Unlike the stream constructor, this one sets no audio stream type.
		mp = new MediaPlayer();
		
		try
		{
			mp.setDataSource(fileStream.getFD());
			mp.prepare();
			mp.setOnCompletionListener(this);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void addPlayerListener(PlayerListener playerListener)
	{
		listeners.add(playerListener);
		// setOnCompletionListener replaces the previous listener rather than adding one, so
		// calling this again has no extra effect.
		mp.setOnCompletionListener(this);
	}

	@Override
	public void close()
	{
		// A released MediaPlayer cannot be used again, which is why the state becomes CLOSED.
		mp.release();
		if (f != null)
			f.delete();
		listeners.clear();		
		this.playerState = Player.CLOSED;
	}

	@Override
	public void deallocate()
	{
		// Pauses instead of freeing, so the prepared player can start again from the same
		// position.
		if (mp.isPlaying())
			mp.pause();
		this.playerState = Player.REALIZED;
	}

	@Override
	public String getContentType()
	{
		return null;
	}

	@Override
	public long getDuration()
	{
		return mp.getDuration();
	}

	@Override
	public long getMediaTime()
	{
		return mp.getCurrentPosition();
	}

	@Override
	public int getState()
	{
		return this.playerState;
	}

	@Override
	public void prefetch() throws MediaException
	{
		this.playerState = Player.PREFETCHED;
	}

	@Override
	public void realize() throws MediaException
	{
		this.playerState = Player.REALIZED;
	}

	@Override
	public void removePlayerListener(PlayerListener playerListener)
	{
		listeners.remove(playerListener);
	}

	@Override
	public void setLoopCount(int loopCount)
	{
		// Only -1 turns looping on; any finite count, including 1, plays the track once.
		boolean loop = loopCount == -1 ? true : false;
		mp.setLooping(loop);
	}

	@Override
	public long setMediaTime(long now) throws MediaException
	{
		return -1;
	}

	@Override
	public void start() throws MediaException
	{
		mp.start();
		this.playerState = Player.STARTED;
	}

	@Override
	public void stop() throws MediaException
	{
		if (mp.isPlaying())
			mp.pause();
		// A paused player keeps its position, so a later start resumes where it stopped.
		this.playerState = Player.PREFETCHED;		
	}

	@Override
	public Control getControl(String controlType)
	{
		// Only the exact string "VolumeControl" matches; this object is itself the control.
		if (controlType.equals("VolumeControl"))
			return this;
		return null;
	}

	@Override
	public Control[] getControls()
	{
		return new Control[] { this };
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// Each listener gets STOPPED with null data; the state drops to UNREALIZED even though mp
		// can still be started again.
		for (int i = 0; i < listeners.size(); i++)
		{
			PlayerListener listener = (PlayerListener)listeners.get(i);
			listener.playerUpdate(this, PlayerListener.STOPPED, null);
		}
		this.playerState = Player.UNREALIZED;
	}

	@Override
	public int getLevel()
	{
		return volumeLevel;
	}

	@Override
	public boolean isMuted()
	{
		return muted;
	}

	@Override
	public int setLevel(int iLevel)
	{
		if (mp != null)
		{
			this.volumeLevel = iLevel;
			// The level maps linearly onto MediaPlayer's 0.0-1.0 gain, e.g. 50 gives 0.5; while
			// muted, the level is still stored but the gain stays 0.
			float v = muted ? 0f : this.volumeLevel / 100f;
			mp.setVolume(v, v);
			return this.volumeLevel;
		}
		return 0;
	}

	@Override
	public void setMute(boolean bMute)
	{
		muted = bMute;
		// Unmuting restores the stored level, e.g. a level of 30 becomes a gain of 0.3.
		float v = bMute ? 0f : volumeLevel / 100f;
		mp.setVolume(v, v);
	}

}
