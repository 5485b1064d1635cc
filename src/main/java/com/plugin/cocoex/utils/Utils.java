/*
 * Sends any object to Android's debug log under one fixed tag.
 */
package com.plugin.cocoex.utils;

import android.util.Log;

public class Utils {

    public static void DEBUG(Object msg) {
        // String.valueOf lets a null message log as "null".
        Log.d("CocoEx Plugin", String.valueOf(msg));
    }

}
