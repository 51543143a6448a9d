/*
 * Shows a list of PopMenuItem entries in a popup window of the given size and reports the tapped
 * entry to a listener. The window owns one list, and the MenuPopAdapter is built on that list.
 * setPopMenuItems and addPopMenuItem change the list in place and then notify the adapter. Rows
 * and the positions used in the click handler therefore stay in step only while the list object is
 * never replaced.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.weldetro.R;
import cn.weldetro.ui.adapter.MenuPopAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuPopupWindow extends PopupWindow {
	private Context mContext;
	private MenuPopAdapter mAdapter;
	private ListView listView;
	/**
	 * Shared with the adapter; only its contents change, never the reference.
	 */
	private List<PopMenuItem> mList = new ArrayList<PopMenuItem>();
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public MenuPopupWindow(Context context, int w, int h) {
		super(w, h);
		mContext = context;
		// init inflates with mContext, so the context is assigned first.
		init();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener m) {
		mOnMenuItemClickListener = m;
	}

	public void setPopMenuItems(List<PopMenuItem> list) {
		mList.clear();
		// The caller's entries are copied into mList, so later changes to the caller's list are
		// not seen.
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}
	
	public void addPopMenuItem(PopMenuItem item){
		mList.add(item);
		mAdapter.notifyDataSetChanged();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popmenu,
				null);
		mAdapter = new MenuPopAdapter(mContext, mList);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses first, then looks up the entry by position in mList, which backs the
				// adapter's rows.
				dismiss();
				if (mOnMenuItemClickListener != null)
					mOnMenuItemClickListener.onMenuItemClick(mList.get(position));
			}
		});
		this.setContentView(view);
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(PopMenuItem item);
	}

	/**
	 * id lets the listener tell which entry was tapped.
	 */
	public static class PopMenuItem {
		public int id;
		public String displayTxt;

		public PopMenuItem(int id, String displayTxt) {
			this.id = id;
			this.displayTxt = displayTxt;
		}
	}
}
