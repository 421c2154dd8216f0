/*
 * RecyclerView adapter that shows categories as cards with a thumbnail and a name; tapping a card
 * opens FramesListActivity for that category. A thumbnail is first tried from Picasso's offline
 * cache and then reloaded from the network. Taps are debounced through one timestamp shared by all
 * rows. When the AdController flag and the remote interstitial flag are both on and an ad is
 * loaded, the ad is shown first, and navigation then happens from the ad's close callback using
 * the remembered category.
 */
package com.talrato.photo_frames.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talrato.AdController;
import com.talrato.photo_frames.R;
import com.talrato.photo_frames.activity.FramesListActivity;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Utils;
import com.talrato.photo_frames.model.CategoryItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<CategoryItem> categoryItems;
    /**
     * One timestamp serves every row, and binding resets it too, so a tap within 100 ms of any
     * bind, such as during scrolling, is ignored.
     */
    private long mLastClickTime;
    private static final long CLICK_TIME_INTERVAL = 100;
    private InterstitialAd interstitialAd;
    /**
     * Remembers the last tapped category so that onAdClosed, which has no position of its own,
     * knows where to navigate.
     */
    private CategoryItem _categoryItem;

    public CategoriesAdapter(Context context, ArrayList<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
        this.context = context;
        // Running setAdMob in the constructor starts the ad load before the first tap can happen.
        setAdMob();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        mLastClickTime = System.currentTimeMillis();

        final CategoryItem categoryItem = categoryItems.get(position);
        // NetworkPolicy.OFFLINE restricts the first attempt to cached copies. On a miss, onError
        // issues a second request that may use the network and shows the loading drawable if that
        // request also fails.
        Picasso.get()
                .load(categoryItem.getImage_thumb())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.loading)
                .into(((MyViewHolder) holder).categoryThumb, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception ex) {
                        Picasso.get().load(categoryItem.getImage_thumb())
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(((MyViewHolder) holder).categoryThumb);
                    }
                });
        ((MyViewHolder) holder).categoryName.setText(categoryItem.getName());

        ((MyViewHolder) holder).container.setOnClickListener(view -> {
            // Preventing multiple clicks, using threshold of 100 ms
            long currentClickTime = System.currentTimeMillis();
            // Example: with the last click at 1000 ms, a tap at 1080 ms gives 80, which is under
            // 100, so it is ignored. A tap at 1150 ms gives 150 and goes through.
            if ((currentClickTime - mLastClickTime) < CLICK_TIME_INTERVAL) {
                return;
            }
            mLastClickTime = currentClickTime;

            Utils.animate(context, view);
            _categoryItem = categoryItem;
            if (AdController.CategoryOnClick) {
                if (Constant.itemAbout.isInterstitial_ad()) {
                    // If the ad has not finished loading, the user goes straight to the frames
                    // screen. Otherwise navigation waits for onAdClosed.
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                    else
                        gotoFrames(_categoryItem);

                } else {
                    gotoFrames(_categoryItem);
                }
            } else {
                gotoFrames(_categoryItem);
            }
        });

    }

    /**
     * REORDER_TO_FRONT brings an existing FramesListActivity in the task to the front instead of
     * stacking a new one; that instance then receives this intent, with the new category extras,
     * through onNewIntent.
     */
    private void gotoFrames(CategoryItem categoryItem) {
        Intent intent = new Intent(context, FramesListActivity.class);
        intent.putExtra("category_id", categoryItem.getId());
        intent.putExtra("category_name", categoryItem.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a row slot and not a particular category.
        return position;
    }


    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView categoryThumb;
        private final TextView categoryName;
        private final CardView container;

        private MyViewHolder(View itemView) {
            super(itemView);
            categoryThumb = itemView.findViewById(R.id.category_thumb);
            categoryName = itemView.findViewById(R.id.cat_name);
            container = itemView.findViewById(R.id.container);
        }

    }

    // Create the InterstitialAd and set the adUnitId.
    public void setAdMob() {
        // The interstitial object exists only when the remote flag is on. The click path checks
        // the same flag before it touches the interstitial.
        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(Constant.itemAbout.getInterstitial_ad_id());
            final AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad performs the navigation that the tap deferred, using the
                    // category saved in _categoryItem.
                    gotoFrames(_categoryItem);
                }
            });
        }
    }


}
