/*
 * Runs a one-to-one chat screen about a single goods item: it loads the stored messages between
 * the signed-in user and one other user from the local database, shows them in a list, and sends
 * typed text (with faces) or hold-to-talk voice recordings. Each sent message is first written to
 * the database and added to the list with uploaded state 3, then posted to the server through
 * ChatApi, and SendCallback rewrites that row to 2 or 1 when the answer comes. A ContentObserver
 * on the chat provider URI reloads the list when stored messages change, and the handler's message
 * 222 redraws it and scrolls to the end. Recording state is shared by the touch listener, a
 * background VolumeTask thread and the UI handler through isRecording and the static recordSeconds
 * and volume fields. The small listener classes each hold the activity and swap the text box,
 * voice button, face panel and keyboard, and updateUiState rebinds the buttons after each change
 * so their actions follow the current panel state.
 */
package cn.weldetro.ui.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.ChatContentColumn;
import cn.weldetro.db.DbTools;
import cn.weldetro.entity.ProfileInfo;
import cn.weldetro.net.ChatApi;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.ui.base.SimpleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.bb.huang.ui.widget.DialogFactory;
import org.bb.huang.ui.widget.LoadingDialog;
import org.json.JSONObject;

public class ChatActivity extends SimpleActivity implements View.OnClickListener{

    static final String TAG = ChatActivity.class.getSimpleName();
    
    /**
     * The grid of 21 face buttons; its visibility decides which listeners the face and switch
     * buttons get in setStateListeners and which backgrounds they get in updateUiState.
     */
    View facePanel;
    EditText inputEdit;
    private Button sendButton;
    Button recordButton, switchButton, emojiButton,voiceButton;
    private View textPanel, voicePanel;
    
    String otherHeadImage, chatToNick;
    /**
     * goodsId and toUserId together select the conversation; handleIntent sets both before any
     * query uses them.
     */
    String goodsId;
    String toUserId = null;
    private String fromUserName, currentUserName;
    private String otherHeadUrl;
   
    
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MessageObserver messageObserver;
    private boolean isAttached = false;
    
    /**
     * Built while the activity is constructed on the main thread, so messages posted here by
     * VolumeTask are handled on the main thread.
     */
    Handler uiHandler = new ChatHandler(this);
    
    /**
     * One runnable reused for every recording; startVolumeThread wraps it in a new Thread each
     * time.
     */
    Runnable volumeRunnable = new VolumeTask(this);
    
    private boolean scrollproblem;

    /**
     * True from a successful recorder start until finishRecording; VolumeTask's loop polls it, and
     * finishRecording's guard uses it so a recording is finished at most once.
     */
    private boolean isRecording = false;
    
    ChatAdapter chatAdapter;
    ListView messageList;
    
    /**
     * Raw list of ChatContentColumn rows, kept in their natural order by Collections.sort; handed
     * to ChatAdapter at creation, and the code only clears and refills this one list object, never
     * replaces it.
     */
    List messages;
    VoiceRecorder voiceRecorder;
    
    Dialog recordingDialog;
    Thread volumeThread;
    ImageView volumeImage;

    // Smoothed volume level, drives the recording indicator image
    float volumeLevel;

    /**
     * VolumeTask stops counting at this many seconds and asks the handler to finish and send the
     * recording.
     */
    static int MAX_RECORD_SECONDS = 30;
    
    
    /**
     * TYPE_VOICE and TYPE_TEXT are the chattype values sent to the server, not the type stored in
     * the row.
     */
    static int TYPE_VOICE = 1;

    /**
     * STATE_TEXT is used together with the literal 2 as the two input states passed to
     * updateUiState.
     */
    static int STATE_NONE = 0, STATE_TEXT = 1;
    static int TYPE_TEXT = 2;

    static int STATE_DEFAULT = 0;

    /**
     * Static, so shared by every instance: VolumeTask adds 0.1 per tick on its own thread, and the
     * main thread reads it for the too-short check and the voice length; reset on each press.
     */
    static float recordSeconds = 0.0F;
    /**
     * Last getMaxAmplitude sample, written by VolumeTask and read by updateVolumeImage; reset to 0
     * on each press and after a voice message is sent.
     */
    static double volume = 0.0;
    
    private LoadingDialog loadingDialog;

    View.OnClickListener faceListener = new FaceTouchListener(this);
    
