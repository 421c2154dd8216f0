/*
 * Opens FrameEditorActivity for frame 21 of the Love category, with a 200×200 red photo and a
 * 300×300 blue frame file in place, then works the editor through its views. The first test drags
 * the photo and replaces it through the picture picker. The second adds text in a chosen font and
 * colour, refuses blank text and closes it. The third adds a sticker, saves it, and checks the
 * written JPEG and the share intent. find walks the view tree to reach views that have no id, such
 * as the parts of TextArtView and StickerImageView.
 */
package com.talrato.photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrato.photo_frames.activity.FrameEditorActivity;
import com.talrato.photo_frames.activity.ShareImageActivity;
import com.talrato.photo_frames.colorpicker.ColorPicker;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.model.AboutItem;
import com.talrato.photo_frames.stickerview.StickerImageView;
import com.talrato.photo_frames.utils.sticker.TextArtView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorTest {

    Application app;
    FrameEditorActivity editor;
    RelativeLayout canvas;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before the editor starts, so its storage-permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Constant.itemAbout = new AboutItem("", "", "", "", "", "", "i", "", false, true, false);
        Constant.categoryName = "Love";
        App.setImage(Harness.solid(Color.RED, 200, 200));
        // Written under the app data dir as files/frames/<category>/Frame<id>.png, the same layout
        // FramesTest checks after a download.
        Harness.writePng(new File(app.getApplicationInfo().dataDir + "/files/frames/Love/Frame21.png"), Harness.solid(Color.BLUE, 300, 300));
        // image_id 21 together with categoryName Love selects the file written above.
        editor = Robolectric.buildActivity(FrameEditorActivity.class, new Intent().putExtra("image_id", "21")).setup().get();
        Harness.settle(200);
        canvas = editor.findViewById(R.id.rl_main);
    }

    @Test
    public void thePhotoMovesAndPictureReplacesIt() throws Exception {
        ImageView photo = editor.findViewById(R.id.iv_image);
        // The width is 300 rather than the photo's 200, which shows that the frame view holds the
        // frame file and not the photo.
        assertEquals(300, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_frame_sticker)).getDrawable()).getBitmap().getWidth());
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        // A drag from (10,10) to (60,40) moves the photo by exactly the finger delta: 60 − 10 = 50
        // in x and 40 − 10 = 30 in y.
        assertEquals(50f, photo.getTranslationX(), 0.01f);
        assertEquals(30f, photo.getTranslationY(), 0.01f);

        editor.findViewById(R.id.iv_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        File picked = Harness.writePng(new File(app.getCacheDir(), "new.png"), Harness.solid(Color.GREEN, 64, 48));
        // The captured picker intent is handed back, so Robolectric delivers the result with the
        // request code the editor used.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Harness.settle(1000);
        // The 64-wide green image must reach both the photo view and the shared App image.
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(64, App.getImage().getWidth());
    }

    @Test
    public void textIsAddedInTheChosenFontAndColourAndClosed() throws Exception {
        editor.findViewById(R.id.iv_abc).performClick();
        Harness.settle(500);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_addText).getVisibility());
        RecyclerView fonts = editor.findViewById(R.id.recyclerView_fontStyle);
        // Three fonts are expected. Tapping position 1 must store 1 as the App's current position.
        assertEquals(3, fonts.getAdapter().getItemCount());
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, ((App) app).getPosition());

        editor.findViewById(R.id.ivbtn_colorSelector).performClick();
        Harness.settle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPicker picker = find(dialog.getWindow().getDecorView(), ColorPicker.class);
        // A touch a third of the way in from the top-left corner selects some colour. The test
        // checks only that it differs from black and that it reaches the App after the positive
        // button.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, picker.getHeight() / 3f, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.settle(100);
        int colour = ((App) app).getColor();
        assertEquals(picker.getColor(), colour);
        assertNotEquals(Color.BLACK, colour);

        EditText input = editor.findViewById(R.id.edt_addText);
        // Text that is only spaces counts as empty. Done shows the empty_text toast and adds no
        // TextArtView.
        input.setText("   ");
        editor.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertNull(find(canvas, TextArtView.class));

        input.setText("Hello");
        editor.findViewById(R.id.btn_done).performClick();
        TextArtView textArt = find(canvas, TextArtView.class);
        TextView text = find(textArt, TextView.class);
        assertEquals("Hello", text.getText().toString());
        assertEquals(colour, text.getCurrentTextColor());
        // TextArtView's children are its TextView and then its close ImageView. The first
        // ImageView found is therefore the close button, and its click removes the view from the
        // canvas.
        find(textArt, ImageView.class).performClick();
        assertNull(find(canvas, TextArtView.class));

        // Back closes an open panel and keeps the editor
        Harness.settle(500);
        editor.findViewById(R.id.iv_abc).performClick();
        Harness.settle(500);
        // With the panel open, back must hide ll_addText and not finish the activity. The settle
        // before the check lets the hiding finish.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        Harness.settle(500);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_addText).getVisibility());
    }

    @Test
    public void saveHidesControlsAndWritesTheWatermarkedJpegThenShares() throws Exception {
        File sticker = Harness.writePng(new File(app.getCacheDir(), "s.png"), Harness.solid(Color.YELLOW, 40, 40));
        editor.findViewById(R.id.iv_sticker).performClick();
        ShadowActivity.IntentForResult stickers = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(stickers.intent, Activity.RESULT_OK, new Intent().putExtra("editedImage", sticker.getPath()));
        StickerImageView stickerView = find(canvas, StickerImageView.class);
        // StickerImageView adds its image first and its delete button second, so child 1 is the
        // delete button.
        ImageView delete = (ImageView) stickerView.getChildAt(1);
        Harness.settle(200);

        editor.findViewById(R.id.toolbar_save).performClick();
        // Saving hides the sticker's border and delete button so they are not drawn into the file.
        // They stay hidden until the sticker is touched again.
        assertEquals(View.GONE, delete.getVisibility());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("frame", share.getStringExtra("from"));
        File saved = new File(share.getStringExtra("editedImage"));
        // The file goes under "Photo Frames" in external storage with a .jpg name. Its path
        // reaches ShareImageActivity as editedImage, with from set to "frame".
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Frames"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The image has the same size as rl_main, so the save captures the canvas at its laid-out
        // size without scaling.
        assertEquals(canvas.getWidth(), image.getWidth());
        assertEquals(canvas.getHeight(), image.getHeight());
        // The watermark sits in the bottom-left corner over the blue frame
        assertTrue(Color.blue(image.getPixel(2, image.getHeight() - 3)) < 100);
        // The bottom-right corner keeps the frame's blue (above 200), so the low blue at the
        // bottom-left pixel (2, height − 3) comes from the watermark and not from the frame.
        assertTrue(Color.blue(image.getPixel(image.getWidth() - 3, image.getHeight() - 3)) > 200);
    }

    /**
     * Searches depth first: it returns root when root matches, else the first match in child
     * order, else null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
