/*
 * Provides a form for adding a goods record: a name, a weight, a value, a goods type, a transport
 * mode, and photos kept in slots. Tapping the photo starts the camera, which writes to a temp
 * file; that file is sent to CropImage for a 320x320 square crop, and the cropped bitmap is
 * written back over the same file and kept in photoFiles. Tapping save runs the weight and value
 * checks and then shows a confirm dialog, whose confirm button calls submitGoods to post the
 * fields and photo files through RequestUtils.addGoods. A 200 reply closes the form.
 * currentPhotoPath links the camera, crop and save steps, and it survives the activity being
 * recreated through onSaveInstanceState.
 */
package cn.weldetro.ui.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.camera.CropImage;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.utils.RequestUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsActivity extends MapSimpleActivity implements View.OnClickListener {

	/**
	 * One slot per photo, indexed by photoIndex - 1. A null slot means no photo has been taken for
	 * it.
	 */
	private File[] photoFiles = new File[4];
	private RecyclingImageView photoImage;
	/**
	 * 1-based slot number set by the click that starts the camera and read again when the crop
	 * result arrives.
	 */
	private int photoIndex = 1;

	/**
	 * Temp file of the current slot, named "temp" plus the slot number plus ".jpg" under the
	 * helper's Activity folder. The camera output, the crop input and saveBitmap all use it.
	 */
	String currentPhotoPath;
	EditText goodsNameEdit;
	private EditText weightEdit;
	private EditText priceEdit;
	private Button submitButton;

	private ArrayList<SettingDataConfig.GoodsType> goodsTypes;

	TextView typeView;
	TextView transportView;

	private PathConfigruationHelper fileHelper = new PathConfigruationHelper();

	/**
	 * Writes the bitmap as a JPEG at quality 90 and returns the File. An existing file is deleted
	 * first. Otherwise the parent folder, taken as the text before the last "/", is created with
	 * mkdir, which makes one level only.
	 */
	private File saveBitmap(Bitmap bitmap, String currentPhotoPath) {

		File f = new File(currentPhotoPath);

		if (f.exists()) {

			f.delete();

		} else {

			String path = currentPhotoPath.substring(0,
					currentPhotoPath.lastIndexOf("/"));

			File pathFile = new File(path);

			if (!pathFile.exists()) {

				pathFile.mkdir();

			}

		}

		FileOutputStream fout = null;

		try {

			fout = new FileOutputStream(currentPhotoPath);

		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
		}

		// If the stream could not be opened, nothing is written, but the File is still returned
		// and stored in the slot.
		if (fout != null) {

			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);

			try {

				fout.close();

			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		return f;
	}

	/**
	 * Accepts any text Double.valueOf can parse, such as "2.5" or "1e1", and rejects text such as
	 * "2kg".
	 */
	private static boolean isWeightNumber(String text) {
		try {
			Double.valueOf(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void findViews() {

		// The goods types come from the settings config the application holds.
		goodsTypes = RrkdApplication.getInstance().getSettingDataConfig().getArrayGoodstype();

		photoImage = (RecyclingImageView) findViewById(R.id.iv_gdetailp1);
		photoImage.setOnClickListener(this);
		goodsNameEdit = (EditText) findViewById(R.id.et_grealgname);
		weightEdit = (EditText) findViewById(R.id.et_grealgweight);
		submitButton = (Button) findViewById(R.id.btn_gsave);
		submitButton.setOnClickListener(this);
		typeView = (TextView) findViewById(R.id.tv_gdetailtype);
		typeView.setOnClickListener(this);
		transportView = (TextView) findViewById(R.id.tv_gdetailstype);
		transportView.setOnClickListener(this);
		priceEdit = (EditText) findViewById(R.id.et_grealgjiage);
		
		// Runs after the views are bound, because it writes into typeView and goodsNameEdit.
		setDefaultGoodsType();
	}
	
	private void setDefaultGoodsType() {
		
		String[] goodsTypes = RrkdApplication.getInstance().getSettingDataConfig().getGoodsTypeList();
		
		// If no types are configured, both views keep the text from the layout.
		if (goodsTypes != null && goodsTypes.length > 0) {
			// The first configured type is shown as the type and is also prefilled as the goods
			// name.
			typeView.setText(goodsTypes[0]);
			goodsNameEdit.setText(goodsTypes[0]);
		}
		
	}

	Dialog confirmDialog;

	/**
	 * Builds the dialog from the exit-dialog layout. tv_box1 is labelled cancel and only closes
	 * the dialog; tv_box2 is labelled ok and submits.
	 */
	private void createConfirmDialog() {

		confirmDialog = new Dialog(this, R.style.dialog);

		confirmDialog.setContentView(R.layout.dialog_exit);
		confirmDialog.setCanceledOnTouchOutside(false);
		TextView titleText = (TextView) confirmDialog
				.findViewById(R.id.tv_csz_type);
		TextView msgView = (TextView) confirmDialog
				.findViewById(R.id.tv_csz_name);
		msgView.setText(R.string.tip);
		titleText.setText(R.string.is_submit_goods);
		TextView okButton = (TextView) confirmDialog
				.findViewById(R.id.tv_box1);
		TextView cancelButton = (TextView) confirmDialog
				.findViewById(R.id.tv_box2);
		cancelButton.setText(R.string.ok);
		okButton.setText(R.string.cancel);

		okButton.setOnClickListener(new SubmitDialogCancelListener(this));

		cancelButton.setOnClickListener(new SubmitDialogConfirmListener(this));

	}

	/**
	 * Posts the trimmed name, value and weight, the config value looked up from the shown type
	 * label, and the transport id looked up from the shown transport name. The image fields are
	 * empty strings, and the photos go as files.
	 */
	final void submitGoods() {
		GoodsSubmitCallback callback = new GoodsSubmitCallback(
				this);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodsname", goodsNameEdit.getText().toString()
					.trim());
			jsonObject.put("goodscost", priceEdit.getText().toString().trim());
			jsonObject.put("goodsweight", weightEdit.getText().toString()
					.trim());
			// The server gets the config's value for the shown text, so typeView must hold a label
			// from the config's list.
			jsonObject.put(
					"goodstype",
					RrkdApplication.getInstance().getSettingDataConfig().getGoodsTypeValueByKey(typeView.getText().toString().trim()));
			jsonObject.put(
					"transport",
					RrkdApplication.getInstance().getSettingsManager()
							.getTransportId(transportView.getText().toString().trim()));
			
			jsonObject.put("ImgUrl", "");
			jsonObject.put("ImgName", "");

			RequestUtils.addGoods(this, requestKey, jsonObject,
					photoFiles, callback);
		} catch (Exception e) {
		}

	}

	private void takePhoto(int photoIndex) {

		// The path is set before branching, so both the replace dialog and the direct capture use
		// it.
		currentPhotoPath = fileHelper.getFilePath(this,
				PathConfigruationHelper.Module.Activity, "temp" + photoIndex + ".jpg");

		// A filled slot asks before replacing. ReplacePhotoConfirmListener then starts the camera
		// with this same path.
		if (photoFiles[photoIndex - 1] != null) {

			createSimpleOkCacelDialog(R.string.ok, new ReplacePhotoConfirmListener(this),
					R.string.cancel, new ReplacePhotoCancelListener(this),
					R.string.is_replace_photo, R.string.tip).show();

		}

		else {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(currentPhotoPath)));

			// Request code 10003 marks camera results in onActivityResult.
			startActivityForResult(intent, 10003);

		}

	}

	public void cropPhoto(Uri uri) {

		Intent intent = new Intent(this, CropImage.class);

		intent.putExtra("photo_uri", uri);
		intent.putExtra("crop", "true");

		// Requests a 1:1 crop scaled to 320x320. "return-data" asks CropImage to put the bitmap in
		// the result's "data" extra, which onActivityResult reads under request code 10001.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 10001);

	}

	@Override
	public void finish() {

		super.finish();

		overridePendingTransition(R.anim.push_left_out2,
				R.anim.push_right_out1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Cancelled results are ignored, so the slot keeps its previous photo.
		if (resultCode == RESULT_OK) {

			if (requestCode == 10001) {

				ImageView photoImage = null;
				Bitmap bitmap = (Bitmap) intent
						.getParcelableExtra("data");

				if (bitmap != null) {

					// The slot picks which image view and array cell receive the crop. For
					// example, photoIndex 2 shows it in iv_gdetailp2 and stores photoFiles[1].
					switch (photoIndex) {
					case 1:

						photoImage = (ImageView) findViewById(R.id.iv_gdetailp1);

						// The crop overwrites the temp file the camera wrote, so the slot holds
						// the cropped image.
						photoFiles[0] = saveBitmap(bitmap, currentPhotoPath);

						break;
					case 2:

						photoImage = (ImageView) findViewById(R.id.iv_gdetailp2);
						photoFiles[1] = saveBitmap(bitmap, currentPhotoPath);

						break;
					case 3:

						photoImage = (ImageView) findViewById(R.id.iv_gdetailp3);

						photoFiles[2] = saveBitmap(bitmap, currentPhotoPath);

						break;
					case 4:

						photoImage = (ImageView) findViewById(R.id.iv_gdetailp4);

						photoFiles[3] = saveBitmap(bitmap, currentPhotoPath);
						break;
					default:
						break;
					}

					// photoIndex is only ever set to 1 in this code, so a view has been assigned
					// above.
					photoImage.setImageBitmap(bitmap);

				}
			}

			else if (requestCode == 10003) {

				// The crop is offered only if the camera actually wrote the file at
				// currentPhotoPath.
				if (!TextUtils.isEmpty(currentPhotoPath)) {

					File file = new File(currentPhotoPath);

					if (file.exists()) {

						Uri tmp = Uri.fromFile(file);

						cropPhoto(tmp);
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_aclback:

			finish();

			break;
		case R.id.iv_gdetailp1:

			photoIndex = 1;

			takePhoto(photoIndex);

			break;

		case R.id.tv_gdetailtype:

			// Activity.showDialog calls onCreateDialog on the first request only and reuses that
			// dialog afterwards, so each list is built once per activity.
			showDialog(10001);

			break;
		case R.id.tv_gdetailstype:

			showDialog(10002);

			break;
		case R.id.btn_gsave:

			// The checks run in order and stop at the first failure: empty weight, unparseable
			// weight, weight over 100, then empty value. For example, "150" parses but is stopped
			// by the limit, while "100" passes.
			if (weightEdit.getText().toString().trim().equals("")) {

				Toast.makeText(getApplicationContext(), "物品重量不能为空", Toast.LENGTH_SHORT).show();
			} else if (!isWeightNumber(weightEdit.getText().toString())) {

				Toast.makeText(getApplicationContext(), "物品重量格式不正确", Toast.LENGTH_SHORT).show();
			} else if (Double.valueOf(weightEdit.getText().toString()) > 100) {

				Toast.makeText(getApplicationContext(), "物品重量不能大于100千克",
						Toast.LENGTH_SHORT).show();

			} else if (priceEdit.getText().toString().trim().equals("")) {

				Toast.makeText(getApplicationContext(), "物品价值不能为空", Toast.LENGTH_SHORT).show();

			} else {

				// The confirm dialog is built on the first valid save and reused afterwards.
				if (confirmDialog == null) {

					createConfirmDialog();
				}

				confirmDialog.show();

			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addt_goodsdetail);

		// Restores the temp path so a camera result that arrives after the activity was recreated
		// still finds its file.
		if (savedInstanceState != null) {

			currentPhotoPath = savedInstanceState.getString("currentmmp");
		}

		// Must follow setContentView, because it looks up views in the layout.
		findViews();

		setTitleText(R.string.goods_type);

		findViewById(R.id.iv_aclback).setOnClickListener(this);

		overridePendingTransition(R.anim.push_left_in2,
				R.anim.push_left_out2);

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case 10001:

			// The same array is given to GoodsTypeItemListener, so the index of a picked item maps
			// back to its label.
			String[] goods = RrkdApplication.getInstance().getSettingDataConfig().getGoodsTypeList();

			dialog = new AlertDialog.Builder(this)
					.setItems(goods,
							new GoodsTypeItemListener(this, goods)).create();

			break;
		case 10002:
			// the travel modes of the config the launcher fetched
			List<SettingConfig.TransportType> types = RrkdApplication.getInstance().getSettingsManager().getSettingConfig().getTransporttype();
			// Names are copied in list order so the picked index names the same transport type.
			String[] transports = new String[types.size()];
			for (int i = 0; i < transports.length; i++) {
				transports[i] = types.get(i).getTransport();
			}
			dialog = new AlertDialog.Builder(this).setItems(transports,
					new TransportItemListener(this, transports)).create();

			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Stored before super so the path is part of the saved state.
		outState.putString("currentmmp", currentPhotoPath);

		super.onSaveInstanceState(outState);
	}


	/** The left button of the submit dialog only closes it. */
	static class SubmitDialogCancelListener implements View.OnClickListener {
		private final GoodsActivity activity;

		SubmitDialogCancelListener(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.confirmDialog.dismiss();
		}
	}

	/** The right button closes the dialog and sends the goods. */
	static class SubmitDialogConfirmListener implements View.OnClickListener {
		private final GoodsActivity activity;

		SubmitDialogConfirmListener(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.confirmDialog.dismiss();
			activity.submitGoods();
		}
	}

	/** Saved goods close the form; a failure shows the server's message. */
	static class GoodsSubmitCallback extends RrkdHttpStringResponse {
		private final GoodsActivity activity;

		GoodsSubmitCallback(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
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

	/** Replacing the slot's photo: the camera writes over the slot's temp file. */
	static class ReplacePhotoConfirmListener implements View.OnClickListener {
		private final GoodsActivity activity;

		ReplacePhotoConfirmListener(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Same capture as in takePhoto, reusing the slot's current temp path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.currentPhotoPath)));
			activity.startActivityForResult(intent, 10003);
		}
	}

	/** Keeping the photo: the dialog closes and nothing else happens. */
	static class ReplacePhotoCancelListener implements View.OnClickListener {
		private final GoodsActivity activity;

		ReplacePhotoCancelListener(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** The chosen goods type is shown. */
	static class GoodsTypeItemListener implements DialogInterface.OnClickListener {
		private final GoodsActivity activity;
		private final String[] goods;

		GoodsTypeItemListener(GoodsActivity activity, String[] goods) {
			this.activity = activity;
			this.goods = goods;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the tapped item in the array shown by the dialog.
			activity.typeView.setText(goods[which]);
		}
	}

	/** The chosen transport mode is shown. */
	static class TransportItemListener implements DialogInterface.OnClickListener {
		private final GoodsActivity activity;
		private final String[] transports;

		TransportItemListener(GoodsActivity activity, String[] transports) {
			this.activity = activity;
			this.transports = transports;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// transportView's text is what submitGoods later turns into a transport id.
			activity.transportView.setText(transports[which]);
		}
	}
}
