/*
 * Bottom-sheet dialog shown after a payment succeeds, displaying the paid amount, the order number
 * and either a promotional activity block or a fixed success image. The constructor builds the
 * whole view, so setPaymentInfo can be called before show. Button clicks report analytics events
 * and forward to PaymentListener. Only the close icon dismisses the dialog, and show logs two
 * page-view events on each call.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.modules.imageloader.ImageLoaderModule;
import cn.weldetro.model.OrderActivityConfig;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.HtmlTextBuilder;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class PaymentSuccessDialog extends Dialog implements android.view.View.OnClickListener {

    private LinearLayout resultLayout;
    private Button activityButton;
    private ImageView imageContent;
    private TextView moneyText;
    private TextView numText;
    private Button againButton;
    private Button againButton1;
    /**
     * Must be set before the buy-again or activity buttons are clicked, since onClick calls it
     * without a null check.
     */
    private PaymentListener listener;

    public PaymentSuccessDialog(Context context) {
        super(context, R.style.rrkddlg_custom);
        initViews();
    }

    private void initViews() {
        // requestWindowFeature has to come before setContentView, or Android throws. The no-title
        // feature keeps a title bar out of the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_success);
        resultLayout = (LinearLayout) findViewById(R.id.ll_payresult_activity);
        activityButton = (Button) findViewById(R.id.btn_payresult_activity);
        activityButton.setOnClickListener(this);
        
        imageContent = (ImageView) findViewById(R.id.iv_payresult_content);
        moneyText = (TextView) findViewById(R.id.tv_payresult_money);
        numText = (TextView) findViewById(R.id.tv_payresult_num);
        againButton = (Button) findViewById(R.id.btn_payresult_again);
        againButton1 = (Button) findViewById(R.id.btn_payresult_again1);
        againButton.setOnClickListener(this);
        againButton1.setOnClickListener(this);
        findViewById(R.id.iv_payresult_close).setOnClickListener(this);

        // Slides in at the bottom at full width with wrapped height, and touching outside closes
        // it.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    /**
     * shareOrderConfig must be non-null. A non-empty share_order_activity shows the activity
     * block, labels its button with button_text, loads show_img into the image view and hides the
     * second buy-again button. Otherwise the block is hidden, the second buy-again button is shown
     * and a bundled image is used.
     */
    public void setPaymentInfo(String money, String num,OrderActivityConfig shareOrderConfig) {
        setPaidText(moneyText, money);
        // Prefixes the number with the label "订单编号：" (order number).
        numText.setText("订单编号："+num);
        if(!TextUtils.isEmpty(shareOrderConfig.share_order_activity)){
            resultLayout.setVisibility(View.VISIBLE);
            againButton1.setVisibility(View.GONE);
            activityButton.setText(shareOrderConfig.button_text);
            ImageLoaderModule.getInstance().displayImage(
                    shareOrderConfig.show_img, imageContent, true,
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The scale type changes to FIT_CENTER only after the remote image has
                            // loaded, so until then the view keeps the scale type set in the
                            // layout.
                            imageContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }
                    });
        }else{
            resultLayout.setVisibility(View.GONE);
            againButton1.setVisibility(View.VISIBLE);
            imageContent.setImageResource(R.drawable.icon_fadanchenggong);
        }
    }

    /**
     * Wraps the amount in the delimiter pair given to HtmlTextBuilder, so the amount gets the
     * highlight colour and the leading "您已成功支付" (you have successfully paid) gets the grey normal
     * colour. For info "25" the source string is "您已成功支付<￥25>".
     */
    private void setPaidText(TextView tv, String info) {
        CharSequence text = HtmlTextBuilder
                .from("您已成功支付" + "<￥" + info + ">")
                .delimiters("<>").highlightColor(0xfffe6432).normalColor(0xff666666).build();
        tv.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_payresult_close:
                dismiss();
                break;

            // Both buy-again buttons log the same "Btn_BuyAgain" event and call onAgain. Neither
            // of them dismisses the dialog.
            case R.id.btn_payresult_again:
                CommonUtils.reportPageView("Btn_BuyAgain");
                listener.onAgain();
                break;
            case R.id.btn_payresult_activity:
                listener.onActivity();
                break;
            case R.id.btn_payresult_again1:
                CommonUtils.reportPageView("Btn_BuyAgain");
                listener.onAgain();
                break;
            default:
                break;
        }
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Both events are logged before super.show, on every call.
        CommonUtils.reportPageView("Btn_IntoDetail");
        CommonUtils.reportPageView("Page_Pay_Succ");
        super.show();
    }

    public interface PaymentListener {
        /**
         * 再来一单
         * */
        public void onAgain();

        /**
         * 跳转活动页
         */
        public void onActivity();
    }
}
