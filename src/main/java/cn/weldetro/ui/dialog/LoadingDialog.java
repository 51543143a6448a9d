/*
 * Shows an animated ring with an optional message while work is in progress. The message is kept
 * in a field so it can be given before the views exist. onCreate shows the message only when it is
 * not empty, while setMessage after creation shows it in any case. show and dismiss start and stop
 * the ring's frame animation around the base dialog calls.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;

public class LoadingDialog extends Dialog{

    private TextView messageView;
    private ImageView ringImage;
    private AnimationDrawable ringAnimation;
    private CharSequence message;


    /**
     * The constructor stores the message, and setMessage only stores it again, because no view
     * exists yet.
     */
    public static LoadingDialog createLoadingDialog(Context context,CharSequence message){
        LoadingDialog dialog = new LoadingDialog(context,message);
        dialog.setMessage(message);
        return dialog;
    }

    public LoadingDialog(Context context, CharSequence message) {
        super(context, R.style.CommonDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loading);
        messageView = (TextView)findViewById(R.id.dialog_content);
        ringImage = (ImageView) findViewById(R.id.dialogMainRing);
        // The ring animation is taken from the layout's drawable. show starts it after onCreate, and
        // dismiss stops it only if onCreate has run.
        ringAnimation = (AnimationDrawable) ringImage.getDrawable();

        if(!(TextUtils.isEmpty(message))){
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

    }

    @Override
    public void dismiss() {
        // ringAnimation is null if the dialog was never shown and so never created.
        if (ringAnimation != null && ringAnimation.isRunning()) {
            ringAnimation.stop();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, which sets ringAnimation before it is used
        // below.
        super.show();
        if (!ringAnimation.isRunning()) {
            ringAnimation.start();
        }

    }

    /**
     * Before onCreate, this only stores the text; afterwards it shows the message view even for an
     * empty message.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null)
        {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

    }
}
