package cn.weldetro.ui.myprofile;

import android.text.TextUtils;
import android.widget.ImageView;

/**
 * One photo place of an order: the view that shows it, and the url and id of the photo it holds;
 * empty while it holds none.
 */
public class PhotoSlot {
	public String url;
	public String imageId;
	public ImageView imageView;
	public boolean empty;

	public PhotoSlot(String url, String imageId, ImageView imageView) {
		this.url = url;
		this.imageId = imageId;
		this.imageView = imageView;
		// Worked out once from the url; setting url later does not change empty.
		this.empty = TextUtils.isEmpty(url);
	}
}
