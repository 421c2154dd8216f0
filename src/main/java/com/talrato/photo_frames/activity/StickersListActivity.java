/*
 * Shows sticker categories as tabs over a ViewPager, with one StickerFragment page per category.
 * The category list comes from a TinyDB cache. A persisted open counter forces a network refresh
 * through CategoryLoader on every downloadLimit-th open, and also whenever the cache is empty. A
 * successful fetch refreshes the cache, builds the tabs and shows a hint dialog. Without a network
 * the screen falls back to the cache, or to an error image when the cache is empty. Two listeners
 * keep the selected tab and the visible page in step.
 */
package com.talrato.photo_frames.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.adapters.SmartFragmentStatePagerAdapter;
import com.talrato.photo_frames.asyncTask.CategoryLoader;
import com.talrato.photo_frames.fragment.StickerFragment;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.interfaces.CategoryListener;
import com.talrato.photo_frames.model.CategoryItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class StickersListActivity extends AppCompatActivity {
    private ViewPager viewPager;
    Methods methods;
    TabLayout tabLayout;
    /**
     * Holds the list currently shown. It is either replaced from the cache or filled by the
     * loader, and the adapter receives this same list object.
     */
    ArrayList<CategoryItem> categoryItemArrayList;
    CategoryLoader categoryLoader;
    ProgressBar loader;
    ImageView errorView;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }
        tinyDB = new TinyDB(this);
        methods = new Methods(this);
        categoryItemArrayList = new ArrayList<>();
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);
        loader = findViewById(R.id.loader);
        errorView = findViewById(R.id.errorView);

        // Categories may arrive later through the async loader, so tabs can be added after the
        // sync listeners below are attached.
        initCategories();

        // The two listeners form a pair: swiping a page selects the matching tab, and tapping a
        // tab moves the pager to that page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reached only from the online fetch's onEnd, so the hint appears after a network load and not
     * on cached or offline opens.
     */
    void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Suggestion")
                .setMessage("Please swipe down on stickers page to get new stickers")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())

                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    void initCategories() {
        // The counter is persisted and grows by one on every creation of this screen. For example,
        // if downloadLimit were 5, opens 1 to 4 would use the cache, open 5 would fetch online,
        // and open 10 would fetch again.
        tinyDB.putInt("stickersCounter", tinyDB.getInt("stickersCounter") + 1);
        Log.e("Sticker", "Fetching " + tinyDB.getInt("stickersCounter"));
        categoryItemArrayList = tinyDB.getCategories("stickersCategories");
        // The cache is used only when it is non-empty and the counter is not a multiple of
        // downloadLimit; otherwise the online path runs.
        if (categoryItemArrayList.size() > 0 && tinyDB.getInt("stickersCounter") % Constant.downloadLimit != 0) {
            addTabItems();
        } else {
            getOnlineCategories();
        }
    }

    void getOnlineCategories() {
        Log.e("Sticker", "Fetching Online");
        if (methods.isNetworkAvailable()) {
            categoryLoader = new CategoryLoader(new CategoryListener() {
                @Override
                public void onStart() {
                    // Clearing first makes the fetched items replace the cached ones rather than
                    // pile up behind them.
                    categoryItemArrayList.clear();
                    loader.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, ArrayList<CategoryItem> arrayList) {
                    // An empty result swaps the field for the cached list. If the cache is empty
                    // too, no tabs are added and errorView is left as it was.
                    if (arrayList.size() != 0) {
                        categoryItemArrayList.addAll(arrayList);
                        tinyDB.putCategories("stickersCategories", categoryItemArrayList);
                    } else {
                        categoryItemArrayList = tinyDB.getCategories("stickersCategories");
                    }
                    // A screen left while the fetch ran keeps the cache but shows nothing more.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    loader.setVisibility(View.GONE);
                    addTabItems();
                    showDialog();
                }
            });

            // The sticker category URL is the only argument, and the results arrive through the
            // listener above.
            categoryLoader.execute(Constant.URL_FRAME_STICKER);
        } else {
            // Offline path: cached categories are shown if any exist, otherwise the error image is
            // shown. The loader is hidden in both cases.
            categoryItemArrayList = tinyDB.getCategories("stickersCategories");
            if (categoryItemArrayList.size() > 0) {
                addTabItems();
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            loader.setVisibility(View.GONE);

        }
    }

    /**
     * Appends one tab per category in list order without removing existing tabs, then attaches a
     * new adapter over the same list. Tab index i matches page i as long as this runs once per
     * screen.
     */
    public void addTabItems() {
        for (CategoryItem categoryItem : categoryItemArrayList) {
            tabLayout.addTab(tabLayout.newTab().setText(categoryItem.getName()));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //Creating our pager adapter
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), categoryItemArrayList);

        //Adding adapter to pager
        viewPager.setAdapter(adapter);
        // Hides the error image in case an earlier offline attempt had shown it.
        errorView.setVisibility(View.GONE);
    }

    /**
     * Pages are built lazily: getItem creates a StickerFragment for the category at that position
     * in the list passed to the constructor.
     */
    public static class MyPagerAdapter extends SmartFragmentStatePagerAdapter {
        ArrayList<CategoryItem> categoryItems;

        public MyPagerAdapter(FragmentManager manager, ArrayList<CategoryItem> categoryItemAll) {
            super(manager);
            categoryItems = categoryItemAll;

        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return categoryItems.size();
        }

        // Returns the fragment to display for a particular page
        @Override
        public Fragment getItem(int position) {
            return StickerFragment.newInstance(categoryItems.get(position));
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab labels come from addTabItems, because the TabLayout is not linked to the
            // pager's titles; this string is not what the tabs show.
            return "Page " + position;
        }

    }

}
