/*
 * Builds a map marker pop-up whose view holds an optional title row and an icon, and passes taps
 * on the title row to a click listener. The view is inflated by the static factory or given by the
 * caller, and the constructors look up the title container, title text and icon once so the
 * setters can change them later. Title clicks reach the stored listener only when the
 * four-argument constructor has registered this object as the title row's click handler.
 */
package cn.weldetro.map.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;

public class CommonInfoWindow extends RrkdInfoWindow implements View.OnClickListener {

    private ImageView iv_icon;
    private TextView tv_title;
    private View layout_title;
    private InfoWindowClickListener mOnRrkdInfoWindowClickListener;

    public void setOnRrkdInfoWindowClickListener(InfoWindowClickListener onRrkdInfoWindowClickListener) {
        mOnRrkdInfoWindowClickListener = onRrkdInfoWindowClickListener;
    }

    /**
     * Inflates the marker layout with no parent view, so the inflated view is not attached to any
     * layout yet. This path never registers a click handler on the title row.
     */
    static CommonInfoWindow newCommonInfoWindow(Context context, RrkdLatLng rrkdLatLng, int yOffset) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_map_marker, null);
        CommonInfoWindow commonInfoWindow = new CommonInfoWindow(view, rrkdLatLng, yOffset);

        return commonInfoWindow;
    }

    /**
     * Passes the view, position and vertical offset on to the superclass, then finds the child
     * views that the setters depend on.
     */
    CommonInfoWindow(View view, RrkdLatLng rrkdLatLng, int yOffset) {
        super(view, rrkdLatLng, yOffset);
        layout_title = view.findViewById(R.id.layout_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
    }

    /**
     * Besides storing the listener, this is the only shown place that makes this object the click
     * handler of the title row.
     */
    public CommonInfoWindow(View view, RrkdLatLng rrkdLatLng, int yOffset, InfoWindowClickListener onInfoWindowClickListener) {
        this(view, rrkdLatLng, yOffset);
        mOnRrkdInfoWindowClickListener = onInfoWindowClickListener;
        layout_title.setOnClickListener(this);
    }

    private View initViews(Context context) {
	View view = LayoutInflater.from(context).inflate(R.layout.layout_map_marker, null);
	layout_title = view.findViewById(R.id.layout_title);
	tv_title = (TextView) view.findViewById(R.id.tv_title);
	iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
	
	return view;
    }

    public void setImageRes(int iconRes) {
	iv_icon.setImageResource(iconRes);
    }
    
    /**
     * A null or empty title hides the whole title row with GONE, so it takes up no space. Any
     * other text shows the row and replaces the previous title.
     */
    public void setTitle(String title) {
	if (!TextUtils.isEmpty(title)) {
	    tv_title.setText(title);
	    layout_title.setVisibility(View.VISIBLE);
	} else {
	    layout_title.setVisibility(View.GONE);
	}
    }

    @Override
    public void onClick(View v) {
	// The null check lets a window be tapped safely before any listener has been set.
	if (mOnRrkdInfoWindowClickListener != null) {
	    mOnRrkdInfoWindowClickListener.onInfoWindowClick();
	}
    }
    
}
