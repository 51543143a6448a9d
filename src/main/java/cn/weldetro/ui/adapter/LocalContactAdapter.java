/*
 * Lists phone contacts in a ListView, with a catalog header above each run of equal labels, the
 * contact's name and number, and a round photo. getView reuses recycled rows through a
 * ContactViewHolder stored as the view tag, and loads each photo from the contacts provider
 * through loadContactPhoto on every call. getPositionForSection maps a letter to the first row
 * whose label starts with it, so the list can jump to a section.
 */
package cn.weldetro.ui.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.model.ContactEntry;

import java.io.InputStream;
import java.util.List;

/**
 * 通讯录适配器
 * 
 */
public class LocalContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ContactEntry> contacts;
	private ContentResolver resolver;
	/**
	 * Reassigned on each getView call; it only holds the holder of the row currently being bound.
	 */
	private ContactViewHolder holder;
	private Context context;
	public LocalContactAdapter(Context context,List<ContactEntry> list){
		this.inflater = LayoutInflater.from(context);
		contacts = list;
		resolver = context.getContentResolver();
		this.context = context;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views looked up once, while a recycled row gets its views
		// back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_local_contact_item,
					null);
			holder = new ContactViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_num);
			holder.catalogView = (TextView) convertView
					.findViewById(R.id.catalog);
			holder.photoView = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

	 
		ContactEntry contact = contacts.get(position);
		boolean showlable = false;
		// A header shows on the first row and wherever the label differs from the row above; with
		// labels A, A, B the headers show at positions 0 and 2. This gives one header per label
		// only when rows with the same label sit next to each other.
		if (position == 0) {
			showlable = true;
		}else{
			if(position > 0 && !contacts.get(position - 1).getLable().equals(contact.getLable())){
				showlable = true;
			}
		}
		if (showlable) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(contact.getLable());
		} else {
			holder.catalogView.setVisibility(View.GONE);
		}
		holder.nameView.setText(contact.getName());
		holder.numberView.setText(contact.getNum());
		// The photo is decoded synchronously on every bind and then passed through
		// BitmapUtils.toRoundBitmap.
		holder.photoView.setImageBitmap(BitmapUtils.toRoundBitmap(loadContactPhoto(contact.getId(), contact.getPhotoid())));
		// The row's view id is set to the contact id.
		convertView.setId(contact.getId());
		return convertView;
	}

	
	private Bitmap loadContactPhoto(int contactid, Long photo_id) {
		Bitmap contactPhoto = null;
        // photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
        if(photo_id > 0) {
           // A positive photo id makes the photo be read through the contact URI built from
           // contactid; otherwise the png_head drawable is decoded.
           Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
           InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
           contactPhoto = BitmapFactory.decodeStream(input);
        }
        else {
          contactPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.png_head);
        }
        return contactPhoto;
	}
	
	
	/**
	 * Returns the index of the first contact whose uppercased label starts with the character
	 * whose code equals section, or -1 if none matches; for section 'B', a label "bob" matches.
	 * Empty labels are skipped.
	 */
	public int getPositionForSection(int section) {  
        for (int i = 0; i < getCount(); i++) {  
        	String sortStr = contacts.get(i).getLable();
            if (TextUtils.isEmpty(sortStr) || sortStr.length() < 1)
				continue;

			char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {  
                return i;  
            }  
        }  
  
        return -1;  
    }

	/**
	 * ListView优化
	 */
	private class ContactViewHolder {
		TextView catalogView;// 首字母
		TextView nameView;// 姓名
		TextView numberView;// 电话号码
		ImageView photoView;//头像
	}
	
	 
}
