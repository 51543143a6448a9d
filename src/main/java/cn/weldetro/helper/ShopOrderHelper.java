/*
 * Builds display strings from address parts or from an Address, joining the parts with no
 * separators except the two spaces and the parentheses added below.
 */
package cn.weldetro.helper;

import android.text.TextUtils;

import cn.weldetro.model.Address;

public class ShopOrderHelper {
    /**
     * 获取详细地址
     */
    public static String getDetailAddress(String sendprovince, String sendcity, String sendcounty, String sendaddress, String sendotheraddress ) {
        // When province equals city, the city is left out. For example, "A","A","B","C","D" gives
        // "ABCD", and "A","X","B","C","D" gives "AXBCD". A null province throws, while other null
        // parts are appended as "null".
        StringBuilder sbStart = new StringBuilder();
        if (sendprovince.equals(sendcity)) {
            sbStart.append(sendprovince).append(sendcounty).append(sendaddress).append(sendotheraddress);
        } else {
            sbStart.append(sendprovince).append(sendcity).append(sendcounty).append(sendaddress).append(sendotheraddress);
        }

        String detailAddress = sbStart.toString();

        return detailAddress;
    }

    public static String getAddress(Address address){
        // Prefers the title and falls back to the street address when the title is empty.
        return (!TextUtils.isEmpty(address.getTitle())) ? address.getTitle() : address.getAddress();
    }

    public static String getDetailAddress(Address address){
        // With a title "T" and address "S" the result is "T  S" (two spaces); without a title it
        // is just "S".
        return (TextUtils.isEmpty(address.getTitle())) ? address.getAddress() : address.getTitle() + "  " + address.getAddress();
    }

    public static String getDetailAdditionAddress(Address address) {
        // Adds the additional address in parentheses when present, e.g. "T  S(R)"; otherwise it is
        // the same as getDetailAddress.
        return (TextUtils.isEmpty(address.getAdditionaladdress())) ? getDetailAddress(address) : getDetailAddress(address) + "(" + address.getAdditionaladdress() + ")";
    }

}
