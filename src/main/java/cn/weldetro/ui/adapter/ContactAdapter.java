/*
 * Feeds a contact list to an Android list view, one row per contact with a name, number, round
 * avatar, initial-letter header and an invite button whose look follows the contact's status code.
 * The constructor drops status-6 contacts from the caller's list. getView binds each recycled row
 * through a ViewHolder. InitButton styles the button through the shared viewHolder field, so
 * getView sets that field first. A click may post the contact to the server through Inviteuser
 * and, when issms is false, opens the SMS composer; the server reply writes a new status onto the
 * entry, restyles the button and redraws the list.
 */
package cn.weldetro.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.ContactEntry;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.NameUtils;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.utils.RrkdHttpTools;

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class ContactAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<ContactEntry> list;
	/**
	 * Holder of the row bound most recently by getView; InitButton and the reply callback style
	 * the button found through it.
	 */
	private ViewHolder viewHolder;
	private ContentResolver resolver;
	private Context mContext;
	private BitmapUtils imageTools = new BitmapUtils();
	private RrkdHttpClient bbHttpClient = new RrkdHttpClient();
	/**
	 * When false, every click on an enabled invite button also opens the SMS composer.
	 */
	private boolean issms;
	private Dialog progressDialog;
	/**
	 * Custom SMS text; when it is empty, a built-in message is sent instead.
	 */
	private String invite;
	public ContactAdapter(Context context, List<ContactEntry> list, boolean issms, Dialog dialog, String content) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		// 删除不显示: contacts whose status is already 6 are left out here, before any row is drawn.
		for (int i = list.size() - 1; i >= 0; i--) {
			// The walk runs from the end so a removal never shifts an entry not yet checked; the
			// removal changes the caller's own list object.
			if (list.get(i).getStatus() == 6) {
				list.remove(i);
			}
		}
		this.resolver = context.getContentResolver();
		this.mContext = context;
		this.issms = issms;
		progressDialog = dialog;
		this.invite = content;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the ContactEntry at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered; the holder is stored as the
		// view's tag so reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_activity, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.mTvNum = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.catalog = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.mBtnInvite = (Button) convertView
					.findViewById(R.id.btn_invite);
			viewHolder.mIvHead = (ImageView) convertView
					.findViewById(R.id.iv_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ContactEntry entry = list.get(position);
		// A header shows only on the first row with a given initial: for names sorting as "adam",
		// "alice", "bob", rows 0 and 2 show "A" and "B" while row 1 hides its header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText("" + NameUtils.getSortName(
					list.get(position).getName().toString()).toUpperCase().charAt(0));
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.mTvName.setText(entry.getName());
		viewHolder.mTvNum.setText(entry.getNum());
		// Contacts with a photo id above zero get their contact photo, others the default head
		// image; both are cropped round.
		viewHolder.mIvHead.setImageBitmap(imageTools.toRoundBitmap(getHead(
				entry.getId(), entry.getPhotoid())));
		// Passing false keeps the status-6 branch from toasting or saving the number while a row
		// is merely being drawn.
		InitButton(entry, false);
		convertView.setId(entry.getId());
		return convertView;
	}
	/**
	 * The section key is the char code of the uppercased first character of the name's sort form;
	 * a sort form of "bob" gives 'B', which is 66.
	 */
	public int getSectionForPosition(int position) {
		return  NameUtils.getSortName(
				list.get(position).getName().toString()).toUpperCase().charAt(0);
	}
	public int getPositionForSection(int section) {
		// Returns the first index whose sort name starts with the section char, skipping empty
		// sort names, or -1 when none does; it scans the whole list on each call.
		for (int i = 0; i < getCount(); i++) {
			
			String sortStr = NameUtils.getSortName(
					list.get(i).getName().toString());
			if(TextUtils.isEmpty(sortStr) || sortStr.length() < 1 ) 
				continue;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
				return i;
		}
		return -1;
	}
	private void InitButton(final ContactEntry entry, boolean respones) {
		String btnText = "  发送邀请  ";
		int colorId = R.color.white;
		int drawableId = R.drawable.bg_invite_selector;
		boolean click = true;
		// Statuses outside 1 to 6 keep the defaults set above: the white, clickable send-invite
		// button.
		switch (entry.getStatus()) {
		case 1:
			colorId = R.color.white;
			btnText = "  发送邀请  ";
			drawableId = R.drawable.bg_invite_selector;
			click = true;
			break;
		case 2:
		case 4:
			colorId = R.color.white;
			btnText = "  继续邀请  ";
			drawableId = R.drawable.bg_inviting_selector;
			click = true;
			break;
		// Statuses 3 and 5 show the invite-succeeded label in grey and disable the button, so no
		// click listener is attached.
		case 3:
		case 5:
			colorId = R.color.text_666;
			btnText = "  邀请成功  ";
			drawableId = R.drawable.bg_invited_selector;
			click = false;
			break;
		case 6:
			// 删除不显示
			click = false;
			// Only on a server reply (respones true) is the toast shown and the number appended,
			// "&"-joined, to the stored invited-expresser list.
			if (respones) {
				Toast.makeText(mContext, "对方已是自由快递人", Toast.LENGTH_SHORT)
						.show();
				String invitedExpresserNum = RrkdApplication.getInstance()
						.getRrkdUserInfoManager().getInvitedExpresserNum();
				invitedExpresserNum += "&" + entry.getNum();
				RrkdApplication.getInstance().getRrkdUserInfoManager()
						.setInvitedExpresserNum(invitedExpresserNum);
			}
			// Removes the row from the backing list on the server's reply; getCount shrinks, and the
			// reply's notifyDataSetChanged redraws the list.
			list.remove(entry);
			break;
		}
		viewHolder.mBtnInvite.setTextColor(mContext.getResources()
				.getColorStateList(colorId));
		viewHolder.mBtnInvite.setText(btnText);
		viewHolder.mBtnInvite.setBackgroundDrawable(mContext.getResources()
				.getDrawable(drawableId));
		viewHolder.mBtnInvite.setClickable(click);
		if (click) {
			viewHolder.mBtnInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The status is read at click time, so a status set by an earlier reply
					// decides the action; 1, 2 and 3 post an invite, while a clickable 4 sends no
					// request.
					switch (entry.getStatus()) {
					case 1:
					case 2:
					case 3:
						Inviteuser(entry);
						break;
					}
					//短信通道
                    if(!issms){
                        String msg;
                        if(!TextUtils.isEmpty(invite))
                        {
                            msg = invite;
                        }else{
                            msg = "亲，刚刚用人人快递发了同城单，1小时就到了，还什么都能送，而且申请成为自由快递人随程携带，挣钱还不少。http://m.courier.example";
                        }
                        Uri uri = Uri.parse("smsto:"+entry.getNum());
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", msg);
                        mContext.startActivity(it);

                    }
				}
			});
		}
	}
	private Bitmap getHead(int contactid, Long photoId){
		Bitmap bitPhoto;
		// photoId is a Long and is unboxed for this comparison; the photo stream is then looked up
		// by contact id, not by photo id.
		if(photoId > 0){
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
			bitPhoto = BitmapFactory.decodeStream(input);
		}else{
			bitPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.png_head);
		}
		return bitPhoto;
	}

	private void Inviteuser(final ContactEntry entry) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			
			@Override
			public void onStart() {
				// mContext is cast to Activity here, so once a request starts the adapter needs an
				// Activity context; the dialog is not shown over a finishing activity.
				if(!((Activity)mContext).isFinishing() && progressDialog != null) progressDialog.show();
			}
			
			@Override
			public void onFinish() {
				if(progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					// A reply without a status field resets the entry to 1, the send-invite state.
					int status = !json.isNull("status") ? json.getInt("status")
							: 1;
					entry.setStatus(status);
					// Passing true lets a status of 6 show the toast and record the number before
					// the entry leaves the list.
					InitButton(entry, true);
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int progress, int max) {
				
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				// On failure the entry keeps its old status, and the server's text is shown as a
				// long toast.
				Toast.makeText(mContext, responseString, Toast.LENGTH_LONG).show();
			}
		};
		// The request body carries the entry's name and number under the keys "name" and "phone".
		JSONObject json = new JSONObject();
		try {
			json.put("name", entry.getName());
			json.put("phone", entry.getNum());
			RrkdHttpTools.C22_requestInvitelist(mContext, bbHttpClient, json,
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Caches one row's views; each inflated row keeps its own instance as its tag.
	 */
	private class ViewHolder {
		TextView mTvName, mTvNum, catalog;
		Button mBtnInvite;
		ImageView mIvHead;
	}
}
