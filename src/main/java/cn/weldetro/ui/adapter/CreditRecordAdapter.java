/*
 * Shows credit records as rows with a frozen-amount line, a fixed content text, the record date
 * and the goods count, and hides the divider under the last row.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.CreditRecordResponse;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.List;

public class CreditRecordAdapter extends BaseDataAdapter<CreditRecordResponse.CreditRecord> {
    public CreditRecordAdapter(Context context, List<CreditRecordResponse.CreditRecord> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.credit_money_item;
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, CreditRecordResponse.CreditRecord item) {
        // indexOf returns the first equal record, so only the row whose record is found at size
        // minus one hides the lin_2 divider.
        int position = data.indexOf(item);
        if (position == data.size() - 1) {
            viewHolder.getView(R.id.lin_2).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.lin_2).setVisibility(View.VISIBLE);
        }
        // The span covers characters 0 to 2, the two-character 冻结 label, and sets them to 28
        // pixels, since this AbsoluteSizeSpan has no dip flag; the space and the price keep the
        // view's own size.
        SpannableString sp = new SpannableString("冻结 " + item.price);
        sp.setSpan(new AbsoluteSizeSpan(28), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) viewHolder.getView(R.id.tv_score)).setText(sp);
        ((TextView) viewHolder.getView(R.id.tv_content)).setText("接单成功");
        ((TextView) viewHolder.getView(R.id.tv_date)).setText(item.date);
        ((TextView) viewHolder.getView(R.id.tv_detail)).setText(item.goodsnum);
    }
}