    View.OnClickListener recordListener = new RecordTouchListener(this);
    
    
    /**
     * Re-chooses the input state on every text change, including the setText calls made by
     * insertFace and sendTextMessage.
     */
    private TextWatcher inputWatcher = new InputWatcher(this);
    
    
    /**
     * Provider URI built from the provider authority plus the row class's simple name; the
     * observer is registered on it with descendants included.
     */
    private String messageUri=  "content://cn.weldetro.providers.chat/"
    + ChatContentColumn.class.getSimpleName();
    
    
    /**
     * Bound to sendButton only once setStateListeners runs for state 2.
     */
    private View.OnClickListener sendListener = new SendClickListener(this);
    
    
	/**
	 * Builds the request body and posts it with the row's callback, so the server's answer updates
	 * this same row object. For example, text "hi" to user u1 about goods g7 gives
	 * {"receiveid":"u1","chattype":2,"goodsid":"g7","charword":"hi"}; a 4-second voice message
	 * gives chattype 1 and second 4, with the recording file passed alongside.
	 */
	final void sendChatMessage(int chatType, String content, final File data, int len, final ChatContentColumn row) {
		SendCallback callback = new SendCallback(this, row);
		
        try {
            JSONObject obj = new JSONObject();
            // org.json's put with a null value removes the key, so a null toUserId or goodsId is
            // left out of the body.
            obj.put("receiveid", toUserId);
            obj.put("chattype", chatType);
            obj.put("goodsid", goodsId);
            // Only voice adds "second" and only text adds "charword"; any other chat type sends
            // neither.
            if (chatType == TYPE_VOICE) {
                obj.put("second", len);
            }
            if (chatType == TYPE_TEXT) {
            	obj.put("charword", content);
            }
            
			ChatApi.sendChat(ChatActivity.this,
						httpClient,
					obj,
					data,
					callback);
        }
        catch (Exception e) {
        }
	}
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.chat);
        findViewById(R.id.chat_back_btn).setOnClickListener(this);
        


        // Fetched up front so vibrate() can run on the very first press of the voice button.
        vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        
        

        loadingDialog = DialogFactory.createLoadingDialog(this, getResources());
       
      

        // Each face view routes to this activity's onClick, which maps its id to a face code.
        facePanel = findViewById(R.id.facePanel);
        facePanel.findViewById(R.id.emoji_1).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_2).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_3).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_4).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_5).setOnClickListener(this);
        
        facePanel.findViewById(R.id.emoji_6).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_7).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_8).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_9).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_10).setOnClickListener(this);
        
        facePanel.findViewById(R.id.emoji_11).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_12).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_13).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_14).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_15).setOnClickListener(this);
        
        facePanel.findViewById(R.id.emoji_16).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_17).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_18).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_19).setOnClickListener(this);
        facePanel.findViewById(R.id.emoji_20).setOnClickListener(this);
        
        facePanel.findViewById(R.id.emoji_21).setOnClickListener(this);
        
        inputEdit = (EditText) findViewById(R.id.editTextRecordContent);
        
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        
        switchButton = (Button) findViewById(R.id.btnSwitch);
        textPanel = findViewById(R.id.textPanel);
        voicePanel = findViewById(R.id.voicePanel);
        emojiButton = (Button) findViewById(R.id.btnSwitchExp);
        voiceButton = (Button) findViewById(R.id.btnSwitchVoice);
        
        recordButton = (Button) findViewById(R.id.btnRecord);

        inputEdit.addTextChangedListener(inputWatcher);

        messageList = (ListView) findViewById(R.id.messageListView);
        // Touching the list hides the keyboard and closes the faces.
        messageList.setOnTouchListener(new ListTouchListener(this));
        // Lets long presses that ItemLongClickListener does not consume open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(messageList);
        // Given uiHandler, so onChange is delivered on the main thread.
        messageObserver = new MessageObserver(ChatActivity.this, uiHandler);
        
        // With notifyForDescendants true, changes reported on any URI below messageUri also
        // trigger a reload.
        getContentResolver().registerContentObserver(Uri.parse(messageUri), true, messageObserver);
        
        
        messages = new ArrayList();

        // The adapter exists before handleIntent runs, so handleIntent can pass it the head image
        // URL.
        chatAdapter = new ChatAdapter(this, messages, loadingDialog);
        messageList.setAdapter(chatAdapter);
        
       
        // Must come before refreshMessages, whose queries are built from the toUserId and goodsId
        // set here.
        handleIntent(getIntent());
       
       
        refreshMessages();
        
        // Jumps to the newest message; with zero or one message no selection is needed.
        if (chatAdapter != null && chatAdapter.getCount() > 1) {
            messageList.setSelection(chatAdapter.getCount() -1);
        }

        // The keyboard starts hidden, and when it opens the window is resized above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        voiceButton.setOnTouchListener(new VoiceButtonTouchListener(this));
        
        messageList.setOnItemLongClickListener(new ItemLongClickListener(this));
        // Makes the first binding of the switch, face and record buttons; until text is typed,
        // sendButton keeps this activity's onClick, which has no case for it.
        updateUiState(STATE_TEXT);
        overridePendingTransition(R.anim.anim_up_to_top, R.anim.anim_none);
        
    }

    
    
    /**
     * Copies the conversation extras into fields. When opened with mode "push" and a non-empty
     * target id, it also requests the other user's profile; the head image from it arrives later
     * through GetProfileInfoCallback.
     */
    private void handleIntent(Intent intent) {
        
        otherHeadImage = intent.getStringExtra("other_head_url");
        goodsId = intent.getStringExtra("extral_id");
        toUserId = intent.getStringExtra("chat_to");
        chatToNick = intent.getStringExtra("chat_to_nick");
        fromUserName = intent.getStringExtra("chat_from");
        currentUserName = RrkdApplication.getInstance().getAccountManager().getUser().getUserName();
        setTitleText(chatToNick);
        
        String openMode = intent.getStringExtra("extral_open_mode");
        // Comparing from the literal side also covers a missing open mode extra.
        if ("push".equals(openMode)) {
        	if (!TextUtils.isEmpty(toUserId)) {
    			GetProfileInfoCallback callback = new GetProfileInfoCallback(ChatActivity.this);
    			try {
    				JSONObject obj = new JSONObject();
    				obj.put("userid", toUserId);
    				ChatApi.getProfileInfo(
    						ChatActivity.this,
    						httpClient,
    						obj,
    						callback);
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
        }
        
        // Built only for the debug log line below.
        StringBuilder buf = new StringBuilder();
        buf.append("goodsid : ").append(goodsId).append(", "
        		+ "to_id :").append(toUserId).append(", to_nick : ")
                .append(chatToNick).append(", path : ").append(otherHeadImage)
                .append("currentUserName: ").append(currentUserName);
        
        if (this.chatAdapter != null) {
        	this.chatAdapter.setHeadImageUrl(otherHeadImage);
        }
        
        Logger.debug(TAG, buf.toString());
        
    }

    

    /**
     * First sets the switch and face button backgrounds from the face panel's visibility.
     * STATE_TEXT then clears the record button's text and shows textPanel over voicePanel, while 2
     * does the reverse; any other value leaves the panels alone but still rebinds the listeners.
     */
    private void updateUiState(final int state) {
        int mode = facePanel.getVisibility();
        if (mode == View.VISIBLE) {
            switchButton.setBackgroundResource(R.drawable.ssdk_oks_btn_sina_weibo_selector);
            emojiButton.setBackgroundResource(R.drawable.ssdk_oks_btn_sina_weibo_selector);
        }
        else {
            switchButton.setBackgroundResource(R.drawable.ssdk_oks_btn_light_weibo_selector);
            emojiButton.setBackgroundResource(R.drawable.ssdk_oks_btn_light_weibo_selector);
        }
        
        if (state == STATE_TEXT) {
        	
            recordButton.setText("");
            recordButton.setBackgroundResource(R.drawable.ssdk_oks_btn_mask_selector);
            textPanel.setVisibility(View.VISIBLE);
            voicePanel.setVisibility(View.GONE);
        }
        else if (state == 2) {
            textPanel.setVisibility(View.GONE);
            voicePanel.setVisibility(View.VISIBLE);
        }

        // Rebinds after every state change so each button's action matches the panels just shown.
        this.setStateListeners(state);
        
    }

    
    /**
     * Builds a custom toast view, icon above text, centered both in its layout and on screen.
     */
    private void showRecordTooShortToast() {
        Toast toast = new Toast(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 20, 20, 20);
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.chat_record_too_short_icon);
        TextView text = new TextView(this);
        text.setText("时间太短,请重试");
        text.setTextSize(14.0F);
        text.setTextColor(Color.WHITE);
        layout.addView(image);
        layout.addView(text);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.chat_toast_bg);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    
    /**
     * Appends the converted face code to the end of the text whatever the cursor position; the
     * setText also fires InputWatcher, which switches to the send state.
     */
    private void insertFace(String face) {
        inputEdit.setText(inputEdit.getText() + FaceConverter.convert(face));
    }

    
    /**
     * setOnClickListener keeps a single listener, so each call replaces the earlier bindings
     * instead of stacking them.
     */
    final void setStateListeners(final int state) {
        
        Logger.debug(TAG, "state setEvent ========== " + state);
        if (facePanel.getVisibility() == View.VISIBLE) {
            // With the faces shown, the face button closes them and the switch button returns to
            // the text box.
            emojiButton.setOnClickListener(new FaceClickListener(this));
            switchButton.setOnClickListener(new FaceToggleListener(this, state));
        }
        else {
            // With the faces hidden, the face button opens them and the switch button toggles
            // between text box and hold-to-talk.
            emojiButton.setOnClickListener(new ButtonClickListener(this));
            this.switchButton.setOnClickListener(new ToggleClickListener(this, state));
        }

        // STATE_TEXT binds the button that switches to hold-to-talk; state 2 binds the send
        // action.
        if (state == STATE_TEXT) {
            recordButton.setOnClickListener(recordListener);
        }
        else if (state == 2) {
            sendButton.setOnClickListener(sendListener);
            
        }

        
    }

    
    // Maps the recorded volume onto one of four indicator images
    private void updateVolumeImage() {
        // Scales the sample: a volume of 4096 gives 2.7488937377929688 × 4096 / 32768 ≈ 0.344.
        float level = (float) (2.7488937377929688 * volume / 32768.0);
        // The level rises at once to a louder sample but falls by at most 0.18 per update, and
        // updates come about every 100 ms; from 2.0 with silence it goes 1.82, 1.64, and so on.
        if (level > volumeLevel) {
            volumeLevel = level;
        }
        else {
            volumeLevel = Math.max(level, volumeLevel - 0.18F);
        }
        // The cap keeps sin(volumeLevel) from going negative.
        volumeLevel = Math.min(3.1415927F, volumeLevel);
        // Height 0 to 10: level 0.344 gives sin ≈ 0.337, height 3.37, so chat_volume_2. The sine
        // peaks at level ≈ 1.571 (height 10, chat_volume_4) and falls after it, so the top scaled
        // level 2.749 gives height ≈ 3.83 and chat_volume_2.
        float height = (float) Math.sin(volumeLevel) * 10.0F;
        if (height < 2.5) {
            volumeImage.setBackgroundResource(R.drawable.chat_volume_1);
        }
        else if (height < 7.5) {
            volumeImage.setBackgroundResource(R.drawable.chat_volume_2);
        }
        else if (height < 9.8) {
            volumeImage.setBackgroundResource(R.drawable.chat_volume_3);
        }
        else {
            volumeImage.setBackgroundResource(R.drawable.chat_volume_4);
        }
    }

    
    /**
     * Builds the outgoing row: trimmed content, sender is the signed-in user, recipient toUserId,
     * uploaded 3 until the server answers, type 1, and read so refreshMessages never rewrites it.
     * Time and id come from two separate clock reads, which can differ by a millisecond.
     */
    private void sendTextMessage() {
        ChatContentColumn row = new ChatContentColumn();
        String content = inputEdit.getText().toString().trim();
        row.setContent_d(content);
        row.setGoodsid_d(goodsId);
        row.setTime_d(Calendar.getInstance().getTimeInMillis());
        row.settoName_d(toUserId);
        row.setName_d(RrkdApplication.getInstance().getAccountManager().getUser().getUserName());
        row.setUploaded_d(3);
        row.setId_d(Calendar.getInstance().getTimeInMillis());
        row.setType_d(1);
        row.setNick_d(chatToNick);
        row.setImagepath_d(otherHeadImage);
        row.setIsread_d(true);
        // Clearing fires InputWatcher, which returns to STATE_TEXT; the content was already read
        // above.
        inputEdit.setText("");
        // Stored, added, sorted and shown before the request is made, so the callback always
        // updates a row that is already in the database.
        DbTools.insertIntoDb(this, row);
        messages.add(row);
        Collections.sort(messages);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getAdapter().getCount() - 1);
        sendChatMessage(TYPE_TEXT, content, null, 0, row);
    }

    
    // Doubles single quotes so a value cannot break out of an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    
    /**
     * Appends to messages without clearing it, so callers clear first. The first query finds rows
     * addressed to toUserId in this goods and keeps those sent by the signed-in user; the second
     * finds rows sent by toUserId and keeps those addressed to the signed-in user; both compare
     * names case-insensitively. With alice signed in, bob as toUserId and goods g1, alice→bob and
     * bob→alice rows under g1 are kept, while a carol→bob row under g1 passes the first query but
     * not the filter. A row with a null name throws here, and refreshMessages catches it.
     */
    final void loadMessages() {

        Logger.debug(TAG, "toname_d='" + toUserId + "' and goodsid_d='" + goodsId + "'");
        
        List sentMessages = DbTools.queryFromDb(
        		ChatActivity.this,
                ChatContentColumn.class,
                "toname_d='" 
                		+ escapeSql(toUserId) + 
                		"' and " +
                		"goodsid_d='" +
                		escapeSql(goodsId) + "'");
        
        
        if (sentMessages != null) {
            for (int i = 0; i < sentMessages.size(); i++) {
                if (((ChatContentColumn) sentMessages.get(i)).getName_d().equalsIgnoreCase(RrkdApplication.getInstance().getAccountManager().getUser().getUserName()))
                messages.add((ChatContentColumn) sentMessages.get(i));
            }
        }
        
        Logger.debug(TAG, "name_d='" +
        		toUserId + 
        		"' and " + 
        		"goodsid_d='" + 
        		goodsId + "'");
        
        List messageList = DbTools.queryFromDb(
        		ChatActivity.this,
        		ChatContentColumn.class,
        		"name_d='" + escapeSql(toUserId) + "' and goodsid_d='" + escapeSql(goodsId) + "'");
        // A null result adds nothing.
        if (messageList == null) {

        } else {
            for (int j = 0; j < messageList.size(); j++) {
                if (((ChatContentColumn) messageList.get(j)).gettoName_d().equalsIgnoreCase(RrkdApplication.getInstance().getAccountManager().getUser().getUserName()))
                messages.add((ChatContentColumn) messageList.get(j));
            }
        }
        
    }

    
    /**
     * A new dialog for each recording. AlertDialog builds its own content when shown, so
     * setContentView follows show() to replace it; volumeImage is then looked up inside the dialog
     * for updateVolumeImage to draw on.
     */
    private void showRecordingDialog() {
        recordingDialog = new AlertDialog.Builder(this).create();
        recordingDialog.show();
        recordingDialog.setContentView(R.layout.dialog_chat_recording);
        volumeImage = (ImageView) recordingDialog.findViewById(R.raw.chat_recording_volume);
    }

    
    /**
     * A Thread can be started only once, so each recording gets a new one; it ends when
     * isRecording goes false or the limit is reached.
     */
    private void startVolumeThread() {
        volumeThread = new Thread(volumeRunnable);
        volumeThread.start();
    }

    
    /**
     * Called only from finishRecording after at least one counted second. The file name is read
     * before stop(), the row stores that name as content with type 3, and the length is truncated:
     * 4.7 counted seconds is stored and sent as 4.
     */
    private void sendVoiceMessage() {
        String fileName = voiceRecorder.getFileName();
        voiceRecorder.stop();
        // Reset so the next recording's indicator starts from silence.
        volume = 0.0;
        ChatContentColumn row = new ChatContentColumn();
        row.setContent_d(fileName);
        row.setGoodsid_d(goodsId);
        row.setTime_d(Calendar.getInstance().getTimeInMillis());
        row.settoName_d(toUserId);
        row.setName_d(RrkdApplication.getInstance().getAccountManager().getUser().getUserName());
        row.setVoiceLength_d((int) recordSeconds);
        row.setUploaded_d(3);
        row.setId_d(Calendar.getInstance().getTimeInMillis());
        row.setType_d(3);
        row.setIsread_d(true);
        row.setNick_d(chatToNick);
        row.setImagepath_d(otherHeadImage);
        DbTools.insertIntoDb(this, row);
        messages.add(row);
        Collections.sort(messages);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getAdapter().getCount() - 1);
        sendChatMessage(TYPE_VOICE, "", new File(voiceRecorder.getFilePath()), (int) recordSeconds, row);
    }

    private Vibrator vibrator;

    
    /**
     * In the pattern, 400 ms of wait comes before 100 ms of vibration, and -1 plays it once
     * without repeating.
     */
    public final void vibrate() {
        long[] pattern = new long[] {400, 100};
        vibrator.vibrate(pattern, -1);
    }


    
    /**
     * Called from GetProfileInfoCallback; keeps the URL and hands it to the adapter when one
     * exists.
     */
    protected final void applyProfileInfo(ProfileInfo pi) {
    	otherHeadUrl = pi.headUrl;
    	if (this.chatAdapter != null) {
    		this.chatAdapter.setHeadImageUrl(otherHeadUrl);
    	}
    	
    }
    
    /**
     * Rebuilds the whole list from the database; called from onCreate, onNewIntent, the content
     * observer and the clear dialog. A failure while loading or sorting is printed, and the list
     * shows as far as it got.
     */
    public final void refreshMessages() {
    	
		this.messages.clear();
        try {
            this.loadMessages();
            java.util.Collections.sort(this.messages);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // The redraw and scroll to the end are posted to uiHandler as message 222 instead of being
        // done here.
        Message msg = uiHandler.obtainMessage(222);
        uiHandler.sendMessage(msg);
        
        for (int i = 0; i < this.messages.size(); i++) {
            ChatContentColumn tmpMsg = (ChatContentColumn) this.messages.get(i);
            // Only unread rows are written back, so repeated refreshes make no further writes for
            // rows already marked read.
            if (!tmpMsg.getIsread_d()) {
                tmpMsg.setIsread_d(true);
                DbTools.updateFromDb(ChatActivity.this, this.messages.get(i));
            }
        }

        
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_top_to_bottom);
    }
  
    @Override
    public void onClick(View v) {
    	String face = null;
    	switch (v.getId()) {
    	case R.id.chat_back_btn:
    		finish();
    		break;
    	case R.id.emoji_21:
    		face = "//f:21";
    	    break;
    	case R.id.emoji_1:
    		face = "//f:1";
    	    break;
    	case R.id.emoji_2:
    		face = "//f:2";
    	    break;
    	case R.id.emoji_3:
    		face = "//f:3";
    	    break;
    	case R.id.emoji_4:
    		face = "//f:4";
    	    break;
    	case R.id.emoji_5:
    		face = "//f:5";
    	    break;
    	case R.id.emoji_6:
    		face = "//f:6";
    	    break;
    	case R.id.emoji_7:
    		face = "//f:7";
    	    break;
    	case R.id.emoji_8:
    		face = "//f:8";
    	    break;
    	case R.id.emoji_9:
    		face = "//f:9";
    	    break;
    	case R.id.emoji_10:
    		face = "//f:10";
    	    break;
    	case R.id.emoji_11:
    		face = "//f:11";
    	    break;
    	case R.id.emoji_12:
    		face = "//f:12";
    	    break;
    	case R.id.emoji_13:
    		face = "//f:13";
    	    break;
    	case R.id.emoji_14:
    		face = "//f:14";
    	    break;
    	case R.id.emoji_15:
    		face = "//f:15";
    	    break;
    	case R.id.emoji_16:
    		face = "//f:16";
    	    break;
    	case R.id.emoji_17:
    		face = "//f:17";
    	    break;
    	case R.id.emoji_18:
    		face = "//f:18";
    	    break;
    	case R.id.emoji_19:
    		face = "//f:19";
    	    break;
    	case R.id.emoji_20:
    		face = "//f:20";
    	    break;
    	}
    	
    	if (!TextUtils.isEmpty(face)) {
    		insertFace(face);
    	}
    	
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item 1 is the resend entry from onCreateContextMenu; info.position indexes messages
        // directly, and other item ids go to the superclass.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        
        boolean handled = false;
        switch (item.getItemId()) {
        case 1:
            // Offline, only a toast is shown and the list is left as it is.
            if (! NetworkUtils.isConnected(this)) {
                Toast.makeText(this, "网络有问题，请稍候重试", Toast.LENGTH_LONG).show();
            }
            else {
                int msgtype = ((ChatContentColumn) messages.get(info.position)).getType_d();
                if (msgtype == TYPE_VOICE) {
                } else if (msgtype == TYPE_TEXT) {
                }
                this.chatAdapter.notifyDataSetChanged();
            }

            handled = true;
            break;
        default:
            handled = super.onContextItemSelected(item);
            break;
        }

        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        
        menu.setHeaderTitle("操作");
        if (RrkdApplication.getInstance().getAccountManager().getUser().getUserName().equals(((ChatContentColumn) messages.get(info.position))
                .getName_d()) &&
                ((ChatContentColumn) messages.get(info.position)).getUploaded_d() == 1) {
            menu.add(0, 1, 0, "重新发送");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
        case 10023:
            dialog = new AlertDialog.Builder(ChatActivity.this).setMessage("是否全部清空?")
                    .setPositiveButton("是", new ClearConfirmListener(this))
                    .setNegativeButton("否", new ClearCancelListener(this))
                    .create();
            break;
        }
        
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops change notifications from reaching a destroyed activity.
        this.getContentResolver().unregisterContentObserver(messageObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // The chat fields and the head image are updated here, and the message list is
        // reloaded for them.
        this.handleIntent(intent);
        this.refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        
       
    }


    /**
     * Both values differ from 222, the reload message, so ChatHandler can tell the three apart.
     */
    static final int MSG_VOLUME = 1, MSG_RECORD_LIMIT = 2;

    /** 222: the list was reloaded; MSG_VOLUME: a new sound level; MSG_RECORD_LIMIT: the longest recording is reached and sent. */
    static class ChatHandler extends Handler {
        private final ChatActivity activity;

        ChatHandler(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so these view updates and finishRecording never run on
            // VolumeTask's thread.
            if (msg.what == 222 && activity.chatAdapter != null) {
                activity.chatAdapter.notifyDataSetChanged();
                activity.messageList.setSelection(activity.chatAdapter.getCount() - 1);
            } else if (msg.what == MSG_VOLUME && activity.volumeImage != null) {
                activity.updateVolumeImage();
            } else if (msg.what == MSG_RECORD_LIMIT) {
                VoiceButtonTouchListener.finishRecording(activity);
            }
        }
    }

    /** While recording: samples the sound level every 100 ms and counts the seconds, up to MAX_RECORD_SECONDS. */
    static class VolumeTask implements Runnable {
        private final ChatActivity activity;

        VolumeTask(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Each tick samples, posts MSG_VOLUME, sleeps 100 ms and adds 0.1, so sampling starts
            // right at the press and a release after about 2.35 s leaves recordSeconds near 2.3.
            // Around 300 ticks reach MAX_RECORD_SECONDS; the task then posts MSG_RECORD_LIMIT and
            // ends, and an interrupt ends it quietly.
            while (activity.isRecording) {
                volume = activity.voiceRecorder.getMaxAmplitude();
                activity.uiHandler.sendEmptyMessage(MSG_VOLUME);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                recordSeconds += 0.1F;
                if (recordSeconds >= MAX_RECORD_SECONDS) {
                    activity.uiHandler.sendEmptyMessage(MSG_RECORD_LIMIT);
                    return;
                }
            }
        }
    }

    /** Hold to talk: pressing starts a recording with its volume dialog, releasing sends it (or tells it was too short). */
    static class VoiceButtonTouchListener implements View.OnTouchListener {
        private final ChatActivity activity;

        VoiceButtonTouchListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each press vibrates and creates a new recorder, and the recording state is entered
            // only if the recorder reports it is recording; otherwise the release finds
            // isRecording false and does nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.vibrate();
                activity.voiceRecorder = new VoiceRecorder(activity);
                activity.voiceRecorder.start();
                if (activity.voiceRecorder.isRecording()) {
                    activity.isRecording = true;
                    recordSeconds = 0.0F;
                    volume = 0.0;
                    activity.showRecordingDialog();
                    activity.startVolumeThread();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                finishRecording(activity);
            }
            // Consuming every event, ACTION_DOWN included, keeps the later UP and CANCEL events
            // coming to this listener.
            return true;
        }

        /**
         * Shared by the finger release and the limit message; the guard makes the second caller a
         * no-op, so after the limit sends at 30 s a later release does nothing.
         */
        static void finishRecording(ChatActivity activity) {
            if (!activity.isRecording) {
                return;
            }
            activity.isRecording = false;
            if (activity.recordingDialog != null) {
                activity.recordingDialog.dismiss();
            }
            // Under one counted second, about ten ticks, the recording is discarded and nothing is
            // stored.
            if (recordSeconds < 1) {
                activity.voiceRecorder.discard();
                activity.showRecordTooShortToast();
            } else {
                activity.sendVoiceMessage();
            }
        }
    }

    /** The text box: empty shows the voice button (STATE_TEXT), typed text the send button (state 2). */
    static class InputWatcher extends cn.weldetro.utils.SystemListenerManage.SimpleTextWatcher {
        private final ChatActivity activity;

        InputWatcher(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            showInputState(activity);
        }

        /** The voice button while the text box is empty, the send button once it holds text. */
        static void showInputState(ChatActivity activity) {
            // Trimming makes whitespace-only text count as empty.
            activity.updateUiState(activity.inputEdit.getText().toString().trim().length() == 0 ? STATE_TEXT : 2);
        }
    }

    /** The send button sends the typed text. */
    static class SendClickListener implements View.OnClickListener {
        private final ChatActivity activity;

        SendClickListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Whitespace-only text is not sent.
            if (activity.inputEdit.getText().toString().trim().length() > 0) {
                activity.sendTextMessage();
            }
        }
    }

    /** The server's answer to a sent message: its row is marked sent (2) with the server's id, or failed (1, resend offered). */
    static class SendCallback extends RrkdHttpStringResponse {
        private final ChatActivity activity;
        private final ChatContentColumn row;

        SendCallback(ChatActivity activity, ChatContentColumn row) {
            this.activity = activity;
            this.row = row;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                // optString with the row's current id as default keeps that id when "msgid" is
                // missing; a parse failure still lets the row be marked sent below.
                row.setMsg_id_d(new JSONObject(responseString).optString("msgid", row.getMsg_id_d()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            row.setUploaded_d(2);
            DbTools.updateFromDb(activity, row);
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // State 1 makes the row eligible for resend in both onCreateContextMenu and
            // ItemLongClickListener; status and body go to dispFailMsg.
            row.setUploaded_d(1);
            DbTools.updateFromDb(activity, row);
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** A change in the stored messages (sent, received, marked) reloads the list. */
    static class MessageObserver extends ContentObserver {
        private final ChatActivity activity;

        MessageObserver(ChatActivity activity, Handler handler) {
            super(handler);
            this.activity = activity;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change reloads the whole list; delivered on uiHandler's thread.
            activity.refreshMessages();
        }
    }

    /** The other user's profile (opened from a push): its head image replaces the one of the intent. */
    static class GetProfileInfoCallback extends RrkdHttpStringResponse {
        private final ChatActivity activity;

        GetProfileInfoCallback(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                ProfileInfo pi = new ProfileInfo();
                // optString gives an empty string when "headimgurl" is missing, and that value is
                // still applied.
                pi.headUrl = new JSONObject(responseString).optString("headimgurl");
                activity.applyProfileInfo(pi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // On failure only a log line is written, and the head image from the intent stays in
            // place.
            Logger.debug(TAG, "profile failed: " + responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** Touching the messages closes the face panel and the keyboard. */
    static class ListTouchListener implements View.OnTouchListener {
        private final ChatActivity activity;

        ListTouchListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ToggleClickListener.hideKeyboard(activity);
                if (activity.facePanel.getVisibility() == View.VISIBLE) {
                    new FaceClickListener(activity).onClick(v);
                }
            }
            // Returning false leaves scrolling, clicks and long presses to the list.
            return false;
        }
    }

    /** A long press on a message that can be resent opens the resend menu; on any other it offers to clear the conversation. */
    static class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final ChatActivity activity;

        ItemLongClickListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ChatContentColumn msg = (ChatContentColumn) activity.messages.get(position);
            // Returning false for the signed-in user's own failed rows lets the registered context
            // menu open with its resend entry; any other row shows dialog 10023 and consumes the
            // press.
            if (msg.getUploaded_d() == 1 && msg.getName_d() != null && msg.getName_d().equals(
                    RrkdApplication.getInstance().getAccountManager().getUser().getUserName())) {
                return false;
            }
            activity.showDialog(10023);
            return true;
        }
    }

    /** Clearing confirmed: every message of this conversation is deleted. */
    static class ClearConfirmListener implements DialogInterface.OnClickListener {
        private final ChatActivity activity;

        ClearConfirmListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Iterates over a copy so the loop does not depend on messages while rows are deleted;
            // refreshMessages then reloads from the database.
            for (Object msg : new ArrayList(activity.messages)) {
                DbTools.deleteFromDb(activity, msg);
            }
            activity.refreshMessages();
        }
    }

    static class ClearCancelListener implements DialogInterface.OnClickListener {
        ClearCancelListener(ChatActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** The voice button next to the text box: switches to hold-to-talk. */
    static class RecordTouchListener implements View.OnClickListener {
        private final ChatActivity activity;

        RecordTouchListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Goes straight into hold-to-talk, which also hides the faces and the keyboard.
            ToggleClickListener.showVoiceInput(activity, true);
        }
    }

    /** The keyboard button (shown while talking): back to the text box. */
    static class ToggleClickListener implements View.OnClickListener {
        private final ChatActivity activity;

        ToggleClickListener(ChatActivity activity, int state) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // With the text box visible this switches to hold-to-talk, otherwise back to the text
            // box.
            showVoiceInput(activity, activity.inputEdit.getVisibility() == View.VISIBLE);
        }

        /** Hold-to-talk (with the keyboard button) in place of the text box and its voice button, or back. */
        static void showVoiceInput(ChatActivity activity, boolean voice) {
            // Voice mode swaps the text box and record button for the voice and switch buttons,
            // and text mode swaps them back.
            activity.inputEdit.setVisibility(voice ? View.GONE : View.VISIBLE);
            activity.recordButton.setVisibility(voice ? View.GONE : View.VISIBLE);
            activity.voiceButton.setVisibility(voice ? View.VISIBLE : View.GONE);
            activity.switchButton.setVisibility(voice ? View.VISIBLE : View.GONE);
            // Faces and keyboard are hidden only when entering voice mode; leaving it keeps the
            // faces as they are, which ButtonClickListener relies on to keep them open.
            if (voice) {
                activity.facePanel.setVisibility(View.GONE);
                hideKeyboard(activity);
            }
            // Visibility changed, so the input state and button bindings are chosen again.
            InputWatcher.showInputState(activity);
        }

        static void hideKeyboard(ChatActivity activity) {
            // Hides the keyboard through the text box's window token; a missing input service is
            // skipped.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
            }
        }
    }

    /** The keyboard button while the faces show: the faces close and the text box comes back. */
    static class FaceToggleListener implements View.OnClickListener {
        private final ChatActivity activity;

        FaceToggleListener(ChatActivity activity, int state) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Hiding the faces first means the rebinding inside showVoiceInput sees them closed
            // and gives the face button its open action.
            activity.facePanel.setVisibility(View.GONE);
            ToggleClickListener.showVoiceInput(activity, false);
        }
    }

    /** The face button while the faces are hidden: they open under the text box (leaving hold-to-talk). */
    static class ButtonClickListener implements View.OnClickListener {
        private final ChatActivity activity;

        ButtonClickListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Showing the faces before showVoiceInput makes the rebinding see them open, so the
            // face button's next press closes them and the switch button gets FaceToggleListener.
            activity.facePanel.setVisibility(View.VISIBLE);
            ToggleClickListener.hideKeyboard(activity);
            ToggleClickListener.showVoiceInput(activity, false);
        }
    }

    /** The face button while the faces show: they close. */
    static class FaceClickListener implements View.OnClickListener {
        private final ChatActivity activity;

        FaceClickListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.facePanel.setVisibility(View.GONE);
            // Rebinds after hiding so the face button's next press opens the faces again.
            InputWatcher.showInputState(activity);
        }
    }

    /** Opens or closes the faces, as the face button does. */
    static class FaceTouchListener implements View.OnClickListener {
        private final ChatActivity activity;

        FaceTouchListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Chooses close or open from the panel's current visibility.
            if (activity.facePanel.getVisibility() == View.VISIBLE) {
                new FaceClickListener(activity).onClick(v);
            } else {
                new ButtonClickListener(activity).onClick(v);
            }
        }
    }
}
