/*
 * Provides TextWatcher implementations that rewrite an EditText as the user types. One trims
 * decimal input to an integer length and a decimal count, one keeps only digits up to 11 for phone
 * numbers, and one cuts text to a maximum length and reports the cut. Each changes the text from
 * inside its own callback, so each guards against the re-entry its setText causes: by a flag, by
 * removing itself, or by writing only when the text actually changes.
 */
package cn.weldetro.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

// 系统监控工具类

public class SystemListenerManage {
	/**
	 * Puts the cursor after the last character so typing continues at the end.
	 */
	private static void setEditText(EditText et, CharSequence str) {
		et.setText(str);
		et.setSelection(str.length());
	}

	/**
	 * 空实现，继承的时候不需要重写全部方法
	 */
	public static class SimpleTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 限制数字和小数的编辑框
	 * 容器 EditText，控制最大长度和小数点后几位数，默认为10和2
	 */
	public static class NumberDecimalTextWatcher extends SimpleTextWatcher {
		private int precision = 2; // 小数位数默认
		private int size = 10; // 最大整数
		private Pattern pattern;
		private Pattern findPattern;
		private EditText editText;
		/**
		 * Set while the watcher is rewriting the text, so the onTextChanged fired by setText is
		 * ignored; a size of 0 leaves it set for good, which disables all trimming.
		 */
		private boolean isChange = false;

		public NumberDecimalTextWatcher(EditText editText) {
			this(editText, 10, 2);
		}
		
		public NumberDecimalTextWatcher(EditText editText, int size, int precision) {
			this.editText = editText;
			this.precision = precision;
			this.size = size;
			if (size == 0)
				isChange = true;
			initPattern();
		}

		/**
		 * Example: size 10 and precision 2 give ^\d{0,10}\d\.?\d{0,2}$, and findPattern is the
		 * same without the ^ and $ anchors.
		 */
		private void initPattern() {
			StringBuilder sb = new StringBuilder("^");
			if (size > 1)
				sb.append("\\d{0,").append(size).append("}\\d");
			else
				sb.append("\\d");
			if (precision > 0)
				sb.append("\\.?\\d{0,").append(precision).append("}");
			sb.append("$");
			pattern = Pattern.compile(sb.toString());
			findPattern = Pattern.compile(sb.substring(1, sb.length() - 1));
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s) && !isChange) {
				StringBuilder sb = new StringBuilder();
				sb.append(s);
				isChange = true;
				String str = sb.toString();
				if(str.indexOf(".") != -1){
					int index = sb.indexOf(".");
					// Example: "12.345" with precision 2 has the point at index 2 and 3 digits
					// after it, so it is cut to "12.34".
					if(precision < (str.length()-1) - index){
						str = str.substring(0, index+1+precision);
						editText.setText(str);
						setEditText(editText, str);
					}
					
					if(size < index ){
						// Leading integer digits are dropped, not trailing ones: size 3 and
						// "1234.5" give "234.5".
						str = str.substring(index-size);
						setEditText(editText, str);
					}
				}else{
					if(size < str.length()){
						str = str.substring(str.length()-size);
						setEditText(editText, str);
					}
				}
				isChange = false;
			}
		}
	}

	/**
	 * 手机号码的监控
	 */
	public static class PhoneNumberTextWatcher extends SimpleTextWatcher {
		private EditText mEditText;

		public PhoneNumberTextWatcher(EditText editText) {
			mEditText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			StringBuilder sb = new StringBuilder();
			boolean check = true;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c >= 48 && c <= 57) { // '0' - 48; '9' - 57
					sb.append(c);
				} else {
					check = false;
				}
			}
			// Only digits survive, and the text is rewritten only if it had more than 11 digits or
			// a non-digit, so the nested call from setText sees clean text and leaves it alone.
			if (sb.length() > 11) {
				mEditText.setText(sb.substring(0, 11));
			} else if (!check) {
				mEditText.setText(sb.toString());
			}
			mEditText.setSelection(mEditText.length());
		}
	}

	/**
	 * 输入框长度的监控
	 */
	public static class LengthTextWatcher extends SimpleTextWatcher {

		private TextView mTextView;
		private int mLength;
		private LengthCallBack mLengthCallBack;

		public LengthTextWatcher(EditText textView, int length) {
			mLength = length;
			mTextView = textView;
		}

		public LengthTextWatcher(TextView textView, int length, LengthCallBack lengthCallBack) {
			mLength = length;
			mTextView = textView;
			mLengthCallBack = lengthCallBack;
		}

		/**
		 * The stored start is read back in afterTextChanged to put the cursor where the edit began
		 * after trimming.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// 记录修改前的光标位置
			mTextView.setTag(268435456, start);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher is removed during the rewrite so setText does not call this method
			// again; a length of 0 clears every input, and the callback runs only when text was
			// cut.
			mTextView.removeTextChangedListener(this);
			if (mLength == 0) {
				mTextView.setText("");
			} else if (s.length() > mLength) { // 修剪掉超过的部分
				mTextView.setText(s.subSequence(0, mLength));
				if (mTextView instanceof EditText) {
					((EditText) mTextView).setSelection((Integer)mTextView.getTag(268435456));
				}
				if (mLengthCallBack != null) {
					mLengthCallBack.onPassLength(mLength);
				}
			}
			mTextView.addTextChangedListener(this);
		}
	}

	public static interface LengthCallBack {
		public void onPassLength(int length);
	}
}
