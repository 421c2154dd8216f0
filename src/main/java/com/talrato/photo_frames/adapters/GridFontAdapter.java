/*
 * Shows one row per font asset path, each rendered in its own typeface, and applies a tapped font
 * to the editor's text field. The view holder turns its item click into an ItemClickListener call
 * with its current position. The listener set during binding records that position in App and
 * loads the typeface again for the static edit field in FrameEditorActivity.
 */
package com.talrato.photo_frames.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.App;
import com.talrato.photo_frames.R;
import com.talrato.photo_frames.activity.FrameEditorActivity;

public class GridFontAdapter extends RecyclerView.Adapter<GridFontAdapter.FontViewHolder> {

    /**
     * Asset-relative paths to font files, each passed to Typeface.createFromAsset.
     */
    private final String[] fontList;
    private final Context context;
    private App mGlobal;

    public interface ItemClickListener {
        void onClick(View view, int pos, boolean isLongClick);
    }

    public GridFontAdapter(String[] list, Context context) {
        this.fontList = list;
        this.context = context;
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_font, parent, false);

        return new FontViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // This cast needs the context given to the constructor to be the App instance.
        mGlobal = (App) context;
        // A new Typeface is read from assets on every bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontList[position]);

        holder.tv_fontStyle.setTypeface(typeface);

        holder.setClickListener((view, pos, isLongClick) -> {
            mGlobal.setPosition(pos);
            // Uses the position reported at click time rather than the position bound here.
            Typeface chosenTypeface = Typeface.createFromAsset(context.getAssets(), fontList[pos]);
            FrameEditorActivity.edt_addText.setTypeface(chosenTypeface);
            Log.e("Text Font", "Position - " + mGlobal.getPosition());
        });
    }

    @Override
    public int getItemCount() {
        return fontList.length;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tv_fontStyle;
        /**
         * Replaced on every bind, so a reused holder calls the listener of its latest item.
         */
        private ItemClickListener clickListener;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_fontStyle = itemView.findViewById(R.id.tv_fontStyle);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Always reports isLongClick as false, since no long-click listener is registered.
            clickListener.onClick(view, getPosition(), false);
        }

    }
}
