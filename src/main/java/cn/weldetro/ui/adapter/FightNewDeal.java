/*
 * Shows a list of order entries as rows of a list view, one recycled row layout per entry, and
 * sends row clicks out to callbacks that the caller registers. getView inflates the row once and
 * caches its child views in a ViewHolder stored as the row's tag. On every bind it sets the
 * visibility, text and icons again from the entry's datatype, countdown, iscp, designated flag and
 * voice and address fields. The submit button reports to ICoallBack, while the voice buttons and
 * the accept and cancel buttons report to onAdapterClickListener with the bound position.
 * player_positon is set from outside and is read during binding, so it only changes a row's voice
 * icons once that row is bound again.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.ui.widget.PlayerButton_Neary;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description 抢单大厅列表适配器
 */
public class FightNewDeal extends BaseAdapter{

    /**
     * Created once in the constructor and used both for the row layout and for the extra address
     * rows added for datatype 4.
     */
    private LayoutInflater mInflater;
    /**
     * The caller's list is held by reference, not copied, so getCount, getItem and getView always
     * see its current contents.
     */
    private List<NearOrderEntry> list;
    private Context context;
    @SuppressWarnings("unused")
    private Message message;
    private Handler mh;
    /**
     * -1 matches no row, because positions start at 0, so by default every voice button gets the
     * right-hand icon chosen in getView.
     */
    private int player_positon = -1;

    /**
     * The list must not be null, because getCount calls size() on it with no check.
     */
    public FightNewDeal(Context context, List<NearOrderEntry> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        message = new Message();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same entry gets a different id after items are added
        // or removed in front of it.
        return position;
    }

