/*
 * Finishes a delete once the bounce animation on a cell's delete icon ends: onAnimationEnd calls
 * removeItem for the position stored in its DeleteClickListener, reaching ArrangeActivity through
 * the holder's adapter.
 */
package com.elnorix.PhotoVid.activity;

import android.view.animation.Animation;

class DeleteAnimationListener implements Animation.AnimationListener {
    final DeleteClickListener clickListener;

    DeleteAnimationListener(DeleteClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DeleteClickListener listener = this.clickListener;
        listener.holder.adapter.arrangeActivity.removeItem(listener.position);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
