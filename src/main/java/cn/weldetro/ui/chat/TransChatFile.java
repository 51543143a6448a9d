/*
 * Converts chat emoticon codes of the form "//f:N", with N from 1 to 21, to bracketed text labels
 * and back, and maps each code to a drawable resource. The two tables are filled in static blocks
 * as exact inverses, so getChat(getFile(label)) returns the label for all 21 entries. The other
 * methods are independent helpers: decoding a bitmap from disk, placing a phone call, reading the
 * app's version, and deleting a stored message by id.
 */
package cn.weldetro.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.SystemConfig;
import cn.weldetro.db.MessageColumn;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TransChatFile {

	/**
	 * Code-to-label table; lookups are exact and case-sensitive, and an unknown key yields null.
	 */
	private static Map<String, String> chatMap = new HashMap<String, String>();
	static {
		chatMap.put("//f:1", "[傲慢]");
		chatMap.put("//f:2", "[白眼]");
		chatMap.put("//f:3", "[鄙视]");
		chatMap.put("//f:4", "[冷汗]");
		chatMap.put("//f:5", "[擦汗]");
		chatMap.put("//f:6", "[哈欠]");
		chatMap.put("//f:7", "[大哭]");
		chatMap.put("//f:8", "[大兵]");
		chatMap.put("//f:9", "[得意]");
		chatMap.put("//f:10", "[发呆]");
		chatMap.put("//f:11", "[发怒]");
		chatMap.put("//f:12", "[奋斗]");
		chatMap.put("//f:13", "[鼓掌]");
		chatMap.put("//f:14", "[害羞]");
		chatMap.put("//f:15", "[憨笑]");
		chatMap.put("//f:16", "[坏笑]");
		chatMap.put("//f:17", "[惊恐]");
		chatMap.put("//f:18", "[饥饿]");
		chatMap.put("//f:19", "[惊讶]");
		chatMap.put("//f:20", "[可爱]");
		chatMap.put("//f:21", "[可怜]");
	}

	/**
	 * Label-to-code table; each entry mirrors one in chatMap, so a new emoticon must be added to
	 * both maps and to getDrawable.
	 */
	private static Map<String, String> fileMap = new HashMap<String, String>();

	static {
		fileMap.put("[傲慢]", "//f:1");
		fileMap.put("[白眼]", "//f:2");
		fileMap.put("[鄙视]", "//f:3");
		fileMap.put("[冷汗]", "//f:4");
		fileMap.put("[擦汗]", "//f:5");
		fileMap.put("[哈欠]", "//f:6");
		fileMap.put("[大哭]", "//f:7");
		fileMap.put("[大兵]", "//f:8");
		fileMap.put("[得意]", "//f:9");
		fileMap.put("[发呆]", "//f:10");
		fileMap.put("[发怒]", "//f:11");
		fileMap.put("[奋斗]", "//f:12");
		fileMap.put("[鼓掌]", "//f:13");
		fileMap.put("[害羞]", "//f:14");
		fileMap.put("[憨笑]", "//f:15");
		fileMap.put("[坏笑]", "//f:16");
		fileMap.put("[惊恐]", "//f:17");
		fileMap.put("[饥饿]", "//f:18");
		fileMap.put("[惊讶]", "//f:19");
		fileMap.put("[可爱]", "//f:20");
		fileMap.put("[可怜]", "//f:21");

	}

	public static String getChat(String key) {
		return chatMap.get(key);
	}

	public static String getFile(String key) {
		return fileMap.get(key);
	}

	/**
	 * Unlike the maps, this match ignores case, so "//F:3" gives v3; null or unknown keys return
	 * 0, which is not a valid resource id.
	 */
	public static int getDrawable(String key) {
		int result = 0;
		if ("//f:1".equalsIgnoreCase(key)) {
			result = R.drawable.v1;
		} else if ("//f:2".equalsIgnoreCase(key)) {
			result = R.drawable.v2;
		} else if ("//f:3".equalsIgnoreCase(key)) {
			result = R.drawable.v3;
		} else if ("//f:4".equalsIgnoreCase(key)) {
			result = R.drawable.v4;
		} else if ("//f:5".equalsIgnoreCase(key)) {
			result = R.drawable.v5;
		} else if ("//f:6".equalsIgnoreCase(key)) {
			result = R.drawable.v6;
		} else if ("//f:7".equalsIgnoreCase(key)) {
			result = R.drawable.v7;
		} else if ("//f:8".equalsIgnoreCase(key)) {
			result = R.drawable.v8;
		} else if ("//f:9".equalsIgnoreCase(key)) {
			result = R.drawable.v9;
		} else if ("//f:10".equalsIgnoreCase(key)) {
			result = R.drawable.v10;
		} else if ("//f:11".equalsIgnoreCase(key)) {
			result = R.drawable.v11;
		} else if ("//f:12".equalsIgnoreCase(key)) {
			result = R.drawable.v12;
		} else if ("//f:13".equalsIgnoreCase(key)) {
			result = R.drawable.v13;
		} else if ("//f:14".equalsIgnoreCase(key)) {
			result = R.drawable.v14;
		} else if ("//f:15".equalsIgnoreCase(key)) {
			result = R.drawable.v15;
		} else if ("//f:16".equalsIgnoreCase(key)) {
			result = R.drawable.v16;
		} else if ("//f:17".equalsIgnoreCase(key)) {
			result = R.drawable.v17;
		} else if ("//f:18".equalsIgnoreCase(key)) {
			result = R.drawable.v18;
		} else if ("//f:19".equalsIgnoreCase(key)) {
			result = R.drawable.v19;
		} else if ("//f:20".equalsIgnoreCase(key)) {
			result = R.drawable.v20;
		} else if ("//f:21".equalsIgnoreCase(key)) {
			result = R.drawable.v21;
		}
		return result;
	}

	public static Bitmap getDiskBitmap(String pathString) {
		// Returns null when the file is missing or cannot be decoded; a null path makes the File
		// constructor throw, and the empty catch turns that into null too.
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {

		}
		return bitmap;
	}

	// 实现拨打电话功能
	public static void call(Context context, String phoneNumber) {
		// An empty or null number only shows a short toast and places no call.
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(context, "该电话号码有误", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			// ACTION_CALL dials at once without a confirmation screen; it needs the CALL_PHONE
			// permission, and without it startActivity throws SecurityException.
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + phoneNumber));
			context.startActivity(intent);
		}
	}

	// 获取本地APP版本号
	public static int getCurrentVersion(Context context) {
		int     versionCode = 0;
		try {
			// Looks up this app's own package; if the lookup fails, the result stays 0.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 获取本地APP版本号名称
	public static String getCurrentVersionName(Context context) {
		// The context is not used; the value comes from SystemConfig.VERSION_NAME, and stays ""
		// only if reading it throws.
		String      versionName = "";
		try {
			versionName = SystemConfig.VERSION_NAME;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getCurrentVersionName() {
		return SystemConfig.VERSION_NAME;
	}

	/**
	 * 删除消息
	 */
	public static void deleteMsg(Context context, long id) {
		// Deletes every row whose msg_id equals id through the provider behind MESSAGE_URI; the
		// long is concatenated into the selection, and an id with no row deletes nothing.
		context.getContentResolver().delete(MessageColumn.MESSAGE_URI, "msg_id=" + id, null);
	}
}
