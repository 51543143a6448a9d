// Stand-in for the AMap search SDK: result codes handed to the search listeners.
package com.amap.api.services.core;

public class AMapException {
    /** The search ran; an empty result means nothing was found. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
