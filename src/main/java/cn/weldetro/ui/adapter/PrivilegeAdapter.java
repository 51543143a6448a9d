/*
 * Lists privilege entries with business, address, date and privilege text. Each row shows either
 * an evaluate button or the posted evaluation, depending on the entry's isevaluat string. Clicks
 * on the store block and on the evaluate button are forwarded to a PrivilegeListener with fields
 * from the bound entry. The listener field is read at click time, so it may be set after rows are
 * bound.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.Privilege;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PrivilegeAdapter extends BaseDataAdapter<Privilege> {
    /**
     * Optional; clicks do nothing while it is null.
     */
    private PrivilegeListener listener = null;

    public PrivilegeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privilege_list_adapter_activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, final Privilege entry) {
        // New handlers are attached on every bind, so each one captures the entry now shown rather
        // than one from an earlier bind of the same view.
        holder.getView(R.id.rl_store_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBidSelected(entry.bid);
                }
            }
        });
        holder.setText(R.id.tv_business, entry.business);
        holder.setText(R.id.tv_address, entry.address);
        holder.setText(R.id.tv_date, entry.date);
        holder.setText(R.id.tv_privilege, entry.privilege);
        holder.getView(R.id.bt_evaluation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // flowid is turned into a String with String.valueOf; the other fields are
                    // passed on unchanged.
                    listener.onEvaluationSelected(String.valueOf(entry.flowid), entry.business, entry.logo, entry.businesstypes);
                }
            }
        });
        String isevaluat = entry.isevaluat;
        // Only the exact string "true" counts, and comparing on the literal needs no null check;
        // null or any other value shows the evaluate button.
        if ("true".equals(isevaluat)) {
            holder.getView(R.id.bt_evaluation).setVisibility(View.GONE);
            holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_evalution).setVisibility(View.VISIBLE);

            String imageUrl = entry.evaluationimgurl;
            ImageView iv_imgurl = ((ImageView) holder.getView(R.id.iv_imgurl));
            // An empty URL clears the picture so a reused row shows no stale image; otherwise
            // ImageLoader loads the URL into the view.
            if (TextUtils.isEmpty(imageUrl)) {
                iv_imgurl.setImageBitmap(null);
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, iv_imgurl);
            }
            String content = entry.evaluationcontent;
            holder.setText(R.id.tv_content, content);
        } else {
            holder.getView(R.id.bt_evaluation).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_content).setVisibility(View.GONE);
            holder.getView(R.id.ll_evalution).setVisibility(View.GONE);
        }
    }

    public void setListener(PrivilegeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two clickable areas of a row.
     */
    public interface PrivilegeListener {
        void onEvaluationSelected(String flowId, String business, String logo, ArrayList<String> businesstypes);

        void onBidSelected(String bid);
    }
}
