/*
 * Turns purchase records into list rows: onCreateViewHolder inflates one row layout, the
 * ViewHolder looks up its image and three text views once, and bindItemViewData copies a record's
 * picture, name, description and time into them, with the list and context kept by
 * RecyclerBaseAdapter.
 */
package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.PurchaseRecordResponse;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The shop home's purchase records (who bought what, and when). It stands here because
 * ui.adapter.CourierAdapter is the courier list of the help orders.
 */
public class CourierAdapter extends RecyclerBaseAdapter<PurchaseRecordResponse.RecordsBean, CourierAdapter.ViewHolder> {

    public CourierAdapter(Context context, List<PurchaseRecordResponse.RecordsBean> list) {
        super(context, list);
    }

    @Override
    protected void bindItemViewData(ViewHolder holder, PurchaseRecordResponse.RecordsBean item) {
        // Universal Image Loader fetches item.pic in the background and sets it on iv_pic later,
        // using the shared display options.
        ImageLoader.getInstance().displayImage(item.pic, holder.iv_pic, ImageConfigs.displayOptions());
        holder.tv_name.setText(item.name);
        holder.tv_description.setText(item.description);
        // The time is shown exactly as the record holds it, with no date formatting.
        holder.tv_time.setText(item.rechetime);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the layout's root layout parameters are not applied to the row.
        return new ViewHolder(View.inflate(mContext, R.layout.adapter_purchase_record, null));
    }

    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {
        ImageView iv_pic;
        TextView tv_name, tv_description, tv_time;

        ViewHolder(View view) {
            super(view);
            // Looking the views up once here lets recycled rows be rebound without repeated
            // findViewById calls.
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
