/*
 * Shows an edited image, saved earlier to a file whose path arrives in the launch intent, and lets
 * the user send that file to other apps. onCreate decodes the file into the preview and closes the
 * screen with a toast when nothing can be decoded. It then wires the share buttons to shareImage,
 * each with a fixed target package or with an empty string for no target. The "from" extra decides
 * whether the toolbar action deletes the file or returns to MainActivity. Each creation also
 * starts a Play in-app review request, and loads a banner-style ad when the remote flag allows it.
 */
package com.talrato.photo_frames.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.talrato.photo_frames.R;
import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.Methods;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.File;

public class ShareImageActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView iv_home, iv_image;
    TextView iv_facebook, iv_insta, iv_whatsapp, iv_more;
    /**
     * editedImage is a filesystem path, and from only matters when it equals "gallery".
     */
    String editedImage, from;
    Methods methods;
    /**
     * The same File object is used by the preview, by every share button and by the delete action.
     */
    File file;
    LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        iv_facebook = findViewById(R.id.facebook);
        iv_whatsapp = findViewById(R.id.whatsapp);
        iv_insta = findViewById(R.id.insta);
        iv_more = findViewById(R.id.more);
        iv_image = findViewById(R.id.iv_image);
        iv_home = toolbar.findViewById(R.id.toolbar_save);
        adView = findViewById(R.id.adView);
        TextView txt = toolbar.findViewById(R.id.toolbar_title);
        txt.setText(getString(R.string.gallery));

        editedImage = getIntent().getStringExtra("editedImage");
        from = getIntent().getStringExtra("from");
        methods = new Methods(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        // An empty path extra gives an empty getPath(), which the check below turns into the
        // invalid-image exit.
        file = new File(editedImage);
        String path = file.getPath();
        if (!path.isEmpty()) {
            Bitmap image = null;
            // decodeFile returns null for a file that is unreadable or not an image. The catch
            // also absorbs an OutOfMemoryError from a very large bitmap, so every failure reaches
            // the null branch.
            try {
                image = BitmapFactory.decodeFile(path);
            } catch (Exception | OutOfMemoryError e) {
            }
            if (image != null) {
                iv_image.setImageBitmap(image);
            } else {
                Toast.makeText(this, "Image format not valid", Toast.LENGTH_SHORT).show();
                // finish() only schedules the close, so the rest of onCreate still runs and the
                // listeners below are still attached.
                finish();
            }
        } else {
            Toast.makeText(this, "Image format not valid", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Each of these buttons targets one fixed app package. The "more" button passes an empty
        // string, which leaves the intent without a package, so the system resolves any app that
        // accepts an image send.
        iv_facebook.setOnClickListener(view -> shareImage("com.facebook.katana"));

        iv_whatsapp.setOnClickListener(view -> shareImage("com.whatsapp"));

        iv_insta.setOnClickListener(view -> shareImage("com.instagram.android"));
        iv_more.setOnClickListener(view -> shareImage(""));

        // Only the exact value "gallery" turns the toolbar action into delete. Any other value
        // gives the home action.
        if (from.equals("gallery")) {
            iv_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete_button));
            iv_home.setOnClickListener(view -> {
                if (file.exists()) {
                    // The screen closes only when the delete succeeds. A failed delete just logs,
                    // and a file that no longer exists makes the tap do nothing.
                    if (file.delete()) {
                        Log.e("File Delete", "Success");
                        super.onBackPressed();
                    } else {
                        Log.e("File Delete", "Failure");
                    }
                }
            });
        } else {
            iv_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
            iv_home.setOnClickListener(view -> {
                try {
                    startActivity(new Intent(ShareImageActivity.this, MainActivity.class));
                    // MainActivity is started before finishAffinity. finishAffinity closes this
                    // screen and the same-affinity screens below it in the task, so the new
                    // MainActivity ends up on top of a cleared stack.
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            });
        }

        if (Constant.itemAbout.isBanner_ad()) {
            methods.loadBigAd(adView);
        }
        requestReview();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks the review manager for a ReviewInfo asynchronously and, on success, launches the review
     * flow over this activity. Both the success and the failure outcome are only logged, and the
     * flow's completion does not report whether a dialog actually appeared.
     */
    void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(ShareImageActivity.this, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    Log.e("Review1", "couldn't show" + task.getResult().toString());
                });
            } else {
                Log.e("Review", "couldn't show" + task.getException());
            }
        });
    }


    /**
     * Turns the file into a content URI through a FileProvider whose authority is the app package
     * plus ".provider"; that authority must match a provider declared in the manifest. The
     * read-grant flag lets the receiving app open the URI. When a package is given and that app is
     * not installed, startActivity throws ActivityNotFoundException, and the catch turns it into a
     * toast.
     */
    public void shareImage(String packageName) {
        if (file != null) {
            Uri uri = FileProvider.getUriForFile(ShareImageActivity.this, getPackageName() + ".provider", file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            if (!packageName.isEmpty())
                intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_message));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.app_not_installed), Toast.LENGTH_LONG).show();
            }

        }

    }
}
