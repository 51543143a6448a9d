/*
 * Shows selectable tags whose selection is kept as a pressed flag on each bean, so a row's look
 * follows its bean on every bind. Tapping a tag labeled 其他 or 其它 clears all other tags, selects it
 * and then calls onTagOtherClick. Any other tag calls onTagClick first and then either becomes the
 * only selection or is added to the selection, depending on singleSelect. TagAdapterBuilder passes
 * the context and data to the constructor and copies styling and the listener into package fields.
 * getSelectedTags collects the pressed beans in list order.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.retrofit.bean.ITagBean;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T extends ITagBean> extends BaseListAdapter2<T> {

    /**
     * 0 falls back to R.layout.tag.
     */
    int layoutId;
    int selectedTextColor;
    int unselectedTextColor;
    Drawable selectedDrawable;
    Drawable unselectedDrawable;
    private List<T> tags = new ArrayList<>();
    private OnTagClickListener<T> tagClickListener;
    /**
     * True makes a tap clear every other tag; false only adds. In neither mode does a tap unpress
     * the tapped tag.
     */
    private boolean singleSelect = true;
    Context   context;
    /**
     * The same list given to the base adapter; pressed flags live on its beans, so selection
     * survives rebinds.
     */
    List<T> dataList;

    public TagAdapter(final Context  context, final List<T> data) {
        super(context, data);
        this.context=context;
        dataList=data;
    }

    /**
     * Sets the flag without clearing others or refreshing the view; pos must be within the list.
     */
    public void setTagPressed(int pos) {
        dataList.get(pos).setPressed(true);
    }


    @Override
    protected int getLayoutId() {
        return layoutId == 0 ? R.layout.tag :layoutId;
    }

    @Override
    protected void bindItem(final CommonViewHolder holder, final T item) {
        TextView textView= (TextView) holder.getView(R.id.tv_tag_item);
        com.luliang.shapeutils.a_2.a(android.R.attr.state_selected, selectedDrawable, unselectedDrawable).a(selectedTextColor, unselectedTextColor).a(textView);
        // Mirrors the bean's pressed flag, so a recycled view does not keep the previous row's
        // state.
        textView.setSelected(item.isPressed());

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTagString must not be null here, since equals is called on it.
                if (item.getTagString().equals("其他")||item.getTagString().equals("其它")) {
                    for (T data : dataList) {
                        data.setPressed(false);
                    }
                    item.setPressed(true);
                    notifyDataSetChanged();
                    // Here the listener runs after the flags change; on the other path it runs
                    // before, so getSelectedTags inside onTagClick still returns the old
                    // selection.
                    if(tagClickListener!=null) {
                        tagClickListener.onTagOtherClick(item);
                    }
                } else {
                    if(tagClickListener!=null) {
                        tagClickListener.onTagClick(item);
                    }
                    if (singleSelect) {
                        for (T data : dataList) {
                            data.setPressed(false);
                        }
                        item.setPressed(true);
                        TagAdapter.this.notifyDataSetChanged();
                    } else {
                        item.setPressed(true);
                        // Only the tapped row is redrawn, found by its layout position.
                        TagAdapter.this.notifyItemChanged(holder.getLayoutPosition());
                    }
                }
            }
        });
        textView.setText(item.getTagString());
    }

   public interface OnTagClickListener<T> {
       void onTagOtherClick(T item);
       void onTagClick(T item);
   }

    /**
     * Returns an empty list when nothing is pressed; order follows the data list.
     */
    public List<T> getSelectedTags() {
        List<T> selList = new ArrayList<>();
        for (T data : dataList) {
            if (data.isPressed()) {
                selList.add(data);
            }
        }
        return  selList;
    }

    /**
     * Unset fields stay 0 for layout and colors and null for drawables and the listener.
     */
    public static class TagAdapterBuilder<T extends ITagBean> {
        Context   context;
        List<T> datas;
        OnTagClickListener<T> tagClickListener;
        Drawable selectedDrawable;
        Drawable unselectedDrawable;
        int layoutId;
        int selectedTextColor;
        int unselectedTextColor;




        public TagAdapterBuilder setSelectedDrawable(Drawable mSelectedDrawable) {
            this.selectedDrawable = mSelectedDrawable;
            return this;
        }

        public TagAdapterBuilder setUnselectedDrawable(Drawable munSelectedDrawable) {
            this.unselectedDrawable = munSelectedDrawable;
            return this;
        }

        /**
         * One listener serves both the "other" and the normal tap callbacks.
         */
        public TagAdapterBuilder setTagOtherClickListener(OnTagClickListener tagOtherClickListener) {
            this.tagClickListener=tagOtherClickListener;
            return this;
        }

        public TagAdapterBuilder setContext(Context mContext) {
            context=mContext;
            return this;
        }
        public TagAdapterBuilder setSelectTextColor(int selectTextcolor) {
            this.selectedTextColor=selectTextcolor;
            return this;
        }

        public TagAdapterBuilder setUnselectTextColor(int unselectTextcolor) {
            this.unselectedTextColor=unselectTextcolor;
            return this;
        }


        public TagAdapterBuilder setDatas(List<T> datas) {
            this.datas=datas;
            return this;
        }


        /**
         * layoutId copies the builder's field, which has no setter here and stays 0 unless
         * assigned directly, giving R.layout.tag.
         */
        public TagAdapter<T> build(){
            TagAdapter<T> tagAdapter = new TagAdapter<>(context, datas);
            tagAdapter.layoutId=layoutId;
            tagAdapter.selectedTextColor=selectedTextColor;
            tagAdapter.unselectedTextColor=unselectedTextColor;
            tagAdapter.selectedDrawable=selectedDrawable;
            tagAdapter.unselectedDrawable=unselectedDrawable;
            tagAdapter.tagClickListener=tagClickListener;
            return tagAdapter;
        }
    }
}
