/*
 * Shows an upgrade prompt built from intent extras, and once the user accepts and storage
 * permission is granted, downloads the installation package on a background thread and then
 * installs it. The download listener never touches views. Each callback posts a numbered message
 * to the handler, which updates the progress dialog, installs on success, or shows a failure
 * dialog that offers a browser download. readIntent must run first because it sets downloadPath
 * and apkPath, which both the downloader and the installer read. showProgressDialog must run
 * before any message arrives, since the handler writes to progressDialog.
 */
package cn.weldetro.ui.download;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.modules.download.DownloadProgressListener;
import cn.weldetro.common.modules.download.FileDownloadManager;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.ui.base.SimplePermissionsActivity;
import cn.weldetro.utils.AppUtils;
import cn.weldetro.utils.DialogUtils;

import java.text.DecimalFormat;

/**
 * apk 下载界面
 */
public class DownloadActivity extends SimplePermissionsActivity {

	/**
	 * Total package size in bytes, set by the 10004 message and shown as the right-hand side of
	 * every progress label; it stays 0 until the size is reported.
	 */
	private int totalSize; // 安装包总大小
	private ProgressDialog progressDialog; // 下载进度条
	private String version;
	/**
	 * readIntent always overwrites this with the "remark" extra.
	 */
	private String remark = "有新的版本";
	/**
	 * A value of 1 hides the dismiss button in showUpdateDialog, so the user can only accept the
	 * upgrade.
	 */
	private int forceUpdate;
	private String androidPatch;
	private String downloadPath;
	/**
	 * Local target file, named from the version; the same path is given to the downloader and to
	 * the installer.
	 */
	private String apkPath;

	private PathConfigruationHelper pathManager = new PathConfigruationHelper();

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity; all progress
	 * dialog changes are made here rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 10001:// 下载完成
				onDownloadFinished();
				break;

			case 10002:// 更新安装包下载进度
				int downLength = msg.getData().getInt("size");
				// The maximum is a byte count (see 10004), so the reported byte count is used
				// directly as the progress value.
				progressDialog.setProgress(downLength);
				// For example, 5242880 bytes downloaded of 10485760 gives the label "5.00mb /
				// 10.00mb".
				progressDialog.setProgressNumberFormat(String.format("%s / %s", formatSize(downLength), formatSize(totalSize)));
				break;

			case 10003:// 下载失败
				showDownloadFailedDialog();
				break;

