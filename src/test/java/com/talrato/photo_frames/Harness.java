package com.talrato.photo_frames;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.squareup.picasso.PicassoProvider;
import com.talrato.photo_frames.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * What the launcher and the network give the app here: the stub API server on the sample data
 * (started once per JVM, the app pointed at it through server.url and sticker.url), Picasso's
 * provider, the main looper's progress, and the start of the activities the app asks for.
 */
public final class Harness {

    public static synchronized void startServer() throws Exception {
        if (System.getProperty("server.url") == null) {
            Process server = new ProcessBuilder("python3", "stubs/api_server.py", "stubs/sample")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String url = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            System.setProperty("server.url", url);
            System.setProperty("sticker.url", url + "stickers/");
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Lets background work (AsyncTask, OkHttp, Picasso, Glide) finish for about the given time. */
    public static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 25; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Clicks the view that shows just the given text, as a user would. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * Runs a started DownloadService's work on the main thread, where the receiver's answer must
     * arrive (Robolectric's ResultReceiver answers on the sending thread).
     */
    public static void runDownload(Intent intent) {
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static Activity follow(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity an explicit intent names. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Bitmap solid(int colour, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    static File writePng(File file, Bitmap bitmap) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
