/*
 * Shows sticker images from local paths and returns the tapped one to the caller of the hosting
 * activity. Picasso loads each path through a file: URI. A tap sets RESULT_OK with the path under
 * "editedImage" and finishes the activity, so the path reaches the caller only if the activity was
 * started for a result.
 */
package com.talrato.photo_frames.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.helper.Utils;
import com.talrato.photo_frames.model.Model_images;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.GalleryHolder> {
    /**
     * Kept as an Activity, not a plain Context, because a tap sets its result and finishes it.
     */
    private final Activity context;
    private final ArrayList<Model_images> model_images;

    public StickersAdapter(Activity context, ArrayList<Model_images> model_images) {
        this.context = context;
        this.model_images = model_images;
    }

    @NonNull
    @Override
    public GalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryHolder holder, int position) {
        final String imagepath = model_images.get(position).getImagepath();
        // The file: prefix turns the absolute path into a URI that Picasso can load.
        Picasso.get().load("file:" + imagepath).into(holder.imageView);
        holder.imageView.setOnClickListener(view -> {
            Utils.animate(context, view);
            Intent intent = new Intent();
            intent.putExtra("editedImage", imagepath);
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        });
    }

    @Override
    public int getItemCount() {
        return model_images.size();
    }

    public static class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public GalleryHolder(@NonNull View itemView) {
            super(itemView);
            // The sticker_item layout reuses the frame_thumb id.
            imageView = itemView.findViewById(R.id.frame_thumb);
        }
    }
}
