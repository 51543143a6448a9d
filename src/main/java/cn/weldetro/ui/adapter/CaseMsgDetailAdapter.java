/*
 * Shows message entries in a RecyclerView where every row is a VoiceMessageView created in code
 * rather than inflated. Binding hands each row its message together with the whole list and the
 * message's index, leaving all rendering to setData.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.model.MessageEntry;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.widget.VoiceMessageView;

import java.util.List;

public class CaseMsgDetailAdapter extends RecyclerBaseAdapter<MessageEntry, CaseMsgDetailAdapter.ViewHolder> {

    public CaseMsgDetailAdapter(Context context, List<MessageEntry> list) {
        super(context, list);
    }

    @Override
    protected void bindItemViewData(ViewHolder viewHolder, MessageEntry item) {
        // The cast holds because onCreateViewHolder only ever creates VoiceMessageView rows.
        VoiceMessageView itemView = (VoiceMessageView) viewHolder.itemView;
        // indexOf scans the list and returns the first equal entry, so duplicate messages all
        // receive the first one's index.
        itemView.setData(item, mList, mList.indexOf(item));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(new VoiceMessageView(mContext));
    }

    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }
}
