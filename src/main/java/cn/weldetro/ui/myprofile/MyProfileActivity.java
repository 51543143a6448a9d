/*
 * Shows the saved profile held by the account manager and rebuilds the screen on bind and on every
 * resume. Taps open editing screens, a travel-mode dialog or the image picker for a new head
 * image. Travel-mode and head-image changes are sent to the server, and on success they are
 * written into the saved User, so the next refresh shows them. Nickname edits open
 * ModifyProfileActivity with request code 20001, and its result comes back through
 * onActivityResult.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.ModifyMeansRequest;
import cn.weldetro.data.task.UploadHeadImgRequest;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.model.ModifyMyMeansRequest;
import cn.weldetro.model.UpLoadHeadImgResponse;
import cn.weldetro.model.User;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.ui.base.SimpleImageSelectActivity;
import cn.weldetro.ui.dialog.TransToolsDialog;
import cn.weldetro.ui.userprofile.MyScoreActivity;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyProfileActivity extends SimpleImageSelectActivity implements View.OnClickListener {

    private PathConfigruationHelper pathConfigManager;

    private ImageView headImage, headEditIcon, sincerityViewImage, sincerityImage;

    private TextView nicknameText, scoreText, goodRateText, telNumText, deliverIdText, companyText, receiveTimeText,
            transToolsText, contactText, creditMoneyText, mpPointScoreText;
    private LinearLayout deliverCaseInfoLayout;

    private RelativeLayout nicknameLayout, companyLayout;

    /**
     * Holds the most recently created dialog. Its select and cancel callbacks check that this
     * dialog is still showing before they act.
     */
    private TransToolsDialog transToolsDialog;

    @Override
    protected View createTitleView() {
        return createSimpleTitle("我的资料");
    }

    @Override
    protected void initData() {
        pathConfigManager = new PathConfigruationHelper();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_myprofile);

        findViewById(R.id.rl_receivetime).setOnClickListener(this);
        findViewById(R.id.rl_transtools).setOnClickListener(this);
        findViewById(R.id.rl_directs).setOnClickListener(this);
        findViewById(R.id.rl_contact).setOnClickListener(this);
        findViewById(R.id.rl_creditmoney).setOnClickListener(this);
        // 云信誉
        findViewById(R.id.ll_iv_sincerity).setOnClickListener(this);
        // 云积分
        findViewById(R.id.ll_mp_point).setOnClickListener(this);
        mpPointScoreText = (TextView) findViewById(R.id.tv_mp_point_score);

        headEditIcon = (ImageView) findViewById(R.id.iv_head_edit);
        headImage = (ImageView) findViewById(R.id.iv_head);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        deliverCaseInfoLayout = (LinearLayout) findViewById(R.id.ll_deliverCaseInfo);
        sincerityImage= (ImageView) findViewById(R.id.iv_sincerity);
        scoreText = (TextView) findViewById(R.id.tv_score);
        sincerityViewImage= (ImageView) findViewById(R.id.iv_sincerity_view);
        goodRateText = (TextView) findViewById(R.id.tv_goodrate);
        telNumText = (TextView) findViewById(R.id.tv_telnum);
        deliverIdText = (TextView) findViewById(R.id.tv_deliverid);

        companyLayout = (RelativeLayout) findViewById(R.id.rl_company);
        companyText = (TextView) findViewById(R.id.tv_company);
        receiveTimeText = (TextView) findViewById(R.id.tv_receivetime);

        transToolsText = (TextView) findViewById(R.id.tv_transtools);
        contactText = (TextView) findViewById(R.id.tv_contact);
        creditMoneyText = (TextView) findViewById(R.id.tv_creditmoney);

        headImage.setOnClickListener(this);
        headEditIcon.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);

    }

    /**
     * The profile is refreshed on every resume, so values that child screens saved show up on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshProfile();
    }

    @Override
    protected void bindData() {
        refreshProfile();
    }

    /**
     * 刷新用户个人资料
     */
    private void refreshProfile() {
        User account = RrkdApplication.getInstance().getAccountManager().getUser();

        // With no saved user the views keep whatever the layout or an earlier refresh put there.
        if (null != account) {

            // The case-info block and the number text are hidden on every refresh.
            deliverCaseInfoLayout.setVisibility(View.GONE);
            findViewById(R.id.tv_kuaidi_number).setVisibility(View.GONE);

            String headimgurl = account.getHeadimgurl();
            // The image is loaded only when the URL is non-empty. Otherwise the current image
            // stays.
            if (null != headimgurl && headimgurl.length() > 0) {
                ImageLoader.getInstance().displayImage(headimgurl, headImage, ImageConfigs.defaultOptions());
            }
            nicknameText.setText(account.getNick());
            String sincerityimg = account.getSincerityimg();
            if (null != sincerityimg && sincerityimg.length() > 0) {
                ImageLoader.getInstance().displayImage(sincerityimg, sincerityImage, ImageConfigs.plainOptions());
            }
            // A null or empty sincerity or integration value is shown as "0".
            scoreText.setText(TextUtils.isEmpty(account.getSincerity()) ? "0" : account.getSincerity());
            mpPointScoreText.setText(TextUtils.isEmpty(account.getIntegration()) ? "0": account.getIntegration());
            goodRateText.setText(account.getEvaluationscale());
            telNumText.setText(account.getMobile());
            deliverIdText.setText(account.getCouriernum());
            companyText.setText(account.getCompanyname());

            // The stored travel-mode id is turned into a display name by the settings manager.
            String trans = RrkdApplication.getInstance().getSettingsManager().getTravelModeName(account.getTravelmode());
            transToolsText.setText(trans);
            contactText.setText(account.getEmergency_contact());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.iv_head_edit://修改头像

                // Every pick uses the same temp file name, "head.jpg", under the temp module.
                String path = PathConfigruationHelper.getFilePath(this, PathConfigruationHelper.Module.temp,
                        "head.jpg");
                // The picked image comes back through onImageSelected.
                startImageSelect(path);

                break;

            case R.id.rl_nickname://昵称
                // Type 1 means nickname. The hide-age extra is null, so ModifyProfileActivity
                // hides its age row.
                openModifyProfile(1, nicknameText.getText().toString().trim(), null);
                break;

            case R.id.ll_iv_sincerity://云信誉
                // With no saved account the tap does nothing, as in refreshProfile.
                User account = RrkdApplication.getInstance().getAccountManager().getUser();
                if (null == account) {
                    break;
                }
                Intent sincerityIntent = new Intent(this, SincerityDetailActivity.class);
                sincerityIntent.putExtra("sincerity", account.getSincerity());
                sincerityIntent.putExtra("sincerityimg", account.getSincerityimg());
                startActivity(sincerityIntent);

                break;

            case R.id.ll_mp_point: // 云积分
                //判断是否登录，没有登录的话。提示用户进行登录
                if(!RrkdApplication.getInstance().isLoggedIn()){
                    Navigator.openLogin(this);
                    break;
                }
                Intent intent = new Intent(this, MyScoreActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_creditmoney:
                Intent in = new Intent(this, CreditMoneyActivity.class);
                startActivity(in);
                break;

            case R.id.rl_transtools: //出行方式

                // A new dialog is built on each tap and starts with the travel mode currently
                // shown.
                transToolsDialog = createTransToolsDialog();
                transToolsDialog.show();
                break;

            // The current contact name and phone are taken from the saved user when the screen
            // opens. With no saved user nothing happens.
            case R.id.rl_contact: // 应急联系人
                User account2 = RrkdApplication.getInstance().getAccountManager().getUser();
                if (null == account2) {
                    break;
                }
                Intent contactIntent = new Intent(this, ModifyContactActivity.class);
                contactIntent.putExtra("name", account2.getEmergency_contact());
                contactIntent.putExtra("tel", account2.getEmergency_phone());
                startActivity(contactIntent);
                break;

        }
    }

    private TransToolsDialog createTransToolsDialog() {
        return new TransToolsDialog(this, R.style.datedialog, new TransToolsDialog.OnTransToolSelectListener() {
            @Override
            public void onConfirm(String travelId, String travelValue) {
                // An empty id is ignored and the dialog stays open.
                if (!TextUtils.isEmpty(travelId)) {
                    updateTravelMode(travelId, travelValue);
                }
            }

            @Override
            public void onCancel() {
                if (null != transToolsDialog && transToolsDialog.isShowing()) {
                    transToolsDialog.dismiss();
                }
            }
        }, transToolsText.getText().toString().trim());
    }

    /**
     * 修改出行方式
     */
    private void updateTravelMode(final String travelId, final String travelValue) {

        ModifyMyMeansRequest request = new ModifyMyMeansRequest();
        // Only travelmode is set, so the request carries no nick or name.
        request.travelmode = travelId;

        ModifyMeansRequest task = new ModifyMeansRequest(request);
        task.setCallback(new ResponseCallback<BaseBean>(
                ) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
            @Override
            public void onSuccess(BaseBean object) {
                User account = RrkdApplication.getInstance().getAccountManager().getUser();
                // The shown text and the account's travel mode change only while the dialog is
                // still showing, but saveUser runs in either case.
                if (null != transToolsDialog && transToolsDialog.isShowing()) {
                    transToolsText.setText(travelValue);
                    transToolsDialog.dismiss();
                    account.setTravelmode(travelId);
                }
                RrkdApplication.getInstance().getAccountManager().saveUser(account);
            }

            // A failed travel-mode update shows nothing, and the dialog stays open.
            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
        task.execute(this);
    }

    private void openModifyProfile(int type, String value, String ishideage) {
        Intent intent = new Intent(this, ModifyProfileActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        intent.putExtra("ishideage", ishideage);

        // 20001 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 20001);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 20001:
                if (requestCode == RESULT_OK) {
                    int type = data.getIntExtra("type", -1);
                    String value = data.getStringExtra("value");
                    TextView view = null;
                    switch (type) {
                        case 2:
                            view = (TextView) findViewById(R.id.tv_nickname);
                            break;

                    }
                    // Only a type that maps to a view updates text directly. Other changes appear
                    // through refreshProfile on resume.
                    if (null != view) {
                        view.setText(value);
                    }
                }
                break;
        }
    }

    @Override
    protected void onImageSelected(String saveImagePath) {
        String url = "";
        if (!saveImagePath.startsWith("file://") && !saveImagePath.startsWith("http://")) {
            url = "file://" + saveImagePath;
        } else {
            url = saveImagePath;
        }
        DisplayImageOptions roundBitmapOption = ImageConfigs.cacheOptions(false);
                // The local image is shown right away, before the upload finishes.
                ImageLoader.getInstance().displayImage(url, headImage, roundBitmapOption);
        uploadHeadImage(saveImagePath);
    }

    private void reloadHeadImage() {
        // The image is reloaded from the small URL that the upload callback just saved.
        String headimgurl = RrkdApplication.getInstance().getAccountManager().getUser().getHeadimgurl();
        ImageLoader.getInstance().displayImage(headimgurl, headImage, ImageConfigs.defaultOptions());
    }

    private void uploadHeadImage(String filepath) {

        UploadHeadImgRequest task = new UploadHeadImgRequest(filepath);
        task.setCallback(new ResponseCallback<UpLoadHeadImgResponse>(
                ) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(UpLoadHeadImgResponse upLoadHeadImgResponse) {

                // 本地持久化
                User account = RrkdApplication.getInstance().getAccountManager().getUser();
                // Both the large and small URLs from the response are stored before the user is
                // saved.
                account.setHeadbigimgurl(upLoadHeadImgResponse.bigheadimgurl);
                account.setHeadimgurl(upLoadHeadImgResponse.smallheadimgurl);
                RrkdApplication.getInstance().getAccountManager().saveUser(account);
                showToast("上传头像成功！");
                reloadHeadImage();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleError(statusCode,error);
            }

        });
        task.execute(this);
    }
}
