/*
 * A bottom-sheet dialog for picking an added tip, either from a three-column grid of preset
 * amounts or by typing an amount. The grid and the text field exclude each other: focusing the
 * field clears the grid selection, and tapping a grid item empties the field and removes its
 * focus. Confirm passes the selected item's tip, or else the typed text, or else the "不加了" label,
 * to OnTipConfirmListener, and then dismisses. The amounts come from the application's settings
 * config, with a built-in list used when that is empty.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.retrofit.bean.resbean.ResTipBean;
import cn.weldetro.ui.adapter.TipAdapter;

import java.util.ArrayList;
import java.util.List;

public class TipSheetDialog extends Dialog implements View.OnClickListener {


    /**
     * Without a listener, confirm only dismisses the dialog.
     */
    public void setConfirmListener(OnTipConfirmListener confirmBackListener) {
        listener = confirmBackListener;
    }

    private OnTipConfirmListener listener;
    private ViewHolder holder;
    private TipAdapter adapter;

    public TipSheetDialog(Context context) {
        // Uses the WheelVerticalViewDialog theme when no theme is given.
        this(context, R.style.WheelVerticalViewDialog);
    }

    public TipSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Inflated with a null parent, so the layout's root parameters are replaced by the window
        // settings below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null, false);
        setContentView(view);

        initViews(view);

        // 设置Dialog布局的属性
        Window window = getWindow();
        // The bottom gravity, full width and wrapped height are written into the attribute object
        // returned by the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
    }

    private void initViews(View view) {
        holder = new ViewHolder(view);
        holder.tvCancel.setOnClickListener(this);
        holder.tvConfirm.setOnClickListener(this);

        // This listener uses adapter, which is only assigned a few lines below; it relies on no
        // focus change arriving before that.
        holder.et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Clears both the item's own flag and the adapter's selected tip, so confirm
                    // falls through to the typed text.
                    if(adapter.getSelectedTip()!=null){
                        adapter.getSelectedTip().setIsselected(false);
                    }
                    adapter.setSelectedTip(null);
                    adapter.notifyDataChanged();
                }
            }
        });
        adapter = new TipAdapter(getContext(), new ArrayList<ResTipBean>());
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        holder.rvContent.setLayoutManager(manager);
        holder.rvContent.setAdapter(adapter);
        //条目点击
        adapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, int position) {

                // Every item is reset before the tapped one is flagged, which keeps at most one
                // item marked.
                for(ResTipBean bean:adapter.getData()){
                    bean.setIsselected(false);
                }
                ResTipBean bean= adapter.getData().get(position);
                bean.setIsselected(true);
                adapter.setSelectedTip(bean);
                adapter.notifyDataChanged();
                // Emptying the field and then clearing its focus means that tapping the field
                // again fires the focus listener, which removes this grid choice.
                holder.et_money.setText("");
                holder.et_money.clearFocus();
            }
        });

        adapter.setData(buildTipList());
    }

    private List<ResTipBean> buildTipList() {
        List<ResTipBean> datas = new ArrayList<>();
        List<String> addMoneyConfigs = RrkdApplication.getInstance().getSettingsManager().getConfig().getAddMoneyConfig();
        // In both cases "不加了" comes first, followed by the amounts. Example: with no config, the
        // grid has six items, which fill two rows of three.
        if(addMoneyConfigs!=null && !addMoneyConfigs.isEmpty()) {
            datas.add(new ResTipBean("不加了",true));
            for (String s : addMoneyConfigs) {
                datas.add(new ResTipBean(s));
            }
        }else {
            datas.add(new ResTipBean("不加了",true));
            datas.add(new ResTipBean("5"));
            datas.add(new ResTipBean("10"));
            datas.add(new ResTipBean("15"));
            datas.add(new ResTipBean("20"));
            datas.add(new ResTipBean("25"));
        }
        return datas;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if(listener != null) {
                    // The selected item wins over typed text. Typed text is passed as is once it
                    // is not empty, and empty text falls back to the "不加了" label.
                    if(adapter.getSelectedTip()!=null){
                        listener.onTipConfirm(adapter.getSelectedTip().getTip());
                    }else{
                        if (!TextUtils.isEmpty(holder.et_money.getText().toString())) {
                            listener.onTipConfirm(holder.et_money.getText().toString());
                        }else{
                            listener.onTipConfirm("不加了");
                        }
                    }

                }
                dismiss();
                break;

            default:
                break;
        }
    }

    public interface OnTipConfirmListener {
        void onTipConfirm(String tip);
    }

    static class ViewHolder {
        @BindView(R.id.tv_cancel)
        TextView tvCancel;
        @BindView(R.id.tv_confirm)
        TextView tvConfirm;
        @BindView(R.id.rv_content)
        RecyclerView rvContent;
        @BindView(R.id.et_money)
        EditText et_money;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
