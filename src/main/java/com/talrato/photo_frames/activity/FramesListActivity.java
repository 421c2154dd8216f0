/*
 * Shows the frames of one category in a two-column grid, using the category id and name from the
 * launching intent. getOnlineFrames runs on create and on each swipe refresh. With a network it
 * fetches through FrameLoader, replaces the list in place, caches it in TinyDB under the category
 * name, shows a progress dialog and starts DownloadService with the frames. Without a network it
 * fills the list from that cache instead. DownloadReceiver hears the service's progress and, at
 * 100, stops the service, closes the dialog and refreshes the adapter, which shares the same
 * frameItemArrayList instance.
 */
package com.talrato.photo_frames.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.adapters.FramesAdapter;
import com.talrato.photo_frames.asyncTask.FrameLoader;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.interfaces.FrameListener;
import com.talrato.photo_frames.model.FrameItem;
import com.talrato.photo_frames.service.DownloadService;

import java.util.ArrayList;

public class FramesListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read once from the "category_id" extra and appended to Constant.URL_FRAME_BY_CAT to choose
     * which frames are fetched.
     */
    String categoryID;
    ImageView errorView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    Methods methods;
    ArrayList<FrameItem> frameItemArrayList;
    ProgressBar loader;
    FramesAdapter framesAdapter;
    FrameLoader frameLoader;
    LinearLayout adView;
    Toolbar toolbar;
    TinyDB tinyDB;
    /**
     * Used as the TinyDB cache key as well as the toolbar title, so frames cached while online are
     * found offline only under the same name.
     */
    String categoryName;
    /**
     * Kept so DownloadReceiver can stop the service with the very intent that started it; it is
     * set by startService(ArrayList).
     */
    Intent intent;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames_list);

        frameItemArrayList = new ArrayList<>();
        methods = new Methods(this);
        tinyDB = new TinyDB(this);
        categoryID = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        // Stored in the static Constant field, where it outlives this activity and is overwritten
        // by the next category opened.
        Constant.categoryName = categoryName;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(categoryName);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener((view) -> finish());
        }

        progressDialog = new ProgressDialog(this);
        errorView = findViewById(R.id.errorView);
        adView = findViewById(R.id.adView);
        loader = findViewById(R.id.loader);
        recyclerView = findViewById(R.id.frames_rv);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this list instance, so every later update mutates the list rather than
        // assigning a new one.
        framesAdapter = new FramesAdapter(this, frameItemArrayList);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(framesAdapter);

        // First load; onRefresh calls the same method for the swipe gesture.
        getOnlineFrames();
    }

    void getOnlineFrames() {
        if (methods.isNetworkAvailable()) {
            // The refresh spinner is turned on before the task starts, and onEnd turns it off on
            // both outcomes.
            swipeRefreshLayout.setRefreshing(true);
            frameLoader = new FrameLoader(new FrameListener() {
                @Override
                public void onStart() {
                    loader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, ArrayList<FrameItem> data) {
                    // An empty response leaves the current list as it is and only shows the error
                    // view, which frames arriving later hide again. The list is changed in place
                    // rather than reassigned, so it stays the instance given to FramesAdapter.
                    if (data.size() != 0) {
                        errorView.setVisibility(View.GONE);
                        frameItemArrayList.clear();
                        framesAdapter.notifyDataSetChanged();
                        frameItemArrayList.addAll(data);
                        // Written before the download starts; the offline branch below reads this
                        // cache back by the same category name.
                        tinyDB.putFrames(categoryName, frameItemArrayList);
                        framesAdapter.notifyDataSetChanged();

                        progressDialog.setTitle("Downloading Frames");
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(true);
                        // show() can throw if the activity's window is gone by the time the task
                        // ends; the exception is printed and the download still starts.
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        startService(frameItemArrayList);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Frames Available", Toast.LENGTH_SHORT).show();
                        errorView.setVisibility(View.VISIBLE);
                    }
                    loader.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            // The URL is the base constant with the category id appended, so an id of "5" simply
            // adds "5" to the end of the base string.
            Log.e("URL", Constant.URL_FRAME_BY_CAT + categoryID);
            frameLoader.execute(Constant.URL_FRAME_BY_CAT + categoryID);
        } else {
            // No Internet
            frameItemArrayList.clear();
            // The adapter is told the list is empty before it is refilled from the cache.
            framesAdapter.notifyDataSetChanged();

            frameItemArrayList.addAll(tinyDB.getFrames(categoryName));

            // An empty cache, such as a category never opened while online, shows the error view
            // instead of the grid.
            if (frameItemArrayList.size() > 0) {
                errorView.setVisibility(View.GONE);
                framesAdapter.notifyDataSetChanged();
            } else {
                errorView.setVisibility(View.VISIBLE);
            }

            loader.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on Constant.itemAbout having been set before this activity resumes; banner
        // loading follows its flag.
        if (Constant.itemAbout.isBanner_ad()) {
            methods.loadAd(adView);
        }
        if (framesAdapter != null) {
            framesAdapter.setAdMob();
        }
    }

    void startService(ArrayList<FrameItem> frameItems) {
        intent = new Intent(FramesListActivity.this, DownloadService.class);
        intent.putExtra("frames", frameItems);
        intent.putExtra("type", "frames");
        // A Handler created here on the main thread makes onReceiveResult run on the main thread,
        // so it can touch the dialog and adapter.
        intent.putExtra("receiver", new DownloadReceiver(new Handler()));
        startService(intent);
    }

    @Override
    public void onRefresh() {
        getOnlineFrames();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to the adapter.
        framesAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Receives DownloadService's results through the "receiver" extra set in startService.
     */
    private class DownloadReceiver extends ResultReceiver {

        DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");

                // Only UPDATE_PROGRESS with progress exactly 100 counts as completion. Other
                // codes and partial progress are ignored.
                if (progress == 100) {
                    // On Completed
                    stopService(intent);
                    // After the service finishes, the adapter is refreshed so its rows rebind.
                    progressDialog.dismiss();
                    framesAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
