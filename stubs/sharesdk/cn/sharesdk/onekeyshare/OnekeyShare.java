// Stand-in for ShareSDK's OnekeyShare: keeps what is to be shared and, on show, tells the callback the share
// was cancelled (or completed, when a test set ShareSDK.setSharesComplete(true)).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private String platform;
    private PlatformActionListener callback;

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike ShareSDK, which opens its share UI and shares to the platform, this stub shows
     * nothing and at once reports cancel, or complete when set; without a callback it does
     * nothing.
     */
    public void show(Context context) {
        if (callback == null) {
            return;
        }
        Platform target = new Platform(platform);
        if (ShareSDK.sharesComplete()) {
            callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
        } else {
            callback.onCancel(target, Platform.ACTION_SHARE);
        }
    }
}
