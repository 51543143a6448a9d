/*
 * A recycler view that declines to intercept horizontal drags, so nested children can take them.
 */
package cn.weldetro.ui.widget.scrolllayout;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;

public class XRecyclerViewTouch extends XRecyclerView {

	private PointF downP = new PointF();
	private PointF curP = new PointF();  
	
	public XRecyclerViewTouch(Context context) {
		super(context);
	}
	
	public XRecyclerViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XRecyclerViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Compares each move against the down point. When horizontal travel exceeds vertical, for
	 * example dx -25 and dy 8, it returns false so children keep the gesture; otherwise the
	 * superclass decides.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		curP.x = ev.getX();  
	    curP.y = ev.getY();  
	    
	    switch(ev.getAction()){
		    case MotionEvent.ACTION_DOWN:    
		    case MotionEvent.ACTION_POINTER_DOWN:
		        downP.x = ev.getX();    
		        downP.y = ev.getY();   
		        break;  
		    case MotionEvent.ACTION_MOVE:{
	    		float dx = curP.x-downP.x;  
	    		float dy = curP.y-downP.y;  
		        if(Math.abs(dx)>Math.abs(dy)){  
		            return false;  
		        }  
		        break;  
		    }
	    }
	    return super.onInterceptTouchEvent(ev);
	}
}
