/*
 * Callback for the integer play-state codes that players and download tasks report.
 */
package cn.weldetro.player;

public interface PlayStateListener {
	public void onStateChanged(int state);
}
