/*
 * A ViewPager whose swiping can be switched off. While enabled, every touch goes to the normal
 * ViewPager handling. While disabled, each event is passed to an optional MoveListener and false
 * is returned, so the pager neither intercepts nor consumes it. Paging starts enabled in the
 * layout constructor.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerMissionWork extends ViewPager {
    private boolean enabled;
    private MoveListener mMoveListener;

	public interface MoveListener{

		public void onReceiveMoveEvent(MotionEvent event);
	}

    public ViewPagerMissionWork(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;
    }

    // While paging is disabled, touches go to the move listener instead of the pager
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
        	
            return super.onTouchEvent(event);
        }
        
        if (mMoveListener != null) mMoveListener.onReceiveMoveEvent(event);
        // Returning false reports the event as not consumed, so the pager does not page.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled) {
        
            return super.onInterceptTouchEvent(event);
        }
        
        if (mMoveListener != null) mMoveListener.onReceiveMoveEvent(event);

        // Not intercepting leaves the event for the child views.
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
	/**
	 * Passing null removes the listener; both touch handlers check for null before calling it.
	 */
	public void setOnMoveListener(MoveListener listener){
		mMoveListener = listener;
	}
}
