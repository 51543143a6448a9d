package cn.weldetro.service;

import com.igexin.sdk.PushService;

/**
 * The app's own push service process for Getui, started by PushManager.initialize.
 */
public class GtPushService extends PushService {
}
