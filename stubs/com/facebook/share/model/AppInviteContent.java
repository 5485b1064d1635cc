// Stand-in for the Facebook SDK's AppInviteContent (a sign-in service is not rebuilt).
package com.facebook.share.model;

import android.os.Bundle;

public class AppInviteContent extends ShareModel {

	private AppInviteContent(Bundle pParams) {
		super(pParams);
	}

	public static class Builder {
		private final Bundle m_params = new Bundle();

		public Builder setApplinkUrl(String pUrl) {
			m_params.putString("applinkUrl", pUrl);
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(m_params);
		}
	}
}
