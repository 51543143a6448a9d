/*
 * Holds a delivery cost quote as public fields and builds a colored fee label from it. The JSON
 * text "increasemoney" is routed through a setter that parses money into a double. getHelpSendFee
 * formats allmoney and appends distance and time text when distance is positive.
 */
package cn.weldetro.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.weldetro.utils.MoneyUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class DgCostResponse extends BaseRedPacketActivity {
	public String promotionId;


	// 路程时间
	public float timevalue;

	// 路程文字
	public String timetext;

	// 路程

	public float distance;

	// 可用优惠券
	public int coupon_counts;

	public String couponurl;

	// 递增费用
	public String increasetext;
	// 递增费用
	public double increasemoney;
	// 递增费用list
	public String increasemoneyLists;
	public String priceDetailUrl;

	public ArrayList<PriceListsBean> priceLists;


	/** 总费用 */
	public double allmoney;
	/** 优惠金额 */
	public double allmprefermoneyoney;

	public double prefermoney;
	/** 服务费 */
	public double servicefee;

	public boolean isnight;

	public String getCouponurl() {
		return couponurl;
	}

	public void setCouponurl(String couponurl) {
		this.couponurl = couponurl;
	}

	/**
	 * A null or empty string leaves increasemoney unchanged, which is 0.0 on a new object.
	 */
	@JSONField(name = "increasemoney")
	public void setIncreasemoney(String increasemoney) {
		if (!TextUtils.isEmpty(increasemoney)) {
			this.increasemoney = MoneyUtils.parseMoney(increasemoney);
		}
	}

	public SpannableString getHelpSendFee(int color, int remarkColor) {
		return getHelpSendFee("跑腿费:￥", color, remarkColor);
	}

	/**
	 * Builds preString + money + an optional "(distance千米/预计timetext)". The span starts at the
	 * first "￥", so preString must contain one. For example, "跑腿费:￥" with money "12.50", distance
	 * 3.2 and timetext "20分钟" colors indices 4 to 10 with color, and colors the rest with
	 * remarkColor.
	 */
	public SpannableString getHelpSendFee(String preString, int color, int remarkColor) {
		StringBuilder sb = new StringBuilder(preString);
		String money = MoneyUtils.formatMoney(allmoney);
		sb.append(money);
		boolean hasDistance = false;
		if (distance > 0) {
			hasDistance = true;
			sb.append("(");
			sb.append(distance);
			sb.append("千米");
			// The time part is shown only inside the distance brackets, so it is dropped when
			// distance is not positive.
			if (!TextUtils.isEmpty(timetext)) {
				sb.append("/预计");
				sb.append(timetext);
			}
			sb.append(")");
		}
		int start = sb.indexOf("￥");

		SpannableString sp = new SpannableString(sb.toString());
		sp.setSpan(new ForegroundColorSpan(color), start, start + 1 + money.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if (hasDistance) {
			sp.setSpan(new ForegroundColorSpan(remarkColor), start + 1 + money.length(), sp.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

}
