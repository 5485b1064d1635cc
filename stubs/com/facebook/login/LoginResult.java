// Stand-in for the Facebook SDK's LoginResult (a sign-in service is not rebuilt).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	private final AccessToken m_accessToken;

	public LoginResult(AccessToken pAccessToken) {
		m_accessToken = pAccessToken;
	}

	public AccessToken getAccessToken() {
		return m_accessToken;
	}
}
