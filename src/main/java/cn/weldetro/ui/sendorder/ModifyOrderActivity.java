/*
 * Edits an existing send order. It loads the order passed in the launch intent, fills the sender,
 * receiver, address and instruction fields, and sets up the recorder in modify mode. It also fills
 * four photo slots from the order's server URLs or from photos taken locally. Taps choose a
 * contact, take or view a photo, delete a photo or the voice note, and toggle agreement with the
 * terms. Submitting sends the edited order as JSON, with the voice file and local photos, through
 * D7_requestSendOrder. The field selIndex links a slot tap to the camera result; fileList,
 * imgpath1 to imgpath4 and tempfile carry photo state, and the paths survive recreation through
 * the saved-instance bundle.
 */
package cn.weldetro.ui.sendorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.camera.Util;
import cn.weldetro.model.ContactEntry;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.myprofile.MySendFragmentActivity;
import cn.weldetro.ui.pay.RrkdPayActivity;
import cn.weldetro.ui.widget.MyRecorder;
import cn.weldetro.ui.widget.MyRecorder.OnRcorderListener;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.ui.widget.recorder.VUMeter;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.helper.PathConfigruationHelper.Module;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrderActivity extends BaiMapSimpleActivity implements OnClickListener,
		OnLongClickListener {
	/**
	 * Request codes for the contact picker. onActivityResult compares against them to decide
	 * whether the returned contact fills the sender or the receiver.
	 */
	private static final int REQUESTCODE_SENDER = 20001;
	private static final int REQUESTCODE_RECEIVER = 20002;

	private EditText et_sender, et_sender_tel, et_receiver, et_receiver_tel, et_derect;
	private TextView right_btn;

	private DeviceInfo deviceInfo;

	private TextView tv_derect, tv_send_address, tv_receive_address;

	private ImageView iv_sender, iv_receiver, iv_agreed;

	private RecyclingImageView iv_person_image_one;
	private RecyclingImageView iv_person_image_two;
	private RecyclingImageView iv_person_image_three;
	private RecyclingImageView iv_person_image_four;

	private TextView tv_deal;
	private Button btn_submit;
	private ImageLoader mImageLoader;
	private MyRecorder ib_record;
	private View voiceView;
	private AlertDialog voiceRecordDialog;
	private Dialog deleteVoiceDialg;
	private VUMeter uvMeter;
	/**
	 * Starts true. While it is false, pressing submit shows a prompt and sends nothing. Tapping
	 * iv_agreed flips it and swaps the icon between r3 (agreed) and r4.
	 */
	private boolean agreedeal = true;

	private ImageView iv_close_one, iv_close_two, iv_close_three, iv_close_four;

	/**
	 * Request code for the camera capture started in setHeadPhoto and handled in onActivityResult.
	 */
	private static final int PHOTO_PHOTO = 10003;
	/**
	 * Slot number from 1 to 4, set just before a capture or delete. onActivityResult reads it to
	 * know which slot the new photo belongs to, so it is saved in the bundle in case the activity
	 * is recreated while the camera is open.
	 */
	private int selIndex = 1;
	/**
	 * Local photo file for each slot, indexed 0 to 3 (slot number minus one). A null entry means
	 * the slot has no local photo. The whole array is handed to the upload in submit.
	 */
	private File[] fileList = new File[4];
	/**
	 * Path that the camera writes into, named temp plus the slot number plus .jpg. It is set in
	 * setHeadPhoto and read back in onActivityResult.
	 */
	private String tempfile;
	private PathConfigruationHelper pathMag = new PathConfigruationHelper();

	/**
	 * Slot models, in the same order as fileList. Each is bound to its view in onCreate, and
	 * getPhotos fills in the server URL and id.
	 */
	private ArrayList<ImageEntity> images = new ArrayList<ImageEntity>(4);

	/**
	 * Local paths of captured photos for slots 1 to 4. An empty string means the slot has no local
	 * photo. They are saved across recreation and replayed through initGoodsImages.
	 */
	private String imgpath1 = "";
	private String imgpath2 = "";
	private String imgpath3 = "";
	private String imgpath4 = "";
	/**
	 * Order being edited. It is read from the intent extras in initDataView, updated by contact
	 * picks, and read field by field when the request is built in submit.
	 */
	private OrderEntryEx entryEx;

	/**
	 * Local copy of the order's existing voice note. submit sends it when no new recording exists.
	 * It is set to null once the user confirms deleting the voice.
	 */
	private File voiceFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added, so this runs before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyorder);
		findViewById(R.id.left_btn).setOnClickListener(this);
		setTitleInfo(R.string.sendorder_titlte);
		right_btn = (TextView) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		right_btn.setTextColor(getResources().getColor(R.color.blue_dark));
		right_btn.setText("说明");
		deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
		int w = (int) deviceInfo.getScreen_width() - 20;
		int quarterWidth = w / 4;

		tv_send_address = (TextView) findViewById(R.id.tv_send_address);
		et_sender = (EditText) findViewById(R.id.et_sender);
		iv_sender = (ImageView) findViewById(R.id.iv_sender);
		iv_sender.setOnClickListener(this);
		et_sender_tel = (EditText) findViewById(R.id.et_sender_tel);

		tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
		et_receiver = (EditText) findViewById(R.id.et_receiver);
		iv_receiver = (ImageView) findViewById(R.id.iv_receiver);
		iv_receiver.setOnClickListener(this);
		et_receiver_tel = (EditText) findViewById(R.id.et_receiver_tel);

		tv_derect = (TextView) findViewById(R.id.tv_derect);
		ib_record = (MyRecorder) findViewById(R.id.ib_record);
		et_derect = (EditText) findViewById(R.id.et_derect);

		iv_person_image_one = (RecyclingImageView) findViewById(R.id.iv_person_image_one);
		iv_person_image_two = (RecyclingImageView) findViewById(R.id.iv_person_image_two);
		iv_person_image_three = (RecyclingImageView) findViewById(R.id.iv_person_image_three);
		iv_person_image_four = (RecyclingImageView) findViewById(R.id.iv_person_image_four);

		iv_person_image_one.setOnClickListener(this);
		iv_person_image_two.setOnClickListener(this);
		iv_person_image_three.setOnClickListener(this);
		iv_person_image_four.setOnClickListener(this);

		iv_close_one = (ImageView) findViewById(R.id.iv_close_one);
		iv_close_two = (ImageView) findViewById(R.id.iv_close_two);
		iv_close_three = (ImageView) findViewById(R.id.iv_close_three);
		iv_close_four = (ImageView) findViewById(R.id.iv_close_four);

		iv_close_one.setOnClickListener(this);
		iv_close_two.setOnClickListener(this);
		iv_close_three.setOnClickListener(this);
		iv_close_four.setOnClickListener(this);

		iv_agreed = (ImageView) findViewById(R.id.iv_agreed);
		iv_agreed.setOnClickListener(this);

		tv_deal = (TextView) findViewById(R.id.tv_deal);
		tv_deal.setOnClickListener(this);

		btn_submit = (Button) findViewById(R.id.btn_submit);

		btn_submit.setOnClickListener(this);

		voiceView = LayoutInflater.from(this).inflate(R.layout.voice_recording_mask, null);
		uvMeter = (VUMeter) voiceView.findViewById(R.id.uvMeter);
		uvMeter.setBackgroundResource(R.drawable.yuyin);

		ib_record.setOnLongClickListener(this);
		ib_record.setOnRcorderListener(onRcorderListener);
		ib_record.uvMeter(uvMeter);

		InputFilter[] filters = { new LineBreakFilter(this, "\n") };
		et_derect.setFilters(filters);

		// Creates the four slots with no URL or id. The list order must match the slot indexes
		// used by getPhotos and fileList.
		images.add(new ImageEntity(null, null, iv_person_image_one));
		images.add(new ImageEntity(null, null, iv_person_image_two));
		images.add(new ImageEntity(null, null, iv_person_image_three));
		images.add(new ImageEntity(null, null, iv_person_image_four));

		// Restores photo state after recreation, for example when the system kills the activity
		// while the camera app is in front. Saved paths are numbered 1 to 4, while initGoodsImages
		// takes the index 0 to 3.
		if (savedInstanceState != null) {
			tempfile = savedInstanceState.getString("currentmmp");
			selIndex = savedInstanceState.getInt("selIndex", 1);
			imgpath1 = savedInstanceState.getString("imgpath1");
			imgpath2 = savedInstanceState.getString("imgpath2");
			imgpath3 = savedInstanceState.getString("imgpath3");
			imgpath4 = savedInstanceState.getString("imgpath4");
			if (!TextUtils.isEmpty(imgpath1)) {
				initGoodsImages(iv_close_one, imgpath1, iv_person_image_one, 0);
			}
			if (!TextUtils.isEmpty(imgpath2)) {
				initGoodsImages(iv_close_two, imgpath2, iv_person_image_two, 1);
			}

			if (!TextUtils.isEmpty(imgpath3)) {
				initGoodsImages(iv_close_three, imgpath3, iv_person_image_three, 2);
			}
			if (!TextUtils.isEmpty(imgpath4)) {
				initGoodsImages(iv_close_four, imgpath4, iv_person_image_four, 3);
			}
		}

		// Runs after the restore so that getPhotos sees the restored fileList entries and does not
		// cover those local photos with the placeholder.
		initDataView();
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		outState.putString("currentmmp", tempfile);
		outState.putInt("selIndex", selIndex);
		outState.putString("imgpath1", imgpath1);
		outState.putString("imgpath2", imgpath2);
		outState.putString("imgpath3", imgpath3);
		outState.putString("imgpath4", imgpath4);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		if (ib_record != null) {
			ib_record.onResume();
		}
		btn_submit.setEnabled(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (ib_record != null) {
			ib_record.onPause();
		}
		super.onPause();
	}

	/**
	 * Reads the order from the "entryEx" extra and copies it into the views. An address already
	 * containing its county is shown as is; otherwise the county is put in front. For example,
	 * county "East" with address "1 Road" shows "East1 Road", and any additional address is
	 * appended after a "-". It also puts the recorder in modify mode with the old voice URL and
	 * length, and finishes by filling the photo slots.
	 */
	private void initDataView() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			entryEx = (OrderEntryEx) mBundle.getSerializable("entryEx");
		}

		String sendadditional = entryEx.getSendadditionaladdress();
		String sendAddr = null;
		if (entryEx.getSendaddress() != null && entryEx.getSendcounty() != null
				&& entryEx.getSendaddress().contains(entryEx.getSendcounty())) {
			sendAddr = entryEx.getSendaddress();
		} else {
			sendAddr = entryEx.getSendcounty() + entryEx.getSendaddress();
		}
		tv_send_address.setText(sendAddr + (TextUtils.isEmpty(sendadditional) ? "" : "-" + sendadditional));

		String receiveadditional = entryEx.getReceiveadditionaladdress();
		String receiveAddr = null;
		if (entryEx.getReceiveaddress() != null && entryEx.getReceivecounty() != null
				&& entryEx.getReceiveaddress().contains(entryEx.getReceivecounty())) {
			receiveAddr = entryEx.getReceiveaddress();
		} else {
			receiveAddr = entryEx.getReceivecounty() + entryEx.getReceiveaddress();
		}
		tv_receive_address.setText(receiveAddr + (TextUtils.isEmpty(receiveadditional) ? "" : "-" + receiveadditional));

		et_sender.setText(entryEx.getSendname());
		et_sender_tel.setText(entryEx.getSendmobile());
		et_receiver.setText(entryEx.getReceivename());
		et_receiver_tel.setText(entryEx.getReceivemobile());
		et_derect.setText(entryEx.getPromptcontent());

		// init local voice files:
		String voiceurl = entryEx.getVoiceurl();
		String voicetime = entryEx.getVoicetime();
		String derect = entryEx.getPromptcontent();

		ib_record.initModifyMode(voiceurl, voicetime);

		// Resolved here so that submit can fall back to the existing voice note when the user does
		// not record a new one.
		voiceFile = Tools.getLocalVoiceFile(voiceurl);

		// The read-only instruction view shows the placeholder text "无要求" when the order has no
		// instructions.
		if (!TextUtils.isEmpty(derect)) {
			tv_derect.setText(derect);
		} else {
			tv_derect.setText("无要求");
		}

		getPhotos();
	}

	/**
	 * Plays the slide-down exit animation, pairing with the slide-up entry animation set in
	 * onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	/**
	 * Photo taps set selIndex before opening the camera or viewer, and close taps set it before
	 * the delete dialog, so the later handlers know the slot.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_person_image_one:
			selIndex = 1;
			setHeadPhoto(selIndex);
			break;
		case R.id.iv_person_image_two:
			selIndex = 2;
			setHeadPhoto(selIndex);
			break;
		case R.id.iv_person_image_three:
			selIndex = 3;
			setHeadPhoto(selIndex);
			break;
		case R.id.iv_agreed:
			if (agreedeal) {
				iv_agreed.setImageResource(R.drawable.r4);
				agreedeal = false;
			} else {
				iv_agreed.setImageResource(R.drawable.r3);
				agreedeal = true;
			}
			break;
		case R.id.tv_deal:
			startWebActivity(R.string.sendorder_deal, SystemConfig.URL_G8);
			break;
		case R.id.btn_submit:
			// Submit goes ahead only while the agreement toggle is on.
			if (!agreedeal) {
				displayMsg("请先阅读并同意协议");
				break;
			}
			submit();
			break;
		case R.id.iv_sender:
			Intent intent = new Intent(ModifyOrderActivity.this, ContactListActivity.class);
			startActivityForResult(intent, REQUESTCODE_SENDER);
			break;
		case R.id.iv_receiver:
			Intent intent_t = new Intent(ModifyOrderActivity.this, ContactListActivity.class);
			startActivityForResult(intent_t, REQUESTCODE_RECEIVER);
			break;
		case R.id.iv_close_one:
			selIndex = 1;
			delPhoto(selIndex);
			break;
		case R.id.iv_close_two:
			selIndex = 2;
			delPhoto(selIndex);
			break;
		case R.id.iv_close_three:
			selIndex = 3;
			delPhoto(selIndex);
			break;
		case R.id.iv_person_image_four:
			selIndex = 4;
			setHeadPhoto(selIndex);
			break;
		case R.id.iv_close_four:
			selIndex = 4;
			delPhoto(selIndex);
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	/**
	 * Shows the slot's close button first, then loads the photo only if the file still exists. A
	 * missing file leaves fileList[index] unchanged. The index is 0 to 3, and the photo is decoded
	 * at full size.
	 */
	private void initGoodsImages(ImageView iv_close, String imagepath, ImageView goodsimg, int index) {
		iv_close.setVisibility(View.VISIBLE);
		File file = new File(imagepath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
			fileList[index] = file;
			goodsimg.setImageBitmap(bitmap);
		}
	}

	/**
	 * Sets tempfile to this slot's temp file in every case. A slot that already has a local file
	 * opens ShowBigImg, which is passed only the file name, for example "temp2.jpg". Any other
	 * slot, including one filled only from a server URL, launches the camera. The camera writes
	 * its full image to tempfile and returns with PHOTO_PHOTO.
	 */
	private void setHeadPhoto(int index) {
		tempfile = pathMag.getFilePath(this, Module.Activity, "temp" + index + ".jpg");

		if (fileList[index - 1] != null) {
			Intent intent = new Intent(ModifyOrderActivity.this, ShowBigImg.class);
			intent.putExtra(ShowBigImg.IMAGE_KEY, "temp" + index + ".jpg");
			startActivity(intent);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempfile)));
			startActivityForResult(intent, PHOTO_PHOTO);
		}

	}

	/**
	 * Asks for confirmation first. On OK it hides the slot's close button, clears fileList for the
	 * slot (index minus one) and puts back the placeholder image. Cancel does nothing.
	 */
	private void delPhoto(final int index) {
		createSimpleOkCacelDialog(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView iv = null;
				switch (index) {
				case 1:
					iv = (ImageView) findViewById(R.id.iv_person_image_one);
					iv_close_one.setVisibility(View.GONE);
					break;
				case 2:
					iv = (ImageView) findViewById(R.id.iv_person_image_two);
					iv_close_two.setVisibility(View.GONE);
					break;
				case 3:
					iv = (ImageView) findViewById(R.id.iv_person_image_three);
					iv_close_three.setVisibility(View.GONE);
					break;
				case 4:
					iv = (ImageView) findViewById(R.id.iv_person_image_four);
					iv_close_four.setVisibility(View.GONE);
					break;
				}
				fileList[index - 1] = null;
				iv.setImageResource(R.drawable.bg_photo);
			}
		}, R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}, R.string.myorder_del_photo, R.string.rrkd_tip).show();

	}

	/**
	 * Only RESULT_OK results are handled. A camera result is shrunk to a thumbnail, rotated to
	 * match its EXIF orientation and cropped to a square from the top-left corner on its shorter
	 * side. The result is written back over tempfile, and the slot from selIndex shows it. For
	 * example, a 480x640 thumbnail with ROTATE_90 becomes a rotated 480x480 bitmap. Any other
	 * request code is treated as a contact pick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_PHOTO) {
				if (!TextUtils.isEmpty(tempfile)) {
					Bitmap bitmap = Util.makeBitmapThumb(tempfile);
					if (bitmap != null) {
						try {
							ExifInterface exif = new ExifInterface(tempfile);
							int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
							Matrix matrix = new Matrix();
							if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
								matrix.preRotate(90);
							} else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
								matrix.preRotate(180);
							} else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
								matrix.preRotate(270);
							}
							// The crop side is the shorter dimension, so the square always fits
							// inside the thumbnail.
							int width = 0;
							if (bitmap.getWidth() < bitmap.getHeight()) {
								width = bitmap.getWidth();
							} else {
								width = bitmap.getHeight();
							}
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width, matrix, true);
						} catch (Exception e) {
							Toast.makeText(this, "手机运行内存不足，请关闭部分软件或清理内存后再操作照相功能...", Toast.LENGTH_LONG).show();
						}

						switch (selIndex) {
						case 1:
							iv_close_one.setVisibility(View.VISIBLE);
							fileList[0] = saveBitmap(bitmap, tempfile);
							imgpath1 = tempfile;
							iv_person_image_one.setImageBitmap(bitmap);
							break;
						case 2:
							iv_close_two.setVisibility(View.VISIBLE);
							fileList[1] = saveBitmap(bitmap, tempfile);
							imgpath2 = tempfile;
							iv_person_image_two.setImageBitmap(bitmap);
							break;
						case 3:
							iv_close_three.setVisibility(View.VISIBLE);
							fileList[2] = saveBitmap(bitmap, tempfile);
							imgpath3 = tempfile;
							iv_person_image_three.setImageBitmap(bitmap);
							break;
						case 4:
							iv_close_four.setVisibility(View.VISIBLE);
							fileList[3] = saveBitmap(bitmap, tempfile);
							imgpath4 = tempfile;
							iv_person_image_four.setImageBitmap(bitmap);
							break;
						}
					}
				}
			} else {
				// The picker returns a ContactEntry under "entry". The number is normalised once
				// for the order and once for the field, so both hold the same value.
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					ContactEntry entry = (ContactEntry) bundle.get("entry");
					if (requestCode == REQUESTCODE_SENDER) {
						entryEx.setSendmobile(formartTelNum(entry.getNum()));
						entryEx.setSendname(entry.getName());
						et_sender.setText(entry.getName());
						et_sender_tel.setText(formartTelNum(entry.getNum()));
					} else if (requestCode == REQUESTCODE_RECEIVER) {
						entryEx.setReceivemobile(formartTelNum(entry.getNum()));
						entryEx.setReceivename(entry.getName());
						et_receiver.setText(entry.getName());
						et_receiver_tel.setText(formartTelNum(entry.getNum()));
					}
				}
			}
		}
	}

	/**
	 * Removes every hyphen and space, so "12-34 56" becomes "123456". A null number throws here.
	 */
	private String formartTelNum(String telnum) {
		String result = telnum.replaceAll("-", "").replaceAll(" ", "");
		return result;
	}

	/**
	 * Replaces any file already at the path. If there is none, it creates the parent directory,
	 * one level only, with mkdir. For example, "/a/b/temp2.jpg" gives the directory "/a/b". The
	 * bitmap is written as JPEG at quality 90. The File for the path is returned even if the
	 * stream could not be opened, in which case nothing is written.
	 */
	private File saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		} else {
			String dir = path.substring(0, path.lastIndexOf("/"));
			File saveFile = new File(dir);
			if (!saveFile.exists()) {
				saveFile.mkdir();
			}
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (outStream != null) {
			bitmap.compress(CompressFormat.JPEG, 90, outStream);
			try {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Builds the delete-voice dialog on the first long press and reuses it afterwards. Confirming
	 * clears the recording through the recorder and sets voiceFile to null, so submit no longer
	 * falls back to the old voice note. Returns false, reporting the long press as not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (deleteVoiceDialg == null) {
			deleteVoiceDialg = new Dialog(this, R.style.rrkddlg_custom);
			deleteVoiceDialg.setContentView(R.layout.custom_dialog);
			deleteVoiceDialg.setCanceledOnTouchOutside(false);
			TextView dialogText = (TextView) deleteVoiceDialg.findViewById(R.id.dialogText);
			TextView dialogTitle = (TextView) deleteVoiceDialg.findViewById(R.id.dialogTitle);
			dialogTitle.setText(R.string.rrkd_tip);
			dialogText.setText(R.string.setting_delete_voice);
			TextView dialogLeftBtn = (TextView) deleteVoiceDialg.findViewById(R.id.dialogLeftBtn);
			TextView dialogRightBtn = (TextView) deleteVoiceDialg.findViewById(R.id.dialogRightBtn);

			dialogRightBtn.setText(R.string.ok);
			dialogLeftBtn.setText(R.string.cancel);
			dialogLeftBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteVoiceDialg != null && deleteVoiceDialg.isShowing()) {
						deleteVoiceDialg.dismiss();
					}
				}
			});
			dialogRightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteVoiceDialg != null && deleteVoiceDialg.isShowing()) {
						deleteVoiceDialg.dismiss();
						startDeleteVoice();
						voiceFile = null;
					}
				}
			});
		}
		deleteVoiceDialg.show();
		return false;
	}

	/**
	 * Delegates to the recorder, which owns the recorded file. It does nothing if the recorder
	 * view was not found.
	 */
	protected void startDeleteVoice() {
		if (ib_record != null) {
			ib_record.deleteVoiceFile();
		}
	}

	/**
	 * Shows a modal dialog holding the VU meter while recording and hides it when recording ends.
	 * The AlertDialog is created once and reused. Its content view is set after show(), because
	 * the first show() installs the dialog's own layout, which would otherwise replace voiceView.
	 */
	private MyRecorder.OnRcorderListener onRcorderListener = new OnRcorderListener() {
		@Override
		public void onRecordStarted() {
			if (voiceRecordDialog == null) {
				Builder builder = new AlertDialog.Builder(ModifyOrderActivity.this);
				voiceRecordDialog = builder.create();
				voiceRecordDialog.show();
				voiceRecordDialog.setCanceledOnTouchOutside(false);
				voiceRecordDialog.setContentView(voiceView);
			} else {
				voiceRecordDialog.show();
			}
		}

		@Override
		public void onRecordFinished(long fileLength) {
			if (voiceRecordDialog != null && voiceRecordDialog.isShowing()) {
				voiceRecordDialog.dismiss();
			}
			// A zero-length result only brings up a toast asking the user to say more; nothing is
			// removed here.
			if (fileLength < 1) {
				Toast.makeText(ModifyOrderActivity.this, "还是多说点吧！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Copies server photos into the four slots. Slots with a URL load it through the image loader
	 * and show their close button. Slots without one are marked empty and show the placeholder,
	 * unless they hold a local photo.
	 */
	private void getPhotos(){
		List<ImageEntity> list = entryEx.getGoodsList();

		// Covers the four slots even when the order has fewer photos. A missing list entry is
		// caught, leaving item null.
		for (int i = 0; i < 4; i++) {

			ImageEntity item = null;

			// A null goods list also lands in this catch, so every slot is then handled as having
			// no server photo.
			try {
				item = list.get(i);
			} catch (Exception e) {
			}

			ImageEntity ie = images.get(i);

			if (item != null) {
				String imgurl = item.imgurl;

				if (!TextUtils.isEmpty(imgurl)) {
					ie.imgurl = imgurl;
					ie.imgid = item.imgid;
					ie.isEmpty = false;

					// bg_photo is the loading placeholder passed to the image loader.
					DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(
							R.drawable.bg_photo);
					RrkdApplication.getInstance().getImageLoader()
							.displayImage(ie.imgurl, ie.imageView, options);
				} else {
					ie.imgurl = null;
					ie.imgid = null;
					ie.isEmpty = true;
				}

				// The close button is shown for any list entry that is present, including one
				// whose URL is empty.
				switch (i) {
				case 0:
					iv_close_one.setVisibility(View.VISIBLE);
					break;
				case 1:
					iv_close_two.setVisibility(View.VISIBLE);
					break;
				case 2:
					iv_close_three.setVisibility(View.VISIBLE);
					break;
				case 3:
					iv_close_four.setVisibility(View.VISIBLE);
					break;
				}
			}

			// Only a slot with no URL, no id, marked empty and with no local photo is reset to the
			// placeholder.
			if (ie.imgurl == null && ie.imgid == null && ie.isEmpty && fileList[i] == null) {
				ie.imageView.setImageResource(R.drawable.bg_photo);
			}
		}

		// Second pass makes sure every slot without a URL ends up empty and shows the placeholder,
		// unless it holds a local photo.
		for (int i = 0; i < 4; i++) {

			ImageEntity ie = images.get(i);

			if (ie != null && TextUtils.isEmpty(ie.imgurl)) {
				if (fileList[i] == null) {
					ie.imageView.setImageResource(R.drawable.bg_photo);
				}
				ie.imgurl = null;
				ie.imgid = null;
				ie.isEmpty = true;
			}
		}

	}

	/**
	 * Builds the response handler, then the request JSON, then sends both together with the voice
	 * file and fileList. If building fails, for example because the extra fee does not parse as a
	 * number, the exception message is shown and nothing is sent.
	 */
	private void submit() {

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			// Shows the inherited progress dialog only while the activity is not finishing.
			@Override
			public void onStart() {
				if (!isFinishing()) {
					if (progressDialog != null) {
						progressDialog.show();
					}
				}
			}

			@Override
			public void onFinish() {
				// Exceptions during dismiss are ignored, for example when the window has already
				// gone.
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			// Shows the success dialog. If the reply has a non-empty "paymoney", the amount
			// charged is included in the message. The first button opens MySendFragmentActivity
			// for the returned "goodsid" with fixed type, user type and state extras, then closes
			// this screen. The second button only closes it.
			@Override
			public void onSuccess200(int statusCode, String responeString) {
				try {
					final JSONObject json = new JSONObject(responeString);
					RrkdApplication.getInstance().getC9();
					String content = null;
					if (!TextUtils.isEmpty(json.optString("paymoney"))) {
						content = "发布成功,已从您的账户中扣除费用" + json.optString("paymoney")
								+ "元,请保持手机畅通,快递取货时需要拍照,请暂时不要对货物进行包装!";
					} else {
						content = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
					}

					createSimpleOkCacelDialog(R.string.sendorder_know, new OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								final String goodsid = json.getString("goodsid");

								Intent intent = new Intent(ModifyOrderActivity.this,
										MySendFragmentActivity.class);
								intent.putExtra("extral_id", goodsid);
								intent.putExtra("extral_book_type", "1");
								intent.putExtra("usertype", "1");
								intent.putExtra("state", "3");
								ModifyOrderActivity.this.startActivity(intent);
								ModifyOrderActivity.this.finish();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, R.string.sendorder_continue, new OnClickListener() {

						@Override
						public void onClick(View v) {
							ModifyOrderActivity.this.finish();
						}
					}, content, R.string.sendorder_sucess).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				// For a 200 status, "success" true leads to the success dialog. A failure with
				// state 4 offers to open RrkdPayActivity. Any other failure reports the server's
				// "msg", falling back to "网络不给力", as status -200. An unparsable body is also
				// reported as -200, and a non-200 status is logged and reported as 0.
				if (statusCode == HttpStatus.SC_OK) {
					try {
						JSONObject json = new JSONObject(responseString);
						final boolean isSucess = json.optBoolean("success");

						if (isSucess) {
							onSuccess200(statusCode, responseString);
						} else {
							final int state = json.optInt("state");
							if (state == 4) {
								createSimpleOkCacelDialog(R.string.yes, new OnClickListener() {
									@Override
									public void onClick(View v) {
										ModifyOrderActivity.this.openActivity(
												ModifyOrderActivity.this, RrkdPayActivity.class);
									}
								}, R.string.no, new OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}, R.string.sendorder_no_money, R.string.sendorder_fail).show();
							} else {
								onFailure(-200, json.optString("msg", "网络不给力"));
							}
						}

					} catch (JSONException e) {
						onFailure(-200, null);
						e.printStackTrace();
					}
				}

				else {
					Logger.d("RrkdHttpJsonResponse", "onSuccess : " + statusCode + " "
							+ responseString);
					onFailure(0, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {
				dispFailMsg(statusCode, content);
			}

		};

		try {
			JSONObject json = new JSONObject();
			File file = ib_record.getSampleFile();
			// If no new recording exists and the old voice note was not deleted, the old file is
			// sent with its original length. Otherwise the recorder's sample, which may be null,
			// and its length are sent.
			if(file == null &&voiceFile!= null){
				file = voiceFile;
				json.put("voicetime", entryEx.getVoicetime());
			}else{
				json.put("voicetime", ib_record.getFileLength());
			}
			
			json.put("sendname", et_sender.getText().toString().trim());
			json.put("sendmobile", et_sender_tel.getText().toString().trim());
			json.put("receivename", et_receiver.getText().toString().trim());
			json.put("receivemobile", et_receiver_tel.getText().toString().trim());
			json.put("promptcontent", et_derect.getText().toString().trim());
			// The fee string is parsed as a double, so "5" becomes 5.0. A non-numeric value throws
			// and ends in the catch at the bottom.
			json.put("servicefees", Double.parseDouble(entryEx.getAddmoney()) / 1.0);
			json.put("paytype", entryEx.getPaytypenum());
			json.put("sendprovince", entryEx.getSendprovince());
			json.put("sendcity", entryEx.getSendcity());
			json.put("sendcounty", entryEx.getSendcounty());
			json.put("sendaddress", entryEx.getSendaddress());
			json.put("receiveprovince", entryEx.getReceiveprovince());
			json.put("receivecity", entryEx.getReceivecity());
			json.put("receivecounty", entryEx.getReceivecounty());
			json.put("receiveaddress", entryEx.getReceiveaddress());
			json.put("goodsname", entryEx.getGoodsname());
			json.put("goodsvolume", entryEx.getGoodsvolume());
			json.put("goodsweight", entryEx.getGoodsweight());
			json.put("goodscost", entryEx.getGoodscost());
			json.put("pickupdate", entryEx.getCpdate());
			json.put("goodstype", entryEx.getGoodstype());
			json.put("transport", entryEx.getTransportname());
			json.put("sendadditionaladdress", entryEx.getSendadditionaladdress());
			json.put("receiveadditionaladdress", entryEx.getReceiveadditionaladdress());
			json.put("sendlon", entryEx.getSendlon());
			json.put("sendlat", entryEx.getSendlat());
			json.put("receivelon", entryEx.getReceivelon());
			json.put("receivelat", entryEx.getReceivelat());
			json.put("distance", entryEx.getDistance());

			// Sends the whole fileList, with null entries for slots that have no local photo, over
			// the inherited bbHttpClient.
			RrkdHttpTools.D7_requestSendOrder(this, bbHttpClient, json, file, fileList,
					responseHandler);
		} catch (Exception e) {
			displayMsg(e.getMessage());
		}
	}
}
