/*
 * Backs the address picker ListViews with a list of Address objects. getView uses the view-holder
 * pattern: a row is inflated once, its three child views are stored in a ViewHolder tag, and
 * reused rows only rebind. The icon tells history entries from nearby ones. The title falls back
 * to a formatted address when the name is empty, and AddressFormatter produces the detail line.
 */
package cn.weldetro.ui.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.helper.AddressFormatter;
import cn.weldetro.model.Address;

import java.util.List;

/**
 * ListView adapter of the address pickers: saved addresses and place-search results, a name line
 * over the address line.
 */
public class AddressAdapter2 extends BaseAdapter {

	/**
	 * getCount and getView read it afresh on every call.
	 */
	private final List<Address> data;
	private final LayoutInflater inflater;

	/** data is the caller's list itself, so its changes show after notifyDataSetChanged. */
	public AddressAdapter2(Context context, List<Address> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an address when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views cached in the tag, so later binds skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_address_list, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.location_icon);
			holder.title = (TextView) convertView.findViewById(R.id.select_address_title);
			holder.detail = (TextView) convertView.findViewById(R.id.select_address_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = data.get(position);
		// HISTORY gets the history icon; every other FromType gets the nearby icon.
		holder.icon.setImageResource(address.getFromType() == Address.FromType.HISTORY
				? R.drawable.ic_dizhi_lishi : R.drawable.ic_dizhi_fujin);
		// An address with an empty or null name shows its formatted address as the title instead.
		holder.title.setText(TextUtils.isEmpty(address.getName()) ? AddressFormatter.format(address) : address.getName());
		holder.detail.setText(AddressFormatter.formatAddress(address));
		return convertView;
	}

	/**
	 * Per-row cache of the three child views, stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView detail;
	}
}
