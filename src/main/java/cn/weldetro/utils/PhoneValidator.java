/*
 * Checks Chinese mobile numbers through three overloads that fill in defaults (empty not allowed,
 * toasts on) and end in the four-argument version. A failure shows a toast unless silenced or the
 * context is null.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.common.math.ToastUtil;

public class PhoneValidator {
	public static boolean isValidPhone(Context context, String phone) {
		return isValidPhone(context, phone, false);
	}
	
	public static boolean isValidPhone(Context context, String phone, boolean emptyValid) {
		return isValidPhone(context, phone, emptyValid, false);
	}
	
	/**
	 * 验证手机号格式
	 * @param context 如果context不为null的话，有toast提示
	 * @param phone 要验证的手机号码
	 * @param emptyValid 空手机号码是否合法
	 * @param silently 静默处理，若true，则无任何toast提示
	 * @return 是否合法手机号
	 */
	public static boolean isValidPhone(Context context, String phone, boolean emptyValid, boolean silently) {
		// 为空时
		if (TextUtils.isEmpty(phone)) {
			if (!emptyValid) {
				if (!silently) {
					showToast(context, "请输入手机号码");
				}
				return false;
			}
			return true;
		}
		
		// 若存在时
		try {
			// Any failure inside this block, including a non-numeric prefix that makes parseInt
			// throw, lands in the catch and returns false.
			if (phone.length() != 11) {
				throw new IllegalArgumentException();
			}
			// Only the length and the first two digits are checked: "13812345678" passes,
			// "12812345678" fails, and later characters are not checked.
			String firstNumber = phone.substring(0, 2);
			int startNumber = Integer.parseInt(firstNumber);
			if (startNumber < 13 || startNumber > 19) {
				throw new IllegalArgumentException();
			}
		} catch (Exception e) {
			if (!silently) {
				showToast(context, "请输入正确的手机号码");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 显示toast
	 * @param context 如果为null不显示toast
	 * @param msg 显示的提示信息
	 */
	public static void showToast(Context context, String msg) {
		// A null context skips the toast, which lets validation run without UI.
		if (context != null) {
			ToastUtil.show(context, msg);
		}
	}
}
