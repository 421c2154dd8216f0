/*
 * Lets the user pick languages and saves the picked ids in TinyDB. On create it shows the cached
 * language list if there is one, then fetches a fresh list when online, which clears both the list
 * and the selection. Each check change rebuilds selectedIds and the comma-joined selection string,
 * and the apply button is enabled only while selection is non-empty. gotoMain stores both forms
 * and the "langLaunch" flag, then either opens MainActivity, when started with that extra, or
 * returns RESULT_OK to the caller.
 */
package com.talrato.photo_frames.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.adapters.LanguagesAdapter;
import com.talrato.photo_frames.asyncTask.LanguageLoader;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.interfaces.LanguageListener;
import com.talrato.photo_frames.model.LanguageItem;

import java.util.ArrayList;
import java.util.Arrays;

public class LanguageSelectionActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    ImageView errorView;
    ProgressBar loader;
    LanguageLoader languageLoader;
    ArrayList<LanguageItem> languageItemArrayList;
    Methods methods;
    LanguagesAdapter languagesAdapter;
    AppCompatButton applyBtn;
    /**
     * True only when started with the "langLaunch" extra set; it decides whether applying opens
     * MainActivity or returns a result.
     */
    boolean launch;
    /**
     * Ids of the checked items in list order, rebuilt from scratch on each check change.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Comma-joined ids such as "3,7"; while it is empty the apply button stays disabled.
     */
    String selection = "";
    TinyDB tinyDB;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.lang_rv);
        errorView = findViewById(R.id.errorView);
        loader = findViewById(R.id.loader);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        applyBtn = findViewById(R.id.applyBtn);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener((view -> onBackPressed()));
        }

        launch = getIntent().getBooleanExtra("langLaunch", false);

        languageItemArrayList = new ArrayList<>();
        methods = new Methods(this);
        tinyDB = new TinyDB(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The button starts disabled because nothing is selected yet.
        disableBtn();

        applyBtn.setOnClickListener(view -> {
            gotoMain(selection);
        });

        getOfflineLanguages();
    }


    void gotoMain(String ids) {
        Log.e("LanguageSelectList", Arrays.toString(selectedIds.toArray()));
        Log.e("LanguageSelectString", ids);
        // Once stored, this flag makes LaunchActivity skip this screen on later starts.
        tinyDB.putBoolean("langLaunch", true);
        tinyDB.putListString("SelectedLanguagesIds", selectedIds);
        tinyDB.remove("SelectedLanguages");
        tinyDB.putString("SelectedLanguages", ids); // in ids only
        Intent intent;
        if (launch) {
            intent = new Intent(LanguageSelectionActivity.this, MainActivity.class);
        } else {
            intent = new Intent();
        }
        // With launch false, the caller gets RESULT_OK with an empty intent and reads the choice
        // from TinyDB.
        if (launch) {
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    void disableBtn() {
        // Enabled state follows selection alone, so the button is re-evaluated after every rebuild
        // of the selection.
        if (selection.isEmpty()) {
            applyBtn.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            applyBtn.setBackgroundColor(getResources().getColor(R.color.greycolor));
            applyBtn.setEnabled(false);
        } else {
            applyBtn.setEnabled(true);
            applyBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            applyBtn.getBackground().setColorFilter(null);
        }

    }

    void getOnlineLanguages() {
        if (methods.isNetworkAvailable()) {
            languageLoader = new LanguageLoader(new LanguageListener() {
                @Override
                public void onStart() {
                    // Cleared here so that onEnd's addAll replaces the list instead of appending
                    // to it. The new items come unchecked, so the selection starts again too.
                    languageItemArrayList.clear();
                    selectedIds.clear();
                    selection = "";
                    disableBtn();
                    swipeRefreshLayout.setRefreshing(true);
                }

                @Override
                public void onEnd(String success, ArrayList<LanguageItem> items) {
                    languageItemArrayList.addAll(items);
                    // Cached under "Languages", which getOfflineLanguages reads on the next start.
                    tinyDB.putLanguages("Languages", languageItemArrayList);
                    swipeRefreshLayout.setRefreshing(false);
                    // The adapter is created here only when the cache was empty, so no adapter
                    // existed yet.
                    if (languagesAdapter != null) {
                        languagesAdapter.notifyDataSetChanged();
                    } else {
                        setLanguageAdapter();
                    }
                }
            });
            languageLoader.execute(Constant.URL_LANGUAGE);
        } else {
            // Offline, any cached list stays on screen; the error view is shown over it.
            errorView.setVisibility(View.VISIBLE);
        }
    }

    void getOfflineLanguages() {
        languageItemArrayList.clear();
        // The field now points at the list TinyDB returned, so later clears and addAll calls act
        // on that instance, which setLanguageAdapter hands to the adapter.
        languageItemArrayList = tinyDB.getLanguages("Languages");
        if (!languageItemArrayList.isEmpty()) {
            setLanguageAdapter();
        }
        // Called whether or not a cache existed, so a fresh list replaces the cached one when
        // online.
        getOnlineLanguages();
    }


    void setLanguageAdapter() {
        languagesAdapter = new LanguagesAdapter(languageItemArrayList, this);
        recyclerView.setAdapter(languagesAdapter);
        // The listener scans the whole list on each change, so unchecking an item drops it from
        // both forms of the selection.
        languagesAdapter.setOnCheckedListener(() -> {
            StringBuilder newOutput = new StringBuilder();
            selectedIds.clear();
            selection = "";
            for (int i = 0; i < languageItemArrayList.size(); i++) {
                LanguageItem item = languageItemArrayList.get(i);
                if (item.isSelected()) {
                    newOutput.append(item.getId()).append(",");
                    selectedIds.add(item.getId());
                }
            }
            Log.e("TAG", "Output : " + newOutput);

            //Remove Last Comma
            if (newOutput.length() > 0 && newOutput.charAt(newOutput.length() - 1) == ',') {
                StringBuilder noCommaRes = newOutput.deleteCharAt(newOutput.length() - 1);
                Log.e("TAG", "New Output : " + noCommaRes);
                selection = noCommaRes.toString();
            }
            disableBtn();
        });
        // The error view is hidden once an adapter is in place.
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        getOnlineLanguages();
    }


}
