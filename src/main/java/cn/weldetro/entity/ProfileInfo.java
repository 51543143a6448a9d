package cn.weldetro.entity;

/**
 * Another user's public profile as the chat reads it (getProfileInfo reply): the head image.
 */
public class ProfileInfo {
    /**
     * Has no default: it is null until something sets it.
     */
    public String headUrl;
}
