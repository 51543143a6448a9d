/*
 * Sends a "modifyFast" request for one goods id to URL_D and reads the reply as a BaseBean, so
 * callers get only the common reply fields back.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

public class ModifyFastD18Task extends RrkdBaseTask<BaseBean> {
    public ModifyFastD18Task(String goodsid) {
        mStringParams.put("reqName", "modifyFast");
        mStringParams.put("goodsid", goodsid);
       
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public BaseBean parse(String data) {
        return JsonParseUtil.parseObject(data, BaseBean.class);
    }
}
