// Stand-in for the Facebook SDK (a sign-in service is not rebuilt): there is no server to set up,
// so initialising does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	/**
	 * Does nothing, unlike the SDK, which sets itself up here.
	 */
	public static void sdkInitialize(Context pCtx) {
	}
}
