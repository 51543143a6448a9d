/*
 * Decides whether a push message type may be handled, using white and black lists of type codes
 * and a flag. The flag stays false until login() activates a monitor whose run() sets it true.
 * logout() clears the flag again.
 */
package cn.weldetro.session;

import java.util.ArrayList;

import org.pelvevik.bb.observers.ObservableMonitor;

public class PushMsgFilter {

	private static PushMsgFilter sPushMsgControler = null;

	private boolean mAllowed = false;
	private long mFilterTime = 3000L;
	private ArrayList<Integer> mWhite = new ArrayList<Integer>();
	private ArrayList<Integer> mBlack = new ArrayList<Integer>();
    /**
     * Declared after mFilterTime, so that field already holds 3000 when it is passed here.
     */
    private ObservableMonitor filterMonitor = new ObservableMonitor(mFilterTime) {
		@Override
		protected void run() {
			mAllowed = true;
		}
	};
	private PushMsgFilter() {
		mAllowed = false;
	}

	public static synchronized PushMsgFilter getPushFilter() {
		if (sPushMsgControler == null) {
			sPushMsgControler = new PushMsgFilter();
		}
		return sPushMsgControler;
	}
	
	public void login(){
		this.filterMonitor.activate();
	}
	
	public void white(ArrayList<Integer> white){
		mWhite.addAll(white);
	}
	
	public void black(ArrayList<Integer> black){
		mBlack.addAll(black);
	}

	public boolean filter(int msgType) {
		int count = mWhite.size();
		// With no white list, the black list is ignored and only the flag decides.
		if(count==0){
			return mAllowed;
		}
		// The black list is checked first, so a type in both lists is rejected. A type in neither
		// list falls back to the flag.
		for(int i=0;i<mBlack.size();i++){
			Integer value = mBlack.get(i);
			if(value.intValue()==msgType)
				return false;
		}
		for(int i=0;i<count;i++){
			Integer value = mWhite.get(i);
			if(value.intValue()==msgType)
				return true;
		}
		return mAllowed;
	}

	public void logout() {
		mAllowed = false;
		this.filterMonitor.dispose();
	}
}
