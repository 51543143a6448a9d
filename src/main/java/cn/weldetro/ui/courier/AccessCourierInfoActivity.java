/*
 * Shows a courier's profile: when the screen is created it requests the courier record over HTTP,
 * parses the JSON reply into a CourierInfoEntry, fills the text views and starts a background
 * download of the head image. The downloaded bitmap is kept in a field, and a delayed handler
 * message then sizes the image view to a quarter of the screen width and shows the image rounded.
 * Tapping the phone number opens the dialer, and the left button closes the screen.
 */
package cn.weldetro.ui.courier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.utils.JsonParseUtil;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.DownloadTask;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.utils.RrkdHttpTools;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessCourierInfoActivity extends SimpleActivity implements View.OnClickListener {

    private TextView tv_llr;// 紧急联系人
    private TextView tv_cardid;// 身份证号
    private TextView tv_llrdh;// 紧急联系人电话
    private TextView tv_realname;// 真实姓名
    private TextView tv_deliverid;// 快递员编号
    private TextView tv_company_adress;// 所属公司
    private TextView mTvTelnum;// 手机号码
    private ImageView miv_head;
    private int width;
    private CourierInfoEntry entry;
    private Bitmap headBitmap;
    private DeviceInfo deviceInfo;
    private BitmapUtils imageTools;
    /**
     * Built with the activity, so its messages run on the thread that created the activity.
     * Message 200 comes from the download callback in showCourierInfo.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    showCourierInfo();
                    break;

                case 200:// 显示获取的图片
                    // A failed download leaves headBitmap null, and then the view keeps its layout
                    // size and image.
                    if (headBitmap != null) {
                        setHeadImage(headBitmap);
                    }
                    break;
            }
        }
    };

    /**
     * The BitmapUtils instance is kept only to round the head bitmap in setHeadImage.
     */
    public AccessCourierInfoActivity() {
        imageTools = new BitmapUtils();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_port_info);
        setTitleInfo("加入自由快递人");
        findViewById(R.id.left_btn).setOnClickListener(this);
        tv_llr = (TextView) findViewById(R.id.tv_llr);
        tv_cardid = (TextView) findViewById(R.id.tv_cardid);
        tv_llrdh = (TextView) findViewById(R.id.tv_llrdh);
        miv_head = (ImageView) findViewById(R.id.iv_head);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_deliverid = (TextView) findViewById(R.id.tv_deliverid);
        tv_company_adress = (TextView) findViewById(R.id.tv_company_adress);
        mTvTelnum = (TextView) findViewById(R.id.tv_telnum);

        entry = new CourierInfoEntry();

        deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
        // Side length of the square head image, in pixels. The width is cast to int before the
        // division, so a 1080-wide screen gives 270, and 1081 also gives 270.
        width = (int) deviceInfo.getScreen_width() / 4;

        // Runs last, after every view is bound, because a successful reply writes straight into
        // those views.
        requestCourierInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_telnum:
                // An empty number opens nothing. ACTION_DIAL only fills in the dialer and does not
                // place the call.
                if (!TextUtils.isEmpty(mTvTelnum.getText().toString())) {
                    Uri data = Uri.parse("tel:" + mTvTelnum.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_DIAL, data);
                    startActivity(intent);
                }
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends an empty JSON body and shows a progress dialog while the request is active. On a
     * JSONException the entry keeps its earlier value and no view is updated. Other failures go to
     * dispFailMsg.
     */
    private void requestCourierInfo() {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
            @Override
            public void onStart() {
                if (!isFinishing() && progressDialog != null)
                {
                    progressDialog.show();
                }
            }
            @Override
            public void onFinish() {
                // Any exception thrown while dismissing the dialog is ignored, so onFinish always
                // returns normally.
                if (this != null && progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // The reply must parse as a JSON object first. It is then serialized again and
                    // mapped onto a new entry, which replaces the blank one made in onCreate.
                    entry = JsonParseUtil.parseObject(json.toString(), CourierInfoEntry.class);
                    showCourierInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {
            }
            @Override
            public void onFailure(int statusCode, String responseString) {
                dispFailMsg(statusCode, responseString);
            }
        };

        try {
            JSONObject json = new JSONObject();
            RrkdHttpTools.B2_requestGetApplyCourier(this, bbHttpClient, json, responseHandler);
        } catch (Exception e) {
            displayMsg(e.getMessage());
        }
    }

    /**
     * Forces the image view to a square of side width. A null bitmap is replaced by the bundled
     * male head drawable before rounding.
     */
    private void setHeadImage(Bitmap bitmap) {
        ViewGroup.LayoutParams params = miv_head.getLayoutParams();
        params.width = width;
        params.height = width;
        miv_head.setLayoutParams(params);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.outWidth = width;
        op.outHeight = width;
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head_male, op);
        }
        Bitmap bm = imageTools.toRoundBitmap(bitmap);
        miv_head.setImageBitmap(bm);
        miv_head.setVisibility(View.VISIBLE);
    }

    private void showCourierInfo() {
        // Text fields are filled whether or not there is an image URL. The download starts only
        // for a non-null, non-empty workicon.
        String headurl = entry.workicon;
        if (headurl != null && !"".equals(headurl)) {
            DownloadTask task = new DownloadTask(this, PathConfigruationHelper.Module.CourierInfo, null, new DownloadTask.OnPostExecute() {
                @Override
                public void execute(Bitmap bitmap) {
                    headBitmap = bitmap;
                    // The 500 ms delay posts message 200 to mHandler, which is what actually shows
                    // the image.
                    mHandler.sendEmptyMessageDelayed(200, 500);
                }
            });
            task.execute(headurl);
        }
        tv_realname.setText(entry.username);
        mTvTelnum.setText(entry.tel);
        tv_cardid.setText(entry.idcard);
        tv_llr.setText(entry.emergency_contact);
        tv_llrdh.setText(entry.emergency_phone);
        tv_company_adress.setText(entry.address);
        tv_deliverid.setText(entry.couriernum);
        // The click listener is set only here, so tapping the number does nothing until the data
        // has loaded.
        mTvTelnum.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
