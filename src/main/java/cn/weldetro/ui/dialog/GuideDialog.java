/*
 * Shows a guide layout that closes when its close button is tapped.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.weldetro.R;

public class GuideDialog extends BaseDialog{

    private Button closeButton;
    private Context context;

    public GuideDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }



    @Override
    public int getLayoutId() {
        return R.layout.dialog_bmang_guide;
    }

    @Override
    public void initViews() {
        // btn_close must be a Button in the layout, or this cast fails.
        closeButton = (Button) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
