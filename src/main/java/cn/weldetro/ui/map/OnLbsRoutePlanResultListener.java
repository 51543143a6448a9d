package cn.weldetro.ui.map;

/**
 * Result of LbsMapUtil's route planning: LbsMapUtil.RET_SUCCESS with the distance (m) and duration
 * (s) of the first path, or LbsMapUtil.RET_FAILED.
 */
public interface OnLbsRoutePlanResultListener {
    /**
     * Check result first; distance and duration describe the first path only.
     */
    void routePlanResultListener(int result, double distance, double duration);
}
