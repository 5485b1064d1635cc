/*
 * Gathers app-wide constants: an image count, a folder on external storage and an ad unit id.
 */
package com.dalreto.casual.coloringbook.misc;

import android.os.Environment;

import java.io.File;

public class Constants {
	
	static public final int TOTAL_IMAGE = 64;
	static public final File IMAGE_DIR = new File(Environment.getExternalStorageDirectory() 
			+ "/Anime and Cuties");
	static public final String ADMOB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
}
