/*
 * Feeds address entries into a recycler list whose rows are AddressView widgets built in code.
 * Binding hands each entry and a fixed right-side width to the widget, and forwards one shared
 * right-item click listener to every row.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.model.AddressEntry;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.widget.AddressView;

import java.util.List;

public class LinkAddressAdapter extends RecyclerBaseAdapter<AddressEntry, LinkAddressAdapter.ViewHolder> {
    private AddressView.onRightItemClickListener mListener = null;
    private int mRightWidth = 0;


    public LinkAddressAdapter(Context context, List<AddressEntry> list, int rightWidth) {
        super(context, list);
        this.mRightWidth = rightWidth;
    }





    @Override
    protected void bindItemViewData(ViewHolder viewHolder, AddressEntry item) {
        // The cast relies on onCreateViewHolder wrapping every row in an AddressView.
        AddressView itemView = (AddressView) viewHolder.itemView;
        // The listener is attached only once one has been registered through
        // setOnRightItemClickListener; rows bound before that get none.
        if(mListener != null){
            itemView.setOnRightItemClickListener(mListener);
        }
        itemView.setData(item,mRightWidth);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new AddressView(mContext));
    }

    public void setOnRightItemClickListener(AddressView.onRightItemClickListener listener){
        mListener = listener;
    }

    class ViewHolder extends RecyclerBaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