    /**
     * The deprecation suppression covers Resources.getDrawable(int), which is used below to load
     * the voice icons.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // ne and voicetime are final so the click listeners created below can capture the entry
        // for this exact bind.
        final NearOrderEntry ne = list.get(position);
        final String voicetime = ne.getVoicetime();
        if (convertView == null) {
            // A new row is inflated only when the list view has no recycled row to offer;
            // otherwise the cached holder is reused and every field below must be set again.
            convertView = mInflater.inflate(R.layout.near_goods_item_newstyle,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.tv_distance = (TextView) convertView
                    .findViewById(R.id.tv_distance);
            viewHolder.tv_send_distance = (TextView) convertView
                    .findViewById(R.id.tv_send_distance);
            viewHolder.tv_recive_distance = (TextView) convertView
                    .findViewById(R.id.tv_recive_distance);
            viewHolder.lin_time_yu = (LinearLayout) convertView
                    .findViewById(R.id.lin_time_yu);
            viewHolder.tv_getmethod = (TextView) convertView
                    .findViewById(R.id.tv_getmethod);
            viewHolder.submit = (Button) convertView
                    .findViewById(R.id.submit);
            viewHolder.iv_nearby = (ImageView) convertView
                    .findViewById(R.id.iv_nearby);
            viewHolder.iv_che_tag = (ImageView) convertView
                    .findViewById(R.id.iv_che_tag);
            viewHolder.iv_addmoney = (ImageView) convertView
                    .findViewById(R.id.iv_addmoney);
            viewHolder.paler = (PlayerButton_Neary) convertView
                    .findViewById(R.id.player); /// 重要说明播放
            viewHolder.player_one = (PlayerButton_Neary) convertView
                    .findViewById(R.id.player_one); // 收货地址播放
            viewHolder.tv_important_text = (TextView) convertView
                    .findViewById(R.id.tv_important_text); // 重要说明
            viewHolder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            viewHolder.fl_voice = (FrameLayout) convertView
                    .findViewById(R.id.fl_voice);
            viewHolder.view_line = convertView
                    .findViewById(R.id.lin_voices);
            viewHolder.tv_gettime = (TextView) convertView
                    .findViewById(R.id.tv_gettime);
            viewHolder.ps_distance = (TextView) convertView
                    .findViewById(R.id.ps_distance);
            viewHolder.ps_lin = (LinearLayout) convertView
                    .findViewById(R.id.ps_lin); // 送达距离
            viewHolder.ll_receive_address = (LinearLayout) convertView
                    .findViewById(R.id.ll_receive_address);  //收获地址文字

            viewHolder.fl_receive_address = (FrameLayout) convertView
                    .findViewById(R.id.fl_receive_address);  //收获地址语音

            viewHolder.player_two = (PlayerButton_Neary) convertView
                    .findViewById(R.id.player_two);
            viewHolder.tv_start = (TextView) convertView
                    .findViewById(R.id.tv_start);
            viewHolder.tv_tip = (TextView) convertView
                    .findViewById(R.id.tv_tip);
            viewHolder.iv_addye = (ImageView) convertView
                    .findViewById(R.id.iv_addye); // 夜间
            viewHolder.ll_designated = (LinearLayout) convertView
                    .findViewById(R.id.ll_designated);  //可选多按钮
            viewHolder.ll_content = (LinearLayout) convertView
                    .findViewById(R.id.ll_content);// 新样式的背景

            viewHolder.accept = (Button) convertView.findViewById(R.id.accept);
            viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel);
            // The holder is stored as the tag so that a recycled convertView can hand back its
            // cached views in the else branch, without calling findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        //新样式
        if (ne.isIspush()) {
            // Pushed entries show the tip and use the half background, while all other entries use
            // the new background; both branches set their values, so a recycled row never keeps
            // the wrong one.
            viewHolder.tv_tip.setVisibility(View.VISIBLE);
            viewHolder.ll_content
                    .setBackgroundResource(R.drawable.default_item_drawable_selector_half);
        } else {
            viewHolder.tv_tip.setVisibility(View.GONE);
            viewHolder.ll_content
                    .setBackgroundResource(R.drawable.default_item_drawable_selector_new);
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing send distance clears the text
        // rather than showing a prefix with null after it.
        if (TextUtils.isEmpty(ne.getSendDistance()))
            viewHolder.tv_distance.setText("");
        else
            viewHolder.tv_distance.setText("距您" + ne.getSendDistance());
        
        if (ne.isIsneedcar()) {
            // The receive-distance check just below runs after this one and sets ps_lin again, so
            // only that check decides whether ps_lin is finally visible.
            viewHolder.ps_lin.setVisibility(View.VISIBLE);
            viewHolder.iv_che_tag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_che_tag.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(ne.getReceiveDistance())) {
            viewHolder.ps_lin.setVisibility(View.VISIBLE);
            viewHolder.ps_distance.setText("配送距离：" + ne.getReceiveDistance());
        } else {
            viewHolder.ps_lin.setVisibility(View.GONE);
        }
        // Made visible again on every bind, because datatype 2 with isRecomProd 0 and a voice URL
        // hides it in the switch below, and a recycled row would otherwise stay hidden.
        viewHolder.tv_send_distance.setVisibility(View.VISIBLE);

        if (ne.getDatatype() == 2) {
            viewHolder.tv_start.setText("买：");
            // String concatenation joins the parts directly, so address "A", shop "S" and goods
            // "G" give "AS[G]"; any null part shows as the text "null".
            viewHolder.tv_send_distance.setText(ne.getSendAddress()
                    + ne.getShopname() + "[" + ne.getGoodsName() + "]");
        } else {
            viewHolder.tv_start.setText("起：");
            viewHolder.tv_send_distance.setText(ne.getSendAddress());
        }

        // Reset on every bind, because datatype 3 hides this view in the switch below.
        viewHolder.tv_recive_distance.setVisibility(View.VISIBLE);
        viewHolder.tv_recive_distance.setText(ne.getReceiveAddress());
        viewHolder.tv_price.setText(ne.getGoodsmoney());

        if (ne.isIsnight()) { // 是否是夜间件
            viewHolder.iv_addye.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_addye.setVisibility(View.GONE);
        }

        if (ne.getDatatype() == 2) {
            // Each datatype from 1 to 4 gets its own badge; any other value keeps whatever
            // background the recycled row had before.
            viewHolder.iv_nearby.setBackgroundResource(R.drawable.myshop_bg);
        } else if (ne.getDatatype() == 1) {
            viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_newsend);
        } else if (ne.getDatatype() == 3) {
            viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_cansong);
        }else if (ne.getDatatype() == 4) {
            viewHolder.iv_nearby.setBackgroundResource(R.drawable.icon_pin);
        }
        if (!TextUtils.isEmpty(ne.getClaimpickupdate())) {
            // 预约单逻辑
            viewHolder.lin_time_yu.setVisibility(View.VISIBLE);

            // A non-empty claim pickup date replaces the datatype badge chosen just above, because
            // this assignment runs after it.
            viewHolder.iv_nearby
                    .setBackgroundResource(R.drawable.nearby_newsend_yu);

            // packstype "1" hides the pickup time row even though the date is present; any other
            // value, null included, shows the date.
            if ("1".equals(ne.packstype)) {
                // 自取件
                viewHolder.lin_time_yu.setVisibility(View.GONE);
            } else {
                viewHolder.lin_time_yu.setVisibility(View.VISIBLE);
                viewHolder.tv_gettime.setText(ne.getClaimpickupdate());
            }
        } else {
            viewHolder.lin_time_yu.setVisibility(View.GONE);

        }
        // 费用加价
        double jiajia = 0;
        // An empty or null addmoney counts as 0. "2.5" parses to 2.5 and shows the badge. Text
        // that cannot be parsed, such as "abc", throws, the error is caught, and jiajia stays 0,
        // so the badge stays hidden.
        try {
            if(TextUtils.isEmpty(ne.getAddmoney())){
                jiajia=0;
            }else{
                jiajia =  Double.valueOf(ne.getAddmoney());
            }
            

        } catch (Exception igo) {
            igo.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Any value other than exactly 0 shows the badge, negative amounts included; "0" and "0.0"
        // both hide it.
        if (jiajia != 0) {
            viewHolder.iv_addmoney.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_addmoney.setVisibility(View.GONE);
        }

        // 按钮文字控制 计数/信用/银行卡
        if (ne.getCountdown() <= ne.getMaxCountdown()
                && ne.getCountdown() >= 1) {
            // A countdown from 1 up to maxCountdown shows the seconds left. For example, countdown
            // 5 with max 10 gives "5秒后确认接单". A countdown above the max, or below 0, falls through
            // to the last branch.
            viewHolder.submit.setText(ne.getCountdown() + "秒后确认接单");

        } else if (ne.getCountdown() == 0) {
            // When the countdown has reached 0 and a maximum was set, the confirm label wins over
            // the iscp-based label used in the other branches.
            if(ne.getMaxCountdown()>0){
                viewHolder.submit.setText("确认接单");
            }else if (ne.getDatatype() == 1
                    || (ne.getDatatype() == 2 && ne.getIsRecomProd() == 1)
                    || ne.getDatatype() == 4) {
                // iscp "1" and "2" pick their own labels only for datatype 1, for datatype 4, and
                // for datatype 2 when isRecomProd is 1; all other cases get the plain label.
                if ("1".equalsIgnoreCase(ne.getIscp())) {
                    viewHolder.submit.setText("信用接单");
                } else if ("2".equalsIgnoreCase(ne.getIscp())) {
                    viewHolder.submit.setText("银行卡接单");
                } else {
                    viewHolder.submit.setText("接单");
                }
            } else {
                viewHolder.submit.setText("接单");
            }
        } else {
            // This branch covers a countdown above maxCountdown or below 0, and it picks the label
            // by the same iscp rules as the zero-countdown case with no maximum.
            if (ne.getDatatype() == 1
                    || (ne.getDatatype() == 2 && ne.getIsRecomProd() == 1)
                    || ne.getDatatype() == 4) {
                if ("1".equalsIgnoreCase(ne.getIscp())) {
                    viewHolder.submit.setText("信用接单");
                } else if ("2".equalsIgnoreCase(ne.getIscp())) {
                    viewHolder.submit.setText("银行卡接单");
                } else {
                    viewHolder.submit.setText("接单");
                }
            } else {
                viewHolder.submit.setText("接单");
            }
        }

        // The listener is set again on every bind so that it captures the current ne, not the
        // entry the recycled row showed before; it needs setonClick to have been called, because
        // icallBack is used without a check.
        viewHolder.submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                icallBack.onClickButton(ne.getDatatype(),ne);

            }
        });

        /*
         * 语音播放模块
         */
        viewHolder.paler.setText(voicetime + "\'\'");
        // All three voice buttons get the same URL and duration on every bind; the datatype switch
        // below then decides which of them are visible.
        viewHolder.paler.setVoicUrl(ne.getVoiceurl(), voicetime);
        viewHolder.player_two.setText(voicetime + "\'\'");
        viewHolder.player_two.setVoicUrl(ne.getVoiceurl(), voicetime);

