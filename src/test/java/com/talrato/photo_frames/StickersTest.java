/*
 * Covers the sticker picker: categories fetched from the local API server become tabs, a pack is
 * downloaded through DownloadService into app storage, and a tapped sticker is returned to the
 * caller. setUp sets Constant.itemAbout with one ad flag on, so the download button goes through
 * the interstitial first. The tests do not let the service run by itself: each takes the started
 * intent, runs its work on the main thread with Harness.runDownload, and settles so the result
 * reaches the screen. Later tests cover a result that arrives after recreation, leaving before the
 * fetch ends, and the refetch period set by Constant.downloadLimit.
 */
package com.talrato.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrato.photo_frames.activity.StickersListActivity;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.model.AboutItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        app = RuntimeEnvironment.getApplication();
        Constant.itemAbout = new AboutItem("", "", "", "", "", "", "i", "", false, true, false);
    }

    @Test
    public void aDownloadedPackIsListedAndATapReturnsTheSticker() throws Exception {
        StickersListActivity stickers = Robolectric.buildActivity(StickersListActivity.class).setup().get();
        Harness.settle(1500);
        TabLayout tabs = stickers.findViewById(R.id.tab_layout);
        // The two sample categories give two tabs, the second labelled Stars, and the same two are
        // cached in TinyDB.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Stars", tabs.getTabAt(1).getText().toString());
        assertEquals(2, new TinyDB(app).getCategories(Constant.STICKER_CATEGORIES_KEY).size());

        View page = stickers.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView grid = page.findViewById(R.id.gallery_view);
        // The first fragment is the first tab's page; its grid stays hidden until the pack is on
        // disk.
        assertEquals(View.GONE, grid.getVisibility());
        // The interstitial closes first, then the pack is fetched and stored
        page.findViewById(R.id.downloadbutton).performClick();
        Harness.settle(1500);
        // Settling first lets the click's work reach startService, so the intent is there to take.
        Harness.runDownload(shadowOf(app).getNextStartedService());
        Harness.settle(500);
        File folder = heartsFolder();
        // The pack's three files land in the hearts folder, and the grid turns visible with three
        // items.
        assertEquals(3, folder.list().length);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent result = shadowOf(stickers).getResultIntent();
        // A tap hands back the sticker's path, inside the pack folder, in editedImage and finishes
        // the picker.
        assertTrue(result.getStringExtra("editedImage").startsWith(folder.getPath()));
        assertTrue(stickers.isFinishing());

        // Offline, the categories come from the cache
        Harness.setOnline(false);
        StickersListActivity offline = Robolectric.buildActivity(StickersListActivity.class).setup().get();
        assertEquals(2, ((TabLayout) offline.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void aPackThatArrivesAfterARotationIsStillStored() throws Exception {
        ActivityController<StickersListActivity> controller = Robolectric.buildActivity(StickersListActivity.class).setup();
        Harness.settle(1500);
        controller.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.downloadbutton).performClick();
        Harness.settle(1500);
        Intent download = shadowOf(app).getNextStartedService();
        // Recreating between starting and finishing the download still leaves the pack on disk, so
        // storing does not hang on the activity that asked for it.
        controller.recreate();
        Harness.runDownload(download);
        Harness.settle(500);
        assertEquals(3, heartsFolder().list().length);
    }

    @Test
    public void leavingBeforeTheCategoriesArriveKeepsThemWithoutTheHint() throws Exception {
        // The fetch is held until the user has gone back, which finishes this screen
        ArrayList<Runnable> fetches = new ArrayList<>();
        // Collects AsyncTask work instead of running it, so the category fetch only runs after
        // finish below.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Robolectric.buildActivity(StickersListActivity.class).setup().get().finish();
        fetches.forEach(Runnable::run);
        Harness.settle(1500);
        // The finished screen shows no dialog, yet the fetched categories are still cached.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, new TinyDB(app).getCategories(Constant.STICKER_CATEGORIES_KEY).size());
    }

    @Test
    public void categoriesAreRefetchedEveryDownloadLimitOpens() throws Exception {
        // downloadLimit is static and shared across tests, so the finally block puts 1 back.
        Constant.downloadLimit = 2;
        try {
            // Opens 1 (empty cache) and 2 fetch and show the hint; open 3 uses the cache
            for (int open = 1; open <= 3; open++) {
                // Cleared so each pass only sees a dialog shown by its own open.
                ShadowDialog.reset();
                Robolectric.buildActivity(StickersListActivity.class).setup();
                Harness.settle(1000);
                // Each pass starts from the preferences the previous pass left, since the
                // application persists through the whole test.
                assertEquals(open < 3, ShadowDialog.getLatestDialog() != null);
            }
        } finally {
            Constant.downloadLimit = 1;
        }
    }

    /**
     * Where the hearts pack is expected: files/stickers/hearts under the app's data directory.
     */
    private File heartsFolder() {
        return new File(app.getApplicationInfo().dataDir + "/files/stickers/hearts");
    }
}
