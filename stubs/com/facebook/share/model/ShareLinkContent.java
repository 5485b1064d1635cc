// Stand-in for the Facebook SDK's ShareLinkContent (a sign-in service is not rebuilt).
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Unlike the SDK's ShareLinkContent, holds its fields only as keys in a public params Bundle.
 */
public class ShareLinkContent extends ShareModel {

	private ShareLinkContent(Bundle pParams) {
		super(pParams);
	}

	public static class Builder {
		private final Bundle m_params = new Bundle();

		public Builder setContentTitle(String pTitle) {
			m_params.putString("contentTitle", pTitle);
			return this;
		}

		public Builder setContentDescription(String pDescription) {
			m_params.putString("contentDescription", pDescription);
			return this;
		}

		public Builder setContentUrl(Uri pUrl) {
			m_params.putParcelable("contentUrl", pUrl);
			return this;
		}

		public Builder setImageUrl(Uri pUrl) {
			m_params.putParcelable("imageUrl", pUrl);
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(m_params);
		}
	}
}
