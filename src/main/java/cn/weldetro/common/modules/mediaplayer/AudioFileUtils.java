/*
 * Finds where the clip for a URL is stored, named by the MD5 of the URL plus .amr. When external
 * storage is mounted the file is under the configured home directory's expresses folder, and
 * otherwise it is in the app cache. getAudioFile returns that File whether or not it exists, so
 * callers must check exists themselves. ensureDirectory creates a folder when it is needed.
 */
package cn.weldetro.common.modules.mediaplayer;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.util.MD5Util;

import java.io.File;

public class AudioFileUtils {
	public static File getAudioFile(Context context, String url) {
		File dirFile = null;
		if (isSdCardMounted(context)) {
			// 检查sdcard中是否有该文件
			String orderAudioDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator
					+ AppHelper.getApplication().getAppConfig().getHomeDir() + File.separator + "expresses";
			String filePthString = orderAudioDir + File.separator + MD5Util.MD5Encode(url) + ".amr";
			dirFile = new File(filePthString);
			if (dirFile.exists()) {
				return dirFile;
			}
		} else {
			// 检查cache中是否有该文件
			String filePthString = context.getCacheDir().getAbsolutePath() + File.separator + MD5Util.MD5Encode(url) + ".amr";
			dirFile = new File(filePthString);
			if (dirFile.exists()) {
				return dirFile;
			}
		}
		return dirFile;
	}

	/**
	 * Each call that finds no mounted card also shows a long toast, and this includes every
	 * getAudioFile lookup.
	 */
	public static boolean isSdCardMounted(Context mCotext) {
		boolean status = true;
		// 检查sd卡是否存在
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mCotext, "储存卡已拔出，头像、图片、语音等将不可用！", Toast.LENGTH_LONG).show();
			status = false;
		}
		return status;
	}

	public static boolean ensureDirectory(String home) {
		File dir = new File(home);

		if (!dir.exists()) {
			// mkdirs returns false when the folder cannot be made, and callers take that as no
			// directory.
			return dir.mkdirs();
		} else {
			return true;
		}
	}
}
