/*
 * Builds and shows OnekeyShare share panels for plain text, text with an image, or a bitmap. Each
 * share method configures a fresh OnekeyShare, fills in fallback values and calls show last. When
 * there is no usable image, the bundled raw icon is copied to a file through
 * FileUtils.saveStreamToFile, and that file's path is attached. saveBitmapToCache writes a bitmap
 * as a PNG into a "shareCache" directory, on external storage when it is mounted and otherwise
 * under the app's files directory. clearShareCache builds the same path and deletes that
 * directory.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import cn.weldetro.R;
import cn.weldetro.utils.FileUtils;
import cn.weldetro.common.app.AppHelper;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareUtils {

    /**
     * Shared by every saveBitmapToCache call; it yields the year-month-day-hour-minute-second part
     * of cache file names.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * All three share methods copy the bundled icon under this one name, so each copy targets the
     * same file.
     */
    private static String SHARE_ICON_FILE_NAME = "shareIcon.png";
    /**
     * 分享文本消息
     *
     * @param context      上下文
     * @param platform     分享平台
     * @param showContent  是否显示分享内容
     * @param title        标题
     * @param text         配文  微信朋友圈必须加content
     * @param link         链接 为空时使用默认网址
     * @param callback     分享回调
     */
    public static void shareText(Context context
            , String platform,
                                 boolean showContent,
                                 String title,
                                 String text,
                                 String link,
                                 PlatformActionListener callback) {
        final OnekeyShare oks = new OnekeyShare();
        // Silent mode is the inverse of showContent, so passing true leaves silent mode off.
        oks.setSilent(showContent ? false : true);
        //分享平台

        if (platform != null) {
            // When platform is null, no platform is set, so the share is not bound to one
            // platform.
            oks.setPlatform(platform);
        }
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        // This method takes no image parameter, so the bundled icon is always attached. It is
        // copied to a file because setImagePath takes a file path.
        InputStream inputStream = context.getResources().openRawResource(R.raw.icons);
        File imgFile = null;
        try {
            // The copy is written with the application context from AppHelper, unlike the other
            // two methods, which use the passed context.
            imgFile = FileUtils.saveStreamToFile(AppHelper.getApplication(), inputStream, SHARE_ICON_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(imgFile.exists()){
            oks.setImagePath(imgFile.getAbsolutePath());
        }

        String currentTitle = title;
        if (TextUtils.isEmpty(title)) {
            // A fixed default title is used when title is null or empty.
            currentTitle = "我通过飞鸽跑腿，给你寄去了一些惊喜";
        }
        // For the "WechatMoments" platform the text is appended to the title. For example, title
        // "A" and text "B" give "AB", and a null text appends "null".
        if("WechatMoments".equals(platform)){
            currentTitle += text;
        }
        oks.setTitle(currentTitle);
        oks.setText(text);

        // The same link fills all three URL fields. A null or empty link puts a fixed default
        // address in all three.
        if (!TextUtils.isEmpty(link)) {
            oks.setUrl(link);
            oks.setTitleUrl(link);
            oks.setSiteUrl(link);
        } else {
            oks.setUrl("http://www.courier.example/");
            oks.setTitleUrl("http://www.courier.example/");
            oks.setSiteUrl("http://www.courier.example/");
        }

        oks.setComment("分享");
        // The site is set from the raw title parameter, not currentTitle, so it can be null or
        // empty even when the default title was used.
        oks.setSite(title);

        //回调信息
        oks.setCallback(callback);

        // show comes after every setter, so the panel opens with all of the fields above already
        // set.
        oks.show(context);
    }

    /**
     * Works like shareText, but attaches the image at imgurl and falls back to the bundled icon
     * only when imgurl is empty.
     */
    public static void shareTextWithImage(Context context
            , String platform,
                                 boolean showContent,
                                 String title,
                                 String text,
                                 String link,
                                 String imgurl,
                                 PlatformActionListener callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(showContent ? false : true);
        //分享平台

        if (platform != null) {
            oks.setPlatform(platform);
        }

        // The URL is set even when it is empty. The icon path added below is the fallback for that
        // case.
        oks.setImageUrl(imgurl);
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // 没有网络图片时使用默认图标
        if(TextUtils.isEmpty(imgurl)){
            // Reached only for a null or empty imgurl. The icon copy is the same as in shareText,
            // but it uses the passed context.
            InputStream inputStream = context.getResources().openRawResource(R.raw.icons);
            File imgFile = null;
            try {
                imgFile = FileUtils.saveStreamToFile(context, inputStream, SHARE_ICON_FILE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(imgFile.exists()){
                oks.setImagePath(imgFile.getAbsolutePath());
            }
        }

        // The title rules match shareText: a default title when title is empty, with the text
        // appended for "WechatMoments".
        String currentTitle = title;
        if (TextUtils.isEmpty(title)) {
            currentTitle = "我通过飞鸽跑腿，给你寄去了一些惊喜";
        }
        if("WechatMoments".equals(platform)){
            currentTitle += text;
        }
        oks.setTitle(currentTitle);
        oks.setText(text);

        if (!TextUtils.isEmpty(link)) {
            oks.setUrl(link);
            oks.setTitleUrl(link);
            oks.setSiteUrl(link);
        } else {
            oks.setUrl("http://www.courier.example/");
            oks.setTitleUrl("http://www.courier.example/");
            oks.setSiteUrl("http://www.courier.example/");
        }

        oks.setComment("分享");
        oks.setSite(title);

        //回调信息
        oks.setCallback(callback);

        // As in shareText, show runs only after every field is set.
        oks.show(context);
    }

    /**
     * 分享图片
     * @param context     上下文
     * @param platform    分享平台
     * @param showContent 是否显示分享内容
     * @param bitmap      要分享的图片
     * @param callback    分享回调
     */
    public static void shareBitmap(Context context
            , String platform,
                                   boolean showContent,
                                   Bitmap bitmap,
                                   PlatformActionListener callback) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(showContent ? false : true);
        //分享平台

        if (platform != null) {
            oks.setPlatform(platform);
        }

        // saveBitmapToCache recycles the passed bitmap, so the caller must not draw it afterwards.
        // An empty result means the save failed.
        String imagepath = saveBitmapToCache(context, bitmap);

        // The path is set before it is checked. An empty path is replaced below by the bundled
        // icon's path when the copy succeeds.
        oks.setImagePath(imagepath);

        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        // 保存失败时使用默认图标
        if(TextUtils.isEmpty(imagepath)){
            InputStream inputStream = context.getResources().openRawResource(R.raw.icons);
            File imgFile = null;
            try {
                imgFile = FileUtils.saveStreamToFile(context, inputStream, SHARE_ICON_FILE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(imgFile.exists()){
                oks.setImagePath(imgFile.getAbsolutePath());
            }
        }

        //回调信息
        oks.setCallback(callback);

        oks.show(context);
    }

    /**
     * Compresses resBitmap to PNG bytes, decodes them into a second bitmap and writes that bitmap
     * to a new file. It returns the file's full path, or "" if any step inside the try throws.
     * Both bitmaps are recycled before it returns.
     */
    public static String saveBitmapToCache(Context context, Bitmap resBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // temp is decoded before the try, so it exists when the recycle calls after the catch run.
        Bitmap temp =BitmapFactory.decodeByteArray(b, 0, b.length);
        String filepath = "";
        try {
            // Combining the formatted time with the millisecond clock gives names such as
            // "share-bitmap-<formatted time>-<millis>.png", which differ for saves made within the
            // same second.
            long timecache = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            //图片文件名
            String fileName = "share-bitmap-" + time + "-" + timecache + ".png";
            //得到保存的文件夹地址
            String path;
            // This directory choice must stay the same as the one in clearShareCache, or cached
            // files would not be deleted.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                path = Environment.getExternalStorageDirectory()
                        + File.separator + "cn.weldetro" + File.separator + "shareCache" + File.separator;
            } else {
                path = context.getFilesDir().getAbsolutePath()
                        + File.separator + "cn.weldetro" + File.separator + "shareCache" + File.separator;
            }

            //如果没有文件夹，创建文件夹
            File catchpath = new File(path);
            if(!catchpath.exists())
                catchpath.mkdirs();
            // filepath is assigned before the write, so a failure while writing still returns ""
            // from the catch.
            filepath = path + fileName;
            FileOutputStream fos = new FileOutputStream(path + fileName);
            temp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            //发生异常时填充空值
            filepath = "";
        }
        // Recycling happens on both the success and failure paths.
        resBitmap.recycle();
        temp.recycle();
        return filepath;
    }

    /**
     * 清空分享的缓存文件
     *
     */
    public static boolean clearShareCache(Context context){
        // The path is built by the same rule as in saveBitmapToCache: external storage when
        // mounted, otherwise the app's files directory.
        String path;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = Environment.getExternalStorageDirectory()
                    + File.separator + "cn.weldetro" + File.separator + "shareCache" + File.separator;
        } else {
            path = context.getFilesDir().getAbsolutePath()
                    + File.separator + "cn.weldetro" + File.separator + "shareCache" + File.separator;
        }
        File cachePath = new File(path);
        //删除缓存目录
        FileUtils.deleteFile(cachePath);
        // Returns true when the directory is absent after deleteFile, including when it never
        // existed.
        if(!cachePath.exists())
            return true;
        else
            return false;
    }

}
