/*
 * Keeps one shared background music player in a static field and plays it looped from the start,
 * pauses, resumes, stops or releases it; play, pause and resume do nothing while muted.
 */
package com.dalreto.casual.coloringbook.audio;

import android.media.MediaPlayer;

import java.io.IOException;

public class BgmHandler {

	public static MediaPlayer BGM = null;
	
	public static void playBGM(MediaPlayer pBgm)
	{
		// The player is stored even when muted, so stop and release can still reach it.
		BGM = pBgm;
	    if(BGM != null 
	    		&& !GameSoundManager.INSTANCE.isMute()) {
	        BGM.seekTo(0);
	        BGM.setLooping(true);
	        BGM.start();
	    }
	}

	public static void pauseBgm()
	{
		if(!GameSoundManager.INSTANCE.isMute()){
			if(BGM != null)
				BGM.pause();
		}
	}
	
	public static void resumeBgm()
	{
		if(!GameSoundManager.INSTANCE.isMute()){
			if(BGM != null)
				BGM.start();
		}
	}
	
	public static void stopBgm()
	{
		if(BGM != null) {
            if (BGM.isPlaying()) {
            	BGM.stop();
            	try {
					// A stopped player must be prepared again before it can start.
					BGM.prepare();
				} catch (IllegalStateException e) {
				    e.printStackTrace();
				} catch (IOException e) {
				    e.printStackTrace();
				}
            }
		}
	}
    public static void releaseBGM() {
        if(BGM != null) {
            BGM.release();
            BGM = null;
        }
    }
}
