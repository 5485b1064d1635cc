// Stand-in for the Facebook SDK's FacebookCallback (a sign-in service is not rebuilt): how a login
// or dialog ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);
	void onCancel();
	void onError(FacebookException error);
}
