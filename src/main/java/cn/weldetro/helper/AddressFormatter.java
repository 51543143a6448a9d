/*
 * Builds display strings from address parts. One form joins five loose strings with no separators.
 * The other forms take an Address, prefer its title over its street address, and append the
 * additional address either plainly or in parentheses.
 */
package cn.weldetro.helper;

import android.text.TextUtils;

import cn.weldetro.model.Address;

public class AddressFormatter {

    /**
     * Null or empty parts are skipped. For example, province "A", city "A" and county "B" give
     * "AB", because a city equal to the province is dropped.
     */
    public static String format(String province, String city, String county, String address, String additionaladdress) {

        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(province)) {
            builder.append(province);
        }

        if (!TextUtils.isEmpty(city)  && !city.equals(province)) {   // 省市相同时不重复拼接, 如: 上海市上海市
            builder.append(city);
        }

        if (!TextUtils.isEmpty(county)) {
            builder.append(county);
        }

        if (!TextUtils.isEmpty(address)) {
            builder.append(address);
        }

        if (!TextUtils.isEmpty(additionaladdress)) {
            builder.append(additionaladdress);
        }
        return builder.toString();
    }

    /**
     * Returns the title when it is non-empty, else the address, which may itself be null or empty.
     */
    public static String format(Address item) {
        String titleOrAddress = null;

        if (!TextUtils.isEmpty(item.getTitle())) {
            titleOrAddress = item.getTitle();
        } else {
            titleOrAddress = item.getAddress();
        }
        return titleOrAddress;
    }

    public static String formatAddress(Address address) {
        if (TextUtils.isEmpty(address.getAdditionaladdress())) {
            return format(address);
        } else {
            return format(address) + address.getAdditionaladdress();
        }
    }

    /**
     * The title and address are joined by two spaces; without a title only the address is
     * returned.
     */
    public static String getTitleAndAddress(Address item) {
        String titleAndAddress = null;

        if (TextUtils.isEmpty(item.getTitle())) {
            titleAndAddress = item.getAddress();
        } else {
            titleAndAddress = item.getTitle() + "  " + item.getAddress();
        }
        return titleAndAddress;
    }

    /**
     * For example, title "T", address "S" and additional address "D" give "T  S(D)".
     */
    public static String getTitleAndAddressWithDetail(Address address) {

        if (TextUtils.isEmpty(address.getAdditionaladdress())) {
            return getTitleAndAddress(address);
        } else {
            return getTitleAndAddress(address) + "("+address.getAdditionaladdress() + ")";
        }
    }

}
