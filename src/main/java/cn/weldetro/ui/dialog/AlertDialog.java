/*
 * A single-button message dialog built on BaseDialog: it supplies its layout, binds the title,
 * content and OK views, and narrows the window to 70% of the screen width. Pressing OK cancels it.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

public class AlertDialog extends BaseDialog implements View.OnClickListener{
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_ok;

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_alert;
    }

    @Override
    public void initViews() {
        tv_title = (TextView) findView(R.id.tv_title);
        tv_content = (TextView) findView(R.id.tv_content);
        btn_ok = (Button) findView(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        // The width is truncated to whole pixels; a 1080-pixel-wide screen gives 756.
        layoutParams.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.7);
    }

    /**
     * These setters use views that are assigned in initViews, which the constructor runs.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    public void setContent(String content){
        tv_content.setText(content);
    }

    public void setOkButtonText(String okText){
        btn_ok.setText(okText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Uses cancel rather than dismiss, so a cancel listener set on the dialog also
                // runs before it closes.
                cancel();
                break;
            default:
                break;
        }
    }

}