			case 10004:// 设置安装包下载进度条最大值
				totalSize = msg.getData().getInt("size");
				progressDialog.setMax(totalSize);
				progressDialog.setProgressNumberFormat(String.format("%s / %s", "0mb", formatSize(totalSize)));
				break;
			}
		}
	};

	@Override
	protected void readIntent() {
		Intent intent = getIntent();
		version = intent.getStringExtra("version");
		remark = intent.getStringExtra("remark");
		downloadPath = intent.getStringExtra("downloadpath");
		androidPatch = intent.getStringExtra("androidpatch");
		forceUpdate = intent.getIntExtra("forceUpdate",0);

		// An empty or missing URL ends the activity without building apkPath.
		if (TextUtils.isEmpty(downloadPath)) {
			showToast("更新失败");
			finish();
		}else {
			// For version "2.1" the file name argument is "AppClient_V2.1".
			apkPath = pathManager.getFilePath(this, PathConfigruationHelper.Module.update,"AppClient_V"+version);
			Logger.debug(tag, "update version"+":"+version);
			Logger.debug(tag, "update downloadpath"+":"+downloadPath);
			Logger.debug(tag, "update androidpatch"+":"+androidPatch);
			Logger.debug(tag, "update forceUpdate"+":"+forceUpdate);
			Logger.debug(tag, "update newApkPath"+":"+apkPath);
		}

	}

	@Override
	protected View createTitleView() {
		return null;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_download);
	}

	@Override
	protected void onStartShow() {
		showUpdateDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 升级提示框
	 */
	private void showUpdateDialog() {
		
		final Dialog dlg = new Dialog(this, R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog_update_new);
		dlg.setCanceledOnTouchOutside(false);
		
		
		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(remark);
		tv.setMovementMethod(new ScrollingMovementMethod());
		
		TextView dialogRightBtn = (TextView) dlg.findViewById(R.id.dialogRightBtn);
		ImageView dialogLeftBtn = (ImageView) dlg.findViewById(R.id.dialogLeftBtn);
		dialogRightBtn.setTextSize(16);

		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing check makes any tap after the first dismissal do nothing.
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					// Request code 200; the outcome arrives in onPermissionGranted, which starts
					// the download, or in onPermissionDenied, which shows the failure dialog.
					requestPermission(true,200,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
				}
			}
		};

		View.OnClickListener leftListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					finish();
				}
			}
		};
		
		dialogLeftBtn.setOnClickListener(leftListener);
		dialogRightBtn.setOnClickListener(rightListener);
		
		// Neither the back key nor an outside tap closes the prompt, so one of the buttons must be
		// used.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		
		if (forceUpdate == 1) {// 强制升级
			dialogLeftBtn.setVisibility(View.GONE);
		} else {
			dialogLeftBtn.setVisibility(View.VISIBLE);
		}
		
		dlg.show();
	}

	/**
	 * 安装包大小格式化
	 * 
	 * @param count
	 *            字节数
	 * @return 格式化后字串
	 */
	private String formatSize(int count) {
		DecimalFormat df = new DecimalFormat("######0.00");
		// The byte count is divided by 1048576 for megabytes; 524288 gives "0.50mb", while 0 fails
		// the check below and gives "0.00kb".
		Double dm = Double.valueOf(count) / (1024 * 1024);
		Double dk = Double.valueOf(count) / 1024;
		String str;
		if (dm > 0) {
			str = df.format(dm) + "mb";
		} else {
			str = df.format(dk) + "kb";
		}
		return str;
	}

	/**
	 * 下载结束后，弹出窗口提示安装
	 */
	private void onDownloadFinished() {
		// The progress dialog is dismissed before the installer is launched and the activity is
		// closed.
		dismissProgressDialog();
		AppUtils.installApk(this, apkPath);
		finish();
	}

	/**
	 * 显示下载失败错误弹窗
	 */
	private void showDownloadFailedDialog() {
		dismissProgressDialog();

		// The OK button just closes the activity; the other button opens the download page in a
		// browser and then closes the activity.
		Dialog dlg = DialogUtils.showConfirmDialog(this, R.string.ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, R.string.go_http_download, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到浏览器下载
						Uri uri = Uri.parse("http://m.download.example");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						finish();
					}
				}, "下载安装包失败，请使用浏览器访问地址【m.download.example】下载最新版本。", R.string.mmp43);
		// This dialog cannot be cancelled, so the user must pick one of the two buttons.
		dlg.setCancelable(false);
		dlg.show();
	}

	private void startDownload() {
		showProgressDialog("正在下载应用安装包，请稍候...");
		// download() runs on a new thread so it does not block the UI; results come back only
		// through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileDownloadManager bd = new FileDownloadManager(
							DownloadActivity.this,
							1, downloadPath, apkPath);
					bd.setListener(new DownloadProgressListener() {
						
						@Override
						public void onDownloadFailed() {
							handler.sendEmptyMessage(10003);
						}
						
						@Override
						public void onDownloadSuccess() {
							handler.sendEmptyMessage(10001);
						}
						
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 10002;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
						
						@Override
						public void onFileSize(int size) {
							Message msg = new Message();
							msg.what = 10004;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
					bd.download();
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from creating the manager or from downloading takes the same
					// failure path as onDownloadFailed.
					handler.obtainMessage(10003).sendToTarget();
				}
			}
		}).start();
	}

	protected void showProgressDialog(String str) {
		try {
			progressDialog = new ProgressDialog(this, 5);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("升级中");
			progressDialog.setMessage(str);
			progressDialog.setProgress(0);
			// A maximum of 100 is used until the 10004 message replaces it with the file size in
			// bytes.
			progressDialog.setMax(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default closing animation on every finish path.
		overridePendingTransition(R.anim.do_nothing, R.anim.do_nothing);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-visible progress dialog before the window is torn down.
		dismissProgressDialog();
		super.onDestroy();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPermissionGranted(int requestCode) {
		startDownload();
	}

	@Override
	protected void onPermissionDenied(int requestCode) {
		showToast("缺少存储权限，无法下载安装包！");
		// A denied permission is handled like a failed download, so the browser download route is
		// still offered.
		showDownloadFailedDialog();
	}
}
