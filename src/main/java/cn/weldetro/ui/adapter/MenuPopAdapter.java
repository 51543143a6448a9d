/*
 * Supplies popup-menu rows to a list widget from a list of MenuPopupWindow.PopMenuItem, with one
 * text row per item showing its displayTxt.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.dialog.MenuPopupWindow;

import java.util.List;

public class MenuPopAdapter extends BaseAdapter{

    private Context mContext;
    private List<MenuPopupWindow.PopMenuItem> popBtnList;

    public MenuPopAdapter(Context context,List<MenuPopupWindow.PopMenuItem> list) {
        this.mContext = context;
        this.popBtnList = list;
    }

    @Override
    public int getCount() {

        return popBtnList.size();
    }

    @Override
    public Object getItem(int position) {

        return popBtnList.get(position);    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the row id, so ids shift if the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from pomenu_title and does not reuse convertView, so no
        // text from an earlier row carries over.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pomenu_title, null);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        MenuPopupWindow.PopMenuItem info = popBtnList.get(position);
        tv_btn.setText(info.displayTxt);

        return view;
    }
}
