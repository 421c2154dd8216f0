/*
 * Shows one sticker category: its thumbnail, its name, an optional banner ad and a three-column
 * grid of stickers already saved on the device. The download button or a pull-to-refresh runs
 * StickerLoader on the category's sticker URL. A successful, non-empty list is handed to
 * DownloadService, and DownloadReceiver waits for progress 100 to close the dialog and rebuild the
 * grid from the device folder. With interstitial ads enabled, a loaded interstitial is shown first
 * and the download starts only when it is closed.
 */
package com.talrato.photo_frames.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.adapters.StickersAdapter;
import com.talrato.photo_frames.asyncTask.StickerLoader;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;
import com.talrato.photo_frames.helper.Utils;
import com.talrato.photo_frames.interfaces.StickerListener;
import com.talrato.photo_frames.model.CategoryItem;
import com.talrato.photo_frames.model.Model_images;
import com.talrato.photo_frames.model.StickerItem;
import com.talrato.photo_frames.service.DownloadService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The views found in onCreateView must be assigned before getDownloadedStickers, the loader
 * callbacks or the receiver touch them, because all three write to the grid, dialog or spinner.
 */
public class StickerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Read back in onCreate from the arguments that newInstance stores, so the fragment has to be
     * built through newInstance.
     */
    private CategoryItem categoryItem;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    StickerLoader stickerLoader;
    StickersAdapter stickersAdapter;
    RecyclerView recyclerView;
    /**
     * Holds one path per .png file found on disk; getDownloadedStickers clears and refills it on
     * every call and hands it to a new adapter.
     */
    ArrayList<Model_images> imagesArrayList = new ArrayList<>();
    LinearLayout adView;
    LinearLayout stickerLL;
    InterstitialAd interstitialAd;
    Utils utils;
    Methods methods;
    private final static int REQUEST_PERMISSIONS = 100;


    /**
     * Stores the category as a Serializable under "categoryItem", the same key onCreate reads it
     * back from.
     */
    public static StickerFragment newInstance(CategoryItem categoryItem) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryItem", categoryItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryItem = (CategoryItem) getArguments().getSerializable("categoryItem");
        utils = new Utils(getActivity());
        methods = new Methods(getActivity());
    }

    /**
     * Cleared in the loader's onStart and filled in onEnd, so a repeated refresh replaces the
     * previous list instead of appending to it.
     */
    final private ArrayList<StickerItem> stickerItemArrayList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.stickers_fragment,container,false);
        ImageView stickerCIV = inflatedView.findViewById(R.id.stickerCIV);
        TextView catNameTextView = inflatedView.findViewById(R.id.cat_name);
        AppCompatButton downloadbutton = inflatedView.findViewById(R.id.downloadbutton);
        progressDialog = new ProgressDialog(inflatedView.getContext());
        recyclerView = inflatedView.findViewById(R.id.gallery_view);
        stickerLL = inflatedView.findViewById(R.id.stickerPreview);
        adView = inflatedView.findViewById(R.id.adView);


        swipeRefreshLayout = inflatedView.findViewById(R.id.swipeRefresh);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(inflatedView.getContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // With nothing on disk the grid is hidden until a download completes, and an interstitial
        // is prepared for the first download.
        if(getDownloadedStickers(categoryItem.getName()) == 0){
            recyclerView.setVisibility(View.GONE);
            if (Constant.itemAbout.isInterstitial_ad()){
                setupAdMob();
            }
        }
        swipeRefreshLayout.setOnRefreshListener(this);

        catNameTextView.setText(categoryItem.getName());

        // Load banner ad
        if (Constant.itemAbout.isBanner_ad()) {
            methods.loadAd(adView);
        }

        // Tries Picasso's cache only (NetworkPolicy.OFFLINE) first; only if that fails does
        // onError load the same thumbnail again from the network.
        Picasso.get().load(categoryItem.getImage_thumb())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.loading)
                .into(stickerCIV, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(categoryItem.getImage_thumb())
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading)
                                .into(stickerCIV);
                    }
                });

        // With interstitials enabled, interstitialAd is already built here because onResume calls
        // setupAdMob. When the ad is loaded, the download is not started here; the ad's onAdClosed
        // starts it. When the ad is not loaded, the download starts at once.
        downloadbutton.setOnClickListener(v -> {
            if (Constant.itemAbout.isInterstitial_ad()){
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {
                    initStickerLoader(categoryItem.getId());
                }
            }else {
                initStickerLoader(categoryItem.getId());
            }
        });

        return inflatedView;
    }

    /**
     * Each call builds a new InterstitialAd and replaces the earlier one, along with its listener.
     * On first display it can run twice, once from onCreateView when the folder is empty and once
     * from onResume.
     */
    private void setupAdMob() {
        interstitialAd = new InterstitialAd(Objects.requireNonNull(getActivity()));

        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd.setAdUnitId(Constant.itemAbout.getInterstitial_ad_id());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad is the only path that starts the download after an
                    // interstitial has been shown.
                    initStickerLoader(categoryItem.getId());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (Constant.itemAbout.isInterstitial_ad()) {
            setupAdMob();
        }
    }

    /**
     * Without a network it only shows a toast; no dialog or spinner is started, so there is
     * nothing to dismiss.
     */
    public void initStickerLoader(String id){
        if(utils.isNetworkAvailable()){
            stickerLoader = new StickerLoader(new StickerListener(){

                @Override
                public void onStart() {
                    stickerItemArrayList.clear();
                    progressDialog.setTitle("Downloading Sticker Pack");
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    swipeRefreshLayout.setRefreshing(true);
                }

                @Override
                public void onEnd(String result, ArrayList<StickerItem> itemArrayList) {
                    // A fragment replaced meanwhile, e.g. on rotation, has no activity to go on.
                    if (!isAdded()) {
                        return;
                    }
                    // An empty or failed pack starts no service, so nothing else would dismiss the
                    // dialog or stop the spinner; do it here.
                    if (itemArrayList.size()==0 || !Boolean.parseBoolean(result)){
                        Toast.makeText(getContext(), Boolean.parseBoolean(result) ? "Empty Sticker Pack" : "Sticker Pack Not Loaded", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                    }else {
                        stickerItemArrayList.addAll(itemArrayList);
                        startService(stickerItemArrayList);
                    }
                    Log.e("Complete", Constant.URL_STICKER_BY_CAT+categoryItem.getId());
                }
            });

            // The category id is appended directly to the base URL; for example, an id of "7"
            // requests Constant.URL_STICKER_BY_CAT followed by "7".
            stickerLoader.execute(Constant.URL_STICKER_BY_CAT+id);

        } else{
            Toast.makeText(getActivity(),
                    "No Internet",
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Kept as a field so the receiver can stop the service with the same Intent that started it.
     */
    Intent intent;

    /**
     * Both branches start the same service; only the later one checks getActivity() for null. The
     * sticker list travels in the "stickers" extra, with "type" set to "stickers".
     */
    void startService(ArrayList<StickerItem> stickerItems){
        intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("stickers", stickerItems);
        intent.putExtra("type", "stickers");
        // A Handler created with no arguments binds to the calling thread's Looper, so
        // onReceiveResult runs on that thread.
        intent.putExtra("receiver", new DownloadReceiver(new Handler()));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getActivity().startService(intent);
        } else {
            Objects.requireNonNull(getActivity()).startService(intent);
        }
    }

    /**
     * Receives progress updates from DownloadService and, once the download is done, stops the
     * service and shows the downloaded stickers.
     */
    private class DownloadReceiver extends ResultReceiver{

        DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Only an UPDATE_PROGRESS result whose "progress" is exactly 100 ends the download;
            // other codes and partial progress values are ignored, so the dialog stays up until
            // then. A fragment replaced meanwhile, e.g. on rotation, ignores it too.
            if(resultCode == DownloadService.UPDATE_PROGRESS ){
                if(resultData.getInt("progress") ==100 && isAdded()) {
                    Log.e("Receive", "Downloaded");
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                        getActivity().stopService(intent);
                    } else {
                        Objects.requireNonNull(getActivity()).stopService(intent);
                    }

                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    // Rebuilds the grid from the folder named by the "cat" value that the service
                    // returns, not from categoryItem; the returned count is not used here.
                    getDownloadedStickers(resultData.getString("cat"));
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Pull-to-refresh downloads the pack again through the same path as the button, but never
     * shows an interstitial.
     */
    @Override
    public void onRefresh() {
        initStickerLoader(categoryItem.getId());
    }

    /**
     * Lists the .png files in dataDir/files/stickers/<name>, where the name is trimmed and
     * lowercased; for example, " Love " maps to .../files/stickers/love. The method binds a new
     * adapter to the grid and returns the file count, and a count of 0 is what makes onCreateView
     * hide the grid.
     */
    public int getDownloadedStickers(String name){
        imagesArrayList.clear();
        File listFile[];

        File folder = new File(getActivity().getApplicationContext().getApplicationInfo().dataDir +
                "/files/stickers" + File.separator +name.trim().toLowerCase());


        // Creates the folder when it is missing, so a category with no downloads yet lists as
        // empty.
        if(!folder.exists()){
            folder.mkdirs();

        }

        // The suffix match is case-sensitive, so a file ending in ".PNG" is not counted.
        listFile = folder.listFiles((dir, fileName) -> fileName.endsWith(".png"));

        for (File file:listFile){
            imagesArrayList.add(new Model_images(file.getAbsolutePath()));
            Log.e("images",file.getAbsolutePath());

        }

        // The preview layout is hidden once any sticker exists; nothing here makes it visible
        // again.
        if(imagesArrayList.size()>0){
            stickerLL.setVisibility(View.GONE);
        }

        stickersAdapter = new StickersAdapter(getActivity(), imagesArrayList);
        recyclerView.setAdapter(stickersAdapter);

        stickersAdapter.notifyDataSetChanged();
        return imagesArrayList.size();
    }

}
