/*
 * Shows frame thumbnails in a grid and turns a tap into the path to the frame editor. Each bound
 * row maps its frame to a PNG under the app's private files/frames/<category> folder. If that file
 * is missing, a tap starts DownloadService, and the nested receiver resumes the flow once progress
 * reaches 100. Once the file exists, a tap may first show an interstitial ad, whose close callback
 * continues the flow; gotoEditor then builds the editor intent and opens an image picker. The host
 * must pass the picker result to onActivityResult, which hands the chosen picture to App and then
 * starts the stored editor intent.
 */
package com.talrato.photo_frames.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talrato.AdController;
import com.talrato.photo_frames.App;
import com.talrato.photo_frames.R;
import com.talrato.photo_frames.activity.FrameEditorActivity;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;
import com.talrato.photo_frames.helper.Utils;
import com.talrato.photo_frames.model.FrameItem;
import com.talrato.photo_frames.service.DownloadService;
import com.talrato.photo_frames.utils.FileUtils;
import com.talrato.photo_frames.utils.MarshMallowPermission;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FramesAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final ArrayList<FrameItem> frameItems;
    private final File appDir;
    private final ProgressDialog progressDialog;
    private final MarshMallowPermission permission;
    private final Methods methods;
    /**
     * Request code for the picker, and the only request code onActivityResult acts on.
     */
    private static final int SELECT_FILE = 222;
    /**
     * Time of the last accepted tap on a downloaded frame; with CLICK_TIME_INTERVAL, taps within
     * 500 ms of it are dropped.
     */
    private long mLastClickTime = 0;
    private static final long CLICK_TIME_INTERVAL = 500;
    /**
     * Created only when the about settings enable interstitials; otherwise it stays null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set when a tap may show the ad, so onAdClosed knows to continue to the editor; onAdClosed
     * clears it so it runs only once.
     */
    private boolean gotoEditor = false;
    /**
     * intent holds the editor intent between gotoEditor and onActivityResult; serviceIntent is
     * kept so the receiver can stop the same service.
     */
    private Intent intent, serviceIntent;
    /**
     * Id of the last tapped frame, read by gotoEditor whenever it runs, including after an ad
     * closes or a download finishes.
     */
    private String frameId;

    public FramesAdapter(final Activity activity, ArrayList<FrameItem> frameItems) {
        this.frameItems = frameItems;
        // The list Constant held is cleared, then Constant points at this adapter's list, so
        // readers of Constant.frameItems see the same object this adapter binds.
        Constant.frameItems.clear();
        Constant.frameItems = frameItems;
        this.activity = activity;
        permission = new MarshMallowPermission(activity);
        // mkdir creates only this last folder, and the category folders made in onBindViewHolder
        // are created inside it.
        appDir = new File(activity.getApplicationContext().getApplicationInfo().dataDir + "/files/frames");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        progressDialog = new ProgressDialog(activity);
        methods = new Methods(activity);
        setAdMob();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        final FrameItem frameItem = frameItems.get(position);
        // One folder per category name, created the first time any frame in that category is
        // bound.
        File categoryDir = new File(appDir + File.separator + frameItem.getCategoryName());
        if (!categoryDir.exists()) {
            categoryDir.mkdir();
        }
        // For example, a frame with id 12 in category Love maps to files/frames/Love/Frame12.png;
        // whether this file exists decides what a tap does below.
        final File file = new File(categoryDir + File.separator, "Frame" + frameItem.getId() + ".png");
        // The first load uses Picasso's cache only, so thumbnails fetched before appear without a
        // network request; on error, the second load is allowed to use the network.
        Picasso.get()
                .load(frameItem.getFrameThumbUrl())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.loading)
                .into(((MyViewHolder) viewHolder).frameThumb, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(frameItem.getFrameThumbUrl())
                                .placeholder(R.drawable.loading)
                                .into(((MyViewHolder) viewHolder).frameThumb);
                    }
                });

        ((MyViewHolder) viewHolder).frameThumb.setOnClickListener(view -> {
            // Stored in a field rather than captured, because gotoEditor may run later from an ad
            // or download callback.
            frameId = frameItem.getId();
            if (file.exists()) {
                // Debounce: after an accepted tap at 1000 ms, a tap at 1300 ms is ignored (300 <
                // 500), while one at 1600 ms goes through.
                long time = System.currentTimeMillis();
                if (time - mLastClickTime < CLICK_TIME_INTERVAL) {
                    return;
                }
                mLastClickTime = time;
                Utils.animate(activity, viewHolder.itemView);
                gotoEditor = true;
                // The ad is shown only when the global switch and the settings flag are both on
                // and an ad has finished loading; every other branch goes straight to the editor.
                if (AdController.FramesOnClick) {
                    if (Constant.itemAbout.isInterstitial_ad()) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            gotoEditor();
                        }
                    } else {
                        gotoEditor();
                    }
                } else {
                    gotoEditor();
                }
            } else {
                if (methods.isNetworkAvailable()) {
                    progressDialog.setTitle("Downloading Frame");
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(true);
                    // show() can throw when the activity's window is no longer valid, so a failure
                    // is only logged and the download still starts.
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog stays up until the receiver sees progress 100; because it is
                    // cancelable, the user can dismiss it while the download continues.
                    startService(frameItem);
                } else {
                    Toast.makeText(activity, "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void gotoEditor() {
        // The editor intent is only prepared here and kept in the field; onActivityResult starts
        // it after the chosen picture has loaded.
        intent = new Intent(activity, FrameEditorActivity.class);
        intent.putExtra("image_id", frameId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // From API 23 storage access is a runtime permission; when it is missing, this call only
        // requests it and opens no picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permission.checkPermissionForExternalStorage()) {
                permission.requestPermissionForExternalStorage();
            } else {
                Intent intent_upload = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent_upload.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(Intent.createChooser(intent_upload, "Select File"), SELECT_FILE);
            }
        } else {
            Intent intent_upload = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent_upload.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(Intent.createChooser(intent_upload, "Select File"), SELECT_FILE);
        }
    }

    private void startService(FrameItem frameItem) {
        serviceIntent = new Intent(activity, DownloadService.class);
        serviceIntent.putExtra("singleFrame", frameItem);
        serviceIntent.putExtra("type", "singleFrame");
        // The Handler is made on the thread of the click, so onReceiveResult runs on the UI thread
        // and may touch views.
        serviceIntent.putExtra("receiver", new DownloadReceiver(new Handler()));
        activity.startService(serviceIntent);
    }

    @SuppressLint("CheckResult")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("MyAdapter", "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri;
            if (requestCode == SELECT_FILE) {
                selectedImageUri = data.getData();
                try {
                    // FileUtils resolves the picked Uri to a File for Glide; any exception here
                    // shows the same toast as a failed load.
                    File file = FileUtils.getFile(activity, selectedImageUri);
                    Glide.with(activity)
                            .asBitmap()
                            .load(file)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    Toast.makeText(activity, R.string.picture_not_opened, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // The bitmap is handed over through App rather than the
                                    // intent, before the stored editor intent is started.
                                    App.setImage(resource);
                                    activity.startActivity(intent);
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Crash", e.toString());
                    Toast.makeText(activity, R.string.picture_not_opened, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setAdMob() {
        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(Constant.itemAbout.getInterstitial_ad_id());
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);

            // Closing the ad runs a pending editor step once and resets the flag; the ad is not
            // reloaded here, so later taps depend on the isLoaded check.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (gotoEditor) {
                        gotoEditor = false;
                        gotoEditor();
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return frameItems.size();
    }

    @SuppressLint("RestrictedApi")
    private class DownloadReceiver extends ResultReceiver {
        DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress"); //get the progress
                // Intermediate values are ignored; at 100 the service is stopped, the dialog
                // closed, and the rows rebound so the file check sees the new PNG, and then the
                // editor flow begins for frameId.
                if (progress == 100) {
                    activity.stopService(serviceIntent);
                    progressDialog.dismiss();
                    notifyDataSetChanged();
                    gotoEditor();
                }
            }
        }
    }

    /**
     * Holds the single thumbnail view, which both shows the frame and takes the tap.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView frameThumb;

        private MyViewHolder(View itemView) {
            super(itemView);
            frameThumb = itemView.findViewById(R.id.frame_thumb);

        }
    }
}
