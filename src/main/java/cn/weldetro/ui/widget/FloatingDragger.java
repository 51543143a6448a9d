/*
 * Builds a draggable floating button: an inflated button layout hosted in a container whose
 * ViewDragHelper lets the user move it and then snaps it toward an edge on release. The position
 * is written to SharedPreferences on every move and on detach. It is read back whenever the
 * container lays out or is told to recalibrate. A single static DragNotifier links all
 * FloatingDragger instances: when one starts settling after a release, every registered instance
 * restores its button from the shared preferences, so separate screens place the button at the
 * same spot. The button is looked up only once the container is attached, and update skips
 * recalibration until then.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.weldetro.R;

import java.util.Observable;
import java.util.Observer;

public class FloatingDragger implements Observer {

    View.OnClickListener clickListener;
    DragNotifier dragNotifier = DragNotifier.getInstance();
    View floatingView;
    FloatingDraggedView draggedView;

    /**
     * Registers with the notifier at once and is removed only when the container detaches from a
     * window.
     */
    public FloatingDragger(Context context, View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        floatingView = LayoutInflater.from(context).inflate(R.layout.layout_floating_redpacket_dragged, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition names exist from API 21, so older versions skip this; the name lets an
            // activity transition match this view.
            floatingView.setTransitionName("shareRedPacket");
        }
        draggedView = new FloatingDraggedView(context);
        // The button keeps its own size inside the full
        // container.
        draggedView.addView(floatingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        dragNotifier.addObserver(this);
    }

    public View getFloatingView() {
        return floatingView;
    }

    public View getDraggedView() {
        return draggedView;
    }

    /**
     * Called by DragNotifier after a drag in any instance starts settling. The null check skips a
     * container that is not yet attached, because its button has not been looked up.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (draggedView != null && draggedView.floatingBtn != null) {
            //通知位置校准
            draggedView.restorePosition();
        }
    }


    //可拖动的悬浮View
    public class FloatingDraggedView extends FrameLayout {
        ViewDragHelper dragHelper;
        ImageView floatingBtn;//悬浮按钮
        /**
         * The file is named after the class, so every instance reads and writes the same saved
         * coordinates.
         */
        SharedPreferences prefs;
        SharedPreferences.Editor prefsEditor;

        public FloatingDraggedView(Context context) {
            super(context);
            prefs = getContext().getSharedPreferences(FloatingDraggedView.class.getSimpleName(), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            setupDragHelper();
        }


        /**
         * Runs after FrameLayout has placed the children, so restorePosition overrides that
         * placement with the saved or default coordinates on every layout pass.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            //布局时，校准View位置
            restorePosition();
        }

        void setupDragHelper() {
            dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // Only the button can be captured, and touches on anything else in the
                    // container are not dragged.
                    return child == floatingBtn;
                }

                @Override
                public int clampViewPositionVertical(View child, int top, int dy) {
                    //从布局返回对象顶端，限制拖动范围
                    if (top > FloatingDraggedView.this.getHeight() - child.getMeasuredHeight()) {
                        top = FloatingDraggedView.this.getHeight() - child.getMeasuredHeight();
                    } else if (top < 0) {
                        top = 0;
                    }
                    return top;
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    if (left > FloatingDraggedView.this.getWidth() - child.getMeasuredWidth()) {
                        left = FloatingDraggedView.this.getWidth() - child.getMeasuredWidth();
                    } else if (left < 0) {
                        left = 0;
                    }
                    return left;
                }

                @Override
                public int getViewVerticalDragRange(View child) {
                    return FloatingDraggedView.this.getMeasuredHeight() - child.getMeasuredHeight();
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return FloatingDraggedView.this.getMeasuredWidth() - child.getMeasuredWidth();
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    super.onViewPositionChanged(changedView, left, top, dx, dy);
                    savePosition();//保存拖动位置
                }


                @Override
                public void onViewDragStateChanged(int state) {
                    super.onViewDragStateChanged(state);
                    if (state == ViewDragHelper.STATE_SETTLING) {
                        dragNotifier.notifyChanged();//通知位置变化
                    }
                }

                // On the left half, a button within a third of its width of the left edge goes to
                // x 0. Otherwise it goes to y 0 if within three heights of the top, to the bottom
                // if within three heights of the bottom, and to x 0 in any other case. The right
                // half mirrors this. Example: container 1080x1920, button 120x120, released at
                // (500, 200); 500 is not below 480 so it counts as the right half, 500 is not
                // above 920, and 200 is below 360, so it slides to (500, 0).
                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    //校准悬浮按钮
                    if (releasedChild == floatingBtn) {
                        float X = floatingBtn.getX();
                        float Y = floatingBtn.getY();
                        if (X < FloatingDraggedView.this.getMeasuredWidth() / 2f - releasedChild.getMeasuredWidth() / 2f) {
                            if (X < releasedChild.getMeasuredWidth() / 3f) {
                                X = 0;
                            } else if (Y < releasedChild.getMeasuredHeight() * 3) {
                                Y = 0;
                            } else if (Y > FloatingDraggedView.this.getMeasuredHeight() - releasedChild.getMeasuredHeight() * 3) {
                                Y = FloatingDraggedView.this.getMeasuredHeight() - releasedChild.getMeasuredHeight();
                            } else {
                                X = 0;
                            }
                        } else {
                            if (X > FloatingDraggedView.this.getMeasuredWidth() - releasedChild.getMeasuredWidth() / 3f - releasedChild.getMeasuredWidth()) {
                                X = FloatingDraggedView.this.getMeasuredWidth() - releasedChild.getMeasuredWidth();
                            } else if (Y < releasedChild.getMeasuredHeight() * 3) {
                                Y = 0;
                            } else if (Y > FloatingDraggedView.this.getMeasuredHeight() - releasedChild.getMeasuredHeight() * 3) {
                                Y = FloatingDraggedView.this.getMeasuredHeight() - releasedChild.getMeasuredHeight();
                            } else {
                                X = FloatingDraggedView.this.getMeasuredWidth() - releasedChild.getMeasuredWidth();
                            }
                        }
                        dragHelper.smoothSlideViewTo(releasedChild, (int) X, (int) Y);
                        // invalidate starts the computeScroll loop that moves the slide forward.
                        invalidate();
                    }
                }
            });
        }

        /**
         * Saves the last spot and unregisters from the static notifier, so a detached container
         * gets no further recalibration calls.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            savePosition();
            dragNotifier.deleteObserver(FloatingDragger.this);
        }

        //保存位置
        void savePosition() {
            // commit writes the two floats at once; floatingBtn must already be looked up, which
            // holds for the callers here because they run only after attach.
            float x = floatingBtn.getX();
            float y = floatingBtn.getY();
            prefsEditor.putFloat("KEY_FLOATING_X", x);
            prefsEditor.putFloat("KEY_FLOATING_Y", y);
            prefsEditor.commit();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Looked up here rather than in the constructor because floatingView is added only
            // after the container is constructed; the outer click listener, if any, goes on the
            // button.
            floatingBtn = (ImageView) findViewById(R.id.floatingBtn);
            if (clickListener != null)
                floatingBtn.setOnClickListener(clickListener);
        }


        //恢复/校准按钮位置
        public void restorePosition() {
            // A value of -1 on both axes means nothing was saved, and the button then goes to the
            // right edge at two thirds of the height: a 1080x1920 container with a 120 px button
            // gives (960, 1280). Saved floats are truncated to int for layout.
            float floatingX = prefs.getFloat("KEY_FLOATING_X", -1f);
            float floatingY = prefs.getFloat("KEY_FLOATING_Y", -1f);

            if (floatingX == -1f && floatingY == -1f) {
                //没有保存过，设置默认位置(右侧)
                floatingX = this.getMeasuredWidth() - floatingBtn.getMeasuredWidth();
                floatingY = this.getMeasuredHeight() * 2 / 3;
            }
            //校准
            floatingBtn.layout((int) floatingX, (int) floatingY, (int) floatingX +
                    floatingBtn.getMeasuredWidth(), (int) floatingY + floatingBtn.getMeasuredHeight());
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // On up or cancel the helper is reset and nothing is intercepted, so a tap on the
            // button still reaches its click listener; other events are intercepted once the
            // helper detects a drag on the button.
            boolean res = false;
            int action = MotionEventCompat.getActionMasked(ev);
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                dragHelper.cancel();
                res = false;
            } else {
                res = dragHelper.shouldInterceptTouchEvent(ev);
            }
            return res;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Here we need to pass the touch events to dragHelper for proper handling.
            dragHelper.processTouchEvent(event);
            // The result is always false, so this container never claims a touch stream on its
            // own, and drags on the button reach the helper through onInterceptTouchEvent.
            return false;
        }

        @Override
        public void computeScroll() {
            // Called on each redraw, and it keeps invalidating until the slide started in
            // onViewReleased is done.
            if (dragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }

    //事件通知
    static class DragNotifier extends Observable {

        /**
         * Created on the first getInstance call without locking, and every FloatingDragger
         * registers with this one instance.
         */
        public static DragNotifier instance;

        public static DragNotifier getInstance() {
            if (instance == null) instance = new DragNotifier();
            return instance;
        }

        /**
         * Observable.notifyObservers does nothing unless the changed flag is set, so setChanged
         * must come first.
         */
        public void notifyChanged() {
            setChanged();
            notifyObservers();
        }
    }
}
