// Stand-in for Google Mobile Ads' AdRequest (an ad service is not rebuilt): a request that asks
// nothing of any server.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		/**
		 * The device id is ignored.
		 */
		public Builder addTestDevice(String pDeviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
