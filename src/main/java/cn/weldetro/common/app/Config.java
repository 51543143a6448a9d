/*
 * Holds shared constants for the app's storage layout: package and home folder names, the
 * voice-file subfolder, a broadcast file name and the ".amr" extension.
 */
package cn.weldetro.common.app;

import android.os.Environment;

import java.io.File;

/*
 * 系统常用变量放到此处
 */

public class Config {

   public static final String HOME_DIR = "cn.weldetro";
   public static final String PACKAGE = "cn.weldetro";
   public static final String EXPRESS_VOICE_DIR = "expresses";
   public static final String FILE_NAME_BROADCAST = "broadcast_rang";
   /**
    * Evaluated once when the class loads, giving a path shaped like "<external storage
    * root>/cn.weldetro/expresses".
    */
   public static String dir = Environment.getExternalStorageDirectory()
            .getAbsolutePath().toString()
            + File.separator
            + HOME_DIR
            + File.separator + EXPRESS_VOICE_DIR;
   public static final String AMR = ".amr";
}
