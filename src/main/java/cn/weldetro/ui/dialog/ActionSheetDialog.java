/*
 * Shows a full-width action sheet pinned to the bottom: tappable text rows, a cancel row, and an
 * optional title. Callers call setTitle and addItem before the dialog is first shown. onCreate
 * then applies the stored title and buildItemViews creates one row per item, so items added after
 * that point are not drawn. Tapping a row passes its 0-based index to that item's listener and
 * dismisses the sheet, while the cancel row only dismisses.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends Dialog {
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    private List<SheetItem> sheetItemList;
    /**
     * Screen metrics are captured once in the constructor. buildItemViews uses the height to cap
     * the scroll area.
     */
    private DisplayMetrics displayMetrics;
    private CharSequence mTitle;
    /**
     * Only setTitle(CharSequence) sets this; setTitle(int) does not.
     */
    private boolean hasCustomTitle;

    public enum SheetItemColor {
        /**
         * Hex color strings, turned into colors with Color.parseColor when a row is built.
         */
        Blue("#037BFF"), Red("#FD4A2E"), Gray("#333333");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }
    }

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialog);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // The back key cancels the sheet, but touches outside it do not.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_actionsheet);

        //set layout
        Window dialogWindow = getWindow();
        // Editing the window's attribute object stretches the sheet across the width, lets its
        // height follow the content, and anchors it to the bottom.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        sLayout_content = (ScrollView) findViewById(R.id.scrollView);
        lLayout_content = (LinearLayout) findViewById(R.id.layout_content);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //show title
        if (!TextUtils.isEmpty(mTitle)) {
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(mTitle);
        }

        //add item views
        buildItemViews();
    }

    @Override
    public void setTitle(int titleId) {
        // The resolved text is stored so a title set before the views exist still appears once
        // onCreate runs.
        mTitle = getContext().getResources().getString(titleId);
        if (txt_title != null) {
            txt_title.setText(titleId);
            txt_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        hasCustomTitle = true;
        if (txt_title != null) {
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        }
    }

    public void addItem(String content, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        // Every item added this way uses the Gray color. The list is created lazily on the first
        // call.
        sheetItemList.add(new SheetItem(content, SheetItemColor.Gray, listener));
    }

    private void buildItemViews() {

        // With no items, only the title and the cancel row are shown.
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }

        int size = sheetItemList.size();

        // Six or more items fix the scroll view at half the screen height so the rest scroll; a
        // 1920-pixel-tall screen gives 960 pixels. Fewer items keep the layout's own height.
        if (size >= 6) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            params.height = displayMetrics.heightPixels / 2;
            sLayout_content.setLayoutParams(params);
        }

        for (int i = 0; i < size; i++) {
            final SheetItem sheetItem = sheetItemList.get(i);
            String strItem = sheetItem.text;
            SheetItemColor color = sheetItem.color;
            final OnSheetItemClickListener listener = sheetItem.listener;

            final TextView txt = new TextView(getContext());
            // The tag stores the row's position, which the click handler reads back as the index
            // handed to the listener.
            txt.setTag(i);
            txt.setText(strItem);
            txt.setTextSize(18);
            txt.setGravity(Gravity.CENTER);

            if (hasCustomTitle){
                if (i >= 0 && i < size - 1) {
                    txt.setBackgroundResource(R.drawable.bg_white_gray_bborder);
                } else {
                    txt.setBackgroundResource(R.drawable.bg_white_gray_bborder);
                }
            } else{
                if (i == 0) {
                    txt.setBackgroundResource(R.drawable.bg_white_gray_bborder);
                } else if (i < size - 1) {
                    txt.setBackgroundResource(R.drawable.bg_white_gray_bborder);
                } else {
                    txt.setBackgroundResource(R.drawable.bg_white_gray_bborder);
                }
            }


            // A null color falls back to Blue.
            if (color == null) {
                txt.setTextColor(Color.parseColor(SheetItemColor.Blue.getValue()));
            } else {
                txt.setTextColor(Color.parseColor(color.getValue()));
            }

            float scale = getContext().getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels, rounding to the nearest: density 2.0 gives 90.5, truncated
            // to 90; density 1.5 gives 67.5 + 0.5 = 68.
            int height = (int) (45 * scale + 0.5f);
            txt.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View onclickview) {
                    int index = (Integer) onclickview.getTag();
                    // The item's listener runs before the sheet is dismissed.
                    listener.onItemClick(index);
                    dismiss();
                }
            });


            lLayout_content.addView(txt);
        }
    }

    public class SheetItem {
        String text;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        public SheetItem(String text, SheetItemColor color,
                         OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public interface OnSheetItemClickListener {
        void onItemClick(int index);
    }
}
