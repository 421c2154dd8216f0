/*
 * Drives the language picker with Robolectric against the local API server that Harness starts,
 * and reads the outcome back from the same TinyDB preferences the app writes. Each test builds
 * activities itself, lets background fetches finish with Harness.settle, then clicks checkboxes in
 * the RecyclerView and the apply button. The first test follows the launch path from
 * LaunchActivity through LanguageSelectionActivity to MainActivity. The others open the picker
 * directly to check the offline cache, the result given back to a caller, and how a refresh clears
 * checks not yet applied.
 */
package com.talrato.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.activity.LanguageSelectionActivity;
import com.talrato.photo_frames.activity.LaunchActivity;
import com.talrato.photo_frames.activity.MainActivity;
import com.talrato.photo_frames.helper.TinyDB;
import com.talrato.photo_frames.model.LanguageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndLanguagesTest {

    TinyDB tinyDB;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, since it sets the server.url and sticker.url
        // properties and registers Picasso's provider; later calls in the same JVM skip starting
        // the server.
        Harness.startServer();
        tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartChoosesLanguagesThenOpensHome() throws Exception {
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With nothing stored, the launcher has to start the picker; if it started nothing, follow
        // would fail on the missing intent.
        Activity languages = Harness.follow(launcher);
        assertTrue(languages instanceof LanguageSelectionActivity);
        assertTrue(languages.getIntent().getBooleanExtra("langLaunch", false));

        Harness.settle(1500);
        RecyclerView list = languages.findViewById(R.id.lang_rv);
        View apply = languages.findViewById(R.id.applyBtn);
        // The server's list gives two rows, and apply stays disabled while nothing is checked.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(apply.isEnabled());
        check(list, 0);
        check(list, 1);
        assertTrue(apply.isEnabled());
        apply.performClick();

        // Both chosen ids are stored, once as a comma-joined string and once as a list.
        assertEquals("3,7", tinyDB.getString("SelectedLanguages"));
        assertEquals(Arrays.asList("3", "7"), tinyDB.getListString("SelectedLanguagesIds"));
        assertTrue(Harness.follow(languages) instanceof MainActivity);
        // Once languages are applied, a fresh launch skips the picker and opens MainActivity.
        assertTrue(Harness.follow(Robolectric.buildActivity(LaunchActivity.class).setup().get()) instanceof MainActivity);
    }

    @Test
    public void cachedLanguagesShowOfflineAndAChangeReturnsOk() throws Exception {
        ArrayList<LanguageItem> cached = new ArrayList<>();
        cached.add(new LanguageItem("5", "Cached", "file:/none.png"));
        tinyDB.putLanguages("Languages", cached);
        tinyDB.putListString("SelectedLanguagesIds", new ArrayList<>(Arrays.asList("7")));

        // Offline, the picker shows the one cached entry instead of fetching.
        Harness.setOnline(false);
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.lang_rv);
        assertEquals(1, list.getAdapter().getItemCount());

        Harness.setOnline(true);
        // Called directly in place of a pull-to-refresh; the fetched list replaces the cache,
        // whose second entry is then Hindi.
        languages.onRefresh();
        Harness.settle(1500);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Hindi", tinyDB.getLanguages("Languages").get(1).getName());
        // The stored choice comes back checked, so apply is ready at once
        languages.findViewById(R.id.applyBtn).performClick();
        assertEquals("7", tinyDB.getString("SelectedLanguages"));
        // Opened without langLaunch, applying hands RESULT_OK back to the caller and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());
        assertTrue(languages.isFinishing());
    }

    @Test
    public void aPullToRefreshDropsChecksNotYetApplied() throws Exception {
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        Harness.settle(1500);
        RecyclerView list = languages.findViewById(R.id.lang_rv);
        View apply = languages.findViewById(R.id.applyBtn);
        check(list, 0);
        assertTrue(apply.isEnabled());

        languages.onRefresh();
        Harness.settle(1500);
        // The refresh unchecks row 0 and disables apply again, so only row 1's id, 7, is stored.
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lang_check_box)).isChecked());
        assertFalse(apply.isEnabled());
        check(list, 1);
        apply.performClick();
        assertEquals("7", tinyDB.getString("SelectedLanguages"));
    }

    /**
     * Clicks the checkbox instead of setting its state so the adapter's click handling runs; the
     * row must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static void check(RecyclerView list, int position) {
        CheckBox box = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lang_check_box);
        box.performClick();
    }
}
