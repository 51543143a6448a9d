package cn.weldetro.common.modules;

import android.content.Context;

/**
 * Lifecycle contract pairing a context-taking setup with a release.
 */
public interface IModule {

	/** 新建Module时调用 */
	public void setup(Context context);

	/** Module销毁时调用 */
	public void release();
}
