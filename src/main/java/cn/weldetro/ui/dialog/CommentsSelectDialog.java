/*
 * Lets the user pick one of a goods item's comment options, shown as tags, and set a quantity for
 * it. showForGoods chooses the initial selection and fills the tags before showing the dialog. Tag
 * taps, the add button and number changes all go through selectComment or commitSelection.
 * commitSelection copies the current count into the selected CommentsBean and reports the goods
 * and selection to the listener. The isSelected flags and counts are written onto the beans
 * themselves, so the caller's list is changed in place.
 */
package cn.weldetro.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.model.CommentsBean;
import cn.weldetro.model.GoodsListBean;
import cn.weldetro.ui.boutique.ShoppingBallAnimator;
import cn.weldetro.ui.widget.CommentsTagView;
import cn.weldetro.ui.widget.GoodsNumberView;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.utils.SpannableUtils;

import java.util.List;

public class CommentsSelectDialog extends BaseDialog implements View
        .OnClickListener, GoodsNumberView.OnNumberChangeListener {

    private CommentsTagView tagView;
    private GoodsNumberView numberView;
    /**
     * The bean currently marked selected; selectComment clears the previous bean's flag before
     * setting the new one, so the dialog leaves at most one flag set.
     */
    private CommentsBean selectedComment;
    private TextView priceView;
    private GoodsListBean goods;
    private TextView addGoodsButton;
    private ShoppingBallAnimator flyAnimator;
    private OnCommentsSelectListener listener;
    /**
     * Screen size from the caller, used only to work out where the ball animation starts in
     * applyWindowParams.
     */
    private int screenWidth;
    private int screenHeight;

    public CommentsSelectDialog(Context context, int screenWidth, int screenHeight) {
        super(context, R.style.dialog_trans);
        // The cast requires the Context to be an Activity; any other Context throws
        // ClassCastException here.
        setOwnerActivity((Activity) context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_comments_select;
    }

    public void setOnCommentsSelectListener(OnCommentsSelectListener listener) {
        this.listener = listener;
    }

    /**
     * selectInitialComment and setTagList write straight into numberView and tagView, so those
     * views must already be bound when this runs.
     */
    public void showForGoods(GoodsListBean goodsListBean) {
        goods = goodsListBean;

        selectInitialComment(goods.comments);
        tagView.setTagList(goods.comments);
        show();
    }

    /**
     * Null or empty lists leave the selection untouched. Each already-flagged bean is selected in
     * turn, so the last one wins and earlier ones are cleared; e.g. flags [false, true, true] end
     * with index 2 selected and index 1 cleared. If none is flagged, the first bean is used.
     */
    private void selectInitialComment(List<CommentsBean> comments) {
        if (comments == null || comments.size() == 0) return;

        // 已经返回被选中的项
        CommentsBean selectedComment = null;
        for (CommentsBean commentsBean : comments) {
            if (commentsBean.isSelected) {
                selectedComment = commentsBean;
                // The local shadows the field; this.selectedComment is the previous selection,
                // whose flag gets cleared.
                selectComment(this.selectedComment, selectedComment);
                numberView.setNumber(selectedComment.number);
            }
        }

        // 默认选中第一项
        if (selectedComment == null) {
            selectedComment = comments.get(0);
            selectComment(this.selectedComment, selectedComment);
            numberView.setNumber(selectedComment.number);
        }
    }
    /* 加号按钮
     * 和添加菜品按钮
     * 互斥显示
     */

    @Override
    public void initViews() {
        // Shows all three parts of the number control and routes close, add and number events to
        // this dialog; the tag listener is set afterwards in initDialog.
        setCanceledOnTouchOutside(false);
        numberView = (GoodsNumberView) findView(R.id.layout_goods_buy_number);
        priceView = (TextView) findView(R.id.tv_goods_price);
        addGoodsButton = (TextView) findView(R.id.add_goods);
        tagView = (CommentsTagView) findViewById(R.id.tv_items);
        ImageView dialogClose = (ImageView) findView(R.id.dialog_close);
        numberView.setSubtractBtnVisible(View.VISIBLE);
        numberView.setNumberTvVisible(View.VISIBLE);
        numberView.setAddBtnVisible(View.VISIBLE);

        numberView.setOnGoodsClickListener(this);
        dialogClose.setOnClickListener(this);
        addGoodsButton.setOnClickListener(this);

        // Attached once to this dialog's window and reused by every applyWindowParams call.
        flyAnimator = new ShoppingBallAnimator(null);
        flyAnimator.attachToWindow(this.getContext(), this.getWindow());

        initDialog();
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);

        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        getWindow().setAttributes(params);
    }

    /**
     * Moves the flag from previousItem to selectItem and syncs the count. A count of 0 shows the
     * add button, anything else shows the number control, never both; INVISIBLE keeps the hidden
     * view's space. The price gets a ￥ sign sized 18.
     */
    private void selectComment(CommentsBean previousItem, CommentsBean selectItem) {
        if (previousItem != null) previousItem.isSelected = false;
        selectedComment = selectItem;
        selectedComment.isSelected = true;
        int number = selectItem.number;
        numberView.setNumber(number);
        if (number == 0) {
            addGoodsButton.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.INVISIBLE);
        } else {
            addGoodsButton.setVisibility(View.INVISIBLE);
            numberView.setVisibility(View.VISIBLE);
        }
        priceView.setText(SpannableUtils.createSpannableSizeString("￥" + MoneyUtils.format(selectItem.price * 1.0), "￥", 18));
    }

    private void initDialog() {

        tagView.setOnTagClickListener(new CommentsTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // position indexes goods.comments, so the tags must come from that same list;
                // refreshTags then redraws the changed flags.
                selectComment(selectedComment, goods.comments.get(position));
                tagView.refreshTags();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.add_goods:
                // GONE, unlike INVISIBLE elsewhere, frees the button's space. The count starts at
                // 1 and is saved and reported before the fly animation plays.
                addGoodsButton.setVisibility(View.GONE);
                numberView.setVisibility(View.VISIBLE);
                numberView.setNumber(1);

                priceView.setText(SpannableUtils
                        .createSpannableSizeString("￥" + MoneyUtils.format(selectedComment.price), "￥", 16));

                commitSelection();
                applyWindowParams();
                break;
        }
    }

    @Override
    public void onNumberChanged(int type, int number) {
        // Reverts to the add button when the count reaches 0, and plays the fly animation only
        // when type is 1. The count is committed even with no selection, and the listener then
        // receives a null bean.
        if (selectedComment != null) {
            priceView.setText(SpannableUtils.createSpannableSizeString("￥" + MoneyUtils.format(selectedComment.price * 1.0),
                    "￥", 16));
            if (number == 0) {
                addGoodsButton.setVisibility(View.VISIBLE);
                numberView.setVisibility(View.INVISIBLE);
            }
            if (type == 1) {
                // 显示动画
                applyWindowParams();
            }
        }

        commitSelection();
    }

    /**
     * 下坠的起始点
     */
    private void applyWindowParams() {
        // 控件在在屏幕中的坐标
        Rect rect = numberView.getAddBtnRect();

        // Start point relative to the add button; e.g. width 1080, dp2px(8) returning 24 and
        // rect.left 900 give 156; height 1920, dp2px(26) returning 78 and rect.top 1500 give 3840
        // + 156 − 1500 = 2496.
        int startX = screenWidth - DensityUtils.dp2px(getContext(), 8.0F) - rect.left;
        int startY = screenHeight * 2 + DensityUtils.dp2px(getContext(), 26.0F) * 2 - rect.top;

        flyAnimator.dropBall(rect, startX, startY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFlyAnimationEnd();
            }
        });
    }

    /**
     * Saves the number view's count onto the selected bean, then reports it; a null listener skips
     * the report.
     */
    private void commitSelection() {
        if (selectedComment != null) {
            selectedComment.number = numberView.getNumber();
        }
        if (listener != null) listener.onItemSelected(goods, selectedComment);
    }

    /**
     * onItemSelected follows every committed change; onFlyAnimationEnd follows each drop
     * animation.
     */
    public interface OnCommentsSelectListener {
        void onItemSelected(GoodsListBean item, CommentsBean selectItem);

        void onFlyAnimationEnd();
    }
}
