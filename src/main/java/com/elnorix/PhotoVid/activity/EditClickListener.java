/*
 * Handles a tap on a grid cell's edit icon by playing the bounce5 animation on it. The
 * EditAnimationListener it attaches opens the editor only when that animation ends, for the
 * position fixed when the cell was bound.
 */
package com.elnorix.PhotoVid.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elnorix.PhotoVid.R;

class EditClickListener implements View.OnClickListener {
    final ArrangeActivity.GridAdapter.ViewHolder holder;
    final int position;

    EditClickListener(ArrangeActivity.GridAdapter.ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(holder.adapter.arrangeActivity, R.anim.bounce5);
        animation.setAnimationListener(new EditAnimationListener(this));
        v.startAnimation(animation);
    }
}
