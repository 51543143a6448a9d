/*
 * Turns the flat sender and receiver fields of an OrderEntry into two Address objects, one per
 * side. Each builder returns null when that side's street address is empty, so callers must handle
 * a missing side. Both tag the coordinates as BAIDU_09 without converting them.
 */
package cn.weldetro.helper;

import android.text.TextUtils;

import cn.weldetro.model.Address;
import cn.weldetro.model.OrderEntry;

public class OrderHelper {

    /**
     * A null order throws NullPointerException at the first field access.
     */
    public static Address buildSendBean(OrderEntry order) {
        Address send = null;
        // Only sendaddress decides whether an Address is built. The other send fields are copied
        // as they are, even when empty.
        if (TextUtils.isEmpty(order.sendaddress)) {
            return send;
        }
        send = new Address();
        send.setProvince(order.sendprovince);
        send.setCity(order.sendcity);
        send.setCounty(order.sendcounty);
        send.setTitle(order.sendtitle);
        send.setAddress(order.sendaddress);
        send.setAdditionaladdress(order.sendadditionaladdress);
        // Only the type tag is set; sendlon and sendlat are copied unchanged.
        send.setCoordinateType(Address.CoordinateType.BAIDU_09);
        send.setLongitude(order.sendlon);
        send.setLatitude(order.sendlat);
        send.setMobile(order.sendmobile);
        send.setName(order.sendname);

        return send;
    }
    
    /**
     * Mirror of buildSendBean for the receiving side; the same null-on-empty rule applies to
     * receiveaddress.
     */
    public static Address buildReceiveBean(OrderEntry order) {
        Address receive = null;
        if (TextUtils.isEmpty(order.receiveaddress)) {
            return receive;
        }
        receive = new Address();
        receive.setProvince(order.receiveprovince);
        receive.setCity(order.receivecity);
        receive.setCounty(order.receivecounty);
        receive.setTitle(order.receivetitle);
        receive.setAddress(order.receiveaddress);
        receive.setAdditionaladdress(order.receiveaddtionaladdress);
        receive.setCoordinateType(Address.CoordinateType.BAIDU_09);
        receive.setLongitude(order.receivelon);
        receive.setLatitude(order.receivelat);
        receive.setMobile(order.receivemobile);
        receive.setName(order.receivename);

        return receive;
    }
}
