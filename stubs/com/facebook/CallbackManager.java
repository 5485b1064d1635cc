// Stand-in for the Facebook SDK's CallbackManager (a sign-in service is not rebuilt): login and the
// dialogs start an activity for a result, and onActivityResult hands that result to the callback
// registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class CallbackManager {

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/**
	 * A registered callback. OK with data that result() can read calls onSuccess, cancel calls
	 * onCancel, and anything else onError.
	 */
	public static abstract class Request<R> {
		private final FacebookCallback<R> m_callback;

		public Request(FacebookCallback<R> pCallback) {
			m_callback = pCallback;
		}

		/**
		 * The result an OK's data makes, or null when the data lacks what it needs.
		 */
		protected abstract R result(Intent data);

		private void deliver(int resultCode, Intent data) {
			R result = (resultCode == Activity.RESULT_OK && data != null) ? result(data) : null;
			if (result != null) {
				m_callback.onSuccess(result);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				m_callback.onCancel();
			} else {
				m_callback.onError(new FacebookException("Facebook activity result " + resultCode));
			}
		}
	}

	private final HashMap<Integer, Request<?>> m_requests = new HashMap<Integer, Request<?>>();

	public void register(int requestCode, Request<?> pRequest) {
		m_requests.put(requestCode, pRequest);
	}

	/**
	 * Returns false when no callback is registered for the request code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Request<?> request = m_requests.get(requestCode);
		if (request == null) {
			return false;
		}
		request.deliver(resultCode, data);
		return true;
	}
}
