/*
 * Handles a tap on a grid cell's delete icon by playing the bounce animation on it. The
 * DeleteAnimationListener it attaches removes the item only when that animation ends, using the
 * position fixed when the cell was bound.
 */
package com.elnorix.PhotoVid.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elnorix.PhotoVid.R;

class DeleteClickListener implements View.OnClickListener {
    final ArrangeActivity.GridAdapter.ViewHolder holder;
    final int position;

    DeleteClickListener(ArrangeActivity.GridAdapter.ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(holder.adapter.arrangeActivity, R.anim.bounce);
        animation.setAnimationListener(new DeleteAnimationListener(this));
        v.startAnimation(animation);
    }
}
