// Stand-in for the Facebook SDK's FacebookRequestError (a sign-in service is not rebuilt): why a
// graph request failed.
package com.facebook;

public class FacebookRequestError {
	private final String m_errorMessage;

	public FacebookRequestError(String pErrorMessage) {
		m_errorMessage = pErrorMessage;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + m_errorMessage;
	}
}
