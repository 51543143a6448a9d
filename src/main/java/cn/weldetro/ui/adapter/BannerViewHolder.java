/*
 * Provides MZBanner pages for banner entries: createView inflates banner_item and keeps its image
 * view, and onBind fills that view. onBind uses the field set by createView, so createView must
 * run first on the same instance. An entry with an image URL loads it through ImageLoader with
 * rounded cached options, and one without shows its default drawable resource. A static helper
 * formats a count into a string resource and colors the number.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.retrofit.bean.resbean.ResbannerBean;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.SpannableUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Keeps the ImageView from createView(Context) for the binding call. One instance serves one page view.
 */
public class BannerViewHolder implements com.zhouwei.mzbanner.holder.MZViewHolder<ResbannerBean.DataEntity> {
    /**
     * Null until createView runs.
     */
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        //返回页面布局
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.banner_item, null);
        imageView=(ImageView)contentView.findViewById(R.id.ivbanner);

        return contentView;
    }
    /**
     * A null or empty URL shows the entry's default resource and starts no load; any other URL
     * loads with rounded cached options.
     */
    @Override
    public void onBind(Context context, int position, ResbannerBean.DataEntity data) {
        //数据绑定
        if (TextUtils.isEmpty(data.getImgurl())){
            imageView.setImageResource(data.getDefaultimg());
        }
        else
        ImageLoader.getInstance().displayImage(data.getImgurl(), imageView, ImageConfigs.roundedCacheOptions(true,9));
    }

    /**
     * Fills the freemannum template with count, then colors the text of count with orange_font;
     * for example, count 5 colors the "5" in the formatted string.
     */
    public static  void setFreeManCount(TextView tvcount,int count){
        String str = String.format(tvcount.getResources().getString(
                R.string.freemannum), count);
        SpannableString spanString=SpannableUtils.highlightKeyword(str,count+"",tvcount.getResources().getColor(R.color.orange_font));
        tvcount.setText(spanString);
    }
}
