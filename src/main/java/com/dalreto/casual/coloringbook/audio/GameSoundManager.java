/*
 * Keeps the mute setting in a single enum instance, reading it from the default shared preferences
 * in prepare and writing each change straight back.
 */
package com.dalreto.casual.coloringbook.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public enum GameSoundManager {
	
	INSTANCE;
	
	private static volatile String	   SOUND_KEY = "SOUND_KEY";		// key for save state of sound

	private boolean			isMute	   	 		= false;
	private SharedPreferences.Editor m_edit		= null;
	private SharedPreferences m_prefs 			= null;

	public void prepare(Context ctx)
	{
		m_prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		isMute = m_prefs.getBoolean(SOUND_KEY, false);
	}
	
	public boolean isMute() {
		return isMute;
	}

	/**
	 * prepare must run first, because saving uses the preferences it loads.
	 */
	public void setMute(boolean pIsMute)
	{
		isMute = pIsMute;
    	saveSettings(SOUND_KEY, isMute);
	}
	
	private void saveSettings(String pKey, boolean pIsMute)
	{
		m_edit = m_prefs.edit();
		m_edit.putBoolean(pKey, pIsMute);
		m_edit.commit();
	}
}
