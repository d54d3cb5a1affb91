/*
 * Feeds a RecyclerView from two parallel lists, items and types, both read at the same position.
 * getItemViewType turns a null type into the video type and otherwise uses the slot's number.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either a video row
 * from its path string or a loaded ad into its ad view. When a slot's ad arrives, both lists must
 * be updated at that position before refreshItem is called.
 */
package com.elnorix.PhotoVid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The online list of MyCreations: video rows, and ad slots between them. A slot's type is 200
 * while its ad is loading (an empty row), 1 once a content ad is in it, 0 for an app install ad.
 * Video rows have no type in the list (null).
 */
public class MixedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 100 differs from the slot types 0, 1 and 200, so video rows get their own view type and
     * their own holders.
     */
    private static final int TYPE_VIDEO = 100;

    private Activity activity;
    private List<Object> items;
    private List<Object> types;

    public MixedContentAdapter(Activity activity, List<Object> indices, List<Object> items, List<Object> types, ArrayList<String> paths) {
        this.activity = activity;
        this.items = items;
        this.types = types;
    }

    public int getItemType(int position) {
        Object type = types.get(position);
        // A non-null type must be an Integer; anything else fails the cast.
        return type == null ? TYPE_VIDEO : (Integer) type;
    }

    /**
     * Rebinds one row, e.g. an ad slot whose ad has just loaded.
     */
    public void refreshItem(int position) {
        // RecyclerView asks for the view type again, so a slot that moves from 200 to 0 or 1 gets
        // a holder with the ad layout instead of its empty FrameLayout.
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_VIDEO) {
            return new VideoAdapter.VideoViewHolder(inflater.inflate(R.layout.video_item, parent, false));
        } else if (viewType == 1) {
            // The root of each ad layout must be the matching native ad view, because
            // onBindViewHolder casts itemView to it.
            return new SlotViewHolder(inflater.inflate(R.layout.ad_content_item, parent, false));
        } else if (viewType == 0) {
            return new SlotViewHolder(inflater.inflate(R.layout.ad_install_item, parent, false));
        }
        // an ad still loading: an empty slot
        return new SlotViewHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // For slots, the item's class picks the binding, so a slot's type and item must agree:
        // type 1 with a NativeContentAd and 0 with a NativeAppInstallAd. An item that is neither
        // leaves the row unbound.
        if (holder instanceof VideoAdapter.VideoViewHolder) {
            ((VideoAdapter.VideoViewHolder) holder).bind(activity, (String) item);
        } else if (item instanceof NativeContentAd) {
            NativeContentAd ad = (NativeContentAd) item;
            NativeContentAdView adView = (NativeContentAdView) holder.itemView;
            adView.setImageView(adView.findViewById(R.id.ad_image));
            // Only the first image is shown. With no images, null is passed, which clears any
            // image left by the row's last use.
            bindAd(adView, ad, ad.getHeadline(), ad.getBody(), ad.getCallToAction(),
                    ad.getImages().isEmpty() ? null : ad.getImages().get(0));
        } else if (item instanceof NativeAppInstallAd) {
            NativeAppInstallAd ad = (NativeAppInstallAd) item;
            NativeAppInstallAdView adView = (NativeAppInstallAdView) holder.itemView;
            adView.setIconView(adView.findViewById(R.id.ad_image));
            bindAd(adView, ad, ad.getHeadline(), ad.getBody(), ad.getCallToAction(), ad.getIcon());
        }
    }

    private void bindAd(NativeAdView adView, NativeAd ad, CharSequence headline, CharSequence body,
                        CharSequence action, NativeAd.Image image) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        TextView actionView = adView.findViewById(R.id.ad_call_to_action);
        headlineView.setText(headline);
        bodyView.setText(body);
        actionView.setText(action);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(actionView);
        ((ImageView) adView.findViewById(R.id.ad_image)).setImageDrawable(image == null ? null : image.getDrawable());
        // Called after the views are registered, so the ad is attached with its headline, body,
        // action and image views already in place.
        adView.setNativeAd(ad);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SlotViewHolder extends RecyclerView.ViewHolder {
        SlotViewHolder(android.view.View view) {
            super(view);
        }
    }
}
