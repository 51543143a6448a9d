/*
 * Static helpers for an Android app with no shared state. They cover storage checks, dialing,
 * money and number formatting, lenient parsing, location and settings checks, a cached audio file
 * path, package and intent queries, phone masking, customer-service options, dp conversion and
 * page-view tracking.
 */
package cn.weldetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.stats.EventTracker;
import cn.weldetro.stats.events.EventLabels;
import cn.weldetro.stats.activity.ActionParams;

import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.YSFOptions;

import cn.weldetro.common.math.DateUtils;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CommonUtils {

    /**
     * 检查sdcard是否已加载
     */
    public static boolean checkSdCard(Context mContext) {
        // Besides returning false, an unmounted card shows a long toast, so callers such as
        // getCachedAmrFile also surface this message.
        boolean b = true;
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "储存卡已拔出，头像、图片、语音等将不可用！",
                    Toast.LENGTH_LONG).show();
            b = false;
        }
        return b;
    }

    /**
     * Returns true when something already exists at the path; otherwise it returns the result of
     * mkdirs, which also creates any missing parents.
     */
    public static boolean ensureDir(String home) {
        File file = new File(home);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 打开拨号盘，用于拨打电话
     */
    public static void dialPhone(Context context, String phoneNumber) {
        // Null or empty input shows a toast and returns without starting any activity.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(context, "电话号码为空");
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Uri uri = Uri.parse("tel:" + phoneNumber);
        if (uri != null) {
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(it);
        } else {
            ToastUtil.show(context, "错误的电话号码");
        }
    }


    /**
     * <br>
     * 功能简述: 格式化支付金额，保留两位小数
     */
    public static String formatAmount(double value) {
        // The no-argument DecimalFormat uses the default locale's symbols, so 1234.5 becomes
        // "1,234.50" where that locale uses a comma grouping separator and a dot decimal point.
        DecimalFormat df = new DecimalFormat();
        String pattern = "###,##0.00";
        df.applyPattern(pattern);
        return df.format(value);
    }

    /**
     * <br> 功能简述: 格式金额，除100保留两位小数
     */
    public static String formatCents(String numberString) {
        // The input is a count of cents; "123456" becomes 1234.56, which formats as "1,234.56",
        // and empty or null input gives "0.00".
        String formatString = numberString;
        if (TextUtils.isEmpty(numberString)) {
            formatString = "0.00";
        } else {
            try {
                // Non-numeric text does not throw here because parseDoubleOrZero swallows the
                // error, so "abc" also ends up as "0.00".
                double num = parseDoubleOrZero(numberString);
                DecimalFormat formater = new DecimalFormat("###,##0.00");
                formatString = formater.format(num / 100.0);
            } catch (NumberFormatException ex) {

            }
        }
        return formatString;
    }

    /**
     * Lenient parse: null, empty or unparsable text gives 0.0, and failures are only printed to
     * the log.
     */
    public static double parseDoubleOrZero(String str) {
        double mm = 0;
        if (TextUtils.isEmpty(str)) {
            return mm;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 12.5 " parses to 12.5.
            mm = Double.valueOf(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mm;
    }

    /**
     * Same leniency as parseDoubleOrZero; "3.5" or a value beyond int range fails parseInt and
     * yields 0.
     */
    public static int parseIntOrZero(String str) {
        int mm = 0;
        if (TextUtils.isEmpty(str)) {
            return mm;
        }
        try {
            mm = Integer.parseInt(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mm;
    }

    /**
     * 判断gps是否打开
     */
    public static boolean isGpsEnabled(Activity activity) {

        // A null activity counts as location off without querying any service.
        boolean isOn = false;
        if (activity == null) {
            return isOn;
        }

        LocationManager lm = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        if (lm != null) {
            // GPS
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 基站
            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Either the GPS or the network provider being enabled is enough to report location as
            // on.
            if (gps || network) {
                isOn = true;
            }
        }

        Log.d("isGpsOn", isOn + "");
        return isOn;
    }

    /**
     * 打开系统设置
     */
    public static void openLocationSettings(Activity activity, int requestCode) {
        // This opens the general settings screen, not the location page; the result comes back to
        // the activity's onActivityResult with requestCode.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the cache file for the given url whether or not it exists; callers must check
     * exists(). The name comes from MD5Util applied to the url, with ".amr" appended.
     */
    public static File getCachedAmrFile(String url) {
        File file;
        if (checkSdCard(RrkdApplication.getInstance())) {
            // With a mounted card the file lives under the external storage root in
            // cn.weldetro/expresses; this method does not create that folder.
            String cacheFolder = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "cn.weldetro" + File.separator + "expresses";
            String fileName = cacheFolder + File.separator + cn.weldetro.common.util.MD5Util.MD5Encode(url) + ".amr";
            file = new File(fileName);
            if (file.exists()) {
                return file;
            }
        } else {
            // Without a mounted card the app's internal cache directory is used instead.
            String filePath = RrkdApplication.getInstance().getCacheDir().getAbsolutePath();
            String fileName1 = filePath + File.separator + cn.weldetro.common.util.MD5Util.MD5Encode(url) + ".amr";
            file = new File(fileName1);
            if (file.exists()) {
                return file;
            }
        }
        return file;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Walks every installed package and compares names ignoring case, so "Com.Example" matches
        // "com.example".
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * 是否有能处理该 Intent 的页面
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the check to activities that accept CATEGORY_DEFAULT, matching
        // how startActivity resolves an implicit intent.
        return !context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static String stripPhoneSeparators(String telnum) {

        // Removes dashes and spaces only, so "138-1234 5678" becomes "13812345678"; a null
        // argument throws NullPointerException.
        final String tel = telnum.replaceAll("-", "").replaceAll(" ", "");

        return tel;
    }

    /**
     * 获取掩码手机
     */
    public static String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        // Only the first 11 characters are used: "13812345678" becomes "138****5678", and shorter
        // non-empty input comes back unchanged.
        if (mobile.length() >= 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        return mobile;
    }

    /**
     * 创建网易七鱼客服配置
     */
    public static YSFOptions buildYsfOptions() {
        // Each call returns fresh notification and power-saving configs with their default
        // settings.
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        return options;
    }

    public static float dpToPx(float dp) {
        // Uses the system display metrics rather than an app context; at density 2.0, 10dp gives
        // 20px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        return px;
    }


    /**
     * 埋点，页面打开
     */
    public static void reportPageView(String actName) {
        // The event carries the given name, its page label from EventLabels and the current time,
        // and is then handed to EventTracker.
        ActionParams actionModel = new ActionParams(actName);
        actionModel.addParam("actPage", EventLabels.getLabel(actName));
        actionModel.addParam("actTime", DateUtils.getCurrentTime());
        EventTracker.onEvent(actionModel);
    }

    /**
     * 精确到分
     */
    public static double roundToCents(double value) {
        // Locale.US fixes the decimal separator as a dot, so the string parses back; 1.006 becomes
        // "1.01" and then 1.01.
        DecimalFormat decimalFormat= new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String valueStr = decimalFormat.format(value);//format 返回的是字符串
        // The result is a double, so trailing zeros are lost again: "1.50" returns as 1.5.
        return Double.parseDouble(valueStr);
    }
}
