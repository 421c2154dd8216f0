/*
 * Runs under Robolectric against the preference store and the category loader. The first test
 * reads keys that were never written and expects empty defaults, including an about record with
 * both ad flags off and an empty banner id. The second drives CategoryLoader through its listener
 * and polls until onEnd fills the fields. It checks an unknown request, the empty-category switch
 * and the sticker feed. The third opens the frames list for category 4 and expects a toast and the
 * error view.
 */
package com.talrato.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talrato.photo_frames.activity.FramesListActivity;
import com.talrato.photo_frames.asyncTask.CategoryLoader;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.interfaces.CategoryListener;
import com.talrato.photo_frames.model.AboutItem;
import com.talrato.photo_frames.model.CategoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Cleared at the start of every load and filled by onEnd; the poll in load stops as soon as it
     * is non-null.
     */
    String result;
    ArrayList<CategoryItem> items;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        // Constant.itemAbout is static, so setting a fresh one here keeps ad settings from another
        // test class from leaking into these tests.
        Constant.itemAbout = new AboutItem();
    }

    @Test
    public void absentKeysReadAsEmptyAndDetailsMeanNoAds() {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        assertFalse(tinyDB.getBoolean("langLaunch"));
        assertEquals(0, tinyDB.getInt("stickersCounter"));
        assertTrue(tinyDB.getListString("SelectedLanguagesIds").isEmpty());
        assertTrue(tinyDB.getCategories("stickersCategories").isEmpty());
        AboutItem details = tinyDB.getDetails();
        assertFalse(details.isBanner_ad() || details.isInterstitial_ad());
        assertEquals("", details.getBanner_ad_id());
    }

    @Test
    public void feedsFollowTheirRulesAndAFailedFetchStillEnds() throws Exception {
        load(Constant.SERVER_URL + "api.php?unknown");
        assertEquals("false", result);
        assertTrue(items.isEmpty());
        // A category without frames is kept unless empty categories are turned off
        load(Constant.URL_CATEGORY_LANG + "7");
        assertEquals(3, items.size());
        // Restored on the next line, before the assertion, so a wrong count does not leave empty
        // categories switched off for later tests.
        Constant.loadEmptyCategories = false;
        load(Constant.URL_CATEGORY_LANG + "7");
        Constant.loadEmptyCategories = true;
        assertEquals(2, items.size());
        // The sticker feed is told apart by its address and parses under its own root key
        load(Constant.URL_FRAME_STICKER);
        assertEquals("true", result);
        assertEquals("Hearts", items.get(0).getName());
    }

    @Test
    public void aCategoryWithoutFramesSaysSo() throws Exception {
        FramesListActivity frames = Robolectric.buildActivity(FramesListActivity.class,
                new Intent().putExtra("category_id", "4").putExtra("category_name", "Wedding")).setup().get();
        Harness.settle(1000);
        assertEquals("No Frames Available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, frames.findViewById(R.id.errorView).getVisibility());
    }

    private void load(String url) throws Exception {
        result = null;
        new CategoryLoader(new CategoryListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<CategoryItem> list) {
                result = success;
                items = list;
            }
        }).execute(url);
        // Polls at most 50 rounds of settle(100). If onEnd never fires, result stays null and the
        // caller's assertions fail instead of waiting forever.
        for (int i = 0; i < 50 && result == null; i++) {
            Harness.settle(100);
        }
    }
}
