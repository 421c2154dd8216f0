/*
 * Exercises the screen that shows a saved image with its share buttons, and the gallery of saved
 * images, using JPEGs written straight into the "Photo Frames" folder of external storage. Native
 * graphics mode makes Bitmap.compress write image files the activities can decode. The share test
 * opens ShareImageActivity itself with the path in editedImage and from set to frame. The
 * creations test reaches the same screen by tapping a gallery tile, which shows how the path and
 * the from tag are passed and how saving behaves differently for each.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.activity.CreationsActivity;
import com.talrato.photo_frames.activity.MainActivity;
import com.talrato.photo_frames.activity.ShareImageActivity;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.model.AboutItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndCreationsTest {

    Application app;
    File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset so details left by another test in this JVM do not carry over.
        Constant.itemAbout = new AboutItem();
        folder = new File(Environment.getExternalStorageDirectory(), "Photo Frames");
    }

    @Test
    public void theImageIsSentThroughTheFileProviderAndHomeReturns() throws Exception {
        File image = saveJpeg("Photo Frames_1.jpg");
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("editedImage", image.getPath()).putExtra("from", "frame")).setup().get();
        // A drawable in the image view shows the file at editedImage was decoded and displayed.
        assertNotNull(((ImageView) share.findViewById(R.id.iv_image)).getDrawable());

        share.findViewById(R.id.whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The WhatsApp button aims at that package directly, and the file goes out as a content
        // URI from the app's FileProvider authority with read permission granted, not as a file
        // path.
        assertEquals("com.whatsapp", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.talrato.photo_frames.provider", uri.getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // Instagram button reaches its not-installed toast.
        shadowOf(app).checkActivities(true);
        share.findViewById(R.id.insta).performClick();
        assertEquals(app.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());

        // For an image that came from a frame, the save button goes back to MainActivity and
        // finishes.
        share.findViewById(R.id.toolbar_save).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void creationsListsSavedImagesAndForgetsADeletedOne() throws Exception {
        // Granted before the activity is built, so any check during its setup already passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveJpeg("Photo Frames_1.jpg");
        saveJpeg("Photo Frames_2.jpg");
        ActivityController<CreationsActivity> controller = Robolectric.buildActivity(CreationsActivity.class).setup();
        CreationsActivity creations = controller.get();
        RecyclerView grid = creations.findViewById(R.id.frames_rv);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Tapping a tile opens the share screen with from set to gallery and that tile's file
        // path.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity share = Harness.follow(creations);
        assertEquals("gallery", share.getIntent().getStringExtra("from"));
        File shown = new File(share.getIntent().getStringExtra("editedImage"));
        // For an image opened from the gallery, the same button deletes the shown file.
        share.findViewById(R.id.toolbar_save).performClick();
        assertFalse(shown.exists());

        // Pausing and resuming the same controller rebuilds the list, so two files become one.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /**
     * Writes a 50 by 50 magenta JPEG at quality 90; the folder is made first because
     * FileOutputStream does not create parent directories.
     */
    private File saveJpeg(String name) throws Exception {
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
