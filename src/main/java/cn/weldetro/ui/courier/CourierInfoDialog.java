/*
 * Shows a centered dialog with a courier's delivery profile: avatar, trust badge, name, number,
 * days of service and delivery statistics. The caller passes a CourierDeliveryInfo to the
 * constructor, and it is kept until onCreate runs. onCreate then sets the layout, resolves the
 * views and copies the info's values into them in one pass. Images load through the shared
 * ImageLoader with display options from the application instance; the text fields are set
 * directly.
 */
package cn.weldetro.ui.courier;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.CourierDeliveryInfo;
import cn.weldetro.utils.SpanBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CourierInfoDialog extends Dialog {
	private TextView courierNumText;
	private TextView nameText;
	private ImageView workIconView;
	private ImageView sincerityIconView;
	private TextView daysText;
	private TextView totalCountsText;
	private TextView abnormalCountsText;
	private TextView distancesText;
	private TextView evaluationText;
	private TextView abnormalPercentText;
	private TextView deliveryPercentText;

	/**
	 * Bound only once, in onCreate; if it is null, every view keeps whatever the layout defines.
	 */
	private CourierDeliveryInfo deliveryInfo;

	private Context context;

	/**
	 * Being protected, it can only be built from this package or a subclass; nothing is bound
	 * until the dialog is first shown.
	 */
	protected CourierInfoDialog(Context context, CourierDeliveryInfo deliveryInfo) {
		super(context);
		this.context = context;
		this.deliveryInfo = deliveryInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
	}

	/**
	 * The order matters: findViewById only finds views after setContentView, and bindInfo would
	 * hit null fields if it ran before findViews.
	 */
	private void setupWindow() {
		setContentView(R.layout.dialog_courier_info);
		// The window is sized after the content is set, so the dialog spans the full screen width
		// and takes only the height its content needs.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);
		findViews();
		bindInfo(deliveryInfo);
	}

	private void bindInfo(CourierDeliveryInfo deliveryInfo) {
		if (null != deliveryInfo) {
			RrkdApplication app = RrkdApplication.getInstance();
			// 拉取快递员头像
			String workicon = deliveryInfo.getWorkicon();
			// An empty URL skips loading, so the view keeps its layout image; otherwise the given
			// drawable comes with the display options.
			if (!TextUtils.isEmpty(workicon)) {
				ImageLoader.getInstance().displayImage(workicon, workIconView,
						app.getDisplayImageOptions(R.drawable.default_express_head), null);
			}
			// 拉取诚信标识图片
			String sincerityimg = deliveryInfo.getSincerityimg();
			if (!TextUtils.isEmpty(sincerityimg)) {
				ImageLoader.getInstance().displayImage(sincerityimg, sincerityIconView,
						app.getDisplayImageOptions(R.drawable.default_rectangle), null);
			}
			nameText.setText(deliveryInfo.getName());
			String courierday = deliveryInfo.getCourierdays()+"";
			if (!TextUtils.isEmpty(courierday)) {
				String text = String.format(context.getString(R.string.courier_days),courierday);
				// The number's first position in the formatted text marks where the color starts;
				// for example, if the text were "Served 12 days", start is 7 and end is 9, so only
				// "12" is colored.
				int start = text.indexOf(courierday);
				SpanBuilder builder = SpanBuilder.create(text).setTextColor("#FCFC40", start, start+ courierday.length());
				daysText.setText(builder.build());
			}
			courierNumText.setText(deliveryInfo.getCouriernum());
			// String.valueOf shows the value as text, since passing an int to setText would be
			// read as a string resource id.
			totalCountsText.setText(String.valueOf(deliveryInfo
					.getTotalcounts()));
			abnormalCountsText.setText(String.valueOf(deliveryInfo
					.getTotalabnormalcounts()));
			distancesText.setText(String.valueOf(deliveryInfo
					.getTotaldistances()));
			evaluationText.setText(deliveryInfo.getEvaluationscale());
			abnormalPercentText.setText(deliveryInfo
					.getAbnormalpercent());
			deliveryPercentText.setText(deliveryInfo.getDeliverypercent());
		}
	}

	private void findViews() {
		// Each cast must match the widget type in dialog_courier_info, or it throws
		// ClassCastException.
		workIconView = (ImageView) this.findViewById(R.id.icon);
		nameText = (TextView) findViewById(R.id.name);
		sincerityIconView = (ImageView) findViewById(R.id.sincerity_icon);
		daysText = (TextView) findViewById(R.id.days);
		courierNumText = (TextView) findViewById(R.id.courier_num);
		totalCountsText = (TextView) findViewById(R.id.total_counts);
		abnormalCountsText = (TextView) findViewById(R.id.abnormal_counts);
		distancesText = (TextView) findViewById(R.id.distances);
		evaluationText = (TextView) findViewById(R.id.evaluation);
		abnormalPercentText = (TextView) findViewById(R.id.abnormal_percentage);
		deliveryPercentText = (TextView) findViewById(R.id.delivery_percentage);
	}

}
