/*
 * Indicator contract that is given its ViewFlow and receives both scroll offsets and view-switch
 * callbacks.
 */
package cn.weldetro.ui.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	/**
	 * Set the current ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);

}
