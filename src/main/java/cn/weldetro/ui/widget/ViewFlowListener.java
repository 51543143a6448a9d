package cn.weldetro.ui.widget;

/**
 * Listener attached to a ViewFlow that is told about its scroll position.
 */
public interface ViewFlowListener extends ViewFlow.OnScrollListener {
	/**
	 * Receives scroll offsets, with the old values first compared against the new.
	 */
	public void onScrolled(int l, int t, int oldl, int oldt);

	public void setViewFlow(ViewFlow viewFlow);
}