        viewHolder.player_one.setText(ne.getVoicetime() + "\'\'");
        viewHolder.player_one.setVoicUrl(ne.getVoiceurl(),
                ne.getVoicetime());

        // 重要说明播放语音
        viewHolder.paler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three voice buttons call this same method with the row position, so the
                // listener tells them apart by the View argument.
                if (mListener != null) {
                    mListener.onPlayItemClick(v, position);
                }
            }
        });
        // 收货地址播放语音
        viewHolder.player_one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayItemClick(v, position);
                }
            }
        });

        // 寄放件语音播放
        viewHolder.player_two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayItemClick(v, position);
                }
            }
        });

        /* 根据不同的类型处理 */

        switch (ne.getDatatype()) {
            // The important-note text takes priority over the voice: a non-empty note shows the
            // text and hides paler, a voice URL with no note shows paler, and with neither the
            // whole voice frame and its divider are hidden.
            case 1: {// 代
                // 重要说明和语音
                if (!TextUtils.isEmpty(ne.getOther())) {
                    // 这里是处理重要说明
                    viewHolder.tv_important_text.setText("重要说明："
                            + ne.getOther());
                    viewHolder.tv_important_text.setVisibility(View.VISIBLE);
                    viewHolder.paler.setVisibility(View.GONE);
                    viewHolder.fl_voice.setVisibility(View.VISIBLE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(ne.getVoiceurl())
                        && TextUtils.isEmpty(ne.getOther())) {
                    viewHolder.paler.setVisibility(View.VISIBLE);
                    viewHolder.tv_important_text.setVisibility(View.GONE);
                    viewHolder.fl_voice.setVisibility(View.VISIBLE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(ne.getVoiceurl())
                        && !TextUtils.isEmpty(ne.getOther())) {
                    // 这里是处理重要说明
                    viewHolder.tv_important_text.setText("重要说明："
                            + ne.getOther());
                    viewHolder.tv_important_text.setVisibility(View.VISIBLE);
                    viewHolder.paler.setVisibility(View.GONE);
                    viewHolder.fl_voice.setVisibility(View.VISIBLE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.fl_voice.setVisibility(View.GONE);
                    viewHolder.view_line.setVisibility(View.GONE);
                    viewHolder.paler.setVisibility(View.GONE);
                }
                // 处理地址问题
                viewHolder.player_two.setVisibility(View.GONE);
                viewHolder.player_one.setVisibility(View.GONE);
                viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
                viewHolder.ll_receive_address.setVisibility(View.GONE);
            }
                break;

            case 2: { // 购
                // A value other than 0 or 1 matches neither case, so the voice views keep the
                // visibility they had in the recycled row.
                switch (ne.getIsRecomProd()) { // 0 浏览 ,1选购
                    case 0:   // 浏览
                        // 处理语音
                        if (!TextUtils.isEmpty(ne.getVoiceurl())) {//有语音
                            viewHolder.paler.setVisibility(View.GONE);//普通可播放按钮
                            //处理语音播放 、重要说明
                            viewHolder.player_one.setVisibility(View.VISIBLE);
                            viewHolder.tv_send_distance.setVisibility(View.GONE);
                        } else {
                            viewHolder.paler.setVisibility(View.GONE);
                            viewHolder.player_one.setVisibility(View.GONE);
                        }
                        // Here the note alone decides the voice frame. The voice URL does not
                        // affect it, because for this case the voice lives in player_one, not in
                        // fl_voice.
                        if (!TextUtils.isEmpty(ne.getOther())) {//有重要说明
                            viewHolder.fl_voice.setVisibility(View.VISIBLE);
                            viewHolder.view_line.setVisibility(View.VISIBLE);
                            viewHolder.tv_important_text.setText("重要说明：" + ne.getOther());
                            viewHolder.tv_important_text.setVisibility(View.VISIBLE); // 重要说明的textview
                        } else {//没有重要说明
                            viewHolder.fl_voice.setVisibility(View.GONE);
                            viewHolder.view_line.setVisibility(View.GONE);
                            viewHolder.tv_important_text.setText("重要说明：" + ne.getOther());
                            viewHolder.tv_important_text.setVisibility(View.GONE); // 重要说明的textview
                        }
                        viewHolder.player_two.setVisibility(View.GONE);    //寄放件
                        break;
                    case 1:     // 选购
                        // When isRecomProd is 1, note and voice follow the same priority as
                        // datatype 1: the note text first, then paler for a voice without a note,
                        // and otherwise the frame is hidden.
                        viewHolder.player_one.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(ne.getOther())) {
                            viewHolder.tv_important_text.setText("重要说明："
                                    + ne.getOther());
                            viewHolder.tv_important_text.setVisibility(View.VISIBLE);
                            viewHolder.paler.setVisibility(View.GONE);
                            viewHolder.fl_voice.setVisibility(View.VISIBLE);
                            viewHolder.view_line.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(ne.getVoiceurl())
                                && TextUtils.isEmpty(ne.getOther())) {
                            viewHolder.paler.setVisibility(View.VISIBLE);
                            viewHolder.tv_important_text.setVisibility(View.GONE);
                            viewHolder.fl_voice.setVisibility(View.VISIBLE);
                            viewHolder.view_line.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(ne.getVoiceurl())
                                && !TextUtils.isEmpty(ne.getOther())) {
                            viewHolder.tv_important_text.setText("重要说明："
                                    + ne.getOther());
                            viewHolder.tv_important_text.setVisibility(View.VISIBLE);
                            viewHolder.paler.setVisibility(View.GONE);
                            viewHolder.fl_voice.setVisibility(View.VISIBLE);
                            viewHolder.view_line.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.fl_voice.setVisibility(View.GONE);
                            viewHolder.view_line.setVisibility(View.GONE);
                            viewHolder.paler.setVisibility(View.GONE);
                        }
                        viewHolder.player_two.setVisibility(View.GONE);
                        break;
                }

                // Set after the inner switch, so it applies whatever the isRecomProd value is.
                viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
                viewHolder.ll_receive_address.setVisibility(View.GONE);
            }
                break;

            case 3: { // 寄低
                // 处理语音
                viewHolder.fl_voice.setVisibility(View.GONE);
                viewHolder.view_line.setVisibility(View.GONE);
                viewHolder.paler.setVisibility(View.GONE);

                viewHolder.tv_recive_distance.setVisibility(View.GONE);
                viewHolder.player_one.setVisibility(View.GONE);
                viewHolder.player_two.setVisibility(View.VISIBLE);
                viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
                viewHolder.ll_receive_address.setVisibility(View.GONE);
            }
                break;
            case 4: { // 拼单
                // 重要说明和语音
                if (!TextUtils.isEmpty(ne.getOther())) {
                    // 这里是处理重要说明
                    viewHolder.tv_important_text.setText("重要说明："
                            + ne.getOther());
                    viewHolder.tv_important_text.setVisibility(View.VISIBLE);
                    viewHolder.paler.setVisibility(View.GONE);
                    viewHolder.fl_voice.setVisibility(View.VISIBLE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(ne.getVoiceurl())
                        && TextUtils.isEmpty(ne.getOther())) {
                    viewHolder.paler.setVisibility(View.VISIBLE);
                    viewHolder.tv_important_text.setVisibility(View.GONE);
                    viewHolder.fl_voice.setVisibility(View.VISIBLE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(ne.getVoiceurl())
                        && !TextUtils.isEmpty(ne.getOther())) {
                    // 这里是处理重要说明
                    viewHolder.tv_important_text.setText("重要说明："
                            + ne.getOther());
                    viewHolder.tv_important_text.setVisibility(View.VISIBLE);
                    viewHolder.paler.setVisibility(View.GONE);
                    viewHolder.fl_voice.setVisibility(View.VISIBLE);
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.fl_voice.setVisibility(View.GONE);
                    viewHolder.view_line.setVisibility(View.GONE);
                    viewHolder.paler.setVisibility(View.GONE);
                }
                // 处理地址问题
                viewHolder.player_two.setVisibility(View.GONE);
                viewHolder.player_one.setVisibility(View.GONE);
                viewHolder.fl_receive_address.setVisibility(View.GONE);
                viewHolder.ll_receive_address.setVisibility(View.VISIBLE);
                // The value is expected to be a JSON array string. For example, ["A","B"] yields
                // two rows, numbered "1" with A and "2" with B.
                String address_str = ne.getPacksreceiveaddress();
                // Old rows are removed first, because the container may come from a recycled row;
                // an empty or unparseable value shows no addresses.
                viewHolder.ll_receive_address.removeAllViews();
                if(!TextUtils.isEmpty(address_str)){
                    try{
                        JSONArray arr = new JSONArray(address_str);
                        if(arr!=null && arr.length()>0){
                            for(int i=0; i<arr.length(); i++){
                                // Address rows are inflated fresh on every bind, because
                                // removeAllViews above throws away the rows the recycled container
                                // held.
                                View view = mInflater.inflate(R.layout.row_receive_address, null);
                                TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
                                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                // Numbering starts at 1, and the loop index starts at 0.
                                tv_no.setText("" + (i+1));
                                // The empty-string prefix turns any element to text, so a number
                                // element such as 5 shows as "5" and a nested object shows as its
                                // JSON text.
                                tv_content.setText("" + arr.get(i));
                                viewHolder.ll_receive_address.addView(view);
                            }
                        }
                    }catch (JSONException e){
                        // 地址格式错误时忽略
                    }
                }

            }
            break;

        }

        if (ne.getDatatype() == 2) {
        }

        /* 语音播放 图标 */
        Drawable left_icon = null;
        Drawable right_icon = null;
        if (0 == 0 || 0 == 0) {
            // Both icons are loaded from resources again on every bind.
            left_icon = context.getResources().getDrawable(
                    R.drawable.nearby_new_p1);
            right_icon = context.getResources().getDrawable(
                    R.drawable.nearby_new_pause);
        }

        // Only the row whose position equals player_positon gets left_icon on all three players;
        // every other row gets right_icon. For example, after setPlayer_positon(3), row 3 gets
        // left_icon and rows 0–2 and 4 onward get right_icon.
        if (getPlay_positon() == position) {
            viewHolder.player_one.setCompoundDrawablesWithIntrinsicBounds(
                    left_icon, null, null, null);
            viewHolder.player_two.setCompoundDrawablesWithIntrinsicBounds(
                    left_icon, null, null, null);
            viewHolder.paler.setCompoundDrawablesWithIntrinsicBounds(left_icon,
                    null, null, null);

        } else {
            viewHolder.player_one.setCompoundDrawablesWithIntrinsicBounds(
                    right_icon, null, null, null);
            viewHolder.player_two.setCompoundDrawablesWithIntrinsicBounds(
                    right_icon, null, null, null);
            viewHolder.paler.setCompoundDrawablesWithIntrinsicBounds(
                    right_icon, null, null, null);

        }
        // Designated entries swap the single submit button for the accept and cancel pair; both
        // branches set both views, so recycled rows switch back correctly.
        if(!ne.isDesignated()){//非可选,隐藏多按钮
            viewHolder.ll_designated.setVisibility(View.GONE);
            viewHolder.submit.setVisibility(View.VISIBLE);
        }else{
            String signType = ne.getIscp();
            // Unlike the submit label, this also knows iscp "3" and "0"; any other value, null
            // included, gets the plain label.
            if("0".equals(signType)){
                viewHolder.accept.setText("接受");
            }else if ("1".equals(signType)){
                viewHolder.accept.setText("信用接单");
            }else if ("2".equals(signType)){
                viewHolder.accept.setText("银行卡接单");
            }else if ("3".equals(signType)){
                viewHolder.accept.setText("余额接单");
            }else{
                viewHolder.accept.setText("接单");
            }
            viewHolder.ll_designated.setVisibility(View.VISIBLE);
            viewHolder.submit.setVisibility(View.GONE);
            // The accept and cancel handlers call mListener without a null check, so
            // setOnAdapterItemClickListener must be called before designated rows can be tapped.
            viewHolder.accept.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mListener.onAcceptClick(v, position);
                }
            });
            viewHolder.cancel.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mListener.onCancelClick(v, position);
                }
            });
        }
        return convertView;
    }

    /**
     * One instance per inflated row, kept as that row's tag, so each binding only assigns values
     * to these views and never looks them up again.
     */
    private class ViewHolder {
        private TextView ps_distance; // 送达距离
        public TextView tv_distance;
        public TextView tv_getmethod;
        public TextView tv_send_distance;
        public TextView tv_recive_distance;
        public TextView tv_start;
        public ImageView iv_nearby;
        public ImageView iv_addmoney;
        public LinearLayout lin_time_yu;
        private Button submit;
        public PlayerButton_Neary paler; /// 重要说明的播放
        public PlayerButton_Neary player_one; //收获地址 播放
        private PlayerButton_Neary player_two; // 寄放件播放
        private TextView tv_important_text; // 重要说明
        private TextView tv_price;
        private FrameLayout fl_voice;
        private View view_line;
        private TextView tv_gettime;
        private LinearLayout ps_lin; // 送达距离view
        private ImageView iv_che_tag; // 是否需要车的标签
        private LinearLayout ll_receive_address; // 多个收货地址
        private FrameLayout fl_receive_address; // 语音地址布局
        public TextView tv_tip;
        private ImageView iv_addye; // 是否是夜间
        private LinearLayout ll_designated; //可选多单
        private LinearLayout ll_content; //内容部分根布局
        private Button accept,cancel;                       /**<接受>、<取消>按钮*/
    }

    /**
     * Each method receives the clicked view and the adapter position captured when the row was
     * last bound.
     */
    public interface onAdapterClickListener {
        void onPlayItemClick(View vi, int posion);
        
        void onAcceptClick(View vi, int posion);
        
        void onCancelClick(View vi, int posion);
    }
    /**
     * Unlike onAdapterClickListener, this callback receives the entry itself and its datatype
     * instead of a position.
     */
    public interface ICoallBack{
        void onClickButton(int datatype,NearOrderEntry ne);
    }

    /**
     * When it is null, voice clicks are ignored, but an accept or cancel click on a designated row
     * fails, because those handlers do not check it.
     */
    private onAdapterClickListener mListener = null;
    ICoallBack icallBack = null;

    /**
     * Replaces any listener set before; rows that are already bound pick up the new one, because
     * their handlers read the field when clicked.
     */
    public void setOnAdapterItemClickListener(onAdapterClickListener li) {
        this.mListener = li;
    }
    /**
     * Needed before any submit button is tapped; the handler reads icallBack when clicked, so
     * setting it later still works for rows that are already bound.
     */
    public void setonClick(ICoallBack icallback){
    	this.icallBack=icallback;
    }

    /**
     * Only records the position; getView reads it when binding, so icons already on screen change
     * only after those rows are bound again.
     */
    public void setPlayer_positon(int position) {
        player_positon = position;
    }

    public int getPlay_positon() {
        return player_positon;
    }

}
