// Stand-in for the Qiyu customer-service SDK: who the user is (data is a JSON string).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
