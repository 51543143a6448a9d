/*
 * Copies address and goods data between BuyEntry, ManyOrderForm, Address and CarGoods. A BuyEntry
 * has two address sides. The buy side uses the buy fields with send coordinates; the receive side
 * uses plain province, city, county and address with receive coordinates. Each side has a decode
 * method to Address and an update method back, and the ManyOrderForm helpers do the same for its
 * receive address. Every copy is a shallow field assignment, and a null argument fails with a
 * NullPointerException on first access.
 */
package cn.weldetro.model;

import java.util.ArrayList;
import java.util.List;

public class BuyEntryFactory {
    /**
     * Fills only location fields; the buy title is written by updateBuyEntryByBuyAddress but is
     * not read back here.
     */
    public static Address decodeBuyAddress(BuyEntry buyEntry) {
        Address address = new Address();
        address.setProvince(buyEntry.buyprovince);
        address.setCity(buyEntry.buycity);
        address.setCounty(buyEntry.buycounty);
        address.setAddress(buyEntry.buyaddress);
        address.setAdditionaladdress(buyEntry.sendadditionaladdress);
        address.setLongitude(buyEntry.sendlon);
        address.setLatitude(buyEntry.sendlat);
        return address;
    }

    /**
     * Unlike the buy side, this also carries the contact name (into both name and ContactMan), the
     * phone and the receive title.
     */
    public static Address decodeReceiveAddress(BuyEntry buyEntry) {
        Address address = new Address();
        address.setAdditionaladdress(buyEntry.receiveadditionaladdress);
        address.setProvince(buyEntry.province);
        address.setAddress(buyEntry.address);
        address.setCity(buyEntry.city);
        address.setLongitude(buyEntry.receivelon);
        address.setLatitude(buyEntry.receivelat);
        address.setCounty(buyEntry.county);
        address.setName(buyEntry.ContactName);
        address.ContactMan = buyEntry.ContactName;
        address.setMobile(buyEntry.ContactPhone);
        address.setTitle(buyEntry.receivetitle);
        return address;
    }

    public static void updateBuyEntryByBuyAddress(BuyEntry buyEntry, Address address) {
        buyEntry.buyprovince = address.getProvince();
        buyEntry.buycity = address.getCity();
        buyEntry.buycounty = address.getCounty();
        buyEntry.buyaddress = address.getAddress();
        buyEntry.buytitle = address.getTitle();
        buyEntry.sendlat = address.getLatitude();
        buyEntry.sendlon = address.getLongitude();
        buyEntry.sendadditionaladdress = address.getAdditionaladdress();
    }

    /**
     * Name and mobile from the Address are not written back to the BuyEntry.
     */
    public static void updateBuyEntryByReceiveAddress(BuyEntry buyEntry, Address address) {
        buyEntry.province = address.getProvince();
        buyEntry.city = address.getCity();
        buyEntry.county = address.getCounty();
        buyEntry.address = address.getAddress();
        // 收货人标题和收货人地址一样时，标题传空
        if (address.getAddress().equals(address.getTitle())) {
            buyEntry.receivetitle = "";
        } else {
            buyEntry.receivetitle = address.getTitle();
        }
        buyEntry.receivelat = address.getLatitude();
        buyEntry.receivelon = address.getLongitude();
        buyEntry.receiveadditionaladdress = address.getAdditionaladdress();
    }

    public static BuyEntry.CommoditydData createCommoditydDataByCarGoods(CarGoods carGoods) {
        BuyEntry.CommoditydData commoditydData = new BuyEntry.CommoditydData();
        // commodityid takes the cart row id rather than goodId, and comment fills both countunit
        // and spec.
        commoditydData.agentcount = carGoods.number;
        commoditydData.commodityid = carGoods.id;
        commoditydData.commodityimg = carGoods.goodPicture;
        commoditydData.commodityname = carGoods.goodName;
        commoditydData.shopid = carGoods.shopId;
        commoditydData.countunit = carGoods.comment;
        commoditydData.spec = carGoods.comment;
        commoditydData.price = carGoods.price;
        return commoditydData;
    }

    /**
     * Keeps cart order; an empty list yields an empty result.
     */
    public static ArrayList<BuyEntry.CommoditydData> createCommoditydDatasByCarGoodses(List<CarGoods> listc) {
        ArrayList<BuyEntry.CommoditydData> buyEntryCommcoditys = new ArrayList<>();
        for (CarGoods carGoods : listc) {
            buyEntryCommcoditys.add(createCommoditydDataByCarGoods(carGoods));
        }
        return buyEntryCommcoditys;
    }

    /**
     * Copies only the receive-side fields, buytitle and the voice note; the other BuyEntry fields
     * keep their defaults.
     */
    public static BuyEntry createBuyEntryByManyOrderForm(ManyOrderForm manyOrderForm) {
        BuyEntry buyEntry = new BuyEntry();
        buyEntry.address = manyOrderForm.address;
        buyEntry.buytitle = manyOrderForm.buytitle;
        buyEntry.receiveadditionaladdress = manyOrderForm.receiveadditionaladdress;
        buyEntry.voicetime = manyOrderForm.voicetime;
        buyEntry.voicePath = manyOrderForm.voicePath;
        buyEntry.city = manyOrderForm.city;
        buyEntry.receivetitle = manyOrderForm.receivetitle;
        buyEntry.county = manyOrderForm.county;
        buyEntry.province = manyOrderForm.province;
        buyEntry.receivelon = manyOrderForm.receivelon;
        buyEntry.receivelat = manyOrderForm.receivelat;
        return buyEntry;
    }

    /**
     * Unlike updateBuyEntryByReceiveAddress, this copies the title as is, even when it equals the
     * address.
     */
    public static void updateManyOrderFormByAddress(ManyOrderForm manyOrderForm, Address address) {
        manyOrderForm.province = address.getProvince();
        manyOrderForm.city = address.getCity();
        manyOrderForm.county = address.getCounty();
        manyOrderForm.address = address.getAddress();
        manyOrderForm.receivetitle = address.getTitle();
        manyOrderForm.receivelat = address.getLatitude(); // 获取收货地址经纬度
        manyOrderForm.receivelon = address.getLongitude();
        manyOrderForm.receiveadditionaladdress = address.getAdditionaladdress();
    }

    /**
     * Sets only location fields and the extra address; title, name and phone are left unset.
     */
    public static Address createAddressByManyOrderForm(ManyOrderForm manyOrderForm) {
        Address address = new Address();
        address.setAdditionaladdress(manyOrderForm.receiveadditionaladdress);
        address.setProvince(manyOrderForm.province);
        address.setAddress(manyOrderForm.address);
        address.setCity(manyOrderForm.city);
        address.setLongitude(manyOrderForm.receivelon);
        address.setLatitude(manyOrderForm.receivelat);
        address.setCounty(manyOrderForm.county);
        return address;
    }

}
