package com.talrato.photo_frames.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Keeps the fragments currently alive, keyed by position. An entry exists only between
 * instantiateItem and destroyItem for that position.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    // Sparse array to keep track of registered fragments in memory
    final private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SmartFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Register the fragment when the item is instantiated
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super may return a fragment restored from saved state instead of a new one, so
        // registering here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A later instantiation at the same position replaces the entry.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    // Unregister when the item is inactive
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

}
