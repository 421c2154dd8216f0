package com.talrato.photo_frames;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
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
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
