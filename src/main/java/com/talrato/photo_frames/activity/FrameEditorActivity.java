/*
 * Lets the user compose a framed photo and export it as a watermarked JPEG. It stacks the photo
 * held by App under a frame bitmap read from app storage, and can add a picked gallery image,
 * stickers and styled text over them, all inside rl_main. Save hides the sticker controls and text
 * editing state, draws rl_main into a bitmap, stamps a watermark at the bottom-left, writes the
 * file under external storage and opens ShareImageActivity with its path. An interstitial ad may
 * be shown first; when it closes, its listener runs the same save path. The text feature needs the
 * Utils instance that is only created once rl_main has been laid out.
 */
package com.talrato.photo_frames.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talrato.AdController;
import com.talrato.photo_frames.App;
import com.talrato.photo_frames.R;
import com.talrato.photo_frames.adapters.GridFontAdapter;
import com.talrato.photo_frames.colorpicker.ColorPickerDialog;
import com.talrato.photo_frames.helper.AutoResizeTextView;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;
import com.talrato.photo_frames.helper.Utils;
import com.talrato.photo_frames.stickerview.StickerImageView;
import com.talrato.photo_frames.utils.FileUtils;
import com.talrato.photo_frames.utils.MarshMallowPermission;
import com.talrato.photo_frames.utils.SquareImageView;
import com.talrato.photo_frames.utils.sticker.JSONResponse;
import com.talrato.photo_frames.utils.sticker.TextArtView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.myandroid.views.MultiTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FrameEditorActivity extends AppCompatActivity {

    /**
     * Request code for the gallery pick, matched in onActivityResult to replace the base photo.
     */
    protected static final int SELECT_FILE = 222;
    SquareImageView iv_image;
    TextView iv_picture, iv_text, iv_stickers;
    private Animation bottomToTopSwipe, topToBottomSwipe;
    LinearLayout ll_addText;
    AutoResizeTextView autoResizeTextView;
    /**
     * Exposed statically together with selectedActivity; both are set in onCreate and cleared in
     * onDestroy.
     */
    public static EditText edt_addText;
    RelativeLayout rl_main;
    Utils utils;
    int selectedView;
    /**
     * Request code for StickersListActivity, whose result carries the sticker file path in
     * "editedImage".
     */
    protected static final int SELECT_STICKER = 224;
    /**
     * Every sticker added to rl_main, kept so saveImage can hide their controls before the
     * capture.
     */
    List<StickerImageView> stickerImageViews = new ArrayList<>();
    public static Activity selectedActivity;
    SquareImageView iv_frame_sticker;
    RecyclerView recyclerView_fontStyle;
    private Button btn_done;
    /**
     * Source of the view ids given to text art views; the first added view gets id 1.
     */
    int counter = 0;

    App app;
    private ImageButton ivbtn_colorSelector;

    String[] style;
    String categoryName;
    /**
     * Text art views on the canvas; onClosed removes every entry whose id matches the closed view.
     */
    ArrayList<TextArtView> textArtViews = new ArrayList<>();

    Methods methods;

    LinearLayout adView;

    public InterstitialAd interstitialAd;
    File file;
    /**
     * Fixed once per activity instance, so repeated saves from one editor reuse the same file
     * name.
     */
    private int randomNoOfImage;
    String imageId = "";
    MarshMallowPermission permission;
    Toolbar toolbar;
    ImageView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);

        toolbar = findViewById(R.id.toolbar);
        saveButton = toolbar.findViewById(R.id.toolbar_save);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> {
                finish();
            });

        }
        permission = new MarshMallowPermission(this);

        selectedActivity = this;
        iv_stickers = findViewById(R.id.iv_sticker);
        iv_text = findViewById(R.id.iv_abc);
        rl_main = findViewById(R.id.rl_main);
        iv_image = findViewById(R.id.iv_image);
        iv_picture = findViewById(R.id.iv_picture);
        ll_addText = findViewById(R.id.ll_addText);
        edt_addText = findViewById(R.id.edt_addText);
        ivbtn_colorSelector = findViewById(R.id.ivbtn_colorSelector);
        btn_done = findViewById(R.id.btn_done);
        recyclerView_fontStyle = findViewById(R.id.recyclerView_fontStyle);
        iv_frame_sticker = findViewById(R.id.iv_frame_sticker);
        adView = findViewById(R.id.adView);

        // Selects the frame file below: with image_id "3" the frame read is Frame3.png in the
        // category folder.
        imageId = getIntent().getStringExtra("image_id");
        categoryName = Constant.categoryName;

        methods = new Methods(this);

        // The banner loads only when the shared about-settings allow it; otherwise adView stays
        // empty.
        if (Constant.itemAbout.isBanner_ad()) {
            methods.loadAd(adView);
        }

        app = (App) getApplication();
        // The starting photo comes from App, so the screen that opened this editor has to store it
        // there first.
        iv_image.setImageBitmap(app.getImage());
        iv_image.setOnTouchListener(new MultiTouchListener());
        bottomToTopSwipe = AnimationUtils.loadAnimation(this, R.anim.down_to_top_swipe);
        topToBottomSwipe = AnimationUtils.loadAnimation(this, R.anim.top_to_down_swipe);

        style = getResources().getStringArray(R.array.font_array);

        // Frames live at dataDir/files/frames/<categoryName>; the folder is created if absent so
        // later writes have a place.
        File appDir = new File(getApplicationContext().getApplicationInfo().dataDir + "/files/frames" + File.separator + categoryName);

        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        ll_addText.setVisibility(View.GONE);
        // If the frame file is missing, decodeFile returns null and the frame view shows no frame.
        Bitmap frameBitmap = BitmapFactory.decodeFile(appDir + File.separator + "Frame" + imageId + ".png");
        iv_frame_sticker.setImageBitmap(frameBitmap);

        iv_stickers.setOnClickListener(v -> {
            Utils.animate(getBaseContext(), v);
            Intent intent = new Intent(FrameEditorActivity.this, StickersListActivity.class);
            startActivityForResult(intent, SELECT_STICKER);
        });

        // On Android 6 and later the picker opens only when storage permission is already granted;
        // otherwise this tap just asks for it, and the user taps again.
        iv_picture.setOnClickListener(v -> {
            Utils.animate(getBaseContext(), v);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!permission.checkPermissionForExternalStorage()) {
                    permission.requestPermissionForExternalStorage();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                }


            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);

            }
        });

        autoResizeTextView = new AutoResizeTextView(getApplicationContext());
        rl_main.addView(autoResizeTextView);

        // A new font adapter is built on each tap, then addText toggles the text panel open or
        // closed.
        iv_text.setOnClickListener(v -> {
            Utils.animate(getBaseContext(), v);
            GridFontAdapter adapter = new GridFontAdapter(style, getApplicationContext());
            recyclerView_fontStyle.setAdapter(adapter);
            recyclerView_fontStyle.setLayoutManager(new LinearLayoutManager(FrameEditorActivity.this, RecyclerView.HORIZONTAL, false));

            addText(v);
        });

        // Posting defers this until rl_main has been laid out, so Utils receives its real
        // width and height instead of zeros.
        rl_main.post(() -> utils = Utils.getInstance(FrameEditorActivity.this, new int[]{rl_main.getWidth(), rl_main.getHeight()}, new int[]{rl_main.getWidth(), rl_main.getHeight()}));

        // interstitialAd is only used when the interstitial flag is on, the same flag under which
        // onResume built it. When the ad is shown, saving waits for onAdClosed.
        saveButton.setOnClickListener(v -> {
            Utils.animate(getBaseContext(), v);

            if (AdController.SaveFrameOnClick) {
                if (Constant.itemAbout.isInterstitial_ad()) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        saveImage();
                    }
                } else {
                    saveImage();
                }

            } else {
                saveImage();
            }
        });
        // nextInt(2) gives 0 or 1, so the name number falls in 99999..299996; for example draws of
        // 1 and 5 give 2 * 99999 + 5 = 200003.
        Random r = new Random(System.currentTimeMillis());
        randomNoOfImage = ((1 + r.nextInt(2)) * 99999 + r.nextInt(99999));
    }

    /**
     * Builds and starts loading a new interstitial on each resume, so a loaded ad is usually ready
     * by the time the user saves.
     */
    public void setAdMob() {
        if (Constant.itemAbout.isInterstitial_ad()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Constant.itemAbout.getInterstitial_ad_id());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    saveImage();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdMob();
    }


    /**
     * Turns off sticker handles and text editing state first, so rl_main.draw in nextScreen
     * captures only the content. A failure while hiding them is logged and the save still goes
     * ahead.
     */
    public void saveImage() {
        try {
            if (stickerImageViews != null && stickerImageViews.size() > 0) {
                for (int i = 0; i < stickerImageViews.size(); i++) {
                    if (stickerImageViews.get(i) != null) {
                        stickerImageViews.get(i).setControlVisibility(false);
                    }
                }
            }

            if (textArtViews != null && textArtViews.size() > 0) {
                for (int i = 0; i < textArtViews.size(); i++) {
                    if (textArtViews.get(i) != null) {
                        textArtViews.get(i).disableAll();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nextScreen();
    }

    /**
     * Renders what rl_main shows into a bitmap the same size as rl_main, adds the watermark,
     * writes it as JPEG and hands the path to the share screen.
     */
    public void nextScreen() {
        try {
            // The capture matches rl_main's laid-out size, with width as the first bitmap
            // dimension and height as the second. Before layout both are 0, and createBitmap then
            // throws. The catch below says so, and no share screen opens.
            int totalWidth = rl_main.getWidth();
            int totalHeight = rl_main.getHeight();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The decoded watermark is recycled after the file is written; the scaled copy is
            // drawn and then left alone.
            Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_watermark);
            Bitmap capture = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(capture);
            rl_main.draw(canvas);
            Bitmap scaledWatermark = getResizedBitmap(watermark, 50);
            // Drawn at x 0 with its bottom edge on the capture's bottom edge, so it sits in the
            // lower-left corner over the content.
            canvas.drawBitmap(scaledWatermark, 0, totalHeight - scaledWatermark.getHeight(), paint);

            // The output folder is <external storage>/<app name>, created when absent.
            File sdCard = Environment.getExternalStorageDirectory();

            File dir = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
            if (!dir.exists())
                dir.mkdirs();

            String imageName = getString(R.string.app_name) + "_" + randomNoOfImage + ".jpg";
            File file = new File(dir, imageName);
            // A file left by an earlier save from this same instance has the same name and is
            // deleted before it is written again.
            if (file.exists())
                file.delete();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compresses into memory at quality 100 first, then writes the bytes in one go; the
            // try-with-resources closes the stream even if the write fails.
            capture.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            byte[] byteArray = bytes.toByteArray();
            try (FileOutputStream out = new FileOutputStream(dir + "/" + imageName)) {
                out.write(byteArray);
                out.flush();
            }
            watermark.recycle();

            Intent intent = new Intent(FrameEditorActivity.this, ShareImageActivity.class);
            intent.putExtra("editedImage", dir + "/" + imageName);
            intent.putExtra("from", "frame");
            startActivity(intent);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Scales bm uniformly so its height becomes 90% of newHeight. With newHeight 50 and an 800x200
     * source, scale is 45 / 200 = 0.225, giving about 180x45.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float scale = (float) (newHeight * 0.9 / height);

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scale, scale);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static references only if they still point at this instance, so a newer
        // editor that has already taken over keeps its own.
        if (selectedActivity == this) {
            selectedActivity = null;
            edt_addText = null;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, so the current photo and stickers stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri selectedImageUri = data.getData();
                Log.e("Data", selectedImageUri.toString());
                try {
                    // The URI is resolved to a file, and Glide decodes it off the main thread. The
                    // photo changes only when onResourceReady fires, and App gets the new image
                    // too.
                    file = FileUtils.getFile(FrameEditorActivity.this,selectedImageUri);
                    Glide.with(this)
                            .asBitmap()
                            .load(file)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    App.setImage(resource);
                                    iv_image.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    Toast.makeText(FrameEditorActivity.this, R.string.picture_not_opened, Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FrameEditorActivity.this, R.string.picture_not_opened, Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == SELECT_STICKER) {
                // The sticker view is added to rl_main after the earlier layers, so it draws above
                // the photo and frame, and it is tracked for saveImage.
                StickerImageView stickerImageView = new StickerImageView(this);
                File imgFile = new File(data.getStringExtra("editedImage"));
                if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                stickerImageView.setImageBitmap(myBitmap);
            }
                rl_main.addView(stickerImageView);
                stickerImageViews.add(stickerImageView);

            }
        }
    }

    private void showAddTextUI() {
        // The panel becomes visible when the swipe-in animation starts, so it is not shown before
        // the animation begins.
        ll_addText.startAnimation(topToBottomSwipe);
        topToBottomSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_addText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hideAddTextUI() {
        // The panel is set to GONE only when the swipe-out ends, so it stays visible while it
        // slides away.
        ll_addText.startAnimation(bottomToTopSwipe);
        bottomToTopSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ll_addText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Toggles the panel by its current visibility. It also resets the color button and Done
     * handlers on each call; setOnClickListener replaces the previous handler rather than adding
     * another.
     */
    public void addText(View view) {
        if (ll_addText.getVisibility() == View.GONE) {
            showAddTextUI();
        } else if (ll_addText.getVisibility() == View.VISIBLE) {
            hideAddTextUI();
        }

        ivbtn_colorSelector.setBackgroundColor(app.getColor());
        ivbtn_colorSelector.setOnClickListener(v -> showColorPickerDialog());
        btn_done.setOnClickListener(v -> {
            // Blank or whitespace-only input is rejected with a toast and no text view is added.
            // The keyboard is hidden in both cases.
            String content = edt_addText.getText().toString().trim();
            if (!content.isEmpty()) {
                // The font is the asset path at index app.getPosition() in font_array, and the
                // color is the last one picked, both read from App.
                Typeface typeface = Typeface.createFromAsset(getAssets(), style[app.getPosition()]);
                // Alignment 1 is passed, so addTextArt uses the chosen color rather than its
                // transparent branch.
                addTextArt(JSONResponse.getDefaultTextArt(""), content,
                    1, app.getColor(), typeface);

                hideAddTextUI();
                hideKeyboard();
            } else {
                Toast.makeText(FrameEditorActivity.this, getString(R.string.empty_text), Toast.LENGTH_LONG).show();
            }
            hideKeyboard();
        });
    }

    public void hideKeyboard() {
        // hideSoftInputFromWindow needs a window token. A new view is used only when nothing has
        // focus, so the call still has a view to take a token from.
        InputMethodManager imm = (InputMethodManager) getSystemService(
            INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) view = new View(FrameEditorActivity.this);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open text panel first, and only leaves the screen when the panel is
        // already gone.
        if (ll_addText.getVisibility() == View.VISIBLE) {
            hideAddTextUI();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a color picker for the text color, starting from the current color.
     */
    public void showColorPickerDialog() {
        int initialColor = app.getColor();
        // A chosen color goes to three places: the button swatch, App (read by Done when the text
        // is created) and the edit box preview.
        final ColorPickerDialog dialog = new ColorPickerDialog(this, initialColor, color -> {
            ivbtn_colorSelector.setBackgroundColor(color);
            app.setColor(color);
            edt_addText.setTextColor(color);
        });
        dialog.show();
    }

    /**
     * Creates a text art view with the utils built after layout, so it must not run before the
     * rl_main post callback has set utils. Alignment 2 draws with a transparent color; any other
     * value uses the given color.
     */
    private void addTextArt(JSONResponse.TextArtEntity textArt, String text, int align_direction, int color, Typeface typeface) {
        final TextArtView textArtView = new TextArtView(this, utils);
        if (align_direction == 2) {
            textArtView.setTextArtEntity(textArt, text, getResources().getColor(android.R.color.transparent), typeface, align_direction);
        } else {
            textArtView.setTextArtEntity(textArt, text, color, typeface, align_direction);
        }

        // Ids come from ++counter, so each view gets a new positive id and onClosed can match
        // views by id.
        textArtView.setId(++counter);
        textArtViews.add(textArtView);
        // The newest text view becomes the selected one, and a tap on any text view selects it
        // instead.
        selectedView = counter;
        rl_main.addView(textArtView);

        textArtViews.add(textArtView);

        textArtView.setOnClickListener(v -> {
            selectedView = v.getId();
        });
        textArtView.setOnTextArtListener(new TextArtView.TextArtListener() {
            @Override
            public void onSingleTapped(View view) {


            }

            @Override
            public void onDoubleTapped(View view, String text, int align_direction, Typeface typeface) {

            }

            @Override
            public void onClosed(View view) {
                if (textArtViews.size() > 0) {
                    // Walks from the end so removing an entry does not shift entries still to be
                    // checked, and every entry with a matching id is dropped.
                    for (int i = textArtViews.size() - 1; i >= 0; i--) {
                        if (textArtViews.get(i).getId() == view.getId()) {
                            textArtViews.remove(i);
                        }
                    }
                }
            }
        });
    }
}
