/*
 * Shows matching search suggestions with the current search key colored inside each item.
 * setSearchKey stores the key and redraws every row. bindView hands the key and the item to
 * highlightKeyword, which builds an HTML string and parses it with Html.fromHtml. The key must be
 * set before rows are bound, because highlightKeyword calls indexOf with it.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;

import java.util.List;

public class SearchMateAdapter extends BaseRecyclerAdapter {

    /**
     * Shared by all rows; null until setSearchKey is called.
     */
    private String searchKey;

    public SearchMateAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object o) {
        bindView((MateViewHolder) holder, (String) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    protected void bindView(MateViewHolder viewHolder, String item) {
        viewHolder.nameView.setText(highlightKeyword(searchKey, item));
    }

    public MateViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_search_mate_item, null);
        MateViewHolder mateViewHolder = new MateViewHolder(view);
        return mateViewHolder;
    }

    /**
     * Redraws at once so every visible row is re-highlighted with the new key.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        notifyDataSetChanged();
    }

    static class MateViewHolder extends BaseViewHolder {
        TextView nameView;

        public MateViewHolder(View itemView) {
            super(itemView);
            itemView.setTag("R.layout.layout_search_mate_item");
            nameView = (TextView) itemView.findViewById(R.id.history_name);
        }
    }


    /**
     * Only the first occurrence is colored. Example: key "ab" and item "xaby" give index 1 and
     * "x<font color=#FF8618>ab</font>y". If the key is not found, the builder stays empty and the
     * row shows no text. Item text is not escaped, so any markup in it is parsed by fromHtml.
     */
    private Spanned highlightKeyword(String searchKey, String oriKey) {
        StringBuilder builder = new StringBuilder();
        int index = oriKey.indexOf(searchKey);
        if (index != -1) {
            builder.append(oriKey.substring(0, index))
                    .append("<font color=#FF8618>")
                    .append(searchKey)
                    .append("</font>")
                    .append(oriKey.substring(searchKey.length() + index, oriKey.length()));
        }
        return Html.fromHtml(String.valueOf(builder));
    }
}
