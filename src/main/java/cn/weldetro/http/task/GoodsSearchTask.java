/*
 * Searches shop goods at the SHOP_SEARCH endpoint one page at a time, ten per page, filtered by
 * status and city and optionally by search text, and parses the reply into a ShopSearchResponse.
 */
package cn.weldetro.http.task;

import android.text.TextUtils;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ShopSearchResponse;
import cn.weldetro.utils.JsonParseUtil;

public class GoodsSearchTask extends RrkdBaseTask<ShopSearchResponse>{

	public GoodsSearchTask(int pageindex,int status,String shopcity) {
		// Delegates with a null search text, so no searchcontent key is sent.
		this(pageindex, status,shopcity,null);
	}
	
	/**
	 * @param searchcontent	为空时不传
	 */
	public GoodsSearchTask(int pageindex,int status,String shopcity,String searchcontent) {
		mStringParams.put("pageindex", String.valueOf(pageindex));
		mStringParams.put("pagesize", String.valueOf(10));
		mStringParams.put("status", String.valueOf(status));
		mStringParams.put("shopcity", shopcity);
		// TextUtils.isEmpty is true for both null and "", so either value leaves the key out.
		if(!TextUtils.isEmpty(searchcontent)){
			mStringParams.put("searchcontent", searchcontent);
		}
	}
	
	@Override
	public String httpUrl() {
		return HttpRequestClient.SHOP_SEARCH;
	}

	@Override
	public ShopSearchResponse parse(String result) {
		return JsonParseUtil.parseObject(result, ShopSearchResponse.class);
	}

}
