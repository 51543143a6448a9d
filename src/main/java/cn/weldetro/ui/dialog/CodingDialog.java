package cn.weldetro.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CodingDialog extends BaseDialog {
	@Override
	public int getLayoutId() {
		return R.layout.codedilog;
	}

	@Override
	public void initViews() {

		// Uses findViewById, not findView as the other dialogs do. Tapping the image closes
		// the dialog.
		image = (ImageView) findViewById(R.id.image_);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

	}

	public CodingDialog(Context context) {
		super(context);

	}

	private ImageView image;

	private DisplayImageOptions option_code = ImageConfigs.plainOptions();

	/**
	 * The image field is set in initViews, which the constructor runs.
	 */
	public void setCodeUrl(String url) {

		ImageLoader.getInstance().displayImage(url, image, option_code, null);

	}

}
