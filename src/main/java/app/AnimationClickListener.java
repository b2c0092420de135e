/*
 * Adapts a tap to MainClickListener: the constructor builds one from the animation, the image view
 * and the case index, and onClick passes every tap straight through, so all the behaviour lives in
 * that listener.
 */
package app;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import app.listeners.MainClickListener;

/**
 * Starts or stops a frame animation on a tap. The work is MainClickListener's case 0.
 */
public final class AnimationClickListener implements View.OnClickListener {
    public final MainClickListener listener;

    public AnimationClickListener(AnimationDrawable animation, ImageView imageView, int caseIndex) {
        this.listener = new MainClickListener(animation, imageView, caseIndex);
    }

    @Override
    public final void onClick(View view) {
        listener.onClick(view);
    }
}
