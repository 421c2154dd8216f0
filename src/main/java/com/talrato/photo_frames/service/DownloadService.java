package com.talrato.photo_frames.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talrato.photo_frames.model.FrameItem;
import com.talrato.photo_frames.model.StickerItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads frames ("frames" or "singleFrame") to files/frames/<category>/Frame<id>.png and
 * stickers to files/stickers/<category trimmed, lower case>/<id>.png, reporting progress to the
 * "receiver" with UPDATE_PROGRESS; progress 100 means all are done.
 */
public class DownloadService extends IntentService {

    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {
        String type = intent.getStringExtra("type");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String dir = getApplicationInfo().dataDir + "/files/";
        List<String> urls = new ArrayList<>();
        List<File> files = new ArrayList<>();
        String category = "";

        if ("stickers".equals(type)) {
            for (StickerItem item : (ArrayList<StickerItem>) intent.getSerializableExtra("stickers")) {
                category = item.getCategoryName();
                urls.add(item.getImage());
                files.add(new File(dir + "stickers/" + category.trim().toLowerCase(), item.getId() + ".png"));
            }
        } else {
            ArrayList<FrameItem> frames = new ArrayList<>();
            if ("singleFrame".equals(type)) {
                frames.add((FrameItem) intent.getSerializableExtra("singleFrame"));
            } else {
                frames = (ArrayList<FrameItem>) intent.getSerializableExtra("frames");
            }
            for (FrameItem item : frames) {
                category = item.getCategoryName();
                urls.add(item.getFrameUrl());
                files.add(new File(dir + "frames/" + category, "Frame" + item.getId() + ".png"));
            }
        }

        for (int i = 0; i < urls.size(); i++) {
            // A failed file is skipped so the others still arrive and the caller's dialog closes.
            try (InputStream in = new URL(urls.get(i)).openStream()) {
                files.get(i).getParentFile().mkdirs();
                Files.copy(in, files.get(i).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle resultData = new Bundle();
            resultData.putInt("progress", (i + 1) * 100 / urls.size());
            resultData.putString("cat", category);
            if (receiver != null) {
                receiver.send(UPDATE_PROGRESS, resultData);
            }
        }
    }
}
