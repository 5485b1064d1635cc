// Stand-in for the Facebook SDK's ShareDialog (a sign-in service is not rebuilt): show starts the
// share activity for a result, with the content as its extras; any OK result is a success.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static final int REQUEST_CODE = 0xFACE + 1;
	public static final String ACTION_SHARE = "com.facebook.SHARE";

	private final Activity m_activity;

	public ShareDialog(Activity pActivity) {
		m_activity = pActivity;
	}

	/**
	 * Only link content can be shown, and nothing about the device is checked.
	 */
	public static boolean canShow(Class<?> pContentType) {
		return pContentType == ShareLinkContent.class;
	}

	public void registerCallback(CallbackManager pManager, FacebookCallback<Sharer.Result> pCallback) {
		pManager.register(REQUEST_CODE, new CallbackManager.Request<Sharer.Result>(pCallback) {
			@Override
			protected Sharer.Result result(Intent data) {
				return new Sharer.Result();
			}
		});
	}

	public void show(ShareLinkContent pContent) {
		m_activity.startActivityForResult(new Intent(ACTION_SHARE).putExtras(pContent.params), REQUEST_CODE);
	}
}
