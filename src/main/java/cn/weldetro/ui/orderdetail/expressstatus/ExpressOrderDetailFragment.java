/*
 * Shows the detail screen of an express order. refreshData receives an OrderDetailResponse, and
 * bindData passes it to the child views, the share button, the bottom menu and the raise-price
 * view once the layout exists. User actions come back through onClick, the scroll view's touch
 * listener and the bottom menu listener. These open dialogs, start the sign-for or QR code
 * requests, or navigate to the payment, evaluation and add-money screens, reading orderDetail as
 * their shared state. A local broadcast receiver is registered in createView and unregistered in
 * onDestroyView, and the payment callbacks end in a dialog that can forward to the order transit
 * screen.
 */
package cn.weldetro.ui.orderdetail.expressstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentSignforRequest;
import cn.weldetro.data.task.InviteQrCodeRequest;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.model.QRResult;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper.AlipayCallback;
import cn.weldetro.navigation.PaymentHelper.PayStatusCallback;
import cn.weldetro.stats.EventTracker;
import cn.weldetro.stats.activity.ActionParams;
import cn.weldetro.stats.events.EventLabels;
import cn.weldetro.ui.dialog.NoticeReceiverDialog;
import cn.weldetro.ui.dialog.ShareDialog;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.pay.PayOrderActivity;
import cn.weldetro.ui.pay.PayOrderViewModel;
import cn.weldetro.ui.widget.RasiePriceView;
import cn.weldetro.ui.widget.combinview.orderview.AddressOrdersView;
import cn.weldetro.ui.widget.combinview.orderview.OrderBottomView;
import cn.weldetro.ui.widget.combinview.orderview.OrderDetailContactServiceView;
import cn.weldetro.ui.widget.combinview.orderview.OrderExpressGoodsView;
import cn.weldetro.ui.widget.combinview.orderview.OrderGoodsPhotoView;
import cn.weldetro.ui.widget.combinview.orderview.OrderNumView;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.ShareUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 订单详情界面
 */
