/*
 * Lists languages with an icon, a name and a checkbox, and keeps each item's selected flag in step
 * with its checkbox. Ids saved under "SelectedLanguagesIds" are read from TinyDB once, when the
 * adapter is built, and decide which rows start checked. An optional OnCheckedListener is told
 * after every checkbox change.
 */
package com.talrato.photo_frames.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.model.LanguageItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressWarnings("All")
public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.MyViewHolder> {

    private final ArrayList<LanguageItem> languageItems;
    /**
     * Read once in the constructor; later changes to the stored list do not reach this adapter.
     */
    private final ArrayList<String> selectedIds;
    /**
     * May stay null; changes are then recorded only on the items.
     */
    private OnCheckedListener onCheckedListener;
    TinyDB tinyDB;

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public LanguagesAdapter(ArrayList<LanguageItem> languageItems, Activity activity) {
        this.languageItems = languageItems;
        tinyDB = new TinyDB(activity);
        selectedIds = tinyDB.getListString("SelectedLanguagesIds");
    }

    @NonNull
    @Override
    public LanguagesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lang_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LanguagesAdapter.MyViewHolder holder, final int position) {
        final LanguageItem languageItem = languageItems.get(position);
        // Cache-only load first, so known icons show without a network request; on failure it
        // reloads with network access allowed.
        Picasso.get()
                .load(languageItem.getImage())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.loading)
                .into(holder.langIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(languageItem.getImage())
                                .placeholder(R.drawable.loading)
                                .into(holder.langIcon);
                    }
                });
        holder.langName.setText(languageItem.getName());
        // A reused row first shows this item's flag, with the previous item's listener removed,
        // and the flag then follows the checkbox.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(languageItem.isSelected());
        holder.checkBox.setOnCheckedChangeListener((view, isChecked) -> {
            languageItem.setSelected(isChecked);

            if (onCheckedListener != null) {
                onCheckedListener.onDataChanged();
            }
        });

        // Runs after the listener is attached, so this initial check also sets the item's
        // selected flag and fires onDataChanged.
        if (selectedIds.contains(languageItem.getId())) {
            // An id in the saved list is checked on every bind, so such a row comes back checked
            // when rebound, even after the user unchecked it.
            holder.checkBox.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        return languageItems.size();
    }

    /**
     * Row views are looked up once per holder and reused across binds.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView langIcon;
        private final TextView langName;
        private final CheckBox checkBox;

        private MyViewHolder(View itemView) {
            super(itemView);
            langIcon = itemView.findViewById(R.id.lang_icon);
            langName = itemView.findViewById(R.id.lang_name);
            checkBox = itemView.findViewById(R.id.lang_check_box);
        }
    }

    /**
     * Carries no data; the new state exists only on the LanguageItem objects.
     */
    public interface OnCheckedListener {
        void onDataChanged();
    }
}
