package com.dorrara.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dorrara.game.QtGame;

import java.util.HashMap;

public class QtSound 
{
	QtGame m_game;
	
	boolean m_repeat;
	int m_nEffect = 0;
	
	/** SOUND EFFECT */
	/** AudioManager used to read the current and maximum music stream volume */
	AudioManager m_audioManager;
	
	/** SoundPool used for short sound effects. */
	SoundPool m_soundPool;
	
	HashMap<Integer, Integer> m_soundPoolMap;	    	
    final static int  MAX_SOUND_POOL = 21;

	/** BACKGROUND */    
    /** Play and control music. */
    public MediaPlayer m_mp;
    
    /** Play sound effect. */
    MediaPlayer m_mpEffect;

	//---------------------------------------------------
	// Loads the sound into the SoundPool once and caches its sample id
	//---------------------------------------------------
	public int addSound(int index, int SoundID)
    {
        // The map is keyed by the caller's index, so each resource goes through SoundPool.load
        // only once and later calls reuse the cached sample id.
        Integer itmp = m_soundPoolMap.get(index);
        if (itmp == null)
        {
            // SoundPool.load returns a sample id, not the resource id. Loading runs in the
            // background, so playing straight after the first load may produce no sound.
            int tmp = m_soundPool.load(m_game, SoundID, 1);
            m_soundPoolMap.put(index, tmp);

            itmp = m_soundPoolMap.get(index);
        }
                            
        return itmp;
    }
    //-------------------------------------------------------------------
  
	public QtSound(QtGame game) 
	{
		m_game = game;
		// Up to 21 effects can play at once on the music stream, so the system volume for music
		// also controls these effects.
		m_soundPool = new SoundPool(MAX_SOUND_POOL, android.media.AudioManager.STREAM_MUSIC, 0);
		m_soundPoolMap = new HashMap<Integer, Integer>();
		m_audioManager = (AudioManager) m_game.getSystemService(Context.AUDIO_SERVICE);
	}
	

	/*==============================================================================
	// Method : Create MediaPlayer & Start
	//------------------------------------------------------------------------------*/
	public void PlayBackground(int sound_id, boolean repeat) 
	{	
		// Background music starts only when the option is non-zero. Each call releases the previous
		// player and replaces m_mp with a new one.
		if(m_game.m_option.m_soundBack != 0)
		{
			if(m_mp != null)
				m_mp.release();
			m_mp 		= MediaPlayer.create(m_game, sound_id);
			
			// MediaPlayer.create returns null when it cannot create a player, so the null check
			// stops start from running on a missing player.
			if(m_mp != null)
			{
				m_mp.setLooping(repeat);
				m_mp.start();
			}
		}
	}

	/*==============================================================================
	// Method : Create MediaPlayer & Start
	//------------------------------------------------------------------------------*/
	public void PlayEffect(int sound_id) 
	{
		if(m_game.m_option.m_soundEffect != 0)
		{
			// Each call creates a new MediaPlayer and drops the reference to the previous one;
			// every player releases itself when playback completes.
			m_mpEffect  = MediaPlayer.create(m_game, sound_id);	
			
			if(m_mpEffect != null)
			{
				m_mpEffect.setLooping(false);
				m_mpEffect.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					public void onCompletion(MediaPlayer mp)
					{
						mp.release();
					}
				});
				m_mpEffect.start();
			}
		}
	}
	
	/*==============================================================================
	// Method : Play effect through SoundPool at the current music volume
	//------------------------------------------------------------------------------*/
	public void PlayEffect(int sound_id, boolean repeat) 
	{
		if(m_game.m_option.m_soundEffect != 0)
		{
			m_repeat = repeat;
            
			float streamVolumeCurrent = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = m_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// This scales the effect to the music stream's share of its maximum volume. For
			// example, volume 6 out of 15 gives 0.4 for both channels.
			float volume = streamVolumeCurrent / streamVolumeMax;
			
			try
			{
			    // The sound id is used as both the cache key and the resource to load.
			    int idx = addSound(sound_id, sound_id);
			    // The arguments are priority 1, no extra loops and normal rate. The repeat
			    // argument is stored in m_repeat but is not passed on here.
			    m_soundPool.play(idx, volume, volume, 1, 0, 1f);			
		 		m_nEffect = sound_id;	
			} catch(Exception e) { }
		}
	}
	
	/*==============================================================================
	// Method : Set volume of background MediaPlayer
	//------------------------------------------------------------------------------*/
    public void setVolume(float vol)
    {
        if(m_mp != null)
            m_mp.setVolume(vol, vol);
    }

	/*==============================================================================
	// Method : Pause background MediaPlayer
	//------------------------------------------------------------------------------*/
	public void pause() 
	{
	    if(m_mp != null)
	        m_mp.pause();
	}

	/*==============================================================================
	// Method : Resume background MediaPlayer
	//------------------------------------------------------------------------------*/
	public void resume() 
	{
	    // Resume restarts playback only when background sound is still enabled, so turning the
	    // option off while paused keeps the music silent.
	    if(m_game.m_option.m_soundBack != 0 && m_mp != null)
	        m_mp.start();  
	}
	
	/*==============================================================================
	// Method : Stop background MediaPlayer
	//------------------------------------------------------------------------------*/
	public void stop() 
	{
	    if(m_mp != null)
	        m_mp.stop();
	}
}
