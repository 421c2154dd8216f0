/*
 * Covers the path from category list to editor under Robolectric. FrameCategories lists categories
 * for the languages stored in TinyDB and reloads when LanguageSelectionActivity returns.
 * FramesListActivity fetches a category's frames, caches them by category name and starts a
 * download service, which these tests run by hand. Tapping a frame downloads it, opens an image
 * picker and, once a photo comes back, opens FrameEditorActivity. Offline runs check that cached
 * categories and frames still show and that an uncached category shows the error view.
 */
package com.talrato.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.activity.FrameCategories;
import com.talrato.photo_frames.activity.FrameEditorActivity;
import com.talrato.photo_frames.activity.FramesListActivity;
import com.talrato.photo_frames.activity.LanguageSelectionActivity;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.model.AboutItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {

    Application app;
    TinyDB tinyDB;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        app = RuntimeEnvironment.getApplication();
        tinyDB = new TinyDB(app);
        // Interstitials on: every tap below goes through the ad's close first
        Constant.itemAbout = new AboutItem("", "", "", "", "", "", "i", "", false, true, false);
    }

    @Test
    public void categoriesFollowTheChosenLanguagesAndOpenTheirFrames() throws Exception {
        // Language 7 is stored both as a string and as an id list before the screen opens. This is
        // the same id whose feed gives three categories in DataLayerTest.
        tinyDB.putString("SelectedLanguages", "7");
        tinyDB.putListString("SelectedLanguagesIds", new ArrayList<>(Arrays.asList("7")));
        FrameCategories categories = Robolectric.buildActivity(FrameCategories.class).setup().get();
        Harness.settle(1500);
        RecyclerView grid = categories.findViewById(R.id.frames_rv);
        assertEquals("Love,Festival,Wedding", names(grid));
        // The loaded list is also cached under FRAME_CATEGORIES_KEY. The offline screen at the end
        // of this test depends on that cache.
        assertEquals(3, tinyDB.getCategories(Constant.FRAME_CATEGORIES_KEY).size());

        // Change to English from the toolbar: the list reloads on RESULT_OK
        shadowOf(categories).clickMenuItem(1);
        ShadowActivity.IntentForResult request = shadowOf(categories).getNextStartedActivityForResult();
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class, request.intent).setup().get();
        Harness.settle(1500);
        RecyclerView list = languages.findViewById(R.id.lang_rv);
        // Toggles the check boxes at positions 0 and 1. After apply, the test expects Birthday and
        // Love.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lang_check_box).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lang_check_box).performClick();
        languages.findViewById(R.id.applyBtn).performClick();
        // Robolectric does not pass a result between separately built activities, so the language
        // screen's result code and intent are handed to the categories screen by hand.
        shadowOf(categories).receiveResult(request.intent, shadowOf(languages).getResultCode(), shadowOf(languages).getResultIntent());
        Harness.settle(1500);
        assertEquals("Birthday,Love", names(grid));

        // Position 1 in the reloaded list is Love, so the started intent must carry id 2 and the
        // name Love.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent frames = shadowOf(categories).getNextStartedActivity();
        assertEquals(FramesListActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals("2", frames.getStringExtra("category_id"));
        assertEquals("Love", frames.getStringExtra("category_name"));

        // Offline, a new screen must show the categories cached by the last successful load, and
        // it must do so without any settle.
        Harness.setOnline(false);
        FrameCategories offline = Robolectric.buildActivity(FrameCategories.class).setup().get();
        assertEquals("Birthday,Love", names(offline.findViewById(R.id.frames_rv)));
    }

    @Test
    public void framesAreFetchedCachedAndDownloaded() throws Exception {
        FramesListActivity frames = openFrames();
        // Frames are cached under the category name Love, not under the id 2 that the intent
        // carries.
        assertEquals(2, tinyDB.getFrames("Love").size());
        // The progress dialog is in the screen's window: a device refuses one without its token
        assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
        // The progress dialog stays open until the frames download service has been run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        runDownload("frames");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(frameFile("21").exists());
        assertTrue(frameFile("22").exists());

        Harness.setOnline(false);
        // Offline, category 2 comes from the cache filled by openFrames. Category 1 was never
        // fetched, so it must show the error view.
        FramesListActivity cached = Robolectric.buildActivity(FramesListActivity.class,
                new Intent().putExtra("category_id", "2").putExtra("category_name", "Love")).setup().get();
        assertEquals(2, ((RecyclerView) cached.findViewById(R.id.frames_rv)).getAdapter().getItemCount());
        FramesListActivity uncached = Robolectric.buildActivity(FramesListActivity.class,
                new Intent().putExtra("category_id", "1").putExtra("category_name", "Birthday")).setup().get();
        assertEquals(View.VISIBLE, uncached.findViewById(R.id.errorView).getVisibility());
        // Back online, a pull that brings frames takes the error view away
        Harness.setOnline(true);
        // Calls onRefresh directly in place of a pull gesture. The fetch must bring three frames
        // and hide errorView.
        uncached.onRefresh();
        Harness.settle(1500);
        assertEquals(3, ((RecyclerView) uncached.findViewById(R.id.frames_rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, uncached.findViewById(R.id.errorView).getVisibility());
    }

    @Test
    public void aFrameTapDownloadsItFirstThenPickedPhotoOpensTheEditor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FramesListActivity frames = openFrames();
        // Drops the service started while the list opened, so the next started service is the
        // single-frame download for the tap.
        shadowOf(app).clearStartedServices();
        RecyclerView grid = frames.findViewById(R.id.frames_rv);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        runDownload("singleFrame");
        assertTrue(frameFile("22").exists());
        ShadowActivity.IntentForResult picker = shadowOf(frames).getNextStartedActivityForResult();
        // The started intent wraps the pick intent in EXTRA_INTENT, as a chooser does.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = Harness.writePng(new File(app.getCacheDir(), "photo.png"), Harness.solid(Color.GREEN, 40, 30));
        // Returning a 40×30 PNG must store it as the App image and start the editor for frame 22,
        // the frame tapped at position 1.
        shadowOf(frames).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Harness.settle(1500);
        Intent editor = shadowOf(frames).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("22", editor.getStringExtra("image_id"));
        assertNotNull(App.getImage());
        assertEquals(40, App.getImage().getWidth());
    }

    /**
     * Opens Love (id 2) online, waits, and requires both frames in the grid. The frames download
     * service it starts is left for the caller to run or clear.
     */
    private FramesListActivity openFrames() throws Exception {
        FramesListActivity frames = Robolectric.buildActivity(FramesListActivity.class,
                new Intent().putExtra("category_id", "2").putExtra("category_name", "Love")).setup().get();
        Harness.settle(1500);
        assertEquals(2, ((RecyclerView) frames.findViewById(R.id.frames_rv)).getAdapter().getItemCount());
        return frames;
    }

    /**
     * Robolectric only records started services and does not run them. This takes the next one,
     * checks its type extra and passes it to Harness.runDownload.
     */
    private void runDownload(String type) throws Exception {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(type, service.getStringExtra("type"));
        Harness.runDownload(service);
    }

    /**
     * Builds the path that downloads are checked at: the app data dir, then files/frames, the
     * category name, and Frame plus the id with .png.
     */
    private File frameFile(String id) {
        return new File(app.getApplicationInfo().dataDir + "/files/frames/Love/Frame" + id + ".png");
    }

    /**
     * Joins the cat_name text of each adapter position with commas, in order. Every position must
     * be laid out, or findViewHolderForAdapterPosition returns null and this throws.
     */
    private static String names(RecyclerView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            names.append(i > 0 ? "," : "").append(((android.widget.TextView) item.findViewById(R.id.cat_name)).getText());
        }
        return names.toString();
    }
}
