package cn.weldetro;

/**
 * Build switches: enabled turns on debug-only logging and fallbacks.
 */
public class BuildFlags {

    /**
     * Compile-time constant: readers such as AppConfig.debugEnabled inline it, so rebuild them
     * after changing it.
     */
    public static final boolean enabled = false;
}
