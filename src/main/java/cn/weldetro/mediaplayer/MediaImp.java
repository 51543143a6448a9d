/*
 * Contract for a player that plays a path or resource id and offers transport controls and
 * release. It holds one listener and can follow host activity pause and resume.
 */
package cn.weldetro.mediaplayer;

public interface MediaImp {
    public void play(String soundpath);

    public void play(int id);

    public void start();

    public void pause();

    public void stop();

    public void reset();

    public void release();

    public boolean isPlaying();

    public boolean isAttachedOnActivity();

    public void setIsAttachedOnActivity(boolean isAttachedOnActivity);

    public void setMediaListener(MediaCallBackImp listener);

    public void onActivityPause();

    public void onActivityResume();
}
