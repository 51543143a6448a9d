/*
 * Maps either the sender or the receiver columns of an OrderEntry onto a new Address, with one
 * method per side. Each method copies region, title, street, extra detail, coordinates, contact
 * name and mobile. Each returns null unless its street address field is non-empty, so callers must
 * handle null. The other fields are copied as they are, even when empty.
 */
package cn.weldetro.helper;

import android.text.TextUtils;

import cn.weldetro.model.Address;
import cn.weldetro.model.OrderEntry;

public class AddressHelper {

    /**
     * 由订单的发货信息构建地址，无发货地址时返回 null
     */
    public static Address sendAddressOf(OrderEntry orderEntry) {

            Address address = null;

            // Only the street address decides whether an Address is built. An order with province
            // and coordinates but an empty sendaddress still yields null.
            if (!TextUtils.isEmpty(orderEntry.sendaddress)) {
                address = new Address();
                address.setProvince(orderEntry.sendprovince);
                address.setCity(orderEntry.sendcity);
                address.setCounty(orderEntry.sendcounty);
                address.setTitle(orderEntry.sendtitle);
                address.setAddress(orderEntry.sendaddress);
                address.setAdditionaladdress(orderEntry.sendadditionaladdress);

                // The coordinates are always tagged BAIDU_09, so sendlon and sendlat are treated
                // as values in that system.
                address.setCoordinateType(Address.CoordinateType.BAIDU_09);
                address.setLongitude(orderEntry.sendlon);
                address.setLatitude(orderEntry.sendlat);

                address.setMobile(orderEntry.sendmobile);
                address.setName(orderEntry.sendname);
        }

        return address;
    }


    /**
     * 由订单的收货信息构建地址，无收货地址时返回 null
     */
    public static Address receiveAddressOf(OrderEntry orderEntry) {

            Address address = null;

            // Same rule as the sender side: an empty receiveaddress means null, whatever the other
            // receive fields hold.
            if (!TextUtils.isEmpty(orderEntry.receiveaddress)) {
                address = new Address();
                address.setProvince(orderEntry.receiveprovince);
                address.setCity(orderEntry.receivecity);
                address.setCounty(orderEntry.receivecounty);
                address.setTitle(orderEntry.receivetitle);
                address.setAddress(orderEntry.receiveaddress);
                address.setAdditionaladdress(orderEntry.receiveaddtionaladdress);

                address.setCoordinateType(Address.CoordinateType.BAIDU_09);
                address.setLongitude(orderEntry.receivelon);
                address.setLatitude(orderEntry.receivelat);

                address.setMobile(orderEntry.receivemobile);
                address.setName(orderEntry.receivename);

        }

        return address;
    }

}
