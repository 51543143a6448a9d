/*
 * Maps each app action to one RrkdHttpTools.send call, built from a base address, a server method
 * name and the caller's client, params and handler. Base addresses split by area:
 * AppUrls.URL_ORDER for orders, AGENT_URL for buy orders and freight, ACCOUNT_URL for login and
 * money, URL_LOCATION for addresses and positions, RrkdHttpTools.SHOP_URL for goods, and LBS_URL
 * plus "place" for place search. URL_MESSAGE and USER_URL each serve one call. Every method
 * returns void, so the caller can only get a result through handler.
 */
package cn.weldetro.utils;

import android.content.Context;

import cn.weldetro.api.AppUrls;
import cn.weldetro.data.model.MsgPullState;

import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按用途命名的接口：都经 RrkdHttpTools.send 在 net.http.RrkdHttpClient 上发送（同一签名方式）。
 * postJson / postMultipart 的第二个参数是完整地址。
 */
public class RequestUtils {

    /**
     * One of the few shop calls that forwards files to send; most others here pass null.
     */
    public static void addGoods(Context context, Object client, Object params, Object files, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "addGoods", params, files, handler);
    }

    /**
     * Compare submitException, which sends the different server method "submitException" to the
     * same URL_ORDER base.
     */
    public static void applyException(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "applyException", params, null, handler);
    }

    /**
     * Uses AGENT_URL, the base of the buy-order calls, unlike cancelOrder and cancelExpressOrder,
     * which use URL_ORDER.
     */
    public static void cancelBuyOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "cancelBuyOrder", params, null, handler);
    }

    /**
     * One of several cancels on URL_ORDER, alongside cancelOrder, cancelSendOrder and
     * requestCancelCourier. Each sends its own server method name, so they cannot stand in for
     * each other.
     */
    public static void cancelExpressOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "cancelExpressOrder", params, null, handler);
    }

    /**
     * Paired with rejectOrder: same base and arguments, and only the server method name differs.
     */
    public static void acceptOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "acceptOrder", params, null, handler);
    }

    /**
     * The rejecting half of the acceptOrder pair; no files are sent.
     */
    public static void rejectOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "rejectOrder", params, null, handler);
    }

    /**
     * A plain order cancel on URL_ORDER; buy orders use cancelBuyOrder on AGENT_URL.
     */
    public static void cancelOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "cancelOrder", params, null, handler);
    }

    /**
     * Cancels through the server method "cancelSendOrder", distinct from "cancelOrder".
     */
    public static void cancelSendOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "cancelSendOrder", params, null, handler);
    }

    /**
     * Account-area call on ACCOUNT_URL.
     */
    public static void changeMobile(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "changeMobile", params, null, handler);
    }

    /**
     * Coverage check on URL_LOCATION.
     */
    public static void checkDeliveryCoverage(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "checkDeliveryCoverage", params, null, handler);
    }

    /**
     * Verifies a sign code on ACCOUNT_URL; requestSignCode and uploadSignCode use the same base.
     */
    public static void checkSignCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "checkSignCode", params, null, handler);
    }

    /**
     * Buy-order confirmation on AGENT_URL.
     */
    public static void confirmBuyOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "confirmBuyOrder", params, null, handler);
    }

    /**
     * Address removal on URL_LOCATION; saveAddress writes to the same base.
     */
    public static void deleteAddress(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "deleteAddress", params, null, handler);
    }

    /**
     * Shop-area removal with no files, unlike addGoods.
     */
    public static void deleteGoods(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "deleteGoods", params, null, handler);
    }

    /**
     * Goes to URL_LOCATION, although its name does not suggest a location call.
     */
    public static void fetchRemainTimes(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "fetchRemainTimes", params, null, handler);
    }

    /**
     * Single-address detail on URL_LOCATION.
     */
    public static void getAddressDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "getAddressDetail", params, null, handler);
    }

    /**
     * Sends "getAddressList". requestAddressList sends the different method "addressList" to the
     * same base, so the two cannot be swapped.
     */
    public static void getAddressList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "getAddressList", params, null, handler);
    }

    /**
     * Account-area call on ACCOUNT_URL.
     */
    public static void getBankCardList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "getBankCardList", params, null, handler);
    }

    /**
     * Sends "getBuyDetail"; requestBuyDetail sends "buyDetail" to the same AGENT_URL.
     */
    public static void getBuyDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "getBuyDetail", params, null, handler);
    }

    /**
     * Sends "getBuyOrderDetail"; requestBuyOrderDetail sends "buyOrderDetail" instead.
     */
    public static void getBuyOrderDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "getBuyOrderDetail", params, null, handler);
    }

    /**
     * Buy-order pricing on AGENT_URL.
     */
    public static void getBuyPrice(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "getBuyPrice", params, null, handler);
    }

    /**
     * Shop-area call on RrkdHttpTools.SHOP_URL.
     */
    public static void getClearingInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "getClearingInfo", params, null, handler);
    }

    /**
     * Goes to AGENT_URL, so it is the agent area's configuration and not a global one.
     */
    public static void getConfig(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "getConfig", params, null, handler);
    }

    /**
     * Shop-area list call.
     */
    public static void getConsignorList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "getConsignorList", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void getCourierEvaluations(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "getCourierEvaluations", params, null, handler);
    }

    /**
     * Sends "getCourierInfo"; requestCourierInfo sends "courierInfo" to the same URL_ORDER base.
     */
    public static void getCourierInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "getCourierInfo", params, null, handler);
    }

    /**
     * Fee lookup on AGENT_URL; getFreightConfig and queryMyshopFreight share this base.
     */
    public static void getDeliveryFee(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "getDeliveryFee", params, null, handler);
    }

    /**
     * Order-area evaluation query; see also requestEvaluation and requestHistoryEvaluations.
     */
    public static void getEvaluationByType(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "getEvaluationByType", params, null, handler);
    }

    /**
     * Sends "getExpressTrace"; getOrderTrace sends "getOrderTrace" to the same URL_ORDER base.
     */
    public static void getExpressTrace(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "getExpressTrace", params, null, handler);
    }

    /**
     * Freight settings on AGENT_URL.
     */
    public static void getFreightConfig(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "getFreightConfig", params, null, handler);
    }

    /**
     * Sends "getGoodsDetail"; requestGoodsDetail sends "goodsDetail" to the same shop base.
     */
    public static void getGoodsDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "getGoodsDetail", params, null, handler);
    }

    /**
     * Shop-area list call.
     */
    public static void getGoodsList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "getGoodsList", params, null, handler);
    }

    /**
     * Account-area call on ACCOUNT_URL; the invitation itself is sent through sendInvitation on
     * USER_URL.
     */
    public static void getInviteStatus(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "getInviteStatus", params, null, handler);
    }

    /**
     * Account-area call on ACCOUNT_URL; withdraw shares the base.
     */
    public static void getMoney(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "getMoney", params, null, handler);
    }

    /**
     * Sends "getNearbyInfo". requestNearby and requestNearbyCount send other method names to the
     * same URL_LOCATION base.
     */
    public static void getNearbyInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "getNearbyInfo", params, null, handler);
    }

    /**
     * Order-area trace on URL_ORDER.
     */
    public static void getOrderTrace(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "getOrderTrace", params, null, handler);
    }

    /**
     * Cart read on the shop base; updateShopCar and requestAddToCart change the cart.
     */
    public static void getShopCar(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "getShopCar", params, null, handler);
    }

    /**
     * Shop-area status call.
     */
    public static void getShopStatus(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "getShopStatus", params, null, handler);
    }

    /**
     * Shop-area call with no files.
     */
    public static void grabGoods(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "grabGoods", params, null, handler);
    }

    /**
     * Password login on ACCOUNT_URL; loginWithCode and thirdPartyLogin are the other entry points.
     */
    public static void login(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "login", params, null, handler);
    }

    /**
     * The server method is "login_quick", not the Java name.
     */
    public static void loginWithCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "login_quick", params, null, handler);
    }

    /**
     * The server method is "modifywithdrawpwd".
     */
    public static void modifyCashPassword(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "modifywithdrawpwd", params, null, handler);
    }

    /**
     * Sends "modifyPassword", a different server method from resetPassword's "modifyuserpwd".
     */
    public static void modifyPassword(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "modifyPassword", params, null, handler);
    }

    /**
     * Buy-order action on AGENT_URL.
     */
    public static void operateBuyOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "operateBuyOrder", params, null, handler);
    }

    /**
     * Here client is the full address and not a client object. The send gets a null client and no
     * method name. A null address becomes the text "null", because String.valueOf(Object) turns
     * null into that string.
     */
    public static void postJson(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, null, String.valueOf(client), null, params, null, handler);
    }

    /**
     * Sends "postLocation"; uploadLocation and requestUserLocation send other method names to
     * URL_LOCATION.
     */
    public static void postLocation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "postLocation", params, null, handler);
    }

    /**
     * Like postJson but also forwards files; client is the full address, and the send gets no
     * client and no method name.
     */
    public static void postMultipart(Context context, Object client, Object params, Object files, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, null, String.valueOf(client), null, params, files, handler);
    }

    /**
     * Text buy order; publishVoiceBuyOrder is the variant that carries files.
     */
    public static void publishBuyOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "publishBuyOrder", params, null, handler);
    }

    /**
     * Forwards files with the buy order, unlike publishBuyOrder.
     */
    public static void publishVoiceBuyOrder(Context context, Object client, Object params, Object files, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "publishVoiceBuyOrder", params, files, handler);
    }

    /**
     * Location-area call on URL_LOCATION.
     */
    public static void queryAddressBook(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "queryAddressBook", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void queryDelay(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "queryDelay", params, null, handler);
    }

    /**
     * Freight query on AGENT_URL.
     */
    public static void queryMyshopFreight(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "queryMyshopFreight", params, null, handler);
    }

    /**
     * Location-area courier lookup on URL_LOCATION.
     */
    public static void queryNearbyCouriers(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "queryNearbyCouriers", params, null, handler);
    }

    /**
     * Sends "queryOrderInfo"; requestOrderInfo sends "orderInfo" to the same URL_ORDER base.
     */
    public static void queryOrderInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "queryOrderInfo", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void queryRefundInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "queryRefundInfo", params, null, handler);
    }

    /**
     * Built on LBS_URL plus "place" like the two place searches, but this one names a method,
     * "queryRegionInfo".
     */
    public static void queryRegionInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.LBS_URL + "place", "queryRegionInfo", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void recallPickup(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "recallPickup", params, null, handler);
    }

    /**
     * Buy-order exception on AGENT_URL; order and goods exceptions go to URL_ORDER and the shop
     * base.
     */
    public static void reportBuyException(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "reportBuyException", params, null, handler);
    }

    /**
     * Goods exception report on the shop base.
     */
    public static void reportGoodsException(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "reportGoodsException", params, null, handler);
    }

    /**
     * The server method is "addToCart".
     */
    public static void requestAddToCart(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "addToCart", params, null, handler);
    }

    /**
     * Sends "addressList", not "getAddressList"; see getAddressList.
     */
    public static void requestAddressList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "addressList", params, null, handler);
    }

    /**
     * Sends "buyDetail", not "getBuyDetail".
     */
    public static void requestBuyDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "buyDetail", params, null, handler);
    }

    /**
     * Buy-order call on AGENT_URL.
     */
    public static void requestBuyInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "buyInfo", params, null, handler);
    }

    /**
     * Sends "buyOrderDetail", not "getBuyOrderDetail".
     */
    public static void requestBuyOrderDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "buyOrderDetail", params, null, handler);
    }

    /**
     * Order-area list on URL_ORDER; requestCanSongDetail is its detail call.
     */
    public static void requestCanSongList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "canSongList", params, null, handler);
    }

    /**
     * Order-area detail call on URL_ORDER.
     */
    public static void requestCanSongDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "canSongDetail", params, null, handler);
    }

    /**
     * The server method is "cancelCourier", on URL_ORDER.
     */
    public static void requestCancelCourier(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "cancelCourier", params, null, handler);
    }

    /**
     * Goes to the shop base, not URL_ORDER like the order evaluation calls.
     */
    public static void requestComments(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "comments", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void requestConfirmArrived(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "confirmArrived", params, null, handler);
    }

    /**
     * Sends "courierInfo", not "getCourierInfo".
     */
    public static void requestCourierInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "courierInfo", params, null, handler);
    }

    /**
     * Buy-order removal on AGENT_URL.
     */
    public static void requestDeleteBuy(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "deleteBuy", params, null, handler);
    }

    /**
     * Sends "evaluation"; the submit calls use different method names.
     */
    public static void requestEvaluation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "evaluation", params, null, handler);
    }

    /**
     * Shop-area call on the shop base.
     */
    public static void requestGoodsAccept(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "goodsAccept", params, null, handler);
    }

    /**
     * Shop-area lookup by ids; the params carry the ids.
     */
    public static void requestGoodsByIds(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "goodsByIds", params, null, handler);
    }

    /**
     * Sends "goodsDetail", not "getGoodsDetail".
     */
    public static void requestGoodsDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "goodsDetail", params, null, handler);
    }

    /**
     * Shop-area call on the shop base.
     */
    public static void requestGoodsInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "goodsInfo", params, null, handler);
    }

    /**
     * Shop-area call on the shop base.
     */
    public static void requestGoodsState(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "goodsState", params, null, handler);
    }

    /**
     * Order-area evaluation history on URL_ORDER.
     */
    public static void requestHistoryEvaluations(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "historyEvaluations", params, null, handler);
    }

    /**
     * Location-area call on URL_LOCATION.
     */
    public static void requestLocationInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "locationInfo", params, null, handler);
    }

    /**
     * Sends "mobileCode". sendLoginCode sends "getMobileCode" to the same ACCOUNT_URL, so the two
     * reach different server methods.
     */
    public static void requestMobileCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "mobileCode", params, null, handler);
    }

    /**
     * Order-area list on URL_ORDER; requestOrders sends "orders" instead.
     */
    public static void requestMyOrderList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "myOrderList", params, null, handler);
    }

    /**
     * Fee info on AGENT_URL.
     */
    public static void requestMyshopFeeInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "myshopFeeInfo", params, null, handler);
    }

    /**
     * Location-area call; see getNearbyInfo and requestNearbyCount.
     */
    public static void requestNearby(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "nearby", params, null, handler);
    }

    /**
     * Location-area count on URL_LOCATION.
     */
    public static void requestNearbyCount(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "nearbyCount", params, null, handler);
    }

    /**
     * Nearby lookup on the shop base, not URL_LOCATION like requestNearby.
     */
    public static void requestNearbyShops(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "nearbyShops", params, null, handler);
    }

    /**
     * Sends "newMobileCode"; requestMobileCode sends "mobileCode".
     */
    public static void requestNewMobileCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "newMobileCode", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void requestOrderAction(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "orderAction", params, null, handler);
    }

    /**
     * Order-area detail on URL_ORDER.
     */
    public static void requestOrderDetail(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "orderDetail", params, null, handler);
    }

    /**
     * Sends "orderInfo"; see queryOrderInfo.
     */
    public static void requestOrderInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "orderInfo", params, null, handler);
    }

    /**
     * Sends "orders"; see requestMyOrderList.
     */
    public static void requestOrders(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "orders", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void requestPacksStatus(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "packsStatus", params, null, handler);
    }

    /**
     * Payment on URL_ORDER.
     */
    public static void requestPayOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "payOrder", params, null, handler);
    }

    /**
     * Has the same base and null method name as searchPlace, so both build the same send call.
     */
    public static void requestPlaceSearch(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.LBS_URL + "place", null, params, null, handler);
    }

    /**
     * Pulls the messages pushed since the last answered pull (state.getLastPullTime(), 0 for all).
     */
    public static void requestPullMessage(Context context, MsgPullState state, JSONObject params, ResponseHandlerInterface handler) {
        // Writes "lasttime" into the caller's own params object, so the key stays there after the
        // call. If put throws, the error is only printed and the request still goes out without
        // "lasttime".
        try {
            params.put("lasttime", state.getLastPullTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes a null client, unlike the action calls, and uses URL_MESSAGE, which no other
        // method here uses.
        RrkdHttpTools.send(context, null, AppUrls.URL_MESSAGE, "pullMessage", params, null, handler);
    }

    /**
     * Shop-area list call.
     */
    public static void requestProductList(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "productList", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void requestQuitCourier(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "quitCourier", params, null, handler);
    }

    /**
     * Order-area history on URL_ORDER.
     */
    public static void requestReceiveHistory(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "receiveHistory", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void requestRepealApply(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "repealApply", params, null, handler);
    }

    /** The cities with discounts of a city range ("rangeversion"): "data" [{province, pinyin}]. */
    public static void requestDiscountCity(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        // The server method has a "get" prefix that the Java name lacks.
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "getDiscountCity", params, null, handler);
    }

    /**
     * The server method is "getSameCity", on URL_LOCATION.
     */
    public static void requestSameCity(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "getSameCity", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER, distinct from submitOrder.
     */
    public static void requestSendOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "sendOrder", params, null, handler);
    }

    /**
     * Shop-area call on the shop base.
     */
    public static void requestShopServices(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "shopServices", params, null, handler);
    }

    /**
     * Sends "signCode" to ACCOUNT_URL; checkSignCode verifies and uploadSignCode uploads.
     */
    public static void requestSignCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "signCode", params, null, handler);
    }

    /**
     * Order-area sign call on URL_ORDER.
     */
    public static void requestSignInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "signInfo", params, null, handler);
    }

    /**
     * Order-area sign call on URL_ORDER.
     */
    public static void requestSignOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "signOrder", params, null, handler);
    }

    /**
     * Sends "signSms" to URL_ORDER, not to ACCOUNT_URL like the other code senders.
     */
    public static void requestSignSms(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "signSms", params, null, handler);
    }

    /**
     * Sends "submitEvaluation". The buy, goods and sender evaluations each use their own method
     * and base.
     */
    public static void requestSubmitEvaluation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "submitEvaluation", params, null, handler);
    }

    /**
     * Account-area total on ACCOUNT_URL.
     */
    public static void requestTodayTotal(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "todayTotal", params, null, handler);
    }

    /**
     * The server method is "accountindex".
     */
    public static void requestUserInfo(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "accountindex", params, null, handler);
    }

    /**
     * Location-area call on URL_LOCATION.
     */
    public static void requestUserLocation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "userLocation", params, null, handler);
    }

    /**
     * Account-area call on ACCOUNT_URL.
     */
    public static void requestWorkState(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "workState", params, null, handler);
    }

    /**
     * The server method is "modifyuserpwd", not "modifyPassword".
     */
    public static void resetPassword(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "modifyuserpwd", params, null, handler);
    }

    /**
     * Address write on URL_LOCATION.
     */
    public static void saveAddress(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "saveAddress", params, null, handler);
    }

    /**
     * Same send call as requestPlaceSearch.
     */
    public static void searchPlace(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.LBS_URL + "place", null, params, null, handler);
    }

    /**
     * The server method is "getpwdmobilecode".
     */
    public static void sendFindPwdCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "getpwdmobilecode", params, null, handler);
    }

    /**
     * The server method is "getMobileCode", not "mobileCode".
     */
    public static void sendLoginCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "getMobileCode", params, null, handler);
    }

    /**
     * The only call on AppUrls.USER_URL.
     */
    public static void sendInvitation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.USER_URL, "sendInvitation", params, null, handler);
    }

    /**
     * The server method is "getverificationcode".
     */
    public static void sendSmsCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "getverificationcode", params, null, handler);
    }

    /**
     * Buy evaluation on AGENT_URL.
     */
    public static void submitBuyEvaluation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "submitBuyEvaluation", params, null, handler);
    }

    /**
     * Buy-order submit on AGENT_URL; submitVoiceBuyOrder carries files.
     */
    public static void submitBuyOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "submitBuyOrder", params, null, handler);
    }

    /**
     * Order-area call on URL_ORDER.
     */
    public static void submitComplaint(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "submitComplaint", params, null, handler);
    }

    /**
     * Sends "submitException"; applyException sends another method to the same base.
     */
    public static void submitException(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "submitException", params, null, handler);
    }

    /**
     * Goods evaluation on the shop base.
     */
    public static void submitGoodsEvaluation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "submitGoodsEvaluation", params, null, handler);
    }

    /**
     * Sends "submitItinerary" to URL_LOCATION, not URL_ORDER.
     */
    public static void submitItinerary(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "submitItinerary", params, null, handler);
    }

    /**
     * Goes to AGENT_URL, not URL_ORDER like submitOrder.
     */
    public static void submitMyshopOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "submitMyshopOrder", params, null, handler);
    }

    /**
     * Overload without files; the send gets null for them.
     */
    public static void submitOrder(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "submitOrder", params, null, handler);
    }

    /**
     * Same server method as the overload above, but forwards files.
     */
    public static void submitOrder(Context context, Object client, Object params, Object files, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "submitOrder", params, files, handler);
    }

    /**
     * Order-area evaluation with its own method name.
     */
    public static void submitSenderEvaluation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_ORDER, "submitSenderEvaluation", params, null, handler);
    }

    /**
     * Voice buy submit with files on AGENT_URL.
     */
    public static void submitVoiceBuyOrder(Context context, Object client, Object params, Object files, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.AGENT_URL, "submitVoiceBuyOrder", params, files, handler);
    }

    /**
     * Account-area login variant on ACCOUNT_URL.
     */
    public static void thirdPartyLogin(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "thirdPartyLogin", params, null, handler);
    }

    /**
     * Cart update on the shop base.
     */
    public static void updateShopCar(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, RrkdHttpTools.SHOP_URL, "updateShopCar", params, null, handler);
    }

    /**
     * Sends "uploadLocation"; postLocation sends "postLocation".
     */
    public static void uploadLocation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "uploadLocation", params, null, handler);
    }

    /**
     * Forwards files to ACCOUNT_URL.
     */
    public static void uploadSignCode(Context context, Object client, Object params, Object files, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "uploadSignCode", params, files, handler);
    }

    /**
     * Account-area code check on ACCOUNT_URL.
     */
    public static void verifyMobileCode(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "verifyMobileCode", params, null, handler);
    }

    /**
     * The server method is "withdrawapply".
     */
    public static void withdraw(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.ACCOUNT_URL, "withdrawapply", params, null, handler);
    }
}
