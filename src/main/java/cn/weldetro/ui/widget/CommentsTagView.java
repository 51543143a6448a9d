/*
 * Shows a list of CommentsBean entries as tag views that flow left to right and wrap onto new
 * lines. setTagList copies the list and wraps it in a TagAdapter for setAdapter, which keeps the
 * first adapter it gets and registers an observer so data changes call refreshTags. refreshTags
 * adds, reuses or removes child views until their count matches the adapter, and gives each a
 * click listener that reports its position. onMeasure and onLayout walk the children with the same
 * wrap rule, using spacing read from attributes.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.ViewHolder;
import cn.weldetro.model.CommentsBean;
import cn.weldetro.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentsTagView extends ViewGroup {
    /**
     * Converted to pixels once per instance and used only when the XML attributes give no spacing.
     */
    private final float defaultHorizontalSpacing = dpToPx(8);
    private final float defaultVerticalSpacing = dpToPx(4);
    /**
     * Both spacings are whole pixels: horizontal is the gap between tags on one line, vertical the
     * gap between lines.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Only the first adapter handed to setAdapter is stored; later adapters only supply data to
     * this one.
     */
    private BaseListAdapter<CommentsBean> adapter;
    private TagDataObserver dataObserver;
    private OnTagClickListener onTagClickListener;
    /**
     * A separate copy of the last list given to setTagList; the adapter is built over the caller's
     * list, not over this copy.
     */
    private List<CommentsBean> tags;

    private final class TagAdapter extends BaseListAdapter<CommentsBean> {

        public TagAdapter(Context context, List<CommentsBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_tag_item;
        }

        @Override
        protected void bindView(ViewHolder holder, CommentsBean item) {
            // The convert view is cast straight to TextView, so the root of the item layout must
            // be a TextView.
            TextView tv_content = (TextView) holder.getConvertView();
            tv_content.setText(item.comment);
            // Selected items get style 0 (highlighted); every other item passes 10, which falls to
            // the gray default branch.
            if (item.isSelected) {
                setTagStyle(context, tv_content, item.comment, 0);
            } else {
                setTagStyle(context, tv_content, item.comment, 10);
            }
        }
    }

    /**
     * Only onChanged rebuilds the children; onInvalidated just runs the base behaviour.
     */
    private final class TagDataObserver extends DataSetObserver {
        TagDataObserver() {
        }

        public void onChanged() {
            CommentsTagView.this.refreshTags();
        }

        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    public interface OnTagClickListener {
        /**
         * Receives the adapter position of the tapped tag.
         */
        void onTagClick(int i);
    }

    public CommentsTagView(Context context) {
        this(context, null);
    }

    public CommentsTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentsTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is passed both as the default style attribute and as the default style
        // resource.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, defStyleAttr);
        // getDimension returns pixels as a float and the cast truncates, so 8dp at density 1.5
        // gives 12.
        this.horizontalSpacing = (int) ta.getDimension(R.styleable.TagView_tagHorizontalSpacing, this.defaultHorizontalSpacing);
        this.verticalSpacing = (int) ta.getDimension(R.styleable.TagView_tagVerticalSpacing, this.defaultVerticalSpacing);
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Does nothing until an adapter is set; otherwise it makes the child count equal the adapter
     * count and rebinds every position.
     */
    public void refreshTags() {
        if (this.adapter != null) {
            int childSize = getChildCount();
            final int adapterSize = this.adapter.getCount();
            View tagView;
            int i;
            int index;
            // With more children than items, surplus views are removed from the front: 5 children
            // and 3 items remove index 0 twice, leaving the last three children to be rebound as
            // positions 0 to 2.
            if (childSize > adapterSize) {
                int differSize = childSize - adapterSize;
                for (i = 0; i < differSize; i++) {
                    childSize--;
                    removeViewAt(0);
                }
                for (index = 0; index < adapterSize; index++) {
                    final int position = index;
                    // The view returned here is not added, so only children already in the group
                    // are shown.
                    tagView = this.adapter.getView(index, getChildAt(index), this);
                    // position is a per-iteration final copy, so each listener reports its own
                    // index rather than the loop's final value.
                    tagView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (CommentsTagView.this.onTagClickListener != null) {
                                CommentsTagView.this.onTagClickListener.onTagClick(position);
                            }
                        }
                    });
                }
            } else if (childSize < adapterSize) {
                // With fewer children than items, existing children are passed in as convert views
                // and views for the extra positions are built fresh and appended.
                for (index = 0; index < adapterSize; index++) {
                    final int position = index;
                    View finalTagView = null;
                    if (index < childSize) {
                        finalTagView = this.adapter.getView(position, getChildAt(position), this);
                    } else {
                        finalTagView = this.adapter.getView(position, null, this);
                        addView(finalTagView);
                    }
                    finalTagView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (CommentsTagView.this.onTagClickListener != null) {
                                CommentsTagView.this.onTagClickListener.onTagClick(position);
                            }
                        }
                    });
                }
            } else {
                // Counts already match, so each child is only rebound and given a new listener.
                for (index = 0; index < adapterSize; index++) {
                    final int position = index;
                    tagView = this.adapter.getView(index, getChildAt(index), this);
                    tagView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (CommentsTagView.this.onTagClickListener != null) {
                                CommentsTagView.this.onTagClickListener.onTagClick(position);
                            }
                        }
                    });
                }
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes wholly from the width spec, because the desired size passed to resolveSize
        // is 0.
        int parentWidth = resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int actualHeight = 0;
        int childLayoutLeft = paddingLeft;
        int childLayoutTop = paddingTop;
        int currentLineMaxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            LayoutParams childParams = childView.getLayoutParams();
            childView.measure(getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, childParams.width), getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, childParams.height));
            int childMeasuredHeight = childView.getMeasuredHeight();
            int childMeasuredWidth = childView.getMeasuredWidth();
            currentLineMaxHeight = Math.max(childMeasuredHeight, currentLineMaxHeight);
            // Wrap rule: for example, with width 300, right padding 10, cursor at 200 and a
            // 100-wide child, 200 + 100 + 10 = 310 > 300, so the child starts a new line.
            if (childLayoutLeft + childMeasuredWidth + paddingRight > parentWidth) {
                childLayoutLeft = paddingLeft;
                childLayoutTop += this.verticalSpacing + childMeasuredHeight;
                currentLineMaxHeight = childMeasuredHeight;
            }
            childLayoutLeft += this.horizontalSpacing + childMeasuredWidth;
        }
        // Height is the top of the last line plus its tallest child plus bottom padding: with 10
        // padding each side and one line of 40-high tags, 10 + 40 + 10 = 60, then clamped by the
        // height spec.
        actualHeight += childLayoutTop + currentLineMaxHeight + paddingBottom;
        setMeasuredDimension(parentWidth, resolveSize(actualHeight, heightMeasureSpec));
    }

    /**
     * Repeats the measuring walk with the given width, but skips GONE children and places each
     * visible one at the cursor.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int actualWidth = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int childLayoutLeft = paddingLeft;
        int childLayoutTop = paddingTop;
        int currentLineMaxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                int childMeasuredWidth = childView.getMeasuredWidth();
                int childMeasuredHeight = childView.getMeasuredHeight();
                currentLineMaxHeight = Math.max(childMeasuredHeight, currentLineMaxHeight);
                if (childLayoutLeft + childMeasuredWidth + paddingRight > actualWidth) {
                    childLayoutLeft = paddingLeft;
                    // On a wrap the next line starts below the tallest child counted so far plus
                    // the vertical spacing, and the new line's height starts from this child.
                    childLayoutTop += this.verticalSpacing + currentLineMaxHeight;
                    currentLineMaxHeight = childMeasuredHeight;
                }
                // Children keep their measured size and are not clipped to the row width.
                childView.layout(childLayoutLeft, childLayoutTop, childLayoutLeft + childMeasuredWidth, childLayoutTop + childMeasuredHeight);
                childLayoutLeft += this.horizontalSpacing + childMeasuredWidth;
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns plain ViewGroup.LayoutParams, so only width and height are read from XML and margins
     * are ignored.
     */
    public LayoutParams generateLayoutParams(AttributeSet attr) {
        return new LayoutParams(getContext(), attr);
    }

    /**
     * newAdapter must be non-null on both paths. Once an adapter exists, later calls only pass the
     * new adapter's data to it and return, so the new adapter itself is never used.
     */
    public void setAdapter(BaseListAdapter newAdapter) {
        if (this.adapter != null) {
            this.adapter.setData(newAdapter.getData());
            return;
        }
        this.adapter = newAdapter;
        // The guard registers the observer once, on the first adapter only.
        if (this.dataObserver == null) {
            this.dataObserver = new TagDataObserver();
            this.adapter.registerDataSetObserver(this.dataObserver);
        }
        // Builds the children at once, without waiting for a data change.
        refreshTags();
    }

    public void setTagList(List<CommentsBean> list) {
        setTagList(list, false);
    }

    public void setTagList(List<CommentsBean> list, boolean isRandomColor) {
        // The first call copies the list. Later calls refill the same list object, so a null list
        // fails in either case.
        if (this.tags == null) {
            this.tags = new ArrayList<>(list);
        } else {
            this.tags.clear();
            this.tags.addAll(list);
        }
        // A new TagAdapter is built on every call, but after the first call setAdapter only takes
        // its data.
        TagAdapter adapter = new TagAdapter(getContext(), list);
        setAdapter(adapter);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public static void setTagStyle(Context mContext, TextView tvTag, String typeName, int type) {
        // type 0 uses the highlighted style, any other value the plain gray style
        switch (type) {
            case 0:
                tvTag.setBackgroundResource(R.drawable.bg_orange_border_corner24);
                tvTag.setTextColor(ContextCompat.getColor(mContext, R.color.common_theme));


                break;

            default:
                tvTag.setBackgroundResource(R.drawable.bg_gray_border_corner24);
                tvTag.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

                break;

        }
        // The text is set whatever the type, so it replaces any text the view already showed.
        tvTag.setText(typeName);

    }

}
