// Stand-in for ShareSDK: a share target, known by its name ("Wechat", "WechatMoments", "QQ", "QZone", "Sina").
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
