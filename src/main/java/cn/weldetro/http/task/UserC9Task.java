/*
 * Requests account information ("accountindex") from URL_C and parses the whole reply into a User.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.User;
import cn.weldetro.utils.JsonParseUtil;

public class UserC9Task extends RrkdBaseTask<User> {
    public UserC9Task() {
        mStringParams.put("reqName", "accountindex");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C;
    }

    @Override
    public User parse(String response) {
        return JsonParseUtil.parseObject(response,User.class);
    }
}
