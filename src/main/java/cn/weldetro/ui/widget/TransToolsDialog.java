/*
 * Shows a bottom-anchored dialog for picking one transport type, keeps the chosen item's view id
 * in selectedId, and hands it to a TransToolsListener on confirm, or calls onCancel on cancel. The
 * mode given to the constructor decides which layout onCreate inflates and which item fields get
 * bound. SEND_ORDER binds the unlimited, electric bike and car items plus a hint line. Any other
 * mode, including null, binds the first to fourth items plus electric bike and car. Each item
 * click runs resetIcons, stores the clicked id, switches that icon on and then calls updateHint.
 * highlightSelected applies the same icon rule once at creation for the id passed in.
 */
package cn.weldetro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.SettingDataConfig.TransportType;

import java.util.List;

/**
 * 弹出对话框类
 */
public class TransToolsDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the cancel call and the confirmed selectedId. It is called without a null check, so
     * it must be non-null.
     */
    private TransToolsListener listener;

    /**
     * The item fields are assigned only in onCreate, and which ones stay null depends on mode.
     * resetIcons and the click cases therefore touch only items that the current mode binds.
     */
    private TransToolsItem firstTypeItem;
    private TransToolsItem secondTypeItem;
    private TransToolsItem thirdTypeItem;
    private TransToolsItem fourthTypeItem;
    private TransToolsItem electricBikeItem;
    private TransToolsItem carItem;
    private TransToolsItem unlimitedItem; // 发单不限入口

    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Holds a view id of the chosen item, not a transport type id. It starts as the constructor's
     * value and is overwritten on each item click, so confirming without a click returns the
     * initial id unchanged.
     */
    private int selectedId;
    private Context context;

    private TextView hintTextView; // 提示语句
    /**
     * Stays null when the four-argument constructor is used, which then behaves like every mode
     * other than SEND_ORDER.
     */
    private DialogSource mode; // 对话框显示的位置

    /**
     * Only stores values. Views are looked up later in onCreate, so no item field can be used
     * before the dialog is created.
     */
    public TransToolsDialog(Context context, int theme,
                            TransToolsListener listener, int selected) {
        super(context, theme);
        this.listener = listener;
        this.selectedId = selected;
        this.context = context;
    }

    /**
     * Chains to the four-argument constructor, then sets the mode that onCreate reads to choose
     * the layout and bindings.
     */
    public TransToolsDialog(Context context, int theme,
                            TransToolsListener listener, int selected, DialogSource mode) {
        this(context, theme, listener, selected);
        this.mode = mode;
    }

    // 根据用户之前选择，高亮显示
    private void highlightSelected() {
        // Matches the initial selectedId against item view ids. An id matching no case leaves
        // every icon as the layout drew it, because resetIcons runs only inside a matching case.
        // Each case dereferences its item, so the id must belong to an item the current mode
        // binds.
        switch (selectedId) {
            case R.id.frag_transtype_item_div_first:
                resetIcons();
                firstTypeItem.setImageView(context.getResources().getDrawable(R.drawable.trans_tools_first_on));
                break;
            case R.id.frag_transtype_item_div_second:
                resetIcons();
                secondTypeItem.setImageView(context.getResources().getDrawable(R.drawable.trans_tools_second_on));
                break;
            case R.id.frag_transtype_item_div_electricbike:
                resetIcons();
                electricBikeItem.setImageView(context.getResources().getDrawable(R.drawable.trans_tools_electric_bike_on));
                break;
            case R.id.frag_transtype_item_div_third:
                resetIcons();
                thirdTypeItem.setImageView(context.getResources().getDrawable(R.drawable.trans_tools_third_on));
                break;
            case R.id.frag_transtype_item_div_forth:
                resetIcons();
                fourthTypeItem.setImageView(context.getResources().getDrawable(R.drawable.trans_tools_fourth_on));
                break;
            case R.id.frag_transtype_item_div_car:
                resetIcons();
                carItem.setImageView(context.getResources().getDrawable(R.drawable.trans_tools_car_on));
                break;
            case R.id.frag_transtype_item_div_single: // 发单页"不限"
                resetIcons();
                unlimitedItem.setImageView(context.getResources().getDrawable(R.drawable.trans_tools_unlimited_on));
                break;
        }
    }

    /**
     * Called only in SEND_ORDER mode, so in any other mode hintTextView stays null and updateHint
     * returns early anyway.
     */
    private void bindHintView(View dialogView) {
        hintTextView = (TextView) dialogView
                .findViewById(R.id.dialog_trans_hint);
    }

    // 更新提示语
    private void updateHint(TransportTypeTag tag) {
        // The hint is shown only in SEND_ORDER mode. In any other mode this call does nothing,
        // whatever tag the clicked view carries.
        if (mode != DialogSource.SEND_ORDER)
            return;

        if (tag == null||hintTextView == null)
            return;
        // The format string takes the tag's name as its argument. A floating type shows the hint;
        // any other hides it with INVISIBLE, so the line keeps its space in the layout.
        String hintText = context.getString(R.string.trans_tools_float_hint_format);
        if (isFloatingTransport(tag)) {
            hintTextView.setText(String.format(hintText, tag.getName()));
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.INVISIBLE);
        }
    }

    // 还原图标
    private void resetIcons() {
        // Turns off only the icons that the current mode binds, since the other item fields are
        // null. Electric bike and car exist in both layouts and are reset in every mode.
        if (mode == DialogSource.SEND_ORDER) {
            unlimitedItem.setImageView(context.getResources().getDrawable(
                    R.drawable.trans_tools_unlimited_off));
        } else {
            firstTypeItem.setImageView(context.getResources().getDrawable(
                    R.drawable.trans_tools_first_off));
            secondTypeItem.setImageView(context.getResources().getDrawable(
                    R.drawable.trans_tools_second_off));
            thirdTypeItem.setImageView(context.getResources().getDrawable(
                    R.drawable.trans_tools_third_off));
            fourthTypeItem.setImageView(context.getResources().getDrawable(
                    R.drawable.trans_tools_fourth_off));
        }
        electricBikeItem.setImageView(context.getResources().getDrawable(
                R.drawable.trans_tools_electric_bike_off));
        carItem.setImageView(context.getResources().getDrawable(
                R.drawable.trans_tools_car_off));
    }

    // 判断是否浮动行业
    private boolean isFloatingTransport(TransportTypeTag tag) {
        // Reads the transport types from the application's settings config on each call. Returns
        // true at the first match, and false for an empty list or no match.
        List<TransportType> transportTypes = RrkdApplication.getInstance().getSettingDataConfig()
                .getArrayTranstype();
        Log.d("transportTypes.size()", "" + transportTypes.size());
        for (TransportType tranType : transportTypes) {
            Log.d("transportTypes.size()", tranType.getTransport()
                    + ", floated : " + tranType.isFloat());
            // An entry whose id equals the tag's id decides by its float flag. If that entry is
            // not floating, the loop goes on, so a later entry can still return true.
            if (tranType.getTransporttypeid().equals(tag.getId())) {
                if (tranType.isFloat()) {
                    return true;
                }
            } else if (tag.getId().equals("-1") && tranType.isFloat()) {// 选的多态 运输类型id：-1  ，行为方式，专送
                // For the tag id -1, any floating entry whose id is 9 or 8 counts as a match. For
                // example, a list holding only entry 8 with float set returns true, while the same
                // entry without float returns false.
                if (tranType.getTransporttypeid().equals("9") || tranType.getTransporttypeid().equals("8")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm only notify the listener and do not dismiss the dialog here. Each
        // item case resets icons before marking the clicked one, so only the clicked icon ends up
        // on.
        switch (v.getId()) {
            case R.id.btn_dialog_trans_cancel:
                listener.onCancel();
                break;
            case R.id.btn_dialog_trans_confirm:
                // Passes the stored view id, not a transport type id or tag.
                listener.onConfirm(selectedId);
                break;
            case R.id.frag_transtype_item_div_first:// 不固定（所有都可以）
                resetIcons();
                selectedId = v.getId();
                firstTypeItem.setImageView(context.getResources().getDrawable(
                        R.drawable.trans_tools_first_on));
                updateHint((TransportTypeTag) v.getTag());
                break;
            case R.id.frag_transtype_item_div_second:// 跑腿
                resetIcons();
                selectedId = v.getId();
                secondTypeItem
                        .setImageView(context.getResources().getDrawable(
                                R.drawable.trans_tools_second_on));
                updateHint((TransportTypeTag) v.getTag());
                break;
            case R.id.frag_transtype_item_div_electricbike:// 电瓶车
                resetIcons();
                selectedId = v.getId();
                electricBikeItem
                        .setImageView(context.getResources().getDrawable(
                                R.drawable.trans_tools_electric_bike_on));
                updateHint((TransportTypeTag) v.getTag());
                break;
            case R.id.frag_transtype_item_div_third:// 地铁
                resetIcons();
                selectedId = v.getId();
                thirdTypeItem
                        .setImageView(context.getResources().getDrawable(
                                R.drawable.trans_tools_third_on));
                updateHint((TransportTypeTag) v.getTag());
                break;
            case R.id.frag_transtype_item_div_forth:// 公交
                resetIcons();
                selectedId = v.getId();
                fourthTypeItem.setImageView(context.getResources().getDrawable(
                        R.drawable.trans_tools_fourth_on));
                updateHint((TransportTypeTag) v.getTag());
                break;
            case R.id.frag_transtype_item_div_car:// 驾车
                resetIcons();
                selectedId = v.getId();
                carItem.setImageView(context.getResources().getDrawable(
                        R.drawable.trans_tools_car_on));
                updateHint((TransportTypeTag) v.getTag());
                break;
            case R.id.frag_transtype_item_div_single:// 无限制
                resetIcons();
                selectedId = v.getId();
                unlimitedItem.setImageView(context.getResources().getDrawable(
                        R.drawable.trans_tools_unlimited_on));
                updateHint((TransportTypeTag) v.getTag());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView;
        // The mode is checked here and again below. The layout chosen here must hold every id
        // looked up in the matching branch, or the casts and listener calls that follow fail on
        // null.
        if (mode == DialogSource.SEND_ORDER) {
            dialogView = inflater.inflate(R.layout.dialog_trans_tools_send_order,
                    null);
        } else {
            dialogView = inflater.inflate(R.layout.dialog_trans_tools, null);
        }
        setContentView(dialogView);

        if (mode == DialogSource.SEND_ORDER) {
            bindHintView(dialogView);

            unlimitedItem = (TransToolsItem) dialogView
                    .findViewById(R.id.frag_transtype_item_div_single);
            unlimitedItem.setOnClickListener(this);
            // Tags are set only in SEND_ORDER mode. updateHint reads the id and name from them to
            // decide on and fill the hint.
            unlimitedItem.setTag(new TransportTypeTag("0", "\u4e0d\u9650"));


        } else {
            firstTypeItem = (TransToolsItem) dialogView
                    .findViewById(R.id.frag_transtype_item_div_first);
            secondTypeItem = (TransToolsItem) dialogView
                    .findViewById(R.id.frag_transtype_item_div_second);
            thirdTypeItem = (TransToolsItem) dialogView
                    .findViewById(R.id.frag_transtype_item_div_third);
            fourthTypeItem = (TransToolsItem) dialogView
                    .findViewById(R.id.frag_transtype_item_div_forth);
            firstTypeItem.setOnClickListener(this);
            secondTypeItem.setOnClickListener(this);
            thirdTypeItem.setOnClickListener(this);
            fourthTypeItem.setOnClickListener(this);
        }

        electricBikeItem = (TransToolsItem) dialogView
                .findViewById(R.id.frag_transtype_item_div_electricbike);
        carItem = (TransToolsItem) dialogView
                .findViewById(R.id.frag_transtype_item_div_car);
        if (mode == DialogSource.SEND_ORDER) { // 发单，设置每种交通方式的 tag
            electricBikeItem.setTag(new TransportTypeTag("5", "\u7535\u74f6\u8f66"));
            carItem.setTag(new TransportTypeTag("7", "\u9a7e\u8f66"));
        }

        cancelButton = (TextView) dialogView
                .findViewById(R.id.btn_dialog_trans_cancel);
        confirmButton = (TextView) dialogView
                .findViewById(R.id.btn_dialog_trans_confirm);

        // Runs after all the lookups above, because it dereferences the item fields.
        highlightSelected(); // 高亮显示用户之前选择的类型

        // 屏幕下端对齐显示
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setLayout(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // Zero x and y offsets keep the window flush with the bottom-left gravity edges, so
        // gravity alone decides where it sits.
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);

        // Wires the items bound in both modes and the two buttons. The mode-specific items got
        // their listeners in the branches above.
        electricBikeItem.setOnClickListener(this);
        carItem.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }
}
