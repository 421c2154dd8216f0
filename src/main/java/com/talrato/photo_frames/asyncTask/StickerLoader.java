/*
 * Downloads stickers from the URL passed to execute, parses each entry under the FRAME_APP root
 * into a StickerItem and hands the list to a StickerListener. This is the same root CategoryLoader
 * uses for sticker feeds. The listener gets onStart before the request and onEnd on the UI thread
 * with "true" or "false" and the collected items.
 */
package com.talrato.photo_frames.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.talrato.photo_frames.helper.JSONParser;
import com.talrato.photo_frames.interfaces.StickerListener;
import com.talrato.photo_frames.model.StickerItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerLoader extends AsyncTask<String, String, Boolean> {
    private final StickerListener stickerListener;
    private final ArrayList<StickerItem> stickerItems;

    public StickerLoader(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
        stickerItems = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        stickerListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean success = false;

        // The first argument is required and is read outside the try, so calling execute with no
        // URL throws.
        String url = strings[0];

        Log.e("Sticker URL", url);

        String json = JSONParser.okhttpGET(url);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray;

            jsonArray = jsonObject.getJSONArray("FRAME_APP");

            // A parse error at any entry stops the loop. Entries already added stay in
            // stickerItems and are still passed to onEnd with "false".
            for (int i = 0; i < jsonArray.length(); i++) {
                StickerItem item;
                JSONObject object = jsonArray.getJSONObject(i);
                String stickerId = object.getString("sticker_id");
                String categoryId = object.getString("category_id");
                String categoryName = object.getString("category_name");
                String stickerImage = object.getString("sticker_image");
                String stickerImageThumb = object.getString("sticker_image_thumb");

                item = new StickerItem(stickerId, categoryId, categoryName, stickerImage, stickerImageThumb);
                stickerItems.add(item);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        stickerListener.onEnd(String.valueOf(result), stickerItems);
        super.onPostExecute(result);
    }
}
