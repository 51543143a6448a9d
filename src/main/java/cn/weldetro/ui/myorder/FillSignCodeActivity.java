/*
 * Screen for confirming that the receiver got an order's goods. It works in two modes: entering
 * and submitting the receiver's sign code with up to four photos, or showing the receiver's
 * signature image. onCreate wires the views, reads the goods id from the intent and requests the
 * goods details. uiState picks the visible panel through updateUiState. Each request goes through
 * RequestUtils with a static nested callback that holds the activity and writes its fields. Camera
 * photos are rotated, cropped, saved per slot into photoFiles and uploaded with the code, while a
 * broadcast receiver fills in scanned codes and SignHandler runs the resend countdown.
 */
package cn.weldetro.ui.myorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.utils.RequestUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 填写签收码界面
 */
public class FillSignCodeActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Request type meaning "send the sign code"; ListLoadCallback compares its own type with this
     * to tell a send reply from a signature-fetch reply (type 1).
     */
    private final int signType = 2;

    private final int codeType = 1;

    /**
     * 控件：签收码输入框
     */
    private EditText signCodeInput;

    /**
     * 控件：发送按钮
     */
    Button submitButton;

    /**
     * 控件：签收码提示
     */
    TextView signStatusView;

    /**
     * 控件：查看签名按钮
     */
    TextView listButton;

    /**
     * 控件：签名预览图片视图
     */
    private ImageView signImageView;

    /**
     * 控件：切换到签名模式的入口
     */
    private View signPanel;

    /**
     * 控件：填写签收码键
     */
    private TextView switchModeView;

    /**
     * 控件：照片缩略图1
     */
    ImageView thumbView1;

    /**
     * 控件：照片缩略图2
     */
    ImageView thumbView2;

    /**
     * 控件：照片缩略图3
     */
    ImageView thumbView3;

    /**
     * 控件：照片缩略图4
     */
    ImageView thumbView4;

    /**
     * 拍照的临时文件路径
     */
    String tempPhotoPath;

    /**
     * 界面状态：18874370 填写签收码，18874369 显示签名
     */
    private int uiState = 18874370;

    /**
     * Seconds left before the send button works again; SignHandler shows and decrements it once a
     * second and puts it back to 60 when it reaches 0.
     */
    int countdownSeconds = 60;

    /**
     * 传递过来的商品id
     */
    String goodsId;

    /**
     * 控件：商品名字
     */
    TextView goodsNameView;

    /**
     * 控件：商品价格
     */
    TextView goodsPriceView;

    /**
     * 签名照片地址
     */
    String signImageUrl;

    /**
     * 控件：签名面板布局
     */
    LinearLayout signLayout;

    /**
     * 传递过来要求是否计数
     */
    private boolean isCount;

    /**
     * Filled in findViews with one entry per photo view, in slot order 1 to 4, each starting with
     * two nulls.
     */
    private ArrayList<ImageEntity> photoEntities = new ArrayList<ImageEntity>(4);

    /**
     * Slot (1 to 4) the current photo action applies to. onClick sets it before any dialog or
     * camera launch, and onActivityResult and TakePhotoListener read it later, so it must still
     * name that slot when the camera returns.
     */
    private int selectedPhotoIndex = 1;

    /**
     * Slot n lives at index n - 1 and null means the slot is empty. showPhotoChooser uses null to
     * choose between the camera and the view/delete dialog, and submitSignCode passes the whole
     * array, nulls included, to the upload.
     */
    File[] photoFiles = new File[4];

    /**
     * Builds the per-slot temporary photo paths used by showPhotoChooser.
     */
    private PathConfigruationHelper fileStore = new PathConfigruationHelper();

    private String photoPath1 = "";
    
    private String photoPath2 = "";
    
    private String photoPath3 = "";
    
    private String photoPath4 = "";

    private RecyclingImageView photoView1, photoView2, photoView3, photoView4;

    /**
     * Writes the bitmap as a JPEG at quality 90 to savePath, replacing any existing file, and
     * returns a File for that path. When the file is absent, only the last directory level is
     * created with mkdir. If the stream can't be opened, the error is logged and the same File is
     * returned anyway.
     */
    private File saveBitmapToFile(Bitmap bitmap, String savePath) {
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }
        else {
            // 以 "/" 为分隔符,获取保存照片的目录
            String folderName = savePath.substring(0, savePath.lastIndexOf("/"));
            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdir();
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePath);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            // Nothing is written when the open failed, because out stays null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            try {
                out.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * 初始化公共控件
     */
    private void setupTitleBar() {
        setTitleText(R.string.homepage_editask_issue_section);
        this.findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * 按类型请求签收数据
     */
    private void requestSignData(int type, boolean isShowProgressDialog) {
        // Type 2 sends the code to the receiver and type 1 fetches the signature. The flag only
        // decides whether the callback shows the loading indicator, and a JSON build error becomes
        // a toast instead of a request.
        ListLoadCallback callback = new ListLoadCallback(this, isShowProgressDialog, type);
        try {
            JSONObject json = new JSONObject();
            json.put("goodsid", goodsId);
            json.put("type", type);
            RequestUtils.requestSignCode(this, httpClient, json, callback);
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    /**
     * 加载网络上的签名照片,并且显示在控件上
     *
     */
    private void loadSignImage(String imageUrl) {
        // Looks the view up if the field is still null; ImageLoader then fills it from the URL
        // asynchronously.
        if (null == signImageView) {
            signImageView = (ImageView)findViewById(R.id.filliccode_sign_image);
        }
        ImageLoader.getInstance().displayImage(imageUrl, signImageView);
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        // Every clickable view is wired before the intent is read, so these listeners work even
        // when the goods id is missing and the rest of setup is skipped.
        this.findViewById(R.id.filliccode_sub_bt).setOnClickListener(this);
        // 签名图片
        signImageView = (ImageView)findViewById(R.id.filliccode_sign_image);
        signPanel = findViewById(R.id.filliccode_sign_entry);

        signCodeInput = (EditText)findViewById(R.id.filliccode_input_et);

        submitButton = (Button)findViewById(R.id.filliccode_pub_sub);
        submitButton.setOnClickListener(this);

        signStatusView = (TextView)findViewById(R.id.filliccode_pub_tip);

        listButton = (TextView)findViewById(R.id.filliccode_look_sign_tv);
        listButton.setOnClickListener(this);

        photoView1 = (RecyclingImageView)findViewById(R.id.filliccode_photo_1);
        photoView2 = (RecyclingImageView)findViewById(R.id.filliccode_photo_2);
        photoView3 = (RecyclingImageView)findViewById(R.id.filliccode_photo_3);
        photoView4 = (RecyclingImageView)findViewById(R.id.filliccode_photo_4);
        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
        photoView4.setOnClickListener(this);
        photoEntities.add(new ImageEntity(null, null, photoView1));
        photoEntities.add(new ImageEntity(null, null, photoView2));
        photoEntities.add(new ImageEntity(null, null, photoView3));
        photoEntities.add(new ImageEntity(null, null, photoView4));

        thumbView1 = (ImageView)findViewById(R.id.iv_drawphoto_thumb1);
        thumbView2 = (ImageView)findViewById(R.id.iv_drawphoto_thumb2);
        thumbView3 = (ImageView)findViewById(R.id.iv_drawphoto_thumb3);
        thumbView4 = (ImageView)findViewById(R.id.iv_drawphoto_thumb4);
        thumbView1.setOnClickListener(this);
        thumbView2.setOnClickListener(this);
        thumbView3.setOnClickListener(this);
        thumbView4.setOnClickListener(this);

        signPanel.setOnClickListener(this);

        Intent intent = getIntent();
        // With an empty goods id, setup stops here and signLayout, goodsNameView, goodsPriceView
        // and switchModeView stay null, which is why SignInfoCallback checks them for null.
        goodsId = intent.getStringExtra("extral_id");
        isCount = intent.getBooleanExtra("isCount", false);
        
        // 没有商品id时不再初始化
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        signLayout = (LinearLayout)findViewById(R.id.filliccode_receivable_section_ll);
        goodsNameView = (TextView)findViewById(R.id.filliccode_customer_tv);
        goodsPriceView = (TextView)findViewById(R.id.filliccode_money_tv);

        // 填写签名码
        switchModeView = (TextView)findViewById(R.id.filliccode_fillin_sigh_tv);
        switchModeView.setOnClickListener(this);

        RrkdApplication.getInstance().getAccountManager().getUser().getSigntype();
        // Case 2 is the one that runs, so setup ends in the signature view, and because
        // signImageUrl is still null that view fetches the signature through loadSignCode.
        switch (2) {
            case 1:
                // 填写签收码
                uiState = 18874370;
                updateUiState();
                break;
            case 2:
                // 显示签名
                uiState = 18874369;
                updateUiState();
                break;
            default:
                break;
        }

    }

    /**
     * Shows one of the two panels for uiState. 18874369 hides the main screen and submit button,
     * shows the signature panel, and either loads the known URL or asks for it with loadSignCode.
     * 18874370 shows the main screen and button and hides the panel. Any other value changes
     * nothing.
     */
    private void updateUiState() {
        switch (uiState) {
            case 18874369:
                // 显示签名
                findViewById(R.id.main_screen).setVisibility(View.GONE);
                findViewById(R.id.filliccode_sub_bt).setVisibility(View.GONE);
                findViewById(R.id.filliccode_sign_panel).setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(signImageUrl)) {
                    loadSignCode();
                } else {
                    loadSignImage(signImageUrl);
                }
                break;
            case 18874370:
                // 填写签收码
                findViewById(R.id.main_screen).setVisibility(View.VISIBLE);
                findViewById(R.id.filliccode_sub_bt).setVisibility(View.VISIBLE);
                findViewById(R.id.filliccode_sign_panel).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 加载商品信息
     *
     */
    private void loadGoodsInfo() {
        // The reply goes to SignInfoCallback, which fills the name and price and shows or hides
        // the money section. Here the type is sent as the string "2"; a JSON build error is only
        // logged.
        SignInfoCallback goodsCallback = new SignInfoCallback(this);
        try {
            JSONObject json = new JSONObject();
            json.put("goodsid", goodsId);
            json.put("type", "2");
            RequestUtils.requestGoodsInfo(this, httpClient, json, goodsCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载签名码
     *
     */
    private void loadSignCode() {
        // SignCodeCallback stores the returned URL in signImageUrl, so the next switch to the
        // signature view reuses it instead of asking again.
        SignCodeCallback callback = new SignCodeCallback(this);
        try {
            JSONObject json = new JSONObject();
            json.put("goodsid", goodsId);
            RequestUtils.requestSignInfo(this, httpClient, json, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交签收码
     *
     */
    private void submitSignCode() {
        // An empty box stops here with a toast, and no request is made.
        if (TextUtils.isEmpty(signCodeInput.getText())) {
            showToast("请输入确认码！");
            return;
        }
        SubmitSignCallback callback = new SubmitSignCallback(this);
        try {
            JSONObject json = new JSONObject();
            json.put("goodsid", goodsId);
            json.put("signcode", signCodeInput.getText().toString());
            // Photos go with the code as they stand in photoFiles, empty slots included.
            // SubmitSignCallback closes the screen with RESULT_OK on success.
            RequestUtils.uploadSignCode(this, httpClient, json, photoFiles, callback);
        } catch (Exception e) {
            showToast(e.getMessage());
        }

    }

    /**
     * Each slot has its own temp file, so slot 3 uses temp3.jpg. The path is kept in a field
     * because onActivityResult reads it when the camera returns.
     */
    private void showPhotoChooser(int photoIndex) {
        tempPhotoPath = fileStore.getFilePath(this, PathConfigruationHelper.Module.Activity, "temp" + photoIndex + ".jpg");

        // 检查是否已保存了照片，若不存在，打开照相机；否则，打开图片查看的对话框
        if (null != photoFiles[photoIndex - 1]) {
            // A filled slot gets a dialog instead of the camera. TakePhotoListener handles the
            // positive and neutral (delete) buttons, and cancel just dismisses.
            TakePhotoListener takePhotoListener = new TakePhotoListener(FillSignCodeActivity.this);
            buildConfirmDialog(R.string.camera_view, takePhotoListener, R.string.camera_cancel,
                    new TakePhotoCancelListener(FillSignCodeActivity.this),
                    getString(R.string.photo_choose_dialog_title), 0)
                    .setNeutralButton(R.string.camera_delete, takePhotoListener).show();
        }
        else {
            // EXTRA_OUTPUT makes the camera write the full photo to tempPhotoPath;
            // onActivityResult only acts on request code 10003.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
            startActivityForResult(intent, 10003);
        }
    }

    /**
     * Dialog for a slot's thumbnail. GalleryPickListener keeps its own copy of the slot number and
     * either retakes the photo or, with the neutral button, deletes it.
     */
    private void showPhotoSourceDialog(int selectedPhotoIndex2) {
        GalleryPickListener galleryPickListener = new GalleryPickListener(FillSignCodeActivity.this,
                selectedPhotoIndex2);
        buildConfirmDialog(R.string.camera_get, galleryPickListener, R.string.camera_cancel, new GalleryCancelListener(
                        FillSignCodeActivity.this), getString(R.string.photo_choose_dialog_title), 0)
                                .setNeutralButton(R.string.camera_delete, galleryPickListener).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera or any other request leaves the slot as it was.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 10003)) {
            // 判断filePath是否为空，若不为空，表示获取的照片
            if (!TextUtils.isEmpty(tempPhotoPath)) {
                File filePhoto = new File(tempPhotoPath);
                if (filePhoto.exists()) {

                    try {
                        // A null decode skips the whole update and leaves the slot unchanged.
                        Bitmap bitmap = BitmapUtils.decodeBitmap(tempPhotoPath);
                        if (null != bitmap) {
                            ExifInterface exifInterface = new ExifInterface(tempPhotoPath);
                            // 得到exif内的照相方向
                            int orientation = exifInterface.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION, -1);
                            // 保存照相方向
                            Matrix matrix = new Matrix();
                            // 启动照片的角度方向
                            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                matrix.preRotate(90);
                            }
                            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                matrix.preRotate(180);
                            }
                            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                matrix.preRotate(270);
                            }

                            // 裁剪成正方型
                            int cropSize = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() :
                                bitmap.getHeight();
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, cropSize, cropSize, matrix, true);
                            ImageView imageView = null;

                            // Each case shows the slot's thumbnail, records the path and
                            // overwrites the camera file at tempPhotoPath with the rotated square
                            // JPEG, which becomes that slot's upload file. imageView is set
                            // because onClick only stores 1 to 4 here.
                            switch (selectedPhotoIndex) {
                                case 1:
                                    imageView = (ImageView) findViewById(R.id.filliccode_photo_1);
                                    thumbView1.setVisibility(View.VISIBLE);
                                    photoPath1 = tempPhotoPath;
                                    photoFiles[0] = saveBitmapToFile(bitmap, tempPhotoPath);
                                    break;

                                case 2:
                                    imageView = (ImageView) findViewById(R.id.filliccode_photo_2);
                                    thumbView2.setVisibility(View.VISIBLE);
                                    photoPath2 = tempPhotoPath;
                                    photoFiles[1] = saveBitmapToFile(bitmap, tempPhotoPath);
                                    break;

                                case 3:
                                    imageView = (ImageView) findViewById(R.id.filliccode_photo_3);
                                    thumbView3.setVisibility(View.VISIBLE);
                                    photoPath3 = tempPhotoPath;
                                    photoFiles[2] = saveBitmapToFile(bitmap, tempPhotoPath);
                                    break;

                                case 4:
                                    imageView = (ImageView) findViewById(R.id.filliccode_photo_4);
                                    thumbView4.setVisibility(View.VISIBLE);
                                    photoPath4 = tempPhotoPath;
                                    photoFiles[3] = saveBitmapToFile(bitmap, tempPhotoPath);
                                    break;
                            }

                            imageView.setImageBitmap(bitmap);
                        }

                    } catch (Exception e) {
                        Toast.makeText(
                                FillSignCodeActivity.this, "手机运行内存不足，请关闭部分软件或清理内存后再操作照相功能...",
                                Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // The camera reported success but no file is at the expected path, so the path
                    // is shown to the user.
                    Toast.makeText(
                            FillSignCodeActivity.this, "位于\"" + tempPhotoPath + "\"下的文件不存在，请检查您的存储卡是否正常工作...",
                            Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Fetches the signature (type 1); on success ListLoadCallback switches to the
            // signature view.
            case R.id.filliccode_look_sign_tv:
                // 查看签名
                requestSignData(1, true);
                break;
            // Sends the code to the receiver (type 2); on success the button is disabled and the
            // 60-second countdown starts.
            case R.id.filliccode_pub_sub:
                // 发送码
                requestSignData(2, true);
                break;
            case R.id.filliccode_sign_entry:
                // 显示签名
                uiState = 18874369;
                updateUiState();
                break;
            case R.id.filliccode_fillin_sigh_tv:
                // 填写签名码
                uiState = 18874370;
                updateUiState();
                break;
            case R.id.filliccode_sub_bt:
                // 提交签名码
                submitSignCode();
                break;
            // From code entry, back returns to the signature view; from the signature view it
            // closes the screen.
            case R.id.back_btn:
                if (uiState == 18874370) {
                    uiState = 18874369;
                    updateUiState();
                }
                else {
                    // 返回到前一个界面
                    finish();
                }
                break;
            // Thumbnails open the retake/delete dialog, while the large photo views open the
            // camera or the view/delete dialog. Each first records the slot in selectedPhotoIndex.
            case R.id.iv_drawphoto_thumb1:
                selectedPhotoIndex = 1;
                showPhotoSourceDialog(selectedPhotoIndex);
                break;
            case R.id.filliccode_photo_1:
                selectedPhotoIndex = 1;
                showPhotoChooser(selectedPhotoIndex);
                break;
            case R.id.iv_drawphoto_thumb2:
                selectedPhotoIndex = 2;
                showPhotoSourceDialog(selectedPhotoIndex);
                break;
            case R.id.filliccode_photo_2:
                selectedPhotoIndex = 2;
                showPhotoChooser(selectedPhotoIndex);
                break;
            case R.id.iv_drawphoto_thumb3:
                selectedPhotoIndex = 3;
                showPhotoSourceDialog(selectedPhotoIndex);
                break;
            case R.id.filliccode_photo_3:
                selectedPhotoIndex = 3;
                showPhotoChooser(selectedPhotoIndex);
                break;
            case R.id.iv_drawphoto_thumb4:
                selectedPhotoIndex = 4;
                showPhotoSourceDialog(selectedPhotoIndex);
                break;
            case R.id.filliccode_photo_4:
                selectedPhotoIndex = 4;
                showPhotoChooser(selectedPhotoIndex);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 必需放置在所有操作的前面
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The order matters: findViews reads the goods id that loadGoodsInfo sends.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filliccode_layout);

        setupTitleBar();
        findViews();

        // This also runs when findViews stopped early, so the request can carry a null goods id.
        loadGoodsInfo();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_scan_code");
        // The receiver is registered for the whole life of the activity and unregistered in
        // onDestroy.
        this.registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(scanReceiver);
    }

    /**
     * Created with the activity instance, before onCreate, so it exists when onCreate registers
     * it.
     */
    private BroadcastReceiver scanReceiver = new ScanCodeReceiver(this);

    /**
     * A SignHandler made this way is bound to the looper of the thread creating the activity, so
     * its view updates run there.
     */
    Handler handler = new SignHandler(FillSignCodeActivity.this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, switches code entry to the signature view and is consumed. In
        // the signature view the default handling applies.
        if (uiState == 18874370) {
            uiState = 18874369;
            updateUiState();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Sign data of the order: type 2 sends the sign code to the receiver and starts the resend
     * countdown; type 1 fetches the receiver's signature ("signimg") and shows it.
     */
    static class ListLoadCallback extends RrkdHttpStringResponse {
        private final FillSignCodeActivity activity;
        private final boolean showProgress;
        private final int type;

        ListLoadCallback(FillSignCodeActivity activity, boolean showProgress, int type) {
            this.activity = activity;
            this.showProgress = showProgress;
            this.type = type;
        }

        @Override
        public void onStart() {
            if (showProgress)
                activity.showLoading();
        }

        @Override
        public void onFinish() {
            if (showProgress)
                activity.hideLoading();
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            // A type equal to signType (2) means the code was sent; anything else is the signature
            // reply.
            if (type == activity.signType) {
                activity.showToast("确认码已发送");
                activity.submitButton.setEnabled(false);
                // The first message shows "60秒后重发" at once and then repeats each second.
                activity.handler.sendEmptyMessage(1);
            } else {
                try {
                    // optString gives "" when "signimg" is missing. updateUiState then finds an
                    // empty URL and fetches the signature again through loadSignCode.
                    activity.signImageUrl = new JSONObject(responseString).optString("signimg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.uiState = 18874369;
                activity.updateUiState();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** The goods of the order: name and the money to collect on delivery (the section hides without it). */
    static class SignInfoCallback extends RrkdHttpStringResponse {
        private final FillSignCodeActivity activity;

        SignInfoCallback(FillSignCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                JSONObject json = new JSONObject(responseString);
                // Hides the money section when goodscost is empty or exactly "0"; a value such as
                // "0.00" stays visible.
                String money = json.optString("goodscost");
                if (activity.goodsNameView != null)
                    activity.goodsNameView.setText(json.optString("goodsname"));
                if (activity.goodsPriceView != null)
                    activity.goodsPriceView.setText(money);
                if (activity.signLayout != null)
                    activity.signLayout.setVisibility(TextUtils.isEmpty(money) || "0".equals(money) ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** The signature of the order ("signimg"): kept and shown, or a note that there is none yet. */
    static class SignCodeCallback extends RrkdHttpStringResponse {
        private final FillSignCodeActivity activity;

        SignCodeCallback(FillSignCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                // A parse failure leaves the previous URL in place.
                activity.signImageUrl = new JSONObject(responseString).optString("signimg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty URL shows a "no signature yet" note in the status view instead of an image.
            if (TextUtils.isEmpty(activity.signImageUrl)) {
                activity.signStatusView.setText("收货人还没有签名");
            } else {
                activity.loadSignImage(activity.signImageUrl);
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** The order is signed for: the lists are told and the screen closes with RESULT_OK. */
    static class SubmitSignCallback extends RrkdHttpStringResponse {
        private final FillSignCodeActivity activity;

        SubmitSignCallback(FillSignCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            activity.showLoading();
        }

        @Override
        public void onFinish() {
            activity.hideLoading();
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            activity.showToast("签收成功");
            // The application is told about the change before the screen closes, and the caller
            // receives RESULT_OK.
            RrkdApplication.getInstance().notifyOrderChanged();
            activity.setResult(RESULT_OK);
            activity.finish();
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** A taken photo: the positive button shows it large, the neutral one deletes it. */
    static class TakePhotoListener implements DialogInterface.OnClickListener {
        private final FillSignCodeActivity activity;

        TakePhotoListener(FillSignCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The slot is read from the activity at click time, so onClick must have set
            // selectedPhotoIndex before the dialog opened.
            int index = activity.selectedPhotoIndex;
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                deletePhoto(activity, index);
                return;
            }
            // A slot emptied meanwhile makes the positive button do nothing.
            File file = activity.photoFiles[index - 1];
            if (file == null)
                return;
            ArrayList<String> urls = new ArrayList<String>();
            // The viewer gets a single file URI at position 0, with deleting turned off there.
            urls.add(Uri.fromFile(file).toString());
            Intent intent = new Intent(activity, ImageDetailActivity.class);
            intent.putExtra("extra_image_index", 0);
            intent.putExtra("extra_image_urls", urls);
            intent.putExtra("extra_can_delete", false);
            activity.startActivity(intent);
        }

        /** Empties photo slot index (1 to 4): no file to upload, no picture, no thumbnail. */
        static void deletePhoto(FillSignCodeActivity activity, int index) {
            activity.photoFiles[index - 1] = null;
            ImageView[] photos = {activity.photoView1, activity.photoView2, activity.photoView3, activity.photoView4};
            ImageView[] thumbs = {activity.thumbView1, activity.thumbView2, activity.thumbView3, activity.thumbView4};
            photos[index - 1].setImageBitmap(null);
            thumbs[index - 1].setVisibility(View.GONE);
            switch (index) {
                case 1:
                    activity.photoPath1 = "";
                    break;
                case 2:
                    activity.photoPath2 = "";
                    break;
                case 3:
                    activity.photoPath3 = "";
                    break;
                case 4:
                    activity.photoPath4 = "";
                    break;
            }
        }
    }

    /**
     * Cancel only closes the dialog and leaves the slot as it is.
     */
    static class TakePhotoCancelListener implements DialogInterface.OnClickListener {
        private final FillSignCodeActivity activity;

        TakePhotoCancelListener(FillSignCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** The thumbnail of slot index: the positive button takes its photo again, the neutral one deletes it. */
    static class GalleryPickListener implements DialogInterface.OnClickListener {
        private final FillSignCodeActivity activity;
        private final int index;

        GalleryPickListener(FillSignCodeActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                TakePhotoListener.deletePhoto(activity, index);
                return;
            }
            activity.selectedPhotoIndex = index;
            // Clearing the file makes showPhotoChooser take the camera branch. If that camera is
            // cancelled, the old picture stays on screen but the slot has no file to upload.
            activity.photoFiles[index - 1] = null;
            activity.showPhotoChooser(index);
        }
    }

    static class GalleryCancelListener implements DialogInterface.OnClickListener {
        private final FillSignCodeActivity activity;

        GalleryCancelListener(FillSignCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** A scanned sign code ("code" of "action_scan_code") goes into the code box, in code-entry mode. */
    static class ScanCodeReceiver extends BroadcastReceiver {
        private final FillSignCodeActivity activity;

        ScanCodeReceiver(FillSignCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            // An empty or missing code is ignored.
            if (TextUtils.isEmpty(code))
                return;
            // Switches to code entry first so the filled-in box is visible.
            activity.uiState = 18874370;
            activity.updateUiState();
            activity.signCodeInput.setText(code);
        }
    }

    /** Message 1 counts the resend wait down by a second; at 0 the send button works again. */
    static class SignHandler extends Handler {
        private final FillSignCodeActivity activity;

        SignHandler(FillSignCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and a finishing activity stops the loop.
            if (msg.what != 1 || activity.isFinishing())
                return;
            // Trace: 60 is shown at 0 s, then 59, down to 1 at 59 s. At 60 s the count is 0, so it
            // resets to 60, the text changes to resend and the button works again.
            if (activity.countdownSeconds > 0) {
                activity.submitButton.setText(activity.countdownSeconds + "秒后重发");
                activity.countdownSeconds--;
                sendEmptyMessageDelayed(1, 1000);
            } else {
                activity.countdownSeconds = 60;
                activity.submitButton.setText("重新发送");
                activity.submitButton.setEnabled(true);
            }
        }
    }
}
