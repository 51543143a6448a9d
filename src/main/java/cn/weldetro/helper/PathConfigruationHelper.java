/*
 * Resolves where a module's local file lives. When external storage is mounted, that is a
 * per-module folder there; otherwise it is the app's internal files directory. The folder is
 * created as needed. Folder names come from the Module constant's name, and a local file name for
 * a url can be derived as the url's MD5.
 */
package cn.weldetro.helper;

import android.content.Context;
import android.os.Environment;

import cn.weldetro.common.util.MD5Util;

import java.io.File;

// path configuration.
public class PathConfigruationHelper {

    /**
     * Each constant's name becomes its folder name verbatim, so renaming a constant changes where
     * its files are found. Case counts: courierInfo and CourierInfo give different folder names.
     */
    public enum Module {

        privilege,
        update,
        temp,
        media,
        courierInfo,
        sendOrder,
        Activity, MyProfile, CourierInfo, DeliverInfo, expresses
    }

    public static String getFilePath(Context context, Module module, String fileName){
        // The mount state is checked on every call, so the same module can resolve to different
        // roots at different times.
        if(isSdCardMounted()){
            return getExternalPath(context, module, fileName);
        } else {
            return getInternalPath(context, module, fileName);
        }
    }

    public static File getFile(Context context, Module module, String fileName) {
        return new File(getFilePath(context, module, fileName));
    }

    /** The local file name for a url: the MD5 of the url. */
    public static String getFileName(String url) {
        return MD5Util.MD5Encode(url);
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static String getInternalPath(Context context, Module module, String fileName){
        // This path is returned whether or not mkdirs succeeds.
        String path = context.getFilesDir().getAbsolutePath() + "//cn.weldetro//" + getFolderName(module) + "/";

        File folder = new File(path);
        if(!folder.exists()){
            folder.mkdirs();
        }

        return path + fileName;
    }

    // falls back to internal storage when the external folder cannot be created
    private static String getExternalPath(Context context, Module module, String fileName){
        String path = Environment.getExternalStorageDirectory().getPath() + "//cn.weldetro//" + getFolderName(module) + "/";

        File folder = new File(path);
        if(!folder.exists()){
            if(folder.mkdirs()){
                return path + fileName;
            } else {
                return getInternalPath(context, module, fileName);
            }
        } else {
            return path + fileName;
        }
    }

    private static String getFolderName(Module module){
        String floderName = module.toString();
        return floderName;
    }
}
