/*
 * Inflates bangmang_type1_layout and switches its text editor, voice-order button and voice view
 * between three states through setStatus. setAddress fills the address and contact lines and
 * records in addressFilled whether both are present. isSubmittable combines that flag with either
 * typed text or a visible voice view. Callers attach their own editor-action and click listeners.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.helper.AddressFormatter;
import cn.weldetro.model.Address;

public class BangmangTypeLayout extends FrameLayout {
	/**
	 * The initial 1 is not applied to the views in the constructor, so the inflated layout's own
	 * visibilities hold until setStatus is first called.
	 */
	private int status = 1; // 1表示编辑状态 2表示提交之后 3表示语音
	private View rootView;
	private Address address;
	private EditText editContent;
	private TextView addressView;
	private TextView faInfoView;
	private TextView voiceOrderView;
	private VoiceShowView2 voiceShowView;
	/**
	 * setAddress sets this true only when the address text and at least one of name or mobile are
	 * present.
	 */
	public boolean addressFilled;

	public BangmangTypeLayout(Context context) {
		this(context, null);
	}

	public BangmangTypeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BangmangTypeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// 使用bangmang_type1_layout初始化.
		rootView = inflate(getContext(), R.layout.bangmang_type1_layout, this);
		editContent = (EditText) rootView.findViewById(R.id.edit_content);
		voiceOrderView = (TextView) rootView.findViewById(R.id.tv_voice_order);
		voiceShowView = (VoiceShowView2) rootView.findViewById(R.id.voice_show);
		addressView = (TextView) rootView.findViewById(R.id.tv_address);
		faInfoView = (TextView) rootView.findViewById(R.id.tv_fa_info);
		setupEditor();
	}

	/**
	 * 设置EditText的type和actionbutton
	 */
	private void setupEditor() {
		editContent.setImeOptions(EditorInfo.IME_ACTION_GO);
		// Plain text input with a Go action on the keyboard, so a listener passed to
		// setOnEditorActionListener can react to that key.
		editContent.setRawInputType(InputType.TYPE_CLASS_TEXT);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		editContent.setOnEditorActionListener(l);
	}

	public void setStatus(int status) {
		this.status = status;
		applyStatus();
	}

	/**
	 * 根据状态设置界面
	 */
	private void applyStatus() {
		// Values other than 1, 2 or 3 are stored but change no view. State 1 clears any typed
		// text, while state 2 keeps the text but disables editing.
		switch (status) {
		case 1:
			editContent.setVisibility(View.VISIBLE);
			editContent.setEnabled(true);
			editContent.setText("");
			voiceOrderView.setVisibility(View.VISIBLE);
			voiceShowView.setVisibility(View.GONE);
			break;
		case 2:
			editContent.setVisibility(View.VISIBLE);
			editContent.setEnabled(false);
			voiceOrderView.setVisibility(View.GONE);
			voiceShowView.setVisibility(View.GONE);
			break;
		case 3:
			editContent.setVisibility(View.GONE);
			editContent.setEnabled(false);
			voiceOrderView.setVisibility(View.GONE);
			voiceShowView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public int getStatus() {
		return status;
	}

	public EditText getEdit_content() {
		return editContent;
	}

	public TextView getTv_voice_order() {
		return voiceOrderView;
	}

	public VoiceShowView2 getVoiceShowView2() {
		return voiceShowView;
	}

	/**
	 * 设置地址信息
	 * 
	 * @param address
	 */
	public void setAddress(Address address) {
		// A null address is ignored, and the previous address, views and addressFilled stay as
		// they were.
		if (address != null) {
			this.address = address;
			if (!TextUtils.isEmpty(this.address.getAddress())) {
				// 设置addressView中的内容.
				addressView.setText(AddressFormatter.formatAddress(this.address));
				addressView.setVisibility(View.VISIBLE);
				StringBuilder info = new StringBuilder();
				if (!TextUtils.isEmpty(address.getName())) {
					// Builds the contact line. Name X with mobile 123 gives "X 123", a name alone
					// gives "X " with its trailing space, and a mobile alone gives "123".
					info.append(address.getName()).append(" ");
				}
				if (!TextUtils.isEmpty(address.getMobile())) {
					info.append(address.getMobile());
				}
				// 显示faInfoView中的内容
				if (!TextUtils.isEmpty(info.toString())) {
					faInfoView.setText(info.toString());
					faInfoView.setVisibility(View.VISIBLE);
					// 填完整地址表示为true.
					addressFilled = true;
				} else {
					faInfoView.setText("");
					addressFilled = false;
				}
			} else {
				// Hidden here and made visible again by this method when a later address has
				// text.
				addressView.setVisibility(View.GONE);
				faInfoView.setText("");
				addressFilled = false;
			}
		}
	}

	public void setChildOnClickListener(OnClickListener l) {
		// One listener serves both the address block and the voice-order view, so it must tell
		// them apart by the view it receives.
		this.rootView.findViewById(R.id.cl_address).setOnClickListener(l);
		voiceOrderView.setOnClickListener(l);
	}

	private boolean hasInputText() {
		if (editContent.getText().length() > 0) {
			return true;
		}
		return false;
	}

	private boolean isVoiceVisible() {
		return voiceShowView.getVisibility() == View.VISIBLE;
	}

	public boolean isSubmittable() {
		// For example, a filled address with an empty editor still counts as submittable in status
		// 3, because that state shows the voice view.
		return addressFilled && (hasInputText() || isVoiceVisible());
	}

	public String getEditStr() {
		return editContent.getText().toString();
	}

	public void setVoiceShowViewListener() {
		
	}

	public boolean isVoiceShowing() {
		return voiceShowView.getVisibility() == View.VISIBLE;
	}
}
