// Stand-in for the Facebook SDK's GameRequestContent (a sign-in service is not rebuilt).
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Unlike the SDK's GameRequestContent, keeps each builder field only as a key in a public params
 * Bundle.
 */
public class GameRequestContent extends ShareModel {

	public enum ActionType {
		SEND
	}

	private GameRequestContent(Bundle pParams) {
		super(pParams);
	}

	public static class Builder {
		private final Bundle m_params = new Bundle();

		public Builder setTitle(String pTitle) {
			m_params.putString("title", pTitle);
			return this;
		}

		public Builder setMessage(String pMessage) {
			m_params.putString("message", pMessage);
			return this;
		}

		/**
		 * The friends' ids, comma-separated.
		 */
		public Builder setTo(String pTo) {
			m_params.putString("to", pTo);
			return this;
		}

		public Builder setActionType(ActionType pActionType) {
			m_params.putString("actionType", pActionType.name());
			return this;
		}

		public Builder setObjectId(String pObjectId) {
			m_params.putString("objectId", pObjectId);
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(m_params);
		}
	}
}
