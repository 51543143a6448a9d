/*
 * Fills each menu_item row from a MenuBean: the icon resource is set as the image view's
 * background, the title is shown, and the optional extra text appears only when it has a value.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.retrofit.bean.MenuBean;

import java.util.List;

/**
 * Description :我的页面的adapter
 */
public class MenuAdapter extends BaseListAdapter2<MenuBean> {

    public MenuAdapter(Context context, List<MenuBean> menu_content) {
        super(context, menu_content);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.menu_item;
    }

    @Override
    protected void convert(CommonViewHolder holder, MenuBean item) {
        ((ImageView) holder.findView(R.id.iv_icon)).setBackgroundResource(item.getResId());
        ((TextView) holder.findView(R.id.tv_menuname)).setText(item.getTitle());
        // Both branches set the visibility, so a recycled row never keeps an earlier item's extra
        // text; an empty or null value hides the view.
        if (!TextUtils.isEmpty(item.getOtherInfo())) {
            ((TextView) holder.findView(R.id.tv_other)).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_other)).setText(item.getOtherInfo());
        } else {
            ((TextView) holder.findView(R.id.tv_other)).setVisibility(View.GONE);
        }
    }
}
