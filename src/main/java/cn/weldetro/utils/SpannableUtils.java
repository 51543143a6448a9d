/*
 * Builds SpannableStrings that give one colour or one dp text size to part of a string, picked out
 * by marker substrings, and colours every match of a keyword. The range starts right after the
 * first occurrence of the start marker and ends at the first occurrence of the end marker, or at
 * the end of the string. The symbol builder reuses the size-to-end helper and then colours the
 * whole text.
 */
package cn.weldetro.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {

	/**
	 * ssb start和end的颜色起效，效果是中间变色部分
	 * 
	 * @param spanStr
	 * @param startStr
	 * @param endStr
	 * @param color
	 */

	public static SpannableString createSpannableString(String spanStr,
			String startStr, String endStr, int color) {
		SpannableString ssb = new SpannableString(spanStr);
		// Example: spanStr "共3件", startStr "共", endStr "件" give start 0 + 1 = 1 and end 2, so only
		// "3" is coloured. If startStr is absent, indexOf gives -1, so start becomes
		// startStr.length() - 1.
		int start = spanStr.indexOf(startStr) + startStr.length();
		int end = spanStr.indexOf(endStr);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		ssb.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 关键代码
		return ssb;
	}

	/**
	 * markStr 之后直到结尾的部分变色
	 * */
	public static SpannableString createSpannableString(String spanStr,
			String markStr, int color) {
		SpannableString ssb = new SpannableString(spanStr);
		int start = spanStr.indexOf(markStr) + markStr.length();
		int end = spanStr.length();
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		ssb.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 关键代码
		return ssb;
	}

	/*
	 * ssb start和end之间部分的字体大小
	 */
	public static SpannableString createSpannableSizeString(String spanStr,
			String startStr, String endStr, int textSize) {
		SpannableString ssb = new SpannableString(spanStr);
		int start = spanStr.indexOf(startStr) + startStr.length();
		int end = spanStr.indexOf(endStr);
		// The true flag makes textSize a dp value rather than pixels.
		AbsoluteSizeSpan asp = new AbsoluteSizeSpan(textSize, true);
		ssb.setSpan(asp, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 关键代码
		return ssb;
	}
	/*
	 * ssb start之后直到结尾部分的字体大小
	 */
	public static SpannableString createSpannableSizeString(String spanStr,
			String startStr, int textSize) {
		SpannableString ssb = new SpannableString(spanStr);
		int start = spanStr.indexOf(startStr) + startStr.length();
		int end = spanStr.length();
		AbsoluteSizeSpan asp = new AbsoluteSizeSpan(textSize, true);
		ssb.setSpan(asp, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 关键代码
		return ssb;
	}
	
	/**
	 * Every occurrence of keyword in text takes the colour; an empty keyword colours nothing.
	 */
	public static SpannableString highlightKeyword(String text, String keyword, int color) {
		SpannableString ssb = new SpannableString(text);
		if (keyword == null || keyword.length() == 0) {
			return ssb;
		}
		// Each search resumes after the end of the last match, so overlapping matches are skipped:
		// "aaa" with keyword "aa" colours only indexes 0 to 2.
		for (int start = text.indexOf(keyword); start >= 0; start = text.indexOf(keyword, start + keyword.length())) {
			ssb.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * The part after the first symbol takes the text size (dp); the whole text takes the colour.
	 */
	public static SpannableString buildSymbolSpan(String text, String symbol, int textSize, int color) {
		SpannableString ssb = createSpannableSizeString(text, symbol, textSize);
		// The colour covers the full text, while the size span set by the helper stays on the part
		// after the symbol.
		ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ssb;
	}

}
