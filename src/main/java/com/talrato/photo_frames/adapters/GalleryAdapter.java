/*
 * Lists saved images from their file paths and opens the share screen for the one tapped. Each
 * bind decodes the file straight into a Bitmap. The tap passes the same path on, with "from" set
 * to "gallery".
 */
package com.talrato.photo_frames.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.activity.ShareImageActivity;
import com.talrato.photo_frames.helper.Utils;
import com.talrato.photo_frames.model.Model_images;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {
    private final Context context;
    private final ArrayList<Model_images> model_images;

    public GalleryAdapter(Context context, ArrayList<Model_images> model_images) {
        this.context = context;
        this.model_images = model_images;
    }

    @NonNull
    @Override
    public GalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_item, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryHolder holder, int position) {
        final String imagepath = model_images.get(position).getImagepath();
        // Decoded at full size on every bind; a path that cannot be decoded gives null, which
        // leaves the view empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(imagepath);
        holder.imageView.setImageBitmap(myBitmap);
        holder.imageView.setOnClickListener(view -> {
            Utils.animate(context, view);
            Intent intent = new Intent(context, ShareImageActivity.class);
            intent.putExtra("editedImage", imagepath);
            intent.putExtra("from", "gallery");
            // Brings an existing share activity to the front instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return model_images.size();
    }

    public static class GalleryHolder extends RecyclerView.ViewHolder {
        /**
         * Reuses the frame_item layout and its frame_thumb view.
         */
        ImageView imageView;

        public GalleryHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.frame_thumb);
        }
    }
}
