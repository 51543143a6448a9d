/*
 * Shows a list of Address items in a RecyclerView, using one row layout for address types 1 and 2
 * and another layout for every other type. The owner supplies rows through setAddresses and an
 * optional search keyword through setKeyword, and each bind highlights that keyword in orange in
 * the contact-and-mobile line. Row taps go to the listener given to the constructor, with the
 * address and its position. getItemViewType, onCreateViewHolder and onBindViewHolder all branch on
 * the same split of 1 or 2 versus the rest, so the holder casts in onBindViewHolder depend on the
 * three agreeing.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.Address;
import cn.weldetro.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter3 extends RecyclerView.Adapter {


    public interface OnAddressClickListener {
        void onAddressClick(Address address, int position);
    }

    /**
     * Starts empty and is read by both holder types at bind time, so a new keyword shows only on
     * rows bound after it is set.
     */
    private String keyword;
    private List<Address> addresses;
    private OnAddressClickListener listener;

    public AddressAdapter3(OnAddressClickListener delegate) {
        keyword = "";
        addresses = new ArrayList<>();
        this.listener = delegate;
    }

    /**
     * Does not refresh the list itself; rows already on screen keep the old highlight until they
     * are bound again, for example after setAddresses.
     */
    public void setKeyword(String preString) {
        keyword = preString;
    }

    /**
     * Null or empty input is ignored and the current rows stay, so this call cannot clear the
     * list; a non-empty list is copied into the adapter's own list and then every row is
     * refreshed.
     */
    public void setAddresses(List<Address> addressList) {
        if (addressList != null && addressList.size() > 0) {
            addresses.clear();
            addresses.addAll(addressList);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share the user-defined layout; the exact type only matters later, in that
        // holder's bind, to pick the hint and icon.
        if (viewType == 1 || viewType == 2) {
            UserDefinedAddressViewHolder userDefinedAddressViewHolder = new UserDefinedAddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_common_address_userdefined_list, null, false));
            return userDefinedAddressViewHolder;
        } else {
            CommonAddressViewHolder commonAddressViewHolder = new CommonAddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_common_address_list, null, false));
            return commonAddressViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A new click listener is attached on every bind and captures the bind-time position, so a
        // click reports the address at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressClick(getAddress(position), position);
                }
            }
        });
        int viewType = getItemViewType(position);
        if (viewType == 1 || viewType == 2) {
            UserDefinedAddressViewHolder userDefinedAddressViewHolder = (UserDefinedAddressViewHolder) holder;
            userDefinedAddressViewHolder.bind(getAddress(position));
        } else {
            CommonAddressViewHolder commonAddressViewHolder = (CommonAddressViewHolder) holder;
            commonAddressViewHolder.bind(getAddress(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Address item = getAddress(position);
        int addressType = item.getAddressType();

        // Every type other than 1 and 2 collapses to 0, so type 5, for example, gets the common
        // layout.
        return (1 == addressType) ? 1 : (2 == addressType) ? 2 : 0;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    private Address getAddress(int position) {
        return addresses.get(position);
    }

    class CommonAddressViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView infoView;
        Context context;

        public CommonAddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_common_address_name);
            context = nameView.getContext();
            infoView = (TextView) itemView.findViewById(R.id.tv_common_address_userinfo);
        }

        public void bind(Address address) {
            nameView.setText(address.getAddress());
            String nickname = address.getContactMan();
            String mobile = address.getMobile();
            // Contact and mobile are joined by four spaces, e.g. "name" and "mobile" become "name
            // mobile", and that whole string is searched for the keyword.
            String result = nickname + "    " + mobile;
            infoView.setText(SpannableUtils.highlightKeyword(result, keyword, context.getResources().getColor(R.color.orange)));
        }
    }

    class UserDefinedAddressViewHolder extends RecyclerView.ViewHolder {


        TextView nameView, infoView;
        ImageView iconView;


        public UserDefinedAddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_defined_address);
            infoView = (TextView) itemView.findViewById(R.id.tv_user_defined_userinfo);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_right);
        }

        /**
         * An empty address text means the slot is unset: only the hint is shown and the info line
         * is removed from the layout with GONE.
         */
        public void bind(Address address) {
            Context context = iconView.getContext();
            int addressType = address.getAddressType();
            // Only types 1 and 2 reach this holder, so these two branches cover every call made
            // from onBindViewHolder.
            if (1 == addressType) {
                nameView.setHint(R.string.hint_home_address);
                iconView.setImageResource(R.drawable.icon_jia);
            } else if (2 == addressType) {
                nameView.setHint(R.string.hint_company_address);
                iconView.setImageResource(R.drawable.icon_gongsi);
            }

            String addressName = address.getAddress();
            if (!TextUtils.isEmpty(addressName)) {
                nameView.setText(addressName);
                String name = address.getContactMan();
                String mobile = address.getMobile();
                // Visibility is restored here because a recycled holder may have been hidden while
                // showing an unset slot.
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(SpannableUtils.highlightKeyword(name + "    " + mobile, keyword, context.getResources().getColor(R.color.orange)));
            } else {
                nameView.setText("");
                infoView.setVisibility(View.GONE);
            }
        }
    }
}
