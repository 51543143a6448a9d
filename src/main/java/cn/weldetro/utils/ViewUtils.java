/*
 * Builds placeholder views for lists. The empty-state helpers inflate one shared layout and write
 * a message into its textView1. The footer helper builds a centered TextView in code that starts
 * hidden.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import cn.weldetro.R;

public class ViewUtils {

	/**
	 * Keeps the inflated root together with its text view, so the caller can set or change the
	 * message after inflation.
	 */
	public static class ViewHolder {
		public TextView textView;
		public View rootView;

		public ViewHolder(View view) {
			this.rootView = view;
			this.textView = ((TextView) view.findViewById(R.id.textView1));
		}
	}



	/**
	 * Returns a holder rather than a bare view, leaving the text unset for the caller to fill in.
	 */
	public static ViewHolder getEmptyView(Context context) {
		return new ViewHolder(View.inflate(context, R.layout.empty_view_, null));
	}

	public static View getEmptyView(Context context,String content) {
		View emptyView = View.inflate(context, R.layout.empty_view_, null);
		TextView tv = ((TextView) emptyView.findViewById(R.id.textView1));
		tv.setText(content);
		return emptyView;
	}
	
	/**
	 * resId must be a string resource; setText(int) resolves it through the context's resources.
	 */
	public static View getEmptyView(Context context,int resId) {
		View emptyView = View.inflate(context, R.layout.empty_view_, null);
		TextView tv = ((TextView) emptyView.findViewById(R.id.textView1));
		tv.setText(resId);
		return emptyView;
	}
	
	
	/**
	 * Builds a hidden list footer with the default "no more" text.
	 * 
	 * @param context
	 * @return
	 */
	public static TextView getMoreView(Context context) {
		return getMoreView(context, "--没有更多了--");
	}

	/**
	 * Builds a hidden, centered list footer showing the given text.
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static TextView getMoreView(Context context, String msg) {
		MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Converts 5 dp to pixels, and the cast truncates the result; at density 2 this gives a 10
		// px margin.
		layoutParams.topMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		layoutParams.bottomMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		TextView bottomTv = new TextView(context);
		bottomTv.setLayoutParams(layoutParams);
		bottomTv.setGravity(Gravity.CENTER);
		// These paddings are raw pixels, unlike the dp-based margins, so they look smaller on
		// denser screens.
		bottomTv.setPadding(0, 10, 0, 10);
		bottomTv.setText(msg);
		bottomTv.setTextColor(context.getResources().getColor(R.color.common_list_down_line));
		// The footer starts GONE; callers must set it VISIBLE for the message to appear.
		bottomTv.setVisibility(View.GONE);
		return bottomTv;
	}

}
