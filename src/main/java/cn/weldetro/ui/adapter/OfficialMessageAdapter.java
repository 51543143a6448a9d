/*
 * Renders official announcement banners from SettingConfig, one view_item_messagebox_official row
 * each, with the start time and title shown as given and the banner image loaded through
 * ImageLoaderModule.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.common.modules.imageloader.ImageLoaderModule;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.List;

/**
 * 官方公告
 */
public class OfficialMessageAdapter extends BaseDataAdapter<SettingConfig.Banner> {

    public OfficialMessageAdapter(Context context, List<SettingConfig.Banner> messageEntries) {
        super(context, messageEntries);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_item_messagebox_official;
    }

    /**
     * Only delegates to the base implementation with the same arguments.
     */
    @Override
    protected View createItemView(int layoutResId, ViewGroup parent) {
        View view = super.createItemView(layoutResId, parent);
        return view;
    }

    @Override
    protected void convert(CommonViewHolder holder, SettingConfig.Banner banner) {
        ImageView msgIcon = (ImageView) holder.findView(R.id.iv_messagebox_img);
        // The start time is put into the row exactly as the banner supplies it, with no date
        // formatting.
        holder.setText(R.id.tv_messagebox_time, banner.getStart_time());
        holder.setText(R.id.tv_messagebox_desc, banner.getTitle());
        ImageLoaderModule.getInstance().displayImage(banner.getImgurl(), msgIcon, true);
    }
}
