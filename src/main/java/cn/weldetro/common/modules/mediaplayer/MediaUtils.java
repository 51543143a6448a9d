/*
 * Helpers that locate cached voice files by URL and create the voice directory.
 */
package cn.weldetro.common.modules.mediaplayer;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import cn.weldetro.common.util.MD5Util;

import java.io.File;

public class MediaUtils {



	/**
	 * The path is the MD5 of the URL plus .amr, under cn.weldetro/expresses on mounted external
	 * storage, else in the app cache dir; the File is returned whether or not it exists.
	 */
	public static File getLocalVoiceFile(Context context,String soundUrl) {
		File file = null;
		if (checkSD(context)) {
			// 先确定SD卡是存在的。并且命名文件夹
			String DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath().toString()
					+ File.separator
					+ "cn.weldetro"
					+ File.separator + "expresses";
			String outputFile = DIR + File.separator + MD5Util.MD5Encode(soundUrl)
					+ ".amr";
			file = new File(outputFile);
			if (file.exists()) {
				return file;
			}
		} else {
			// 如果SD卡不存在。看文件是否存在缓存里面。
			String outputFile = context.getCacheDir()
					.getAbsolutePath()
					+ File.separator + MD5Util.MD5Encode(soundUrl) + ".amr";
			file = new File(outputFile);
			if (file.exists()) {
				return file;
			}
		}
		return file;
	}

	/**
	 * An unmounted card also shows a long toast on every call, which needs a thread with a Looper.
	 */
	public static boolean checkSD(Context mCotext) {
		boolean flag = true;
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mCotext,
					"储存卡已拔出，头像、图片、语音等将不可用！",
					Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;
	}

	public static boolean createVoiceDir(String dir) {
		String home = dir;
		File homerFile = new File(home);
		// Returns mkdirs' result for a new path and true whenever the path already exists, even as
		// a plain file.
		if (!homerFile.exists()) {
			boolean bl = homerFile.mkdirs();
			return bl;
		}
		return true;
	}
}
