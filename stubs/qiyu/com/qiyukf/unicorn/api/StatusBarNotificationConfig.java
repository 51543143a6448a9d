// Stand-in for the Qiyu customer-service SDK: notification settings (defaults only).
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
