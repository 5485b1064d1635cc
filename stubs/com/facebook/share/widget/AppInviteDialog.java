// Stand-in for the Facebook SDK's AppInviteDialog (a sign-in service is not rebuilt): show starts
// the invite activity for a result, with the content as its extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public static final int REQUEST_CODE = 0xFACE + 3;
	public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";

	/**
	 * Always true, whatever the device.
	 */
	public static boolean canShow() {
		return true;
	}

	public static void show(Activity pActivity, AppInviteContent pContent) {
		pActivity.startActivityForResult(new Intent(ACTION_APP_INVITE).putExtras(pContent.params), REQUEST_CODE);
	}
}
