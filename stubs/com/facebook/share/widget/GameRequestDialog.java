// Stand-in for the Facebook SDK's GameRequestDialog (a sign-in service is not rebuilt): show starts
// the game request activity for a result, with the content as its extras; an OK result that holds
// the request's id is a success.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	public static final int REQUEST_CODE = 0xFACE + 2;
	public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
	public static final String EXTRA_REQUEST_ID = "request";

	private final Activity m_activity;

	public static class Result {
		private final String m_requestId;

		Result(String pRequestId) {
			m_requestId = pRequestId;
		}

		public String getRequestId() {
			return m_requestId;
		}
	}

	public GameRequestDialog(Activity pActivity) {
		m_activity = pActivity;
	}

	public void registerCallback(CallbackManager pManager, FacebookCallback<Result> pCallback) {
		pManager.register(REQUEST_CODE, new CallbackManager.Request<Result>(pCallback) {
			@Override
			protected Result result(Intent data) {
				String requestId = data.getStringExtra(EXTRA_REQUEST_ID);
				return requestId == null ? null : new Result(requestId);
			}
		});
	}

	public void show(GameRequestContent pContent) {
		m_activity.startActivityForResult(new Intent(ACTION_GAME_REQUEST).putExtras(pContent.params), REQUEST_CODE);
	}
}
