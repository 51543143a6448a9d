/*
 * Contract for an indicator that is bound to a ScrollLayout and follows its scroll changes.
 */
package cn.weldetro.ui.widget.scrolllayout;

public interface FlowIndicator extends ScrollLayout.OnScrollToScreenListener {
	
	public void setViewFlow(ScrollLayout view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);
}
