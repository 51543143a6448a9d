/*
 * Shows a saved photo full screen. The intent carries a file key, PathConfigruationHelper turns it
 * into a path in the Activity module, and the decoded bitmap fills the image view. The left title
 * button closes the screen.
 */
package cn.weldetro.ui.sendorder;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.helper.PathConfigruationHelper;

/** 
 * Description：显示大图
 */
public class ShowBigImg extends SimpleActivity implements View.OnClickListener {
	/**
	 * Intent extra name; its value is a key resolved into a path, not a path itself.
	 */
	public static String IMAGE_KEY = "filepath";
	private PathConfigruationHelper pathMag = new PathConfigruationHelper();
	private ImageView iv_big_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showbigimg);
		setTitleInfo("查看照片");
		findViewById(R.id.left_btn).setOnClickListener(this);
		this.iv_big_img = (ImageView) findViewById(R.id.iv_big_img);
		final Intent in = getIntent();
		if (in != null) {
			String key = in.getStringExtra(IMAGE_KEY);
			if (!TextUtils.isEmpty(key)) {
				String path = pathMag.getFilePath(this, PathConfigruationHelper.Module.Activity, key);
				// Decodes the file at full resolution; if decoding fails, BitmapFactory returns
				// null and the view stays empty.
				iv_big_img.setImageBitmap(BitmapFactory.decodeFile(path));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
