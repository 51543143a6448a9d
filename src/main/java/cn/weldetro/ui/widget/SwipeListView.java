/*
 * Lets each row slide left to reveal its right part, tracking one gesture at a time in shared
 * fields. On every ACTION_DOWN, onInterceptTouchEvent records the down point and the touched row.
 * If another row is open, it closes that row and sets closing, which makes onTouchEvent swallow
 * the rest of that gesture. Otherwise onTouchEvent turns a mainly horizontal drag into a scroll of
 * the touched row, clamped to 0..rightViewWidth. On release it snaps the row open or shut and
 * remembers the open row in openRow.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show a right part (a delete button) of getRightViewWidth()
 * pixels. The adapters give each row a full-width left part and a right part of that width; a
 * horizontal drag scrolls the touched row, a release past half the width leaves it open, and the
 * next touch closes it.
 */
public class SwipeListView extends ListView {

    private final int rightViewWidth;
    private final int touchSlop;

    private float downX, downY;
    private boolean swiping;
    private boolean closing;
    private View touchedRow;
    private View openRow;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp converted to pixels; for example, density 2 gives 160 px.
        rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            closing = false;
            int position = pointToPosition((int) downX, (int) downY);
            // getChildAt indexes only the visible children, so the adapter position is shifted by
            // the first visible one; a touch between or below the rows leaves touchedRow null, and
            // such a gesture never swipes.
            touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // A touch elsewhere than on the open row closes it and is used up.
            if (openRow != null && openRow != touchedRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
                closing = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // closing is set on the down that closed another row and cleared only on the next down, so
        // every move and the release of that gesture are used up here.
        if (closing) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                // A swipe starts only once the horizontal travel passes the touch slop and exceeds
                // the vertical travel; after that, swiping stays true until release, even if the
                // finger drifts vertically.
                if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // Keeps parent views from taking over the gesture while the row is being
                    // dragged.
                    requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    // An open row starts from its open offset, so dragging right closes it: with a
                    // width of 160, a drag 50 px to the right gives dx = -50 and x = 110.
                    int start = touchedRow == openRow ? rightViewWidth : 0;
                    int x = (int) Math.max(0, Math.min(rightViewWidth, start + dx));
                    touchedRow.scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Snaps by the halfway point: with a width of 160, a scroll of 81 opens the
                    // row and a scroll of 80 closes it.
                    boolean open = touchedRow.getScrollX() > rightViewWidth / 2;
                    touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
                    openRow = open ? touchedRow : null;
                    swiping = false;
                    // The list has already seen the down and the early moves; a cancel makes it
                    // drop its pressed state so the swipe never counts as a click on the row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
