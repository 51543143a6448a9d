/*
 * Drives a payment screen for one order, described by the Extra passed in the launching intent.
 * The constructor wires RxJava PublishSubjects so that the refreshed user account and the order's
 * pay info are combined to decide affordability, the payment types to offer and a once-per-second
 * countdown. A submit click sends a pay-detail request and hands the answer to a PaymentHelper
 * flow or a result dialog, and SDK callbacks turn into toasts and tips. The view reads the results
 * through the PayOrderSignals getters and sends input through PayOrderActions. The subjects do not
 * replay, so the view should subscribe before calling start().
 */
package cn.weldetro.ui.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.data.task.AgentHelpOrderPayRequest;
import cn.weldetro.data.task.OnlinePayDetailRequest;
import cn.weldetro.data.task.PublishAgentPayDetailRequest;
import cn.weldetro.data.task.SelcostAgentPayRequest;
import cn.weldetro.data.task.SelcostPayRequest;
import cn.weldetro.model.OnlinePayDetailResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PaymentTypeBean;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.SelcostAgentPayResponse;
import cn.weldetro.model.SelcostPayResponse;
import cn.weldetro.model.User;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PayOrderViewModel {

    /**
     * Pay info for the current order, built from whichever server response matches the business
     * type. payFee holds the amount as text and is later parsed with Double.valueOf. waitPayTime
     * is the countdown start in seconds, and a limitPayType above zero restricts the offered
     * payment types to that one type.
     */
    public static class PayInfo {
        public List<PriceListsBean> priceDetails;  // 费用详情
        public String payFee;  // 应付款
        public int waitPayTime;
        public int limitPayType;
    }

    /**
     * Read from the intent extras under the key "extra", so it must stay Serializable. payType
     * changes after load responses and user choices, and it is the value sent with the submit
     * request.
     */
    public static class Extra implements Serializable {
        public String goodsId;
        public int businessType;
        public int payType;
        public PaymentTypeDialog.PaymentType mPaymentType;
    }

    /**
     * Output side of the presenter. Each getter returns a PublishSubject, so a subscriber only
     * sees events emitted after it subscribes.
     */
    interface PayOrderSignals {
        Observable<Object> getCloseSignal();
        Observable<Object> getHideLoadingSignal();
        Observable<Object> getShowLoadingSignal();
        Observable<String> getErrorSignal();
        Observable<Pair<String, String>> getDialogSignal();
        Observable<String> getNoticeSignal();
        Observable<List<PaymentTypeBean>> getPaymentTypes();
        Observable<Object> getDirectPaySignal();
        Observable<String> getPayMoneySignal();
        Observable<Integer> getLimitPayTypeSignal();
        Observable<Integer> getLimitTypeSignal();
        Observable<String> getToastSignal();
        Observable<String> getWaitTimeSignal();
        Observable<PayInfo> getPayInfoResultSignal();
    }

    /**
     * Input side of the presenter: click events from the view and adapter, the initial load
     * trigger, and the user's payment-type choice.
     */
    interface PayOrderActions extends View.OnClickListener, BaseListAdapter2.OnItemClickListener {
        void start();
        void onPaymentTypeChosen(PaymentTypeBean paymentTypeBean);
    }

    /**
     * One object plays both roles, and the actions and subjects fields let callers hold only the
     * side they need. It also receives the payment SDK result callbacks because it passes itself
     * to PaymentHelper and the pay requests.
     */
    public static class PayOrderPresenter implements PayOrderActions, PayOrderSignals,
            PaymentHelper.PayStatusCallback, PaymentHelper.AlipayCallback, WXPayEntryActivity.PayResultHandler {

        public Extra extra;
        public PayInfo payInfo;

        private SimpleActivity activity;
        /**
         * Starts true and is only set to false, by the combine step in the constructor, when the
         * fee exceeds the refreshed balance.
         */
        public boolean payable = true;
        public String payMoney = "";
        public final PayOrderActions actions = this;
        public final PayOrderSignals subjects = this;

        /**
         * Fed by loadUserInfo. Its two subscribers, the save-user step and the combine step, each
         * see every refreshed user.
         */
        private final PublishSubject<User> userSubject = PublishSubject.create();
        private final PublishSubject<Object> refreshSubject = PublishSubject.create();
        private final PublishSubject<PayInfo> payInfoSubject = PublishSubject.create();

        private final PublishSubject<Object> businessTypeSubject = PublishSubject.create();
        /**
         * Carries price-detail button taps. These become payInfoResultSubject events only once
         * payInfo has been stored.
         */
        private final PublishSubject<Object> payInfoRelay = PublishSubject.create();

        private final PublishSubject<Object> closeSubject = PublishSubject.create();
        private final PublishSubject<String> waitTimeSubject = PublishSubject.create();
        private final PublishSubject<Integer> limitPayTypeSubject = PublishSubject.create();
        private final PublishSubject<Object> hideLoadingSubject = PublishSubject.create();
        private final PublishSubject<Object> showLoadingSubject = PublishSubject.create();
        private final PublishSubject<String> errorSubject = PublishSubject.create();
        private final PublishSubject<String> toastSubject = PublishSubject.create();
        private final PublishSubject<Pair<String, String>> dialogSubject = PublishSubject.create();
        private final PublishSubject<String> noticeSubject = PublishSubject.create();

        private final PublishSubject<List<PaymentTypeBean>> paymentTypesSubject = PublishSubject.create();
        private final PublishSubject<Object> directPaySubject = PublishSubject.create();
        private final PublishSubject<Integer> limitTypeSubject = PublishSubject.create();
        private final PublishSubject<String> payMoneySubject = PublishSubject.create();
        private final PublishSubject<PayInfo> payInfoResultSubject = PublishSubject.create();

        /**
         * The activity must be a SimpleActivity, because the cast and bindToLifecycle depend on
         * it. Without an Extra, the constructor signals close and returns before any stream is
         * wired, so the later loads reach no subscribers.
         */
        public PayOrderPresenter(Activity activity) {
            this.activity = (SimpleActivity) activity;

            Bundle bundle = activity.getIntent().getExtras();

            if (bundle != null) {
                extra = (Extra) bundle.getSerializable("extra");
            }

            if (extra == null) {
                closePage();
                return;
            }

            // Builds the payment-type list once, from the configured paytypes, and it completes
            // after a single emission. A null config list gives an empty list, and entries with
            // paytype 13 are dropped. An entry with paytype 1 gets a remark showing the cached
            // user's balance as read when this stream is subscribed in the constructor.
            Observable<List<PaymentTypeBean>> paymentTypeBeans = Observable
                    .<List<PaymentTypeBean>>fromArray(new List[]{RrkdApplication.getInstance().getSettingsManager().getConfig().paytypes})
                    .filter(new Predicate<List<PaymentTypeBean>>() {
                        @Override
                        public boolean test(List<PaymentTypeBean> paytypes) throws Exception {
                            return paytypes != null;
                        }
                    })
                    .flatMap(new Function<List<PaymentTypeBean>, ObservableSource<PaymentTypeBean>>() {
                        @Override
                        public ObservableSource<PaymentTypeBean> apply(List<PaymentTypeBean> paymentTypeBeans) throws Exception {
                            return Observable.fromIterable(paymentTypeBeans);
                        }
                    })
                    .filter(new Predicate<PaymentTypeBean>() {
                        @Override
                        public boolean test(PaymentTypeBean paymentTypeBean) throws Exception {
                            boolean isHide = (paymentTypeBean.getPaytype() == 13);

                            return !isHide;
                        }
                    })
                    .map(new Function<PaymentTypeBean, PaymentTypeBean>() {
                        @Override
                        public PaymentTypeBean apply(PaymentTypeBean paymentTypeBean) throws Exception {
                            // Sets the remark on a newly built bean, leaving the configured entry
                            // itself untouched.
                            PaymentTypeBean temp = new PaymentTypeBean(paymentTypeBean);
                            if (temp.getPaytype() == 1) {
                                temp.setRemark("(可用￥" + RrkdApplication.getInstance().getAccountManager().getUser().getBalance() + ")");
                            }
                            return temp;
                        }
                    })
                    .toList()
                    .toObservable();

            final Observable<Long> timer = Observable.interval(1L, TimeUnit.SECONDS);

            final PublishSubject<Integer> limitPayType = PublishSubject.create();

            // On each refresh, requests the order's pay info for the current business type. Only
            // types 1, 2 and 10 start a request, and any other type does nothing.
            refreshSubject.map(new Function<Object, Extra>() {
                @Override
                public Extra apply(Object o) throws Exception {
                    return extra;
                }
            }).subscribe(new Consumer<Extra>() {
                @Override
                public void accept(Extra extra) throws Exception {
                    switch (extra.businessType) {
                        case 1:
                            loadSelcostPay();
                            break;
                        case 2:
                            loadSelcostAgentPay();
                            break;
                        case 10:
                            loadPublishAgentFee();
                            break;
                    }
                }
            });

            // Before saving the refreshed user, copies the username and token from the cached
            // account onto it, so the saved record keeps them. The mapped balance is not used
            // further.
            userSubject.map(new Function<User, String>() {
                @Override
                public String apply(User user) throws Exception {
                    user.setUsername(RrkdApplication.getInstance().getAccountManager().getUser().getUsername());
                    user.setToken(RrkdApplication.getInstance().getAccountManager().getUser().getToken());
                    RrkdApplication.getInstance().getAccountManager().saveUser(user);
                    return user.getBalance();
                }
            }).subscribe();

            // Emits only once both a user and a pay info have arrived, and again whenever either
            // one changes. For example, a payFee of "12.5" with a balance of "10" clears payable.
            // A payFee that Double.valueOf cannot parse throws, which ends this stream with an
            // error.
            Observable.combineLatest(userSubject, payInfoSubject, new BiFunction<User, PayInfo, Pair<PayInfo, String>>() {
                @Override
                public Pair<PayInfo, String> apply(User user, PayInfo selcostPayRes) throws Exception {
                    return new Pair<>(selcostPayRes, user.getBalance());
                }
            }).doOnNext(new Consumer<Pair<PayInfo, String>>() {
                @Override
                public void accept(Pair<PayInfo, String> pair) throws Exception {
                    payInfo = pair.first;
                    payMoney = payInfo.payFee;
                    double mMoney = Double.valueOf(payMoney);
                    String balance = pair.second;

                    if (mMoney > MoneyUtils.parseDouble(balance)) {
                        payable = false;
                    }
                }
            }).map(new Function<Pair<PayInfo, String>, Integer>() {
                @Override
                public Integer apply(Pair<PayInfo, String> pair) throws Exception {
                    return pair.first.limitPayType;
                }
            }).compose(((SimpleActivity) activity).bindToLifecycle()).subscribe((Observer<Integer>) limitPayType);

            // Pairs each limit value with the payment-type list. That list is already held,
            // because the cold source above emits while this chain subscribes. A limit above zero
            // is forwarded to the limit signal. Otherwise the view is asked to pay directly.
            limitPayType.withLatestFrom(paymentTypeBeans, new BiFunction<Integer, List<PaymentTypeBean>, Pair<Integer, List<PaymentTypeBean>>>() {
                @Override
                public Pair<Integer, List<PaymentTypeBean>> apply(Integer integer, List<PaymentTypeBean> paymentTypeBeen) throws Exception {
                    return new Pair<>(integer, paymentTypeBeen);
                }
            }).doOnNext(new Consumer<Pair<Integer, List<PaymentTypeBean>>>() {
                @Override
                public void accept(Pair<Integer, List<PaymentTypeBean>> pair) throws Exception {
                    showNotice("确认支付");
                    setPayMoney(payMoney);

                    if (pair.first > 0) {
                        emitLimitType(pair.first);
                    } else {
                        requestDirectPay();
                    }
                }
            }).map(new Function<Pair<Integer, List<PaymentTypeBean>>, List<PaymentTypeBean>>() {
                @Override
                public List<PaymentTypeBean> apply(Pair<Integer, List<PaymentTypeBean>> pair) throws Exception {
                    List<PaymentTypeBean> temp = null;

                    if (pair.first > 0) {
                        for (PaymentTypeBean paymentTypeBean : pair.second) {
                            if (paymentTypeBean.getPaytype() == pair.first) {
                                temp = new ArrayList<>();
                                temp.add(paymentTypeBean);
                                break;
                            }
                        }
                    }

                    if (temp == null) {
                        temp = pair.second;
                    }

                    return temp;
                }
            }).compose(((SimpleActivity) activity).bindToLifecycle()).subscribe((Observer<List<PaymentTypeBean>>) paymentTypesSubject);

            // The interval starts when the constructor subscribes, and ticks before any pay info
            // arrives are dropped. The tick count is subtracted from the latest waitPayTime. For
            // example, a waitPayTime of 90 at tick 5 gives 85, shown as "1分钟25秒".
            timer.withLatestFrom(payInfoSubject, new BiFunction<Long, PayInfo, Long>() {
                @Override
                public Long apply(Long aLong, PayInfo payInfo) throws Exception {
                    return payInfo.waitPayTime - aLong;
                }
            }).filter(new Predicate<Long>() {
                @Override
                public boolean test(Long aLong) throws Exception {
                    // When time runs out, the page is asked to close and the value is not shown.
                    // Every later tick repeats the close signal until the lifecycle binding
                    // disposes the chain.
                    boolean isFinish = aLong <= 0;
                    if (isFinish) {
                        closePage();
                        return false;
                    } else {
                        return true;
                    }
                }
            }).map(new Function<Long, String>() {
                @Override
                public String apply(Long waitPayTimeL) throws Exception {
                    return formatWaitTime(waitPayTimeL);
                }
            }).compose(((SimpleActivity) activity).bindToLifecycle()).subscribe((Observer<String>) waitTimeSubject);

            // On a submit click, requests the pay detail for the business type. Type 1 goes to the
            // online-pay request, type 2 to the agent pay-detail request, and type 10 to the
            // agent-help order request.
            businessTypeSubject.map(new Function<Object, Extra>() {
                @Override
                public Extra apply(Object o) throws Exception {
                    return extra;
                }
            }).subscribe(new Consumer<Extra>() {
                @Override
                public void accept(Extra extra) throws Exception {
                    switch (extra.businessType) {
                        case 1:
                            handleOnlinePay();
                            break;
                        case 2:
                            handleAgentPay();
                            break;
                        case 10:
                            handlePublishAgentPay();
                            break;
                    }
                }
            });

            // The price-detail button sends back the last stored pay info. This is null until the
            // user and the order have both loaded, and taps before then send nothing.
            payInfoRelay.filter(new Predicate<Object>() {
                @Override
                public boolean test(Object o) throws Exception {
                    return payInfo != null;
                }
            }).map(new Function<Object, PayInfo>() {
                @Override
                public PayInfo apply(Object o) throws Exception {
                    return payInfo;
                }
            }).subscribe((Observer<PayInfo>) payInfoResultSubject);
        }

        /**
         * Triggers a fresh pay-info load for the current business type through refreshSubject.
         */
        public void notifyPayInfoReady() {
            refreshSubject.onNext(this);
        }

        private void closePage() {
            closeSubject.onNext(this);
        }

        private void hideLoading() {
            hideLoadingSubject.onNext(this);
        }

        private void showLoading() {
            showLoadingSubject.onNext(this);
        }

        private void showError(String errorMsg) {
            errorSubject.onNext(errorMsg);
        }

        /**
         * The pair holds the tip text and the order identification shown with it.
         */
        private void showPayTip(String tip, String identification) {
            dialogSubject.onNext(new Pair<>(tip, identification));
        }

        private void showNotice(String message) {
            noticeSubject.onNext(message);
        }

        private void requestDirectPay() {
            directPaySubject.onNext(this);
        }

        private void emitLimitType(int limitType) {
            limitTypeSubject.onNext(limitType);
        }

        private void emitUser(User user) {
            userSubject.onNext(user);
        }

        private void emitPayInfo(PayInfo selcostAgentPayRes) {
            payInfoSubject.onNext(selcostAgentPayRes);
        }

        /**
         * Updates the field as well as emitting it, so later readers of payMoney see the same
         * value the view was sent.
         */
        private void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
            payMoneySubject.onNext(payMoney);
        }

        private void showToast(String text) {
            toastSubject.onNext(text);
        }

        @Override
        public void start() {
            hideLoading();
            loadUserInfo();
            notifyPayInfoReady();
        }

        public void loadUserInfo() {
            AccountIndexRequest task = new AccountIndexRequest();
            task.setHandler(new ResponseCallback<User>() {
                @Override
                public void onSuccess(User data) {
                    emitUser(data);
                }

                @Override
                public void onFailure(int statusCode, String description) {
                    showError(description);
                }
            });
            // The account response feeds userSubject. Failures only surface as an error message.
            task.send(this);
        }

        private void loadSelcostPay() {
            SelcostPayRequest task = new SelcostPayRequest(extra.goodsId);
            task.setHandler(new ResponseCallback<SelcostPayResponse>() {
                @Override
                public void onSuccess(SelcostPayResponse data) {
                    PayInfo res = new PayInfo();
                    res.priceDetails = data.priceDetail;
                    // This response carries the fee as a number, so it is converted to text to fit
                    // PayInfo.payFee. The server's paytype is copied into extra, so a later submit
                    // uses it unless the user chooses another type.
                    res.payFee = String.valueOf(data.waitpayfee);
                    res.waitPayTime = data.waitPayTime;
                    res.limitPayType = data.limitPayType;
                    extra.payType = data.paytype;
                    emitPayInfo(res);
                }

                @Override
                public void onStart() {
                }


                @Override
                public void onFailure(int statusCode, String description) {
                    // On failure, this handler emits both show-loading and the error, and onFinish
                    // then emits hide-loading.
                    showLoading();
                    showError(description);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            task.send(this);
        }

        private void loadSelcostAgentPay() {
            SelcostAgentPayRequest task = new SelcostAgentPayRequest(extra.goodsId);
            task.setHandler(new ResponseCallback<SelcostAgentPayResponse>() {
                @Override
                public void onSuccess(SelcostAgentPayResponse data) {
                    PayInfo res = new PayInfo();
                    res.priceDetails = data.priceDetail;
                    // This response already carries the fee as text, and its paytype replaces
                    // extra.payType just as in loadSelcostPay.
                    res.payFee = data.waitpayfee;
                    res.waitPayTime = data.waitPayTime;
                    res.limitPayType = data.limitPayType;
                    extra.payType = data.paytype;
                    emitPayInfo(res);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(int statusCode, String description) {
                    showError(description);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            task.send(this);
        }

        private void loadPublishAgentFee() {
            // Sends the same agent-help request as loadPublishAgentPay, with the current payType
            // and a fixed third argument of 1. Its success handler emits nothing, so only failures
            // reach the view.
            AgentHelpOrderPayRequest task = new AgentHelpOrderPayRequest(extra.goodsId, extra.payType, 1);
            task.setHandler(new ResponseCallback<PublishAgentResponse>() {

                @Override
                public void onSuccess(PublishAgentResponse data) {
                }

                @Override
                public void onFailure(int statusCode, String description) {
                    showError(description);
                }
            });
            task.send(this);
        }

        private void handleAgentPay() {
            loadAgentPayDetail();
        }

        private void handleOnlinePay() {
            loadOnlinePayDetail();
        }

        private void handlePublishAgentPay() {
            loadPublishAgentPay();
        }

        private void loadOnlinePayDetail() {
            // Sends the goods id and the currently chosen payType. Loading is shown on start and
            // hidden on finish, whether the request succeeds or fails.
            OnlinePayDetailRequest task = new OnlinePayDetailRequest(extra.goodsId, extra.payType);
            task.setHandler(new ResponseCallback<OnlinePayDetailResponse>() {
                @Override
                public void onSuccess(OnlinePayDetailResponse data) {
                    handleOnlinePayDetail(data);
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFailure(int statusCode, String description) {
                    showError(description);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            task.send(this);
        }

        /**
         * State 0 counts as already paid and shows the success tip straight away. Otherwise the
         * paytype picks the SDK flow: 5 goes to WeChat with the goods id, 9 to Alipay with the
         * signed package, 10 to the payurl flow, and 12 or 15 to the tn flow with the mPaymentType
         * set in onPaymentTypeChosen. Any other type shows an error.
         */
        private void handleOnlinePayDetail(OnlinePayDetailResponse data) {
            if (data.state == 0) {
                onBalancePaid();
            } else if (data.paytype == 5) {
                PaymentHelper.startWeChatPay(this.activity, this, data.goodsid);
            } else if (data.paytype == 9) {
                PaymentHelper.startAlipay(this.activity, this, data.paypackage.content, data.paypackage.sign);
            } else if (data.paytype == 10) {
                PaymentHelper.startCmbPay(this.activity, data.payurl, data.goodsid, extra.businessType, this);
            } else if (data.paytype == 12 || data.paytype == 15) {
                PaymentHelper.startUnionPay(this.activity, data.tn, extra.mPaymentType);
            } else {
                showError("支付异常");
            }
        }

        private void loadAgentPayDetail() {
            // Used for business type 2. The response is handled exactly like the agent-help order
            // response.
            PublishAgentPayDetailRequest task = new PublishAgentPayDetailRequest(extra.goodsId, extra.payType);
            task.setHandler(new ResponseCallback<PublishAgentResponse>() {
                @Override
                public void onSuccess(PublishAgentResponse data) {
                    handlePublishAgentResponse(data);
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFailure(int statusCode, String description) {
                    showError(description);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            task.send(this);
        }

        /**
         * State 0 means no SDK step is needed. ispay 1 shows the server message as a success tip
         * with the goods id, and any other ispay shows it as an error. Otherwise this follows the
         * same paytype routing as the online case, except that WeChat goes through launchWxPay and
         * the payurl flow gets buyid rather than the goods id.
         */
        private void handlePublishAgentResponse(PublishAgentResponse data) {
            if (data.state == 0) {
                if (data.ispay == 1) {
                    showPayTip(data.msg, extra.goodsId);
                } else {
                    showError(data.msg);
                }
            } else {
                if (data.paytype == 5) {
                    launchWxPay(data.paypackage, data.buyid);
                } else if (data.paytype == 9) {
                    PaymentHelper.startAlipay(this.activity, this, data.paypackage.content, data.paypackage.sign);
                } else if (data.paytype == 10) {
                    PaymentHelper.startCmbPay(this.activity, data.payurl, data.buyid, extra.businessType, this);
                } else if (data.paytype == 12 || data.paytype == 15) {
                    PaymentHelper.startUnionPay(this.activity, data.tn, extra.mPaymentType);
                } else {
                    showError("支付异常");
                }
            }
        }

        /**
         * Used for business type 10 on submit, with the chosen payType and a fixed third argument
         * of 1.
         */
        protected void loadPublishAgentPay() {
            AgentHelpOrderPayRequest task = new AgentHelpOrderPayRequest(extra.goodsId, extra.payType, 1);
            task.setHandler(new ResponseCallback<PublishAgentResponse>() {
                @Override
                public void onSuccess(PublishAgentResponse data) {
                    handlePublishAgentResponse(data);
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFailure(int statusCode, String description) {
                    showError(description);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            task.send(this);
        }


        /**
         * Splits a count of seconds into days, hours, minutes and seconds. Output starts at the
         * largest non-zero unit, and smaller units are always printed even when zero. For example,
         * 90061 gives "1天1小时1分钟1秒", 3600 gives "1小时0分钟0秒", and 0 gives "0秒".
         */
        private String formatWaitTime(long time) {
            long dd = time / (24 * 60 * 60);
            long hours = time % (24 * 60 * 60) / (60 * 60);
            long minutes = time % (60 * 60) / 60;
            long seconds = time % 60;
            String DateTimes = null;
            if (dd > 0) {
                DateTimes = dd + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒";
            } else if (hours > 0) {
                DateTimes = hours + "小时" + minutes + "分钟" + seconds + "秒";
            } else if (minutes > 0) {
                DateTimes = minutes + "分钟" + seconds + "秒";
            } else {
                DateTimes = seconds + "秒";
            }
            return DateTimes;
        }

        /**
         * Tags the prepay package with the buy id before starting WeChat pay. A missing package
         * shows an error instead of starting the SDK.
         */
        private void launchWxPay(PayPackage payPackage, String buyid) {
            if (payPackage != null) {
                payPackage.identification = buyid;
                PaymentHelper.startWeChatPay(this.activity, this, payPackage);
            } else {
                showError("获取微信预支付订单失败！");
            }
        }

        @Override
        public void onSuccess() {
            showToast("支付宝支付成功！");

            String tips = "";
            String identification = extra.goodsId;
            if (extra.businessType == 1) {
                tips = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
            } else {
                tips = "请保持手机畅通，快递员会及时与您联系！";
            }
            showPayTip(tips, identification);
        }

        @Override
        public void onError2(String errorCode, String errorMsg) {
            showToast("支付失败");
        }

        @Override
        public void onPayResult(String result, int ordertype) {
            showToast("招商一网通支付成功！");
            String tips = "";
            String identification = extra.goodsId;
            if (extra.businessType == 1) {
                tips = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
            } else {
                tips = "请保持手机畅通，快递员会及时与您联系！";
            }
            showPayTip(tips, identification);
        }

        @Override
        public void onPayFailed(String errorCode, String errorMsg) {
            showToast("支付失败");
        }

        @Override
        public void onPaySuccess(String identification) {
            showToast("微信支付成功！");
            String tips = "";
            if (extra.businessType == 1) {
                tips = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
            } else {
                tips = "请保持手机畅通，快递员会及时与您联系！";
            }
            showPayTip(tips, extra.goodsId);
        }

        /**
         * Reached when the online pay detail comes back with state 0. It shows the same tip dialog
         * as the SDK success paths.
         */
        private void onBalancePaid() {
            showToast("余额支付成功！");
            String tips = "";
            String identification = extra.goodsId;
            if (extra.businessType == 1) {
                tips = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
            } else {
                tips = "请保持手机畅通，快递员会及时与您联系！";
            }
            showPayTip(tips, identification);
        }

        @Override
        public void onPayError(String identification) {
            showToast("支付失败");
        }

        @Override
        public void onPayCancel(String identification) {
            showToast("你取消了微信支付！");
            WXPayEntryActivity.resetPendingPayment();
        }

        @Override
        public void onItemClick(View view, int position) {
            limitPayTypeSubject.onNext(position);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_close:
                    closePage();
                    break;
                case R.id.tv_price_detail:
                    payInfoRelay.onNext(this);
                    break;
                case R.id.btn_submit:
                    businessTypeSubject.onNext(this);
                    break;
            }
        }

        @Override
        public void onPaymentTypeChosen(PaymentTypeBean paymentTypeBean) {
            if (paymentTypeBean == null) {
                return;
            }
            if (paymentTypeBean.getPaytype() == 15) {
                extra.payType = 15;
                extra.mPaymentType = PaymentTypeDialog.PaymentType.ANDROID;
            } else if (paymentTypeBean.getPaytype() == 12) {
                extra.payType = 12;
                extra.mPaymentType = PaymentTypeDialog.PaymentType.YINLIAN;
            } else {
                extra.payType = paymentTypeBean.getPaytype();
            }
        }

        @Override
        public Observable<Object> getCloseSignal() {
            return closeSubject;
        }

        @Override
        public Observable<Object> getHideLoadingSignal() {
            return hideLoadingSubject;
        }

        @Override
        public Observable<Object> getShowLoadingSignal() {
            return showLoadingSubject;
        }

        @Override
        public Observable<String> getErrorSignal() {
            return errorSubject;
        }

        @Override
        public Observable<Pair<String, String>> getDialogSignal() {
            return dialogSubject;
        }

        @Override
        public Observable<String> getNoticeSignal() {
            return noticeSubject;
        }

        @Override
        public Observable<List<PaymentTypeBean>> getPaymentTypes() {
            return getPaymentTypesSubject();
        }

        @Override
        public Observable<Object> getDirectPaySignal() {
            return getDirectPaySubject();
        }

        @Override
        public Observable<Integer> getLimitTypeSignal() {
            return limitTypeSubject;
        }

        @Override
        public Observable<String> getPayMoneySignal() {
            return payMoneySubject;
        }

        @Override
        public Observable<Integer> getLimitPayTypeSignal() {
            return limitPayTypeSubject;
        }

        @Override
        public Observable<String> getToastSignal() {
            return toastSubject;
        }

        @Override
        public Observable<String> getWaitTimeSignal() {
            return waitTimeSubject;
        }

        @Override
        public Observable<PayInfo> getPayInfoResultSignal() {
            return payInfoResultSubject;
        }

        /**
         * Unlike the signal getters, this returns the subject itself, so callers holding it can
         * also push values into it.
         */
        public PublishSubject<List<PaymentTypeBean>> getPaymentTypesSubject() {
            return paymentTypesSubject;
        }

        public PublishSubject<Object> getDirectPaySubject() {
            return directPaySubject;
        }
    }
}
