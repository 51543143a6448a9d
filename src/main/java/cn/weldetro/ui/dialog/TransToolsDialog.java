/*
 * Presents a transport-mode picker as a full-width panel at the bottom of the screen. The
 * constructor turns the caller's mode name into an item view id. onCreate inflates one of two
 * layouts according to selectType, binds that layout's items and highlights the stored id. Each
 * item tap resets the icons, records the id, draws the selected icon and, in send-order mode, may
 * show a price tip from the app settings. OK maps the id back to a name and asks the settings
 * manager for its id before calling the listener.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.widget.TransToolsItem;

import java.util.List;

public class TransToolsDialog extends Dialog implements View.OnClickListener {

    /**
     * Chooses the layout variant: SEND_ORDER has a tips line and an unlimited option, OTHERS has
     * walk, bike, motor and metro; tram and car are bound in either case.
     */
    public enum TransToolSelectType {
        SEND_ORDER, OTHERS
    }

    private TextView cancelButton;
    private TextView okButton;
    private TextView tipsView;
    private TransToolsItem walkItem;
    private TransToolsItem bikeItem;
    private TransToolsItem tramItem;
    private TransToolsItem motorItem;
    private TransToolsItem metroItem;
    private TransToolsItem carItem;
    private TransToolsItem unlimitedItem;
    private OnTransToolSelectListener listener;
    /**
     * View id of the chosen item, or -1 when none; highlightSelected and getTravelLabel switch on
     * it.
     */
    private int selectedId;
    private Context context;
    private TransToolSelectType selectType;

    /**
     * theme goes straight to Dialog; type is a mode name such as 步行 and is mapped to an item id.
     */
    public TransToolsDialog(Context context, int theme, OnTransToolSelectListener
            listener, String type) {
        super(context, theme);
        this.listener = listener;
        selectedId = getTravelId(type);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 获取布局实例
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View view;
        if (selectType == TransToolSelectType.SEND_ORDER) {
            view = inflater.inflate(R.layout.trans_tools_send_order_dialog, null);
        } else {
            view = inflater.inflate(R.layout.trans_tools_dialog, null);
        }
        // 将布局设置给Dialog
        setContentView(view);
        if (selectType == TransToolSelectType.SEND_ORDER) {
            findTipsView(view);

            // Only this mode tags items with a TransportTool; showPriceTips reads that tag, so
            // untagged taps show no tip.
            unlimitedItem = (TransToolsItem) view.findViewById(R.id.tt_unlimited);
            unlimitedItem.setOnClickListener(this);
            unlimitedItem.setTag(new TransportTool("0", "不限"));
        } else {
            walkItem = (TransToolsItem) view.findViewById(R.id.tt_walk);
            bikeItem = (TransToolsItem) view.findViewById(R.id.tt_bike);
            motorItem = (TransToolsItem) view.findViewById(R.id.tt_motor);
            metroItem = (TransToolsItem) view.findViewById(R.id.tt_metro);

            walkItem.setOnClickListener(this);
            bikeItem.setOnClickListener(this);
            motorItem.setOnClickListener(this);
            metroItem.setOnClickListener(this);
        }

        // Tram and car appear in both layouts, so they are bound outside the branch.
        tramItem = (TransToolsItem) view.findViewById(R.id.tt_tram);
        carItem = (TransToolsItem) view.findViewById(R.id.tt_car);
        if (selectType == TransToolSelectType.SEND_ORDER){
            tramItem.setTag(new TransportTool("5", "电瓶车"));
            carItem.setTag(new TransportTool("7", "驾车"));
        }

        cancelButton = (TextView) view.findViewById(R.id.button_cancel);
        okButton = (TextView) view.findViewById(R.id.button_ok);

        // Draws the caller's current mode before the dialog first appears.
        highlightSelected();

        // 获取对话框当前的参数
        Window dialogWindow = getWindow();
        // Full width and content height, pinned to the bottom-left, so the panel sits along the
        // bottom edge.
        dialogWindow.setGravity(
                Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, // 宽度
                WindowManager.LayoutParams.WRAP_CONTENT); // 高度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // With gravity set, x and y are offsets from that corner; zero keeps the panel flush.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // 设置生效
        dialogWindow.setAttributes(lp);

        // 设置点击事件
        tramItem.setOnClickListener(this);
        carItem.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void findTipsView(View view) {
        tipsView = (TextView) view.findViewById(R.id.tv_slt_trans_tool_tips);
    }

    /**
     * Acts only in send-order mode with a tagged tool and a bound tips view. A floating tool fills
     * its name into the tip string and shows it; otherwise the tip becomes INVISIBLE and keeps its
     * space, so the layout does not jump.
     */
    private void showPriceTips(TransportTool selectedTransportTool) {
        if (selectType == TransToolSelectType.SEND_ORDER
                && selectedTransportTool != null && tipsView != null) {
            String tips = context.getString(R.string
                    .myorder_transport_tool_price_fluctuation);
            if (isFloatingTool(selectedTransportTool)) {
                tipsView.setText(String.format(tips, selectedTransportTool.getTypeName()));
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Walks the transport types in the app's setting config. A tool matches when an entry with the
     * same id is marked floating. A tool with id -1 matches if any floating entry has id 9 or 8.
     * Example: tool 5 against entries [5 not floating, 7 floating] returns false. Each entry is
     * logged.
     */
    private boolean isFloatingTool(TransportTool transportTool) {
        List<SettingConfig.TransportType> transportTypes =
                RrkdApplication.getInstance().getSettingsManager().getSettingConfig().getTransporttype();
        Log.d("transportTypes.size()", "" + transportTypes.size());
        for (SettingConfig.TransportType transportType : transportTypes) {
            Log.d("transportTypes.size()", transportType.getTransport() + ", floated : " + transportType.isFloat());
            if (transportType.getTransporttypeid().equals(transportTool.getTypeId())
                    && transportType.isFloat()) {
                return true;
            } else if (transportTool.getTypeId().equals("-1")
                    && transportType.isFloat()
                    && (transportType.getTransporttypeid().equals("9")
                    || transportType.getTransporttypeid().equals("8"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 高亮显示被选中的交通方式
     */
    private void highlightSelected() {
        // Ids without an item case, such as -1 or the bus id, leave every icon as inflated; any
        // other id resets the icons and then draws the selected one.
        switch (selectedId) {
            case R.id.tt_walk:
                resetIcons();
                walkItem.setImageView(context.getResources().getDrawable(R.drawable.icon_walk_s));
                break;
            case R.id.tt_bike:
                resetIcons();
                bikeItem.setImageView(context.getResources().getDrawable(R.drawable.icon_bike_s));
                break;
            case R.id.tt_tram:
                resetIcons();
                tramItem.setImageView(context.getResources().getDrawable(R.drawable.icon_tram_s));
                break;
            case R.id.tt_motor:
                resetIcons();
                motorItem.setImageView(context.getResources().getDrawable(R.drawable.icon_motor_s));
                break;
            case R.id.tt_metro:
                resetIcons();
                metroItem.setImageView(context.getResources().getDrawable(R.drawable.icon_metro_s));
                break;
            case R.id.tt_car:
                resetIcons();
                carItem.setImageView(context.getResources().getDrawable(R.drawable.icon_car_s));
                break;
            case R.id.tt_unlimited:
                resetIcons();
                unlimitedItem.setImageView(context.getResources().getDrawable(R.drawable
                        .icon_unlimited_s));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // Only notifies the listener; closing the dialog is left to it.
                listener.onCancel();
                break;
            case R.id.button_ok:
                // An id without a label gives an empty string, which is still passed to
                // getTransportId and the listener.
                String travelValue = getTravelLabel(selectedId);
                String travelId =
                        RrkdApplication.getInstance().getSettingsManager().getTransportId(travelValue);
                listener.onConfirm(travelId, travelValue);
                break;
            // Every item case runs in the same order: reset the icons, record the id, draw the
            // selected icon, update the tip. Outside send-order mode the tags are null and
            // showPriceTips returns at once.
            case R.id.tt_walk:
                resetIcons();
                selectedId = v.getId();
                walkItem.setImageView(context.getResources().getDrawable(R.drawable.icon_walk_s));
                showPriceTips((TransportTool) v.getTag());
                break;
            case R.id.tt_bike:
                resetIcons();
                selectedId = v.getId();
                bikeItem.setImageView(context.getResources().getDrawable(R.drawable.icon_bike_s));
                showPriceTips((TransportTool) v.getTag());
                break;
            case R.id.tt_tram:
                resetIcons();
                selectedId = v.getId();
                tramItem.setImageView(context.getResources().getDrawable(R.drawable.icon_tram_s));
                showPriceTips((TransportTool) v.getTag());
                break;
            case R.id.tt_motor:
                resetIcons();
                selectedId = v.getId();
                motorItem.setImageView(context.getResources().getDrawable(R.drawable.icon_motor_s));
                showPriceTips((TransportTool) v.getTag());
                break;
            case R.id.tt_metro:
                resetIcons();
                selectedId = v.getId();
                metroItem.setImageView(context.getResources().getDrawable(R.drawable.icon_metro_s));
                showPriceTips((TransportTool) v.getTag());
                break;
            case R.id.tt_car:
                resetIcons();
                selectedId = v.getId();
                carItem.setImageView(context.getResources().getDrawable(R.drawable.icon_car_s));
                showPriceTips((TransportTool) v.getTag());
                break;
            case R.id.tt_unlimited:
                resetIcons();
                selectedId = v.getId();
                unlimitedItem.setImageView(context.getResources().getDrawable(R.drawable
                        .icon_unlimited_s));
                showPriceTips((TransportTool) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * The reverse of getTravelId, from item id to mode name. The bus id has a label although no
     * tap case handles it, and any other id gives an empty string.
     */
    private String getTravelLabel(int id) {
        String value = "";
        switch (id) {
            case R.id.tt_walk:
                value = "步行";
                break;
            case R.id.tt_bike:
                value = "自行车";
                break;
            case R.id.tt_tram:
                value = "电瓶车";
                break;
            case R.id.tt_motor:
                value = "摩托车";
                break;
            case R.id.tt_bus:
                value = "公交";
                break;
            case R.id.tt_metro:
                value = "地铁";
                break;
            case R.id.tt_car:
                value = "驾车";
                break;
            case R.id.tt_unlimited:
                value = "不限";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Resets only the current layout's own items plus tram and car, because the other layout's
     * fields are never bound.
     */
    private void resetIcons() {
        if (selectType == TransToolSelectType.SEND_ORDER) {
            unlimitedItem.setImageView(context.getResources().getDrawable(R.drawable.icon_unlimited));
        } else {
            walkItem.setImageView(context.getResources().getDrawable(R.drawable.icon_walk));
            bikeItem.setImageView(context.getResources().getDrawable(R.drawable.icon_bike));
            motorItem.setImageView(context.getResources().getDrawable(R.drawable.icon_motor));
            metroItem.setImageView(context.getResources().getDrawable(R.drawable.icon_metro));
        }
        tramItem.setImageView(context.getResources().getDrawable(R.drawable.icon_tram));
        carItem.setImageView(context.getResources().getDrawable(R.drawable.icon_car));
    }

    /**
     * Maps a mode name to its item id, e.g. 地铁 gives the metro id. Empty, null or unknown names
     * give -1, and 不限 has no entry here although getTravelLabel produces it.
     */
    private int getTravelId(String trans) {
        int travelId = -1;
        if (!TextUtils.isEmpty(trans)) {
            if (trans.equals("步行")) {
                travelId = R.id.tt_walk;

            } else if (trans.equals("自行车")) {
                travelId = R.id.tt_bike;
            } else if (trans.equals("电瓶车")) {
                travelId = R.id.tt_tram;

            } else if (trans.equals("摩托车")) {
                travelId = R.id.tt_motor;
            } else if (trans.equals("公交")) {
                travelId = R.id.tt_bus;
            } else if (trans.equals("地铁")) {
                travelId = R.id.tt_metro;
            } else if (trans.equals("驾车")) {
                travelId = R.id.tt_car;
            }
        }
        return travelId;
    }


    /**
     * Pairs a settings type id with its display name; set as an item's view tag and read back in
     * showPriceTips.
     */
    private static class TransportTool {
        private String typeId;
        private String typeName;

        public TransportTool(String transporttypeId, String name) {
            typeId = transporttypeId;
            typeName = name;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeId() {
            return typeId;
        }

    }

    /**
     * onConfirm receives the id from the settings manager, then the mode name.
     */
    public interface OnTransToolSelectListener {
        void onCancel();

        void onConfirm(String transToolId, String transToolName);
    }
}
