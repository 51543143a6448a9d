/*
 * Receives the callbacks that the WeChat client sends back to the app and turns them into a
 * broadcast plus a toast. onCreate builds a WeChat API object and hands it the launching intent,
 * which calls back into onResp. onResp reports the outcome and then always closes the activity.
 */
package cn.weldetro.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	/**
	 * Static, so each new instance's onCreate replaces the object left by an earlier one.
	 */
	private static IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// Dispatches the intent to onReq or onResp on this activity; onReq ignores requests.
		api.handleIntent(getIntent(), this);
	}

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
	public void onResp(BaseResp resp) {
        // Only responses of type 2 produce a broadcast.
        if (resp.getType() == 2) {
            Intent mIntent = new Intent("cn.example.action.broadcast_shared");
            // Error codes other than the three listed still send the broadcast, but with no
            // "success" extra; cancel and denied both send "false", and only success shows a
            // toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    mIntent.putExtra("success", "success");
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mIntent.putExtra("success", "false");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    mIntent.putExtra("success", "false");
                    break;
            }
            sendBroadcast(mIntent);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            // 对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            String extMsg = launchMiniProResp.extMsg;
        }
		// Runs for every response type, so the activity never stays on screen.
		finish();
	}

}