public class ExpressOrderDetailFragment extends OrderDetailFragment implements
    View.OnClickListener, View.OnTouchListener, AlipayCallback, PayStatusCallback {

  /**
   * 订单号
   */
  private String orderId;

  /**
   * 根视图
   */
  private View rootView;

  /**
   * 头部显示区域
   */
  private OrderNumView orderNumView;

  /**
   * 订单地址信息
   */
  private AddressOrdersView addressView;

  /**
   * 物品信息
   */
  private OrderExpressGoodsView expressGoodsView;

  /**
   * 支付信息
   */
  private OrderPayInfoView payInfoView;

  /**
   * 物品图片
   */
  private OrderGoodsPhotoView goodsPhotosView;

  /**
   * 签收图片
   */
  private OrderGoodsPhotoView signPhotosView;

  /**
   * 底部动作
   */
  private OrderBottomView bottomView;

  /**
   * 底部客服
   */
  private OrderDetailContactServiceView contactServiceView;

  /**
   * 订单详情数据
   */
  private OrderDetailResponse orderDetail;

  private LinearLayout addMoneyLayout;

  private TextView addMoneyText;

  private Button addMoneyButton;

  private ImageButton shareButton;

  /**
   * Created in createView on the UI thread, so runnables posted to it from the QR bitmap thread
   * run back on that thread.
   */
  private Handler handler;

  /**
   * Chooses the share flow: 0 asks through NoticeReceiverDialog and then shares the sign QR code,
   * 1 opens ShareDialog with the order's activity link; updateShareButton sets it from the order
   * status.
   */
  private int shareType = 0;

  private RasiePriceView raisePriceView;

  private ScrollView scrollView;

  /**
   * Both cards are handed to the photo views in bindData, together with type 1 for goods photos or
   * 2 for sign photos.
   */
  private CardView goodsPhotosCard;

  private CardView signPhotosCard;

  @Override
  public void onDestroyView() {
    // Pairs with the registration in createView, so each created view registers the receiver once
    // and releases it here.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(addMoneyReceiver);
    super.onDestroyView();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The receiver compares the action strings one by one, so any action added here also needs a
    // branch in addMoneyReceiver.
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("broadcast_add_money");
    intentFilter.addAction("broadcast_add_money_success");
    intentFilter.addAction("broadcast_add_money_fail");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(addMoneyReceiver, intentFilter);
    // Inflated with a null parent, so layout params from the container are not applied to the root
    // view.
    rootView = inflater.inflate(R.layout.fragment_orderdetail_express_detail, null);
    orderNumView = (OrderNumView) rootView.findViewById(R.id.view_orderdetail_num);
    addMoneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_money);
    addMoneyText = (TextView) rootView.findViewById(R.id.tv_add_money);
    addMoneyButton = (Button) rootView.findViewById(R.id.btn_add_money);
    addMoneyButton.setOnClickListener(this);
    addressView = (AddressOrdersView) rootView.findViewById(R.id.view_orderdetail_address);
    expressGoodsView = (OrderExpressGoodsView) rootView.findViewById(R.id.view_orderdetail_goods_info);
    payInfoView = (OrderPayInfoView) rootView.findViewById(R.id.view_orderdetail_pay_info);
    goodsPhotosView = (OrderGoodsPhotoView) rootView.findViewById(R.id.view_orderdetail_goods_photoes);
    signPhotosView = (OrderGoodsPhotoView) rootView.findViewById(R.id.view_orderdetail_sign_order_photoes);
    contactServiceView = (OrderDetailContactServiceView) rootView
        .findViewById(R.id.view_orderdetail_contact_service);
    raisePriceView = (RasiePriceView) rootView.findViewById(R.id.rasie_price_view);
    scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
    raisePriceView.setOnClickListener(this);
    scrollView.setOnTouchListener(this);
    shareButton = (ImageButton) rootView.findViewById(R.id.ib_share);
    goodsPhotosCard = (CardView) rootView.findViewById(R.id.cd_goods_photoes);
    signPhotosCard = (CardView) rootView.findViewById(R.id.cd_order_photoes);
    shareButton.setOnClickListener(this);
    handler = new Handler();
    bottomView = (OrderBottomView) rootView.findViewById(R.id.view_orderdetail_bottom_menu);
    bottomView.setBottomClickListener(bottomListener);
    // An order handed over before this view existed is bound now.
    bindData();
    return rootView;
  }

  @Override
  protected void onShow() {
  }

  private void bindData() {
    if (orderDetail != null) {
      // updateShareButton runs first because it writes orderDetail.isShowNotif before the child
      // views and the bottom menu receive the order.
      updateShareButton();
      orderNumView.setData(orderDetail);
      addressView.setData(orderDetail);
      payInfoView.setData(orderDetail);
      expressGoodsView.setData(orderDetail);
      goodsPhotosView.setData(orderDetail, 1, goodsPhotosCard);
      signPhotosView.setData(orderDetail, 2, signPhotosCard);
      contactServiceView.setData(orderDetail);
      bottomView.setData(orderDetail);
      // 签收超过一天后不再显示通知
      if (System.currentTimeMillis() - DateUtils.parseDate(orderDetail.signdate) > 86400000L) {
        orderDetail.isShowNotif = false;
        bottomView.setData(orderDetail);
      }
      updateRaisePrice(orderDetail);

    }
  }

  private void updateRaisePrice(OrderDetailResponse response) {
    // Statuses 1–4, 6–9, 11 and 12 show the raise-price view expanded; any other status, for
    // example 5 or 10, hides it.
    switch (response.status) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 6:
      case 7:
      case 8:
      case 9:
      case 11:
      case 12:
        // 显示加价视图
        raisePriceView.setVisibility(View.VISIBLE);
        raisePriceView.expand();
        break;
      default:
        raisePriceView.setVisibility(View.GONE);
    }
  }

  private void updateShareButton() {
    // A non-empty share_order_activity link shows the red-packet share icon; a null or empty link
    // hides the button.
    if (!TextUtils.isEmpty(orderDetail.share_order_activity)) {
      shareButton.setImageResource(R.drawable.pic_dingdanxiangqing_hongbao);
      shareButton.setVisibility(View.VISIBLE);
    }
    else {
      shareButton.setVisibility(View.GONE);
    }
    // For statuses 1–3 and 10 with an activity link, sharing goes to ShareDialog and the notice is
    // off; without a link, shareType and isShowNotif keep their earlier values. Statuses 4 and 9
    // switch to the receiver-notice share and turn the notice on; every other status turns it off.
    switch (orderDetail.status) {
      case 1:
      case 2:
      case 3:
      case 10:
        if (!TextUtils.isEmpty(orderDetail.share_order_activity)) {
          shareType = 1;
          orderDetail.isShowNotif = false;
        }

        break;
      case 4:
      case 9:
        shareType = 0;
        orderDetail.isShowNotif = true;
        break;
      default:
        orderDetail.isShowNotif = false;
    }
  }

  /**
   * Listens for the three add-money actions registered in createView; of these, only the failure
   * action shows a toast.
   */
  BroadcastReceiver addMoneyReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      if (context != null && intent.getAction().equals("broadcast_add_money")) {
      }
      else if (context != null && intent.getAction().equals("broadcast_add_money_success")) {
      }
      else if (context != null && intent.getAction().equals("broadcast_add_money_fail")) {
        showToast("加价失败");
      }
    }
  };

  @Override
  protected void onInitData() {

  }

  @Override
  public void onClick(View view) {
    // The share button and the bottom menu's status 7 lead to the same dialog, chosen by
    // shareType.
    switch (view.getId()) {
      case R.id.ib_share:
        showShareDialog(shareType);
        break;
      case R.id.rasie_price_view:
        showRaisePrice();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Collapses the raise-price view while a finger is down on the scroll view and expands it
    // again when the touch ends or is cancelled.
    int action = event.getAction();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        if (raisePriceView.getVisibility() == View.VISIBLE) {
          raisePriceView.collapse();
        }

        break;
      case MotionEvent.ACTION_MOVE:
        break;
      // ACTION_CANCEL falls through to ACTION_UP, so an interrupted gesture also expands the view
      // again.
      case MotionEvent.ACTION_CANCEL:

      case MotionEvent.ACTION_UP:

        if (raisePriceView.getVisibility() == View.VISIBLE) {
          raisePriceView.expand();
        }
        break;
    }

    // Returning false leaves the event to the ScrollView, so scrolling still works.
    return false;
  }

  /**
   * Type 0 asks in a NoticeReceiverDialog and, on confirm, shares the sign QR code; type 1 shares
   * the activity link from orderDetail; any other value shows nothing.
   */
  private void showShareDialog(int type) {
    if (type == 0) {
      final NoticeReceiverDialog noticeReceiverDialog = new NoticeReceiverDialog(getActivity(), R.style.datedialog);
      noticeReceiverDialog.setListener(new NoticeReceiverDialog.NoticeDialogListener() {
        @Override
        public void onCancel() {
          noticeReceiverDialog.dismiss();
        }

        @Override
        public void onConfirm() {
          noticeReceiverDialog.dismiss();
          shareSignQrCode();
        }
      });
      noticeReceiverDialog.show();

    }
    else if (type == 1) {

      final ShareDialog shareDialog = new ShareDialog(getActivity());
      shareDialog.setShareTitle("你的好友扔给你一个飞鸟速递大礼包！");
      shareDialog.setShareContent("点击领取同城极速券，一小时送达全城。同城急送，就找飞鸟速递！");
      final String url = orderDetail.share_order_activity;
      shareDialog.setShareUrl(url);
      shareDialog.show();
    }
  }

  /**
   * Requests the QR code for the current goods id with type 1, then loads the image on a new
   * thread and shares it to WeChat back on the UI thread through handler.
   */
  private void shareSignQrCode() {
    trackOrderClick();
    final InviteQrCodeRequest requestScanSignCodeTask = new InviteQrCodeRequest(orderDetail.goodsid, 1);
    requestScanSignCodeTask.setCallback(new ResponseCallback<QRResult>() {
      @Override
      public void onStart() {
        super.onStart();
        showLoadingMessage("请稍候...");
      }

      @Override
      public void onSuccess(final QRResult result) {
        // An empty WeChat image URL ends the flow with only the loading indicator dismissed.
        if (!TextUtils.isEmpty(result.getWeixin_api_url())) {
          final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
              final Bitmap bitmap = BitmapUtils.loadBitmap(getActivity(), result.getWeixin_api_url());
              handler.post(new Runnable() {
                @Override
                public void run() {
                  dismissLoading();
                  // The fragment may have been detached while the image loaded; in that case the
                  // share is skipped once loading is dismissed.
                  if (getActivity() == null) return;
                  ShareUtils.shareBitmap(getActivity(), "Wechat", false, bitmap, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                      showToast("分享成功");
                      // Each outcome clears the share cache and records the result; only
                      // onComplete counts as a success.
                      ShareUtils.clearShareCache(getActivity());
                      trackShareResult(true);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                      showToast("分享失败");
                      ShareUtils.clearShareCache(getActivity());
                      trackShareResult(false);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                      showToast("分享取消");
                      ShareUtils.clearShareCache(getActivity());
                      trackShareResult(false);
                    }
                  });
                }
              });
            }
          });
          thread.start();
        }
        else {
          dismissLoading();
        }
      }

      @Override
      public void onFailure(int statusCode, String error) {
        dismissLoading();
        ToastUtil.showToast(getActivity(), error);
      }
    });
    requestScanSignCodeTask.send(this);
  }

  private void showRaisePrice() {
    Navigator.openAddMoney2(getActivity(), orderDetail.goodsid, 1);

  }

  private void confirmReceipt() {
    submitReceipt(orderDetail.goodsid);
  }

  /**
   * Signs for the order with AgentSignforRequest and opens the service evaluation with type 3 on
   * success; onFinish dismisses loading and reloads the order through the host activity.
   */
  private void submitReceipt(final String goodsid) {
    final AgentSignforRequest task = new AgentSignforRequest(goodsid);
    task.setCallback(new ResponseCallback<BaseBean>() {
      @Override
      public void onStart() {
        showLoading();
      }

      @Override
      public void onSuccess(BaseBean simpleResponse) {
        Navigator.openServiceEvaluation(getActivity(), goodsid, 3);
      }

      @Override
      public void onFinish() {
        dismissLoading();
        refreshOrderDetail();
      }

      @Override
      public void onFailure(int statusCode, String error) {
        ToastUtil.showToast(getActivity(), error);
      }
    });
    task.send(this);
  }

  /**
   * Requires the host activity to be an OrderDetailActivity, since getActivity() is cast to it.
   */
  private void refreshOrderDetail() {
    // 刷新当前界面
    ((OrderDetailActivity) getActivity()).refreshOrder();
  }

  /**
   * Opens the service evaluation with type 2 for a take order and 1 otherwise; retryPayment does
   * the same.
   */
  private void openPayment() {
    Navigator.openServiceEvaluation(getActivity(), orderDetail.goodsid, orderDetail.isTakeOrder() ? 2 : 1);
  }

  private void retryPayment() {
    Navigator.openServiceEvaluation(getActivity(), orderDetail.goodsid, orderDetail.isTakeOrder() ? 2 : 1);
  }

  OrderBottomView.OnBottomClickListener bottomListener = new OrderBottomView.OnBottomClickListener() {
    @Override
    public void onBottomClick(OrderBottomView bottomView, int status, Object data) {
      switch (status) {
        case 1: {
          // 确认收货
          confirmReceipt();
          break;
        }
        case 2: {
          // 开启支付
          Intent intent = new Intent(getActivity(), PayOrderActivity.class);
          // businessType 1 and the goods id travel to PayOrderActivity as one extra under the key
          // "extra".
          PayOrderViewModel.Extra extra = new PayOrderViewModel.Extra();
          extra.businessType = 1;
          extra.goodsId = orderDetail.goodsid;
          intent.putExtra("extra", extra);
          startActivity(intent);
          break;
        }

        case 4:
          retryPayment();
          break;

        case 5:
          openPayment();
          break;

        case 7: {
          showShareDialog(shareType);
          break;

        }
      }
    }
  };

  @Override
  public void refreshData(Object obj) {
    super.refreshData(obj);

    if (obj != null) {
      if (obj instanceof OrderDetailResponse) {
        orderDetail = (OrderDetailResponse) obj;
        orderId = orderDetail.goodsid;
        if (rootView != null)
          bindData();
      }
    }
  }

  @Override
  public void onError2(String code, String msg) {
    showMessage(msg);
  }

  /**
   * 显示发单成功弹窗
   */
  private void showSendSuccessDialog(final String goodsId, String message) {
    // The sendorder_know button completes the order and forwards to the transit screen; the
    // sendorder_continue button only closes the activity.
    DialogUtils
        .showConfirmDialog(getActivity(), R.string.sendorder_know,
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                completeOrder(goodsId);

              }
            }, R.string.sendorder_continue,
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                getActivity().finish();
              }
            }, message, R.string.sendorder_sucess)
        .show();
  }

  /**
   * 完成订单
   */
  private void completeOrder(final String goodsId) {

    // With data type 1 and user type 1, the transit screen gets order type 2 for a take order,
    // otherwise 1.
    submitOrder(goodsId, 1, 1);
    getActivity().finish();
  }

  /**
   * 按数据类型确定订单类型并跳转
   */
  private void submitOrder(String goodsid, int usertype, int datatype) {
    int orderType;
    // Data type 1 maps to 2 for a take order or else 1, 2 maps to 3 and 10 maps to 4; any other
    // value returns without navigating or finishing.
    switch (datatype) {
      case 1:
        orderType = orderDetail.isTakeOrder() ? 2 : 1;
        break;
      case 2:
        orderType = 3;
        break;
      case 10:
        orderType = 4;
        break;
      default:
        return;
    }

    Navigator.openOrderDetailTransit(getActivity(), goodsid, orderType, usertype, 0);
    getActivity().finish();
  }

  @Override
  public void onSuccess() {
    showMessage("支付宝支付成功！");
    String message = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
    // Uses the orderId field, which refreshData sets to the bound order's goods id.
    showSendSuccessDialog(orderId, message);
  }

  @Override
  public void onPayResult(String orderid, int ordertype) {
    showMessage("招商一网通支付成功！");
    String message = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
    showSendSuccessDialog(orderid, message);
  }

  @Override
  public void onPayFailed(String code, String msg) {
    showMessage("支付失败");
  }

  // 订单点击
  private void trackOrderClick() {
    // Records the order-click event before the QR code request; the page label comes from
    // EventLabels for the same key.
    final ActionParams actionModel = new ActionParams("RRKS_Count_Order_Click");
    actionModel.addParam("actPage", EventLabels.getLabel("RRKS_Count_Order_Click"));
    actionModel.addParam("actTime", DateUtils.getCurrentTime());
    EventTracker.onEvent(actionModel);
  }

  // 分享结果
  private void trackShareResult(boolean isSuccess) {
    // Records whether sharing the QR bitmap succeeded, as the string "true" or "false".
    final ActionParams actionModel = new ActionParams("RRKS_Count_Order_Success");
    actionModel.addParam("actPage", EventLabels.getLabel("RRKS_Count_Order_Success"));
    actionModel.addParam("actShareTime", DateUtils.getCurrentTime());
    actionModel.addParam("actShareSuccess", String.valueOf(isSuccess));
    EventTracker.onEvent(actionModel);
  }

}
