/*
 * Checks how MainActivity starts against the local API server: the first-launch fetch of the about
 * details, the cached path on later starts, and the offline toast. It also covers the home
 * screen's links and the exit flow on back. setUp replaces the static Constant.itemAbout with an
 * empty AboutItem, so every test starts from the same details.
 */
package com.talrato.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.talrato.photo_frames.activity.ExitActivity;
import com.talrato.photo_frames.activity.MainActivity;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.model.AboutItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    TinyDB tinyDB;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        Constant.itemAbout = new AboutItem();
        tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartFetchesDetailsThenStartsAds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.settle(1500);
        // A successful first fetch sets firstLaunch, stores the details in TinyDB and fills
        // Constant.itemAbout, whose interstitial flag is on in the sample data.
        assertTrue(tinyDB.getBoolean("firstLaunch"));
        assertEquals("developer@example.com", tinyDB.getDetails().getEmail());
        assertTrue(Constant.itemAbout.isInterstitial_ad());
        // The consent callback loaded the banner
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void laterStartUsesTheCacheAtOnceAndRefreshesIt() throws Exception {
        tinyDB.putBoolean("firstLaunch", true);
        tinyDB.addDetails(new AboutItem("Cached", "cached@example.com", "", "", "", "b", "i", "", true, false, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the cached details (banner on) load a banner here; the refresh just stores
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.adView)).getChildCount());
        Harness.settle(1500);
        // The background refresh still runs after a cached start and replaces the stored email
        // with the server's.
        assertEquals("developer@example.com", tinyDB.getDetails().getEmail());
    }

    @Test
    public void offlineFirstStartSaysNoInternetAndTriesAgainLater() {
        // Offline on a first start, the activity shows a toast and leaves firstLaunch unset, so
        // the next start fetches again.
        Harness.setOnline(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(tinyDB.getBoolean("firstLaunch"));
    }

    @Test
    public void homeLinksOpenStoreShareMailAndPrivacy() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.settle(1500);
        // Each click finds a button by its exact label; getNextStartedActivity takes intents in
        // order, so each check reads the intent from its own click before the next click.
        Harness.click(main, "Rate");
        assertEquals("https://play.google.com/store/apps/details?id=com.talrato.photo_frames",
                shadowOf(main).getNextStartedActivity().getDataString());
        Harness.click(main, "Share");
        // Share and Contact put the real intent inside the started intent's EXTRA_INTENT, as a
        // chooser does.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.talrato.photo_frames"));
        Harness.click(main, "Contact");
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail address comes from the details fetched during settle.
        assertEquals("developer@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Harness.click(main, "Privacy");
        assertEquals(Constant.PRIVACY_URL, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheInterstitialThenExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.settle(1500);
        // The InterstitialAd used here calls onAdClosed from show, so back finishes the activity
        // and starts ExitActivity within this one call.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Activity exit = Harness.follow(main);
        assertTrue(exit instanceof ExitActivity);
        // ExitActivity's Back button reopens MainActivity.
        Harness.click(exit, "Back");
        assertTrue(Harness.follow(exit) instanceof MainActivity);
    }
}
