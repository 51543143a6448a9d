/*
 * Collects a courier application (a work photo, three ID photos, a region, a means of transport
 * and contact details), checks it in a fixed order and posts it as one multipart request. Each
 * photo tap records in photoName which of four slots to fill. The image then passes through a
 * source chooser, the gallery or camera, a square crop screen and showPickedImage, which shows it
 * and saves a compressed copy for upload. Photo paths, tempFile, photoName and score survive
 * recreation through the Bundle. A first submission refused with status -200 can be confirmed and
 * resent as a second submission.
 */
package cn.weldetro.ui.courier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.AddressAllDialog;
import cn.weldetro.ui.widget.AddressSelectListener2;
import cn.weldetro.ui.widget.TransToolsDialog;
import cn.weldetro.ui.widget.TransToolsListener;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.utils.RequestUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * The activity is also its own click listener: onClick dispatches on the view id for every
 * tappable row, image and button registered in onCreate.
 */
public class ApplyCourierActivity extends SimpleActivity implements View.OnClickListener {
	private BitmapUtils helper;
	private RelativeLayout addressRow;
	private RelativeLayout transToolsRow;
	private ImageView agreeCheckView;
	private TextView agreeTextView;
	TextView noticeView;
	private ImageView headView;
	private ImageView idCardOneView;
	private ImageView idCardTwoView;
	private ImageView idCardThreeView;
	private EditText idCardNumEdit;
	/**
	 * photoName holds one of the four file names below and selects the slot that the next picked
	 * image fills. headPath and the idCardPath fields are set only once an image for that slot was
	 * saved, and validateForm requires all four.
	 */
	private String headPath, photoName;
	private String idCardPathOne;
	private String idCardPathTwo;
	private String idCardPathThree;
	/**
	 * score comes from the starting intent or the Bundle and is sent unchanged with each
	 * submission. repeat is the intent extra checked in onCreate.
	 */
	private String score;
	private String repeat;

	/**
	 * onActivityResult tells the three screens' results apart by these codes, and chains the
	 * camera and gallery results into the crop.
	 */
	private final int REQUEST_CAMERA = 10012;
	private final int REQUEST_GALLERY = 10022;
	private final int REQUEST_CROP = 10032;

