// Stand-in for handmark Android-PullToRefresh: the label part of the pull header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
