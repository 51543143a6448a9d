/*
 * Immutable pair of debug and log-saving flags, built through the nested Builder. Flags set with
 * the chained builder methods are copied into the final fields when build() runs, and cannot
 * change afterwards.
 */
package cn.weldetro.common.app;

import android.content.Context;

public final class RrkdBaseConfiguration {

	private final boolean enableDebugModel;
	private final boolean enableSaveLog;

	private RrkdBaseConfiguration(final Builder builder) {
		enableDebugModel = builder.enableDebugModel;
		enableSaveLog = builder.enableSaveLog;
	}

	public boolean isEnableDebugModel() {
		return enableDebugModel;
	}

	public boolean isEnableSaveLog() {
		return enableSaveLog;
	}

	public static class Builder {

		/**
		 * Both flags default to false, so a build() with no setter calls yields a configuration
		 * with both features off.
		 */
		private boolean enableDebugModel = false;
		private boolean enableSaveLog = false;

		/**
		 * The context argument is accepted but not stored or read.
		 */
		public Builder(Context context) {

		}

		public Builder enableDebugModel(boolean enableDebugModel) {
			this.enableDebugModel = enableDebugModel;
			return this;
		}

		public Builder enableSaveLog(boolean enableSaveLog) {
			this.enableSaveLog = enableSaveLog;
			return this;
		}

		public RrkdBaseConfiguration build() {
			initEmptyFieldsWithDefaultValues();
			return new RrkdBaseConfiguration(this);
		}

		private void initEmptyFieldsWithDefaultValues() {

		}

	}

}
