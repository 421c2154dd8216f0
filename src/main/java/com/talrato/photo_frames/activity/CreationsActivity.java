package com.talrato.photo_frames.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.adapters.GalleryAdapter;
import com.talrato.photo_frames.model.Model_images;
import com.talrato.photo_frames.utils.MarshMallowPermission;

import java.io.File;
import java.util.ArrayList;

/**
 * The images saved by FrameEditorActivity under external storage /<app_name>/. The folder is read
 * again in onResume, so an image deleted from ShareImageActivity is gone on return.
 */
public class CreationsActivity extends AppCompatActivity {

    ImageView errorView;
    ArrayList<Model_images> imagesArrayList = new ArrayList<>();
    GalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.creations);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(view -> finish());
        }

        errorView = findViewById(R.id.errorView);
        findViewById(R.id.swipeRefresh).setEnabled(false);
        RecyclerView recyclerView = findViewById(R.id.frames_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        galleryAdapter = new GalleryAdapter(this, imagesArrayList);
        recyclerView.setAdapter(galleryAdapter);

        MarshMallowPermission permission = new MarshMallowPermission(this);
        if (!permission.checkPermissionForExternalStorage()) {
            permission.requestPermissionForExternalStorage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSavedImages();
    }

    void getSavedImages() {
        imagesArrayList.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File[] files = dir.listFiles((folder, name) -> name.endsWith(".jpg"));
        if (files != null) {
            for (File file : files) {
                imagesArrayList.add(new Model_images(file.getAbsolutePath()));
            }
        }
        galleryAdapter.notifyDataSetChanged();
        errorView.setVisibility(imagesArrayList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
