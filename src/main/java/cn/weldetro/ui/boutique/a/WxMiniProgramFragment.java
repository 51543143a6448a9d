/*
 * Opens the released WeChat mini program named in a string resource through the WeChat OpenSDK
 * when the fragment's submit button is tapped.
 */
package cn.weldetro.ui.boutique.a;

import android.view.View;
import android.widget.Button;

import cn.weldetro.R;
import cn.weldetro.ui.base.BaseFragment2;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniProgramFragment extends BaseFragment2 implements View.OnClickListener {
	private Button submitButton;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_buy_home_static;
	}

	@Override
	protected void initViews() {
		submitButton = (Button)findView(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			launchMiniProgram();
		}
	}

	private void launchMiniProgram() {
		// Makes an OpenSDK handle for the app ID held in R.string.wxkey; false turns off the
		// signature check.
		IWXAPI api = WXAPIFactory.createWXAPI(getContext(), getString(R.string.wxkey), false);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = getString(R.string.wxlaunchminiprogramkey); // 正式环境的原始ID
		// Asks for the release build of the mini program, not a test or preview build.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}
}
