/*
 * Shows a RecyclerView list whose first two rows are always a type 1 slot and a type 2 slot,
 * followed by the addresses supplied through setAddresses. The fixed and fetched lists are kept
 * apart, and displayedAddresses is rebuilt from them, fixed first, whenever either changes;
 * notifyDataSetChanged then refreshes the list. getItemViewType relies on that order: positions 0
 * and 1 get the user-defined holder and every later position gets the common holder. A tap on any
 * row goes to OnAddressSelectListener with the address and its position.
 */
package cn.weldetro.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {

    private OnAddressSelectListener listener;
    /**
     * The list the RecyclerView reads from; it is always fixedAddresses followed by
     * fetchedAddresses.
     */
    private List<Address> displayedAddresses = new ArrayList<>();
    private List<Address> fetchedAddresses = new ArrayList<>();
    /**
     * Always holds exactly two entries, type 1 at index 0 and type 2 at index 1, because updates
     * replace an entry in place and never add or drop one.
     */
    private List<Address> fixedAddresses = new ArrayList<>();

    /**
     * Seeds the two fixed slots with empty addresses that carry only their type, so the first two
     * rows exist before any data arrives.
     */
    public AddressListAdapter(OnAddressSelectListener delegate) {
        this.listener = delegate;
        Address addressHome = new Address();
        addressHome.setAddressType(1);
        fixedAddresses.add(addressHome);
        Address addressCompany = new Address();
        addressCompany.setAddressType(2);
        fixedAddresses.add(addressCompany);
        displayedAddresses.addAll(0, fixedAddresses);
        displayedAddresses.addAll(fetchedAddresses);
    }

    /**
     * Replaces slot 0 for addrType 1 or slot 1 for addrType 2 with the given address. A null
     * address does nothing, and any other addrType leaves both slots as they are but still
     * rebuilds and refreshes the list.
     */
    public void updateFixedAddress(Address address, int addrType) {
        if (address != null) {
            switch (addrType) {
                case 1:
                    fixedAddresses.remove(0);
                    fixedAddresses.add(0, address);
                    break;
                case 2:
                    fixedAddresses.remove(1);
                    fixedAddresses.add(1, address);
                    break;
            }
            displayedAddresses.clear();
            displayedAddresses.addAll(0, fixedAddresses);
            displayedAddresses.addAll(fetchedAddresses);
            AddressListAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Replaces all fetched addresses. A null or empty list leaves only the two fixed rows, so the
     * item count never drops below 2.
     */
    public void setAddresses(List<Address> addressList) {
        displayedAddresses.clear();
        fetchedAddresses.clear();

        if (addressList != null && addressList.size() > 0) {
            fetchedAddresses.addAll(addressList);
        }
        displayedAddresses.addAll(0, fixedAddresses);
        displayedAddresses.addAll(fetchedAddresses);
        AddressListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view;
        // View types 1 and 2 come from getItemViewType for positions 0 and 1, so the fixed slots
        // get the user-defined layout and every other row gets the common layout.
        if (viewType == 1 || viewType == 2) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_common_address_userdefined_list, null, false);
            return new UserDefinedAddressHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_common_address_list, null, false);
            return new CommonAddressHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        //处理触摸点击事件
        com.luliang.shapeutils.a_2.a(R.color.common_item_pressed, R.color.white)
                .a(viewHolder.itemView);
        // The listener receives the address at the position given to this bind, together with that
        // position; no call is made if no listener was passed in.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressSelected(getItem(position), position);
                }
            }
        });

        // The holder cast below matches the holder created for the same view type in
        // onCreateViewHolder.
        int addrViewType = getItemViewType(position);
        if (addrViewType == 1 || addrViewType == 2) {
            ((UserDefinedAddressHolder) viewHolder).bind(getItem(position));
        } else {
            ((CommonAddressHolder) viewHolder).bind(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 1, position 1 gives 2 and any other position gives 0; for example,
        // position 4 gives 0 and is drawn as a common address.
        return position == 0 ? 1 : (1 == position ? 2 : 0);
    }

    @Override
    public int getItemCount() {
        return displayedAddresses.size();
    }

    private Address getItem(int position) {
        return displayedAddresses.get(position);
    }

    class CommonAddressHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView infoView;

        public CommonAddressHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_common_address_name);
            this.infoView = (TextView) itemView.findViewById(R.id.tv_common_address_userinfo);
        }

        /**
         * The title is used as the row name, falling back to the address text when the title is
         * empty or null; the second line is the contact and the mobile separated by four spaces.
         */
        public void bind(Address address) {
            if (!TextUtils.isEmpty(address.getTitle())) {
                this.nameView.setText(address.getTitle());
            } else {
                this.nameView.setText(address.getAddress());
            }
            String userName = address.getContactMan();
            String mobile = address.getMobile();
            StringBuilder userInfo = new StringBuilder();
            userInfo.append(userName).append("    ").append(mobile);
            this.infoView.setText(userInfo.toString());
        }

    }

    class UserDefinedAddressHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView infoView;
        ImageView iconView;

        public UserDefinedAddressHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_user_defined_address);
            this.infoView = (TextView) view.findViewById(R.id.tv_user_defined_userinfo);
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon_right);
        }

        public void bind(Address address) {
            // Types 1 and 2 choose the hint and the right-hand icon; the hint only shows while the
            // name text is empty.
            int addreType = address.getAddressType();
            if (1 == addreType) {
                this.nameView.setHint(R.string.hint_home_address);
                this.iconView.setImageResource(R.drawable.icon_jia);
            } else if (2 == addreType) {
                this.nameView.setHint(R.string.hint_company_address);
                this.iconView.setImageResource(R.drawable.icon_gongsi);
            }

            String addreName = address.getAddress();
            // With no address text, the name is set to the empty string so the hint appears, and
            // the contact line is removed from the layout with GONE.
            if (!TextUtils.isEmpty(addreName)) {
                this.nameView.setText(addreName);
                String userName = address.getContactMan();
                String mobile = address.getMobile();
                StringBuilder userInfo = new StringBuilder();
                userInfo.append(userName).append("    ").append(mobile);
                this.infoView.setVisibility(View.VISIBLE);
                this.infoView.setText(userInfo.toString());
            } else {
                this.nameView.setText("");
                this.infoView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnAddressSelectListener {

        // 获取选中地址
        void onAddressSelected(Address selectedAddress, int which);
    }
}
