/*
 * Looks up the main screen's views inside a given root view by resource id and assigns them to the
 * fields of a MainActivity2. Taps on eight of those views are routed to the activity's single
 * onViewClicked method. The constructor does every lookup and listener hookup at once. unbind
 * reverses it by nulling the activity's fields and detaching each listener, and it may run only
 * once per instance.
 */
package cn.weldetro.ui.main;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;
import cn.weldetro.map.MapView;
import cn.weldetro.ui.widget.ShadowConstraintLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the activity until unbind; a null target marks this binding as already released.
 */
public class MainActivity2_ViewBinding implements Unbinder {

    private MainActivity2 target;
    /**
     * These keep each view that received a click listener, so unbind can still detach the
     * listeners after the activity's own fields are cleared; bottomView has no matching activity
     * field at all.
     */
    private View headView;
    private View menuHeadView;
    private View messageBoxView;
    private View back1View;
    private View cityNameView;
    private View locationView;
    private View certificationView;
    private View bottomView;

    /**
     * Every id looked up here must exist in source with the requested type, or Utils throws with
     * the quoted field or method description in its message, so the layout and these ids must
     * change together.
     */
    public MainActivity2_ViewBinding(final MainActivity2 target, View source) {
        this.target = target;

        View view;
        // When a view also gets a listener, the untyped View is found once and then both cast for
        // the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
        headView = view;
        // DebouncingOnClickListener drops a repeat tap that arrives before it re-arms, so one
        // quick double tap runs onViewClicked once; the activity tells the eight views apart by
        // clickedView's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views without click handling use findRequiredViewAsType, which looks up and casts in one
        // call and keeps no extra reference here.
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mMapView'", MapView.class);

        view = Utils.findRequiredView(source, R.id.iv_menuhead, "field 'ivmenuhead' and method 'onViewClicked'");
        target.ivmenuhead = Utils.castView(view, R.id.iv_menuhead, "field 'ivmenuhead'", ImageView.class);
        menuHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_messagebox, "field 'ivMessagebox' and method 'onViewClicked'");
        target.ivMessagebox = Utils.castView(view, R.id.iv_messagebox, "field 'ivMessagebox'", ImageView.class);
        messageBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", ShadowConstraintLayout.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.stlTab = Utils.findRequiredViewAsType(source, R.id.stl_tab, "field 'stlTab'", CommonTabLayout.class);

        view = Utils.findRequiredView(source, R.id.iv_2_back_1, "field 'iv2Back1' and method 'onViewClicked'");
        target.iv2Back1 = Utils.castView(view, R.id.iv_2_back_1, "field 'iv2Back1'", ImageView.class);
        back1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.tv_city_name, "field 'tvCityName' and method 'onViewClicked'");
        target.tvCityName = Utils.castView(view, R.id.tv_city_name, "field 'tvCityName'", TextView.class);
        cityNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.llLocatinIng = Utils.findRequiredViewAsType(source, R.id.ll_location_ing, "field 'llLocatinIng'", LinearLayout.class);
        target.ivAnimLocation = Utils.findRequiredViewAsType(source, R.id.iv_anim_location, "field 'ivAnimLocation'", ImageView.class);
        target.ivBangmai = Utils.findRequiredViewAsType(source, R.id.iv_bangmai, "field 'ivBangmai'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'onViewClicked'");
        target.ivLocation = Utils.castView(view, R.id.iv_location, "field 'ivLocation'", ImageView.class);
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_certification_status, "field 'tvCertificationStatus' and method 'onViewClicked'");
        target.tvCertificationStatus = Utils.castView(view, R.id.tv_certification_status, "field 'tvCertificationStatus'", TextView.class);
        certificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.sclTab = Utils.findRequiredViewAsType(source, R.id.scl_tab, "field 'sclTab'", ShadowConstraintLayout.class);

        // iv_bottom is bound only for its click: the activity has no field for it, so the
        // description names just the method.
        view = Utils.findRequiredView(source, R.id.iv_bottom, "method 'onViewClicked'");
        bottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity2 target = this.target;
        // A second unbind call fails here instead of acting on a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means this binding no longer keeps the activity reachable, even if
        // a later step throws.
        this.target = null;

        // Nulling the fields lets the views be released while the activity object lives on, and
        // any later use of them fails with a NullPointerException.
        target.ivHead = null;
        target.tvNickname = null;
        target.rvMenu = null;
        target.mMapView = null;
        target.ivmenuhead = null;
        target.ivMessagebox = null;
        target.rlTop = null;
        target.drawerLayout = null;
        target.stlTab = null;
        target.iv2Back1 = null;
        target.llBottom = null;
        target.tvCityName = null;
        target.llLocatinIng = null;
        target.ivAnimLocation = null;
        target.ivBangmai = null;
        target.ivLocation = null;
        target.tvCertificationStatus = null;
        target.sclTab = null;

        // Each anonymous listener holds the activity, so it is removed before its view reference
        // is dropped; a view still held elsewhere would otherwise keep the activity alive.
        headView.setOnClickListener(null);
        headView = null;
        menuHeadView.setOnClickListener(null);
        menuHeadView = null;
        messageBoxView.setOnClickListener(null);
        messageBoxView = null;
        back1View.setOnClickListener(null);
        back1View = null;
        cityNameView.setOnClickListener(null);
        cityNameView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        certificationView.setOnClickListener(null);
        certificationView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
    }
}
