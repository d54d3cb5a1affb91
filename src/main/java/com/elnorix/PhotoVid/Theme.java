package com.elnorix.PhotoVid;

import java.util.Arrays;
import java.util.List;

/**
 * The slideshow themes. The view type picks the preview view: 1 VideoExportView, 2
 * VideoRecordView (see EffectUtils for what each expects of a transition).
 */
public enum Theme {
    Shine(1, R.drawable.theme_shine, new EffectUtils.Shine()),
    Whole3D_BT(2, R.drawable.theme_whole3d_bt, new EffectUtils.Whole3DBottomTop());

    private final int viewType;
    private final int thumbnail;
    private final List<EffectUtils.TransitionEffect> transitions;

    Theme(int viewType, int thumbnail, EffectUtils.TransitionEffect... transitions) {
        this.viewType = viewType;
        this.thumbnail = thumbnail;
        this.transitions = Arrays.asList(transitions);
    }

    public List<EffectUtils.TransitionEffect> getTransitions() {
        return transitions;
    }

    public int getViewType() {
        return viewType;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
