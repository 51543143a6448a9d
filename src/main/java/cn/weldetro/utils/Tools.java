/*
 * Collects static helpers for the app's screens: input checks on EditTexts and strings, number and
 * money formatting, phone dialling, and a login hint dialog that dials customer service. It also
 * covers storage and directory checks, GPS and installed-package queries, and a lookup of cached
 * voice files keyed by the MD5 of their URL. The methods are independent except where one calls
 * another, as the money formatter does with parseDouble and the voice-file lookup with checkSD.
 */
package cn.weldetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.common.math.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	/*
	 * 校验一组元素非空
	 */
	public static boolean checkInput(EditText... param) {

		// Stops at the first EditText whose trimmed text is empty, gives it focus and returns
		// false; an empty argument list returns true.
		boolean isOk = true;
		for (EditText clearableEditText : param) {
			String info = clearableEditText.getText().toString().trim();
			if (TextUtils.isEmpty(info)) {
				isOk = false;
				clearableEditText.requestFocus();
				break;
			}
		}
		return isOk;
	}

	/*
	 * 正则表达式：验证手机号
	 */
	public static boolean checkPhoneNumber(String mobile) {

		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobile)) {
			return false;
		} else {
			// matches requires the whole string to fit the pattern, so surrounding spaces or a
			// country prefix make it fail.
			return mobile.matches(telRegex);
		}
	}

	/**
	 * 截取城市名的前两个字
	 * 
	 * @param city
	 */

	public static String converCity2ShortString(String city) {
		String shortCity = city;
		if (!TextUtils.isEmpty(city) && shortCity.length() > 2) {
			shortCity = shortCity.substring(0, 2);
		}

		return shortCity;
	}

	public static boolean checkSD(Context mCotext) {
		boolean ok = true;
		if (!(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))) {
			Toast.makeText(mCotext, "存储卡已拔出，头像、图片、语音等将不可用！",

			Toast.LENGTH_LONG).show();
			ok = false;
		}
		return ok;
	}

	public static boolean createDir(String dir) {
		String home = dir;
		File file = new File(home);
		// Returns true if the path already exists, even when it is a file rather than a directory.
		return !file.exists() ? file.mkdirs() : true;
	}

	public static boolean createVoiceDir(String dir) {
		String home = dir;
		File file = new File(home);
		return !file.exists() ? file.mkdirs() : true;
	}
	
	

	/*
	 * 格式化11位手机号码为 (XXX) XXXX-XXXX
	 */
	public static String mobileFormat(String mobile) {

		// Example: "13812345678" becomes "(138) 1234-5678"; an 11-character string that does not
		// match returns "", and other lengths come back unchanged.
		if(mobile.length() == 11){
			Pattern regex = Pattern.compile("^\\(?([0-9]{3})\\)?[-. ]?([0-9]{4})[-.?]?([0-9]{4}){1}");
			String formattedNumber = "";
			Matcher regexMatcher = regex.matcher(mobile);
			if (regexMatcher.find()) {
				formattedNumber = regexMatcher.replaceAll("($1) $2-$3");
			}
			return formattedNumber;
		}
		
		return mobile;
	}

	/*
	 * 内容长度需在 minLen 和 maxLen 之间
	 */
	public static boolean verifyContentLength(EditText view, int minLen, int maxLen) {

		if (view == null) {
			return false;
		}

		Editable editable = view.getEditableText();
		if (editable == null) {
			return false;
		}

		int actualLen = editable.length();
		// Both bounds are inclusive: with 6 and 16, a length of 6 or 16 passes.
		if (actualLen < minLen || actualLen > maxLen) {
			return false;
		}

		return true;
	}

	public static void callSystemDialAction(Context context, String phone) {

		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(context, "电话号码为空");
			return;
		}

		Uri uri = Uri.parse("tel:" + phone);
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		} else {
			ToastUtil.showToast(context, "错误的电话号码");
		}
	}

	/** 拨打客服电话 */
	public static void callService(Context context) {
		// The number comes from the service_phone string resource and goes through the same empty
		// check and dial intent.
		callSystemDialAction(context, context.getString(R.string.service_phone));
	}

	/** 登录提示：账号说明，可直接拨打客服电话 */
	public static void showHint(final Activity activity) {
		new android.app.AlertDialog.Builder(activity).setTitle("登录提示")
				.setMessage("请使用注册时的手机号码登录，忘记密码可找回，如有疑问请联系客服")
				.setPositiveButton("联系客服", new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						callService(activity);
					}
				}).setNegativeButton("知道了", null).show();
	}

	public static String formatMoney(double amount) {
		return CommonUtils.formatAmount(amount);
	}
	
	public static String formatMoney(String s) {//formatMoney(String str)用于格式化数字，str单位为“分”
		// The input is in fen: "123456" gives 1234.56 and formats as "1,234.56". parseDouble
		// catches its own parse errors and returns 0, so text that is not a number formats as
		// "0.00".
		if (TextUtils.isEmpty(s)) {
			return "0.00";
		} else {
			String str = "0.00";
			try {
				double num;
				num = Tools.parseDouble(s);
				DecimalFormat formater = new DecimalFormat("###,##0.00");

				str = formater.format(num / 100);
			} catch (NumberFormatException e) {
				return s;
			}
			return str;
		}
	}

	public static double parseDouble(String str) {
		// Empty input and text that Double.valueOf rejects both return 0, the latter after
		// printing the stack trace, so callers cannot tell a real 0 from bad input.
		double result = 0;
		if (TextUtils.isEmpty(str)) {
			return 0;
		} else {
			try {
				result = Double.valueOf(str.trim());
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static int parseInt(String str) {
		// Works like parseDouble: an out-of-range value such as "99999999999" also returns 0.
		int result = 0;
		if (TextUtils.isEmpty(str)) {
			return 0;
		} else {
			try {
				result = Integer.parseInt(str.trim());
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// 全角字符转半角
	public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
          // The ideographic space U+3000 (12288) becomes an ASCII space, and the full-width forms
          // 65281 to 65374 shift down by 65248 to ASCII 33 to 126, so '１' (65297) becomes '1'
          // (49).
          if (c[i] == 12288) {
              c[i] = (char) 32;
          } else if (c[i] > 65280 && c[i] < 65375) {
              c[i] = (char) (c[i] - 65248);
          }
      }
      return new String(c);
    }
	
	// GPS是否开启
	 public static boolean isGpsOn(final Activity  activity) {  
	        // A null activity or a missing LocationManager is reported as GPS on.
	        boolean isOn = true; //标记开关是否开启  
	        //判断是否为null  
	        if(activity == null) {  
	        	isOn = true;  
	        }else {  
	            LocationManager lm =  
	                    (LocationManager) activity .getSystemService(Context.LOCATION_SERVICE);  
	            if(lm != null)  
	            	isOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);              
	            Log.d("isGpsOn", isOn+"");  
	        }  
	        return isOn;  
	    }
	 
	 //打开系统设置界面
	 public static void openSettings(Activity activity, int requestCode){
		 Intent intent = new Intent(Settings.ACTION_SETTINGS);
		 activity.startActivityForResult(intent, requestCode);
	 }
	 
	 public static String  formatResidualtime(String residualtime) {
		 String orderTime = "00:00";
			if(!TextUtils.isEmpty(residualtime)){
				try{
					int sec =Integer.parseInt(residualtime);
					// Input is in seconds: "3725" gives 1 hour 2 minutes, and under 60 seconds
					// gives "超时啦!". Text that is not an integer, or a value of -60 or less, keeps
					// "00:00".
					int hour = sec / 3600;
					int minute = sec % 3600 / 60;
					if(hour > 0){
						orderTime = "剩余" + hour + "小时" + minute + "分";
					}else{
						if(minute>0)
							orderTime = "剩余" + minute + "分";
						else if(hour==0&&minute==0)
							orderTime = "超时啦!";
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
			
			return orderTime;
	 }
	 
		//检查是否是直辖市
		public static boolean isZhiXiaShi(String city ){
			// contains finds the city name anywhere in the string, so a full address also passes.
			if(!TextUtils.isEmpty(city)){
				// 北京、天津、重庆、上海
				if(city.contains("北京市")||city.contains("上海市")||city.contains("重庆市")||city.contains("天津市")){
					return true;
				}
			}
			return false;
		}
		
		/**
		 *获取本地语音文件路径对应的File，文件不一定存在
		 * @param url
		 */
		public static File getLocalVoiceFile(String url){
			File file = null;
			// The file name is the MD5 of the URL plus .amr, in an expresses folder on external
			// storage when it is mounted, otherwise in the app cache directory. The same File is
			// returned whether or not it exists, and checkSD shows a toast when storage is not
			// mounted.
			if(checkSD(RrkdApplication.getInstance())){
				//sd卡
				String DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
						.toString()
						+ File.separator + "cn.weldetro" + File.separator + "expresses";
				
				String localPath = DIR+File.separator+MD5Util.MD5Encode(url)+".amr";
				file = new File(localPath);
				if(file.exists()){
					return file;
				}
			}else{
				//内部cache下
				String localPath = RrkdApplication.getInstance().getCacheDir().getAbsolutePath()+
						File.separator+MD5Util.MD5Encode(url)+".amr";
				file = new File(localPath);
				if(file.exists()){
					return file;
				}
			}
			
			return file;
		}
		
		
		 /**
         * 判断指定包名的应用是否已安装
         */
        public static boolean isAvilible(Context context, String packageName){
            //获取packagemanager
            final PackageManager packageManager = context.getPackageManager();
            //获取所有已安装程序的包信息
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            // Package names are compared ignoring case, across every installed package.
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equalsIgnoreCase(packageName))
                    return true;
            }
            return false;
        }
     
        public static boolean isNumber(String string) {
			// True only for one or more ASCII digits; an empty string, a sign or a decimal point
			// fails.
			return string.matches("[0-9]+");
		}
}
