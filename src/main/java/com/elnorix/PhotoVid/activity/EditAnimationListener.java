/*
 * Finishes an edit tap once its bounce animation ends: onAnimationEnd calls openEditor for the
 * position stored in its EditClickListener, reaching ArrangeActivity through the holder's adapter.
 */
package com.elnorix.PhotoVid.activity;

import android.view.animation.Animation;

class EditAnimationListener implements Animation.AnimationListener {
    final EditClickListener clickListener;

    EditAnimationListener(EditClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        EditClickListener listener = this.clickListener;
        listener.holder.adapter.arrangeActivity.openEditor(listener.position);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
