/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks. Events go to a
 * GestureDetector. A completed single tap makes the detector return true inside
 * onInterceptTouchEvent. A long press arrives through the detector's onLongPress. Both look up the
 * child under the touch point and hand it, with its adapter position, to the supplied
 * OnItemClickListener. Interception is never claimed, so scrolling and the children's own touches
 * still work.
 */
package app.events;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GestureClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Callbacks get the touched child view and its adapter position, or -1 when no view holder was
     * found.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public final OnItemClickListener listener;
    public final GestureDetector gestureDetector;

    public GestureClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report true for the up event of a single tap,
                // and that true is what fires onItemClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && GestureClickListener.this.listener != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    GestureClickListener.this.listener.onItemLongClick(child, holder != null ? holder.getAdapterPosition() : -1);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only events that land on a child while a listener is set, so a
        // gesture that starts off an item is not tracked.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(childView);
            listener.onItemClick(childView, holder != null ? holder.getAdapterPosition() : -1);
        }
        // Returning false keeps this listener from taking over the gesture, so onTouchEvent below
        // is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