	/**
	 * The file the camera writes into. showPhotoChooser sets it before the chooser opens and
	 * onActivityResult reads it again, which is why it is kept in the Bundle.
	 */
	String tempFile;
	/**
	 * These names are both the stored file names and the slot keys compared with photoName.
	 */
	private String headFileName = "head.jpg";
	private String idCardOneFileName = "idcardOne.jpg";
	private String idCardTwoFileName = "idcardTwo.jpg";
	private String idCardThreeFileName = "idcardThree.jpg";
	/**
	 * Doubles as the agreement checkbox state: agreement_selected means agreed, the only value
	 * validateForm accepts, and onCreate starts it there.
	 */
	private int agreementResId;
	/**
	 * The transport dialog currently open. TransToolsSelectListener dismisses it through this
	 * field, so showTransToolsDialog must assign it before showing.
	 */
	protected Dialog dialog;
	/**
	 * Built on the first tap of the address row and reused afterwards.
	 */
	protected AddressAllDialog addressDialog;
	TextView districtView;
	/**
	 * Region parts as picked in the address dialog or loaded from the server. They go into the
	 * request as separate fields.
	 */
	String province;
	String city;
	String county;
	EditText realNameEdit;
	TextView travelModeView;
	EditText emergencyContactEdit;
	EditText emergencyPhoneEdit;
	EditText recommendPhoneEdit;
	Button submitButton;
	private PathConfigruationHelper fileStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applycourier);
		setTitleRes(R.string.apply_courier);
		findViewById(R.id.iv_back).setOnClickListener(this);
		fileStore = new PathConfigruationHelper();
		addressRow = (RelativeLayout) findViewById(R.id.rl_address);
		districtView = (TextView) findViewById(R.id.tv_district);
		realNameEdit = (EditText) findViewById(R.id.et_realname);
		idCardNumEdit = (EditText) findViewById(R.id.et_idcardnum);
		travelModeView = (TextView) findViewById(R.id.tv_tranmode);
		transToolsRow = (RelativeLayout) this.findViewById(R.id.rl_tranmode);
		agreeCheckView = (ImageView) this.findViewById(R.id.iv_agree);
		agreeCheckView.setOnClickListener(this);
		agreeTextView = (TextView) this.findViewById(R.id.tv_agree_context);
		agreeTextView.setOnClickListener(this);
		noticeView = (TextView) findViewById(R.id.tv_notice);
		submitButton = (Button) findViewById(R.id.btn_submit);
		emergencyContactEdit = (EditText) this
				.findViewById(R.id.et_urgentconnect);
		emergencyPhoneEdit = (EditText) this
				.findViewById(R.id.et_urgentconnect_phone);
		recommendPhoneEdit = (EditText) this
				.findViewById(R.id.et_recommend_phone);
		addressRow.setOnClickListener(this);
		transToolsRow.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		agreementResId = R.drawable.agreement_selected;
		helper = new BitmapUtils();
		headView = (ImageView) findViewById(R.id.iv_head);
		idCardOneView = (ImageView) findViewById(R.id.iv_idcardone);
		idCardTwoView = (ImageView) findViewById(R.id.iv_idcardtwo);
		idCardThreeView = (ImageView) findViewById(R.id.iv_idcardthree);
		headView.setOnClickListener(this);
		idCardOneView.setOnClickListener(this);
		idCardTwoView.setOnClickListener(this);
		idCardThreeView.setOnClickListener(this);

		// After recreation the saved paths are restored and each stored image is decoded from its
		// file again, so the photo slots look as before. The background is cleared first so only
		// the photo shows.
		if (savedInstanceState != null) {
			tempFile = savedInstanceState.getString("tempfile");
			photoName = savedInstanceState.getString("photoName");
			headPath = savedInstanceState.getString("headPath");
			idCardPathOne = savedInstanceState.getString("idCardPathOne");
			idCardPathTwo = savedInstanceState.getString("idCardPathTwo");
			idCardPathThree = savedInstanceState.getString("idCardPathree");
			score = savedInstanceState.getString("score");
			if (!TextUtils.isEmpty(headPath)) {
				headView.setBackgroundDrawable(null);
				Bitmap b = BitmapFactory.decodeFile(headPath);
				headView.setImageBitmap(b);
			}
			if (!TextUtils.isEmpty(idCardPathOne)) {
				idCardOneView.setBackgroundDrawable(null);
				Bitmap b = BitmapFactory.decodeFile(idCardPathOne);
				idCardOneView.setImageBitmap(b);
			}
			if (!TextUtils.isEmpty(idCardPathTwo)) {
				idCardTwoView.setBackgroundDrawable(null);
				Bitmap b = BitmapFactory.decodeFile(idCardPathTwo);
				idCardTwoView.setImageBitmap(b);
			}
			if (!TextUtils.isEmpty(idCardPathThree)) {
				idCardThreeView.setBackgroundDrawable(null);
				Bitmap b = BitmapFactory.decodeFile(idCardPathThree);
				idCardThreeView.setImageBitmap(b);
			}
		} else {
			// On a fresh start score is taken from the intent, and it stays null if the extra is
			// missing or empty.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("score"))) {
				score = getIntent().getStringExtra("score");
			}
		}
		// Only the value "no", in any letter case, fills the form from the server. A missing or
		// other value leaves the form empty.
		repeat = getIntent().getStringExtra("repeat");
		if (!TextUtils.isEmpty(repeat)) {
			if ("no".equalsIgnoreCase(repeat)) {
				loadApplyInfo();
			}
		}
		initPhotoViews();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_in);
	}

	/**
	 * The three sample photos are squared in a Runnable posted to the decor view, which runs after
	 * the layout pass, when their widths are known.
	 */
	private void initPhotoViews() {
		ImageView clientIDCardHeaderView = (ImageView) findViewById(R.id.photo_1);
		ImageView clientIDCardBackView = (ImageView) findViewById(R.id.photo_2);
		ImageView clientIDCardHandView = (ImageView) findViewById(R.id.photo_3);
		getWindow().getDecorView().post(
				new PhotoViewsInitializer(this, clientIDCardHeaderView,
						clientIDCardBackView, clientIDCardHandView));
	}

	private AddressAllDialog createAddressDialog() {
		// The listener writes the picked region back into this activity's fields and district row.
		return new AddressAllDialog(this, R.style.MyProgressDialog,
				new AddressSelectListener(this), null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys here must match the ones onCreate reads, letter for letter, or the value comes
		// back null.
		outState.putString("tempfile", tempFile);
		outState.putString("photoName", photoName);
		outState.putString("headPath", headPath);
		outState.putString("idCardPathOne", idCardPathOne);
		outState.putString("idCardPathTwo", idCardPathTwo);
		outState.putString("idCardPathree", idCardPathThree);
		outState.putString("score", score);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Writes bm as JPEG at quality 30 to path, replacing an existing file. For a new file only the
	 * last directory of the path is created, taken as the text before the last "/". If the stream
	 * cannot be opened, nothing is written and the error is only printed.
	 */
	private void saveBitmap(Bitmap bm, String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		} else {
			String parentPath = path.substring(0, path.lastIndexOf("/"));
			File parent = new File(parentPath);
			if (!parent.exists()) {
				parent.mkdir();
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (out != null) {
			bm.compress(Bitmap.CompressFormat.JPEG, 30, out);
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void showPickedImage(Uri u) {
		String path = null;
		String[] col = { MediaColumns.DATA };
		// A content URI resolves to a file path through its DATA column. When the resolver returns
		// no cursor, the URI's own path is used, as for a file URI.
		Cursor c = getContentResolver().query(u, col, null, null, null);
		if (c != null) {
			c.moveToFirst();
			path = c.getString(0);
			c.close();
		} else
			path = u.getPath();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (photoName != null) {
			if (photoName.equals(headFileName)) {
				headView.setBackgroundDrawable(null);
				headView.setImageBitmap(bitmap);
				// The copy is saved under the slot's own file name, e.g. "head.jpg". saveBitmap
				// deletes any file already at that path before writing.
				headPath = fileStore
						.getFilePath(this, PathConfigruationHelper.Module.CourierInfo, photoName);
				saveBitmap(bitmap, headPath);
			} else if (photoName.equals(idCardOneFileName)) {
				idCardOneView.setBackgroundDrawable(null);
				idCardOneView.setImageBitmap(bitmap);
				idCardPathOne = fileStore.getFilePath(this, PathConfigruationHelper.Module.CourierInfo,
						photoName);
				saveBitmap(bitmap, idCardPathOne);
			} else if (photoName.equals(idCardTwoFileName)) {
				idCardTwoView.setBackgroundDrawable(null);
				idCardTwoView.setImageBitmap(bitmap);
				idCardPathTwo = fileStore.getFilePath(this, PathConfigruationHelper.Module.CourierInfo,
						photoName);
				saveBitmap(bitmap, idCardPathTwo);
			} else if (photoName.equals(idCardThreeFileName)) {
				idCardThreeView.setBackgroundDrawable(null);
				idCardThreeView.setImageBitmap(bitmap);
				idCardPathThree = fileStore.getFilePath(this, PathConfigruationHelper.Module.CourierInfo,
						photoName);
				saveBitmap(bitmap, idCardPathThree);
			}
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with its message;
	 * submitApplication is reached only when all of them pass. For example, a 10-digit emergency
	 * phone passes the empty check but fails the 11-character check. The 18-character ID number
	 * length is checked only after the three ID photos.
	 */
	private void validateForm() {
		if (agreementResId == R.drawable.agreement_selected) {
			if (TextUtils.isEmpty(headPath)) {
				showMessage("请上传工作照！");
				return;
			}
			String temp = districtView.getText().toString();
			if ("".equals(temp)) {
				showMessage("请选择地区!");
				return;
			}
			if ("".equals(realNameEdit.getText().toString().trim())) {
				showMessage("真实姓名不能为空！");
				return;
			}
			if ("".equals(idCardNumEdit.getText().toString().trim())) {
				showMessage("身份证号不能为空！");
				return;
			}
			temp = travelModeView.getText().toString().trim();
			if (TextUtils.isEmpty(temp)) {
				showMessage("请选择交通工具!");
				return;
			}
			if (TextUtils.isEmpty(emergencyContactEdit.getText().toString()
					.trim())) {
				showMessage("紧急联络人不能为空！");
				return;
			}
			if (TextUtils.isEmpty(emergencyPhoneEdit.getText().toString()
					.trim())) {
				showMessage("联络人电话不能为空！");
				return;
			}
			// Only the length is checked, so any 11 characters pass here.
			if (emergencyPhoneEdit.getText().toString().trim().length() != 11) {
				showMessage("请输入11位有效的手机号码！");
				return;
			}
			// The emergency phone must differ from the signed-in user's own mobile number,
			// compared as trimmed text.
			if (RrkdApplication.getInstance().getAccountManager().getCurrentUser().getMobile().toString()
					.equals(emergencyPhoneEdit.getText().toString().trim())) {
				showMessage("紧急联络人电话不能为自己！");
				return;
			}
			if (TextUtils.isEmpty(idCardPathOne)
					|| TextUtils.isEmpty(idCardPathTwo)
					|| TextUtils.isEmpty(idCardPathThree)) {
				showMessage("请上传身份证半身照！");
				return;
			}
			if (idCardNumEdit.getText().toString().trim().length() != 18) {
				showMessage("身份证号不正确!");
				return;
			}
			submitApplication();
		} else {
			showMessage("您还没有同意接受服务条款");
		}
	}



	
	/**
	 * Posts an empty JSON body to the same URL that submissions use. ApplyInfoCallback fills the
	 * fields from the reply.
	 */
	private void loadApplyInfo() {
		ApplyInfoCallback applyInfoCallback=new ApplyInfoCallback(this);
				try {
					JSONObject jb=new JSONObject();
					RequestUtils.postJson(this, AppConstants.applyUrl, jb, applyInfoCallback);
				} catch (Exception e) {
					showMessage(e.getMessage());
				}
	}

	/**
	 * Maps the shown transport name back to its radio item id so the dialog opens with it
	 * preselected. Text matching none of the seven names, such as an empty field, leaves
	 * transTypeResId at its previous value, 0 at first.
	 */
	private void updateTransTypeResId() {
		String transToolStr = travelModeView.getText().toString();
		if (transToolStr.equals("步行"))
			transTypeResId = R.id.rb_walking;
		else if (transToolStr.equals("自行车"))
			transTypeResId = R.id.rb_bike;
		else if (transToolStr.equals("电瓶车"))
			transTypeResId = R.id.rb_electrovehicle;
		else if (transToolStr.equals("摩托车"))
			transTypeResId = R.id.rb_motorcycle;
		else if (transToolStr.equals("公交"))
			transTypeResId = R.id.rb_bus;
		else if (transToolStr.equals("地铁"))
			transTypeResId = R.id.rb_subway;
		else if (transToolStr.equals("驾车"))
			transTypeResId = R.id.rb_driving;
	}

	
	/**
	 * Builds the multipart request. Slot 0 is the work photo and slots 1 to 3 are the ID photos,
	 * each left null when its path is empty, and the form fields go in as JSON. The shown
	 * transport name is turned into the value sent through getTranstypeValueByKey.
	 */
	private void submitApplication() {
		SubmitCallback sc = new SubmitCallback(
				this);
		try {
			File[] uploadFiles = new File[4];
			if (!TextUtils.isEmpty(headPath))
				uploadFiles[0] = new File(headPath);
			if (!TextUtils.isEmpty(idCardPathOne))
				uploadFiles[1] = new File(idCardPathOne);
			if (!TextUtils.isEmpty(idCardPathTwo))
				uploadFiles[2] = new File(idCardPathTwo);
			if (!TextUtils.isEmpty(idCardPathThree))
				uploadFiles[3] = new File(idCardPathThree);
			JSONObject json = new JSONObject();
			json.put("score", score);
			json.put("province", province);
			json.put("city", city);
			json.put("county", county);
			json.put("name", realNameEdit.getText().toString().trim());
			json.put("pid", idCardNumEdit.getText().toString().trim());
			json.put("travelmode", RrkdApplication.getInstance().getSettingDataConfig()
					.getTranstypeValueByKey(travelModeView.getText().toString().trim()));
			json.put("emergency_contact", emergencyContactEdit.getText()
					.toString().trim());
			json.put("emergency_phone", emergencyPhoneEdit.getText()
					.toString().trim());
			json.put("recommendephone", recommendPhoneEdit.getText().toString()
					.trim());
			RequestUtils.postMultipart(this, AppConstants.applyUrl, json,
					uploadFiles, sc);
			// The button stays disabled until SubmitCallback.onFinish. If building or sending the
			// request threw, it is enabled again right away.
			submitButton.setEnabled(false);
		} catch (Exception e) {
			showMessage(e.getMessage());
			submitButton.setEnabled(true);
		}
	}
	
	

	/**
	 * Sends the same request as submitApplication with "issecond" set to "true". It is reached
	 * only from the confirmation that SubmitCallback shows for status -200, reads the form as it
	 * is at that moment and answers through SecondSubmitCallback.
	 */
	final void submitSecondApplication() {

		SecondSubmitCallback ssc = new SecondSubmitCallback(this);
		try {
			File[] uploadFiles = new File[4];
			if (!TextUtils.isEmpty(headPath))
				uploadFiles[0] = new File(headPath);
			if (!TextUtils.isEmpty(idCardPathOne))
				uploadFiles[1] = new File(idCardPathOne);
			if (!TextUtils.isEmpty(idCardPathTwo))
				uploadFiles[2] = new File(idCardPathTwo);
			if (!TextUtils.isEmpty(idCardPathThree))
				uploadFiles[3] = new File(idCardPathThree);

			JSONObject json = new JSONObject();
			json.put("score", score);
			json.put("province", province);
			json.put("issecond", "true");
			json.put("city", city);
			json.put("county", county);
			json.put("name", realNameEdit.getText().toString().trim());
			json.put("pid", idCardNumEdit.getText().toString().trim());
			json.put("travelmode", RrkdApplication.getInstance().getSettingDataConfig()
					.getTranstypeValueByKey(travelModeView.getText().toString().trim()));
			json.put("emergency_contact", emergencyContactEdit.getText()
					.toString().trim());
			json.put("emergency_phone", emergencyPhoneEdit.getText()
					.toString().trim());
			json.put("recommendephone", recommendPhoneEdit.getText().toString()
					.trim());
			RequestUtils.postMultipart(this, AppConstants.applyUrl, json,
					uploadFiles, ssc);
			
		} catch (Exception e) {
			showMessage(e.getMessage());
		}
	}
	

	/**
	 * Confirming this notice sets RESULT_OK and closes the activity through SubmitSuccessListener.
	 */
	final void showSubmitSuccess() {
		AlertDialog.Builder builder = buildConfirmDialog(R.string.ok,
				new SubmitSuccessListener(this),
				"资料提交成功，1-4个工作日内资料审核完毕");
		builder.show();
	}

	/**
	 * Static mapping from a transport radio item id to its shown name. An id that is not listed
	 * gives the empty string.
	 */
	public static String getTransTypeName(int typeResId) {
		String type = "";
		switch (typeResId) {
		case R.id.rb_bike:
			type = "自行车";
			break;
		case R.id.rb_electrovehicle:
			type = "电瓶车";
			break;
		case R.id.rb_motorcycle:
			type = "摩托车";
			break;
		case R.id.rb_bus:
			type = "公交";
			break;
		case R.id.rb_subway:
			type = "地铁";
			break;
		case R.id.rb_driving:
			type = "驾车";
			break;
		case R.id.rb_walking:
			type = "步行";
			break;
		case R.id.rb_unlimited:
			type = "不限";
			break;
		}
		return type;
	}

	protected void showTransToolsDialog() {
		// The dialog is stored in the field before it is shown, because TransToolsSelectListener
		// dismisses it through that field.
		dialog = createTransToolsDialog();
		dialog.show();
	}

	private TransToolsDialog createTransToolsDialog() {
		// Recomputed from the shown text each time, so the dialog preselects whatever the
		// transport row currently shows.
		updateTransTypeResId();
		return new TransToolsDialog(this, R.style.MyProgressDialog,
				new TransToolsSelectListener(this), transTypeResId);
	}

	/**
	 * Id of the transport item to preselect. updateTransTypeResId sets it from the shown text, and
	 * the dialog's confirm sets it too.
	 */
	private int transTypeResId;

	/**
	 * Picks the camera target before asking for the source: for the head slot, tempFile becomes
	 * the CourierInfo path of "temphead.jpg". An exception while building the dialog is only
	 * printed, and no chooser appears.
	 */
	private void showPhotoChooser() {
		try {
			tempFile = fileStore.getFilePath(this, PathConfigruationHelper.Module.CourierInfo, "temp"
					+ photoName);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle("上传照片");
			builder.setItems(new String[] { "选择本地图片", "拍照" },
					new PhotoSourceListener(this));
			builder.setNeutralButton("取消", null);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the app's crop screen for a square (1:1) crop of uri, written back to the same uri,
	 * with the given output size and pixel cap. With return-data false, the result carries a
	 * location instead of image data.
	 */
	public void startCrop(Uri uri, int outputX, int outputY, int outputMaxNum) {
		Intent intent = new Intent("rrkd.crop.aciton");
		intent.putExtra("photo_uri", uri);
		intent.putExtra("output", uri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("maxNumOfPixels", outputMaxNum);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the exit animation after finishing, for every way this screen closes.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, so a cancelled camera, gallery or crop leaves the
		// slot as it was. The work photo is cropped to 320x320 with a smaller pixel cap, and the
		// ID photos to 640x640. Camera results are read from tempFile because the camera was told
		// to write there; the gallery returns its choice in data.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				Uri uri = Uri.fromFile(new File(tempFile));
				if (photoName.equals(headFileName))
					startCrop(uri, 320, 320, 256 * 1024);
				else
					startCrop(uri, 640, 640, 4096576);
			}
			if (requestCode == REQUEST_GALLERY) {
				Uri selectedImage = data.getData();
				if (photoName.equals(headFileName))
					startCrop(selectedImage, 320, 320, 256 * 1024);
				else
					startCrop(selectedImage, 640, 640, 4096576);
			}
			if (requestCode == REQUEST_CROP) {
				// the crop screen hands back the cropped image location as the action
				Uri u = Uri.parse(data.getAction());
				if (u != null)
					showPickedImage(u);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_agree_context:
			openWebPage(R.string.service_talk, AppConstants.serviceTermsUrl);
			break;
		case R.id.iv_agree:
			// Toggles between the two drawables. The value left in agreementResId is what
			// validateForm checks.
			if (agreementResId == R.drawable.agreement_selected)
				agreementResId = R.drawable.agreement_unselected;
			else if (agreementResId == R.drawable.agreement_unselected)
				agreementResId = R.drawable.agreement_selected;
			agreeCheckView.setImageResource(agreementResId);
			break;
		case R.id.rl_address:
			if (addressDialog == null)
				addressDialog = createAddressDialog();
			addressDialog.show();
			break;
		case R.id.rl_tranmode:
			showTransToolsDialog();
			break;
		case R.id.btn_submit:
			validateForm();
			break;
		case R.id.iv_head:
			// Each photo tap records its slot name before the chooser opens. Every later step of
			// the photo flow reads photoName to know which slot to fill.
			photoName = headFileName;
			showPhotoChooser();
			break;
		case R.id.iv_idcardone:
			photoName = idCardOneFileName;
			showPhotoChooser();
			break;
		case R.id.iv_idcardtwo:
			photoName = idCardTwoFileName;
			showPhotoChooser();
			break;
		case R.id.iv_idcardthree:
			photoName = idCardThreeFileName;
			showPhotoChooser();
			break;
		}
	}

	/** Makes the three sample ID photos as high as they are wide, once they are measured. */
	static class PhotoViewsInitializer implements Runnable {
		private final ApplyCourierActivity activity;
		private final ImageView[] views;

		PhotoViewsInitializer(ApplyCourierActivity activity, ImageView... views) {
			this.activity = activity;
			this.views = views;
		}

		@Override
		public void run() {
			// Does nothing once the activity is finishing. A missing view, or one not yet measured
			// (width 0), is skipped and keeps its height.
			if (activity.isFinishing())
				return;
			for (ImageView view : views) {
				if (view == null || view.getWidth() == 0)
					continue;
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// Height is set to the measured width, e.g. a view 300 px wide becomes 300 px
				// high.
				lp.height = view.getWidth();
				view.setLayoutParams(lp);
			}
		}
	}

	/** The region picked in the dialog: kept for the request and shown in the district row. */
	static class AddressSelectListener implements AddressSelectListener2 {
		private final ApplyCourierActivity activity;

		AddressSelectListener(ApplyCourierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAddressSelected(String province, String city, String county) {
			// The three parts are kept separately for the request and shown joined by single
			// spaces.
			activity.province = province;
			activity.city = city;
			activity.county = county;
			activity.districtView.setText(province + " " + city + " " + county);
		}
	}

	/** Fills the form with the application that the server holds, for a repeated application. */
	static class ApplyInfoCallback extends RrkdHttpStringResponse {
		private final ApplyCourierActivity activity;

		ApplyInfoCallback(ApplyCourierActivity activity) {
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
			try {
				// Missing keys read as empty strings through optString, and the district row is
				// filled only when a province came back. A reply that is not JSON is printed and
				// leaves the form unchanged.
				JSONObject json = new JSONObject(responseString);
				activity.province = json.optString("province");
				activity.city = json.optString("city");
				activity.county = json.optString("county");
				if (!TextUtils.isEmpty(activity.province))
					activity.districtView.setText(activity.province + " " + activity.city + " " + activity.county);
				activity.realNameEdit.setText(json.optString("name"));
				activity.idCardNumEdit.setText(json.optString("pid"));
				String travelmode = json.optString("travelmode");
				// The server's travel mode goes through the same getTranstypeValueByKey lookup
				// before it is shown.
				if (!TextUtils.isEmpty(travelmode))
					activity.travelModeView.setText(RrkdApplication.getInstance().getSettingDataConfig()
							.getTranstypeValueByKey(travelmode));
				activity.emergencyContactEdit.setText(json.optString("emergency_contact"));
				activity.emergencyPhoneEdit.setText(json.optString("emergency_phone"));
				activity.recommendPhoneEdit.setText(json.optString("recommendephone"));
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

	/**
	 * The first submission. Done: the success notice. Refused by the server: its message, and
	 * on confirmation the same application again as a second submission.
	 */
	static class SubmitCallback extends RrkdHttpStringResponse {
		private final ApplyCourierActivity activity;

		SubmitCallback(ApplyCourierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
			// Enables the submit button again after each finished request, success or failure.
			activity.submitButton.setEnabled(true);
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.showSubmitSuccess();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// For status -200, the server's message is shown with an OK that resends the
			// application as a second submission. No dialog is built when the activity is already
			// finishing. Other failures show the standard failure message.
			if (statusCode == -200 && !activity.isFinishing()) {
				activity.buildConfirmDialog(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.submitSecondApplication();
					}
				}, responseString).show();
			} else {
				activity.dispFailMsg(statusCode, responseString);
			}
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The second submission: the success notice, or the server's message. */
	static class SecondSubmitCallback extends RrkdHttpStringResponse {
		private final ApplyCourierActivity activity;

		SecondSubmitCallback(ApplyCourierActivity activity) {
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
			activity.showSubmitSuccess();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The application is submitted: close the form. */
	static class SubmitSuccessListener implements DialogInterface.OnClickListener {
		private final ApplyCourierActivity activity;

		SubmitSuccessListener(ApplyCourierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// RESULT_OK is set before finishing so the starting screen receives the success.
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}

	/** Shows the chosen means of transport (the dialog hands back the id of the chosen item). */
	static class TransToolsSelectListener implements TransToolsListener {
		private final ApplyCourierActivity activity;

		TransToolsSelectListener(ApplyCourierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel() {
			// This relies on showTransToolsDialog having stored the dialog.
			activity.dialog.dismiss();
		}

		@Override
		public void onConfirm(int selectedId) {
			// Dialog item ids map to names here, and any other id gives "不限" (no restriction). The
			// id is also kept in transTypeResId until updateTransTypeResId recomputes it from the
			// text.
			String name;
			switch (selectedId) {
			case R.id.frag_transtype_item_div_second:
				name = "步行";
				break;
			case R.id.frag_transtype_item_div_third:
				name = "地铁";
				break;
			case R.id.frag_transtype_item_div_forth:
				name = "公交";
				break;
			case R.id.frag_transtype_item_div_electricbike:
				name = "电瓶车";
				break;
			case R.id.frag_transtype_item_div_car:
				name = "驾车";
				break;
			default:
				name = "不限";
				break;
			}
			activity.transTypeResId = selectedId;
			activity.travelModeView.setText(name);
			activity.dialog.dismiss();
		}
	}

	/** Item 0 picks a picture from the gallery, item 1 takes one with the camera into tempFile. */
	static class PhotoSourceListener implements DialogInterface.OnClickListener {
		private final ApplyCourierActivity activity;

		PhotoSourceListener(ApplyCourierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				// The gallery returns its choice in the result intent's data, which
				// onActivityResult passes on to the crop.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				activity.startActivityForResult(intent, activity.REQUEST_GALLERY);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image into tempFile, and onActivityResult then crops
				// from that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.tempFile)));
				activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
			}
		}
	}
}
