/*
 * Shows the signed-in user's work card in a full-width window at the bottom of the screen. The
 * constructor inflates the layout and sets up the window in init, then fills the views from the
 * application's current User in initData. Credit amount and company are not read from the User;
 * the caller passes them through setCreditMoney and setCompany after construction. Tapping the
 * card, tapping outside or pressing back closes the dialog.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.User;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 工牌对话框
 */
public class WorkCardDialog extends Dialog implements View.OnClickListener {
    private ImageView image_id;
    private TextView tv_name;
    private ImageView iv_sincerity;
    private TextView tv_joinday;
    private TextView tvDeliverid;
    private TextView tvCompany;

    private TextView tv_creditmoney, tv_goodrate;

    public WorkCardDialog(Context context, int theme) {
        super(context, theme);
        init();
        // init must run first, because initData writes into the views it binds.
        initData();
    }

    public WorkCardDialog(Context context) {
        this(context, R.style.rrkddlg_custom);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_work_card, null);

        image_id = (ImageView) view.findViewById(R.id.image_id);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_sincerity = (ImageView) view.findViewById(R.id.iv_sincerity);
        tv_joinday = (TextView) view.findViewById(R.id.tv_joinday);
        tvDeliverid = (TextView) view.findViewById(R.id.tv_deliverid);
        tvCompany = (TextView) view.findViewById(R.id.tv_company);
        tv_creditmoney = (TextView) view.findViewById(R.id.tv_creditmoney);
        tv_goodrate = (TextView) view.findViewById(R.id.tv_goodrate);

        // A tap on the card's root layout reaches onClick, which dismisses the dialog.
        view.findViewById(R.id.rl_workcard).setOnClickListener(this);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // 屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        // 真实尺寸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The width comes from the visible display frame, while y is the real display height,
        // which places the window at the bottom edge.
        int screenWidth = frame.width(); // 手机屏幕的宽度
        int screenHeight = dm.heightPixels;// 手机屏幕的高度

        Window win = getWindow();
        win.setWindowAnimations(R.style.WindowBottomFade);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = screenHeight; // 新位置Y坐标
        // Applies the edited attributes to the window before the content view is set.
        onWindowAttributesChanged(lp);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initData() {
        User account = RrkdApplication.getInstance().getAccountManager().getUser();

        String url = account.getHeadimgurl();
        // With no header URL a fixed placeholder drawable is shown. Otherwise the image loads
        // asynchronously through Universal Image Loader with the default options.
        if (!TextUtils.isEmpty(url)) {
            DisplayImageOptions options = ImageConfigs.defaultOptions();
            ImageLoader.getInstance().displayImage(url, image_id, options);
        } else {
            image_id.setImageResource(R.drawable.ic_workcard_no_header);
        }

        tv_name.setText(account.getName());
        String sincerityimg = account.getSincerityimg();
        // An empty sincerity image URL leaves that view as the layout defines it.
        if (!TextUtils.isEmpty(sincerityimg)) {
            DisplayImageOptions option_code = ImageConfigs.plainOptions();
            ImageLoader.getInstance().displayImage(sincerityimg, iv_sincerity, option_code, null);
        }

        int count = account.getCourier_date();
        tv_joinday.setVisibility(View.VISIBLE);
        // The day count sits in its own font tag between two text runs, so it renders in a
        // different color. For example, a count of 30 gives the prefix, then "30" in the highlight
        // color, then the suffix.
        tv_joinday.setText(Html.fromHtml("<font color='#3c3c3c'>加入自由快递人</font><font color='#ff3d1d'>" + count + "</font><font color='#3c3c3c'>天</font>"));
        tvDeliverid.setText("编号:" + account.getCouriernum());
        tv_goodrate.setText("好评率:" + account.getEvaluationscale());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_workcard:
                // The isShowing check makes a tap do nothing when the dialog is not showing.
                if (isShowing()) {
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    public void setCreditMoney(String creditMoney) {
        // The text is the fixed label followed by the given value. A null value appends "null"
        // through string concatenation.
        tv_creditmoney.setText("授信额度:" + creditMoney);
    }

    public void setCompany(String company) {
        // Like setCreditMoney, this prefixes a fixed label and must be called after construction,
        // since initData does not set the company.
        tvCompany.setText("所属公司:"+company);
    }
}
