/*
 * Downloads a frame list from the URL passed to execute, parses each entry under the WISHES_APP
 * root into a FrameItem and delivers the list to a FrameListener. onStart runs on the UI thread
 * before the request, and onEnd runs afterwards with "true" or "false" and the items parsed so
 * far.
 */
package com.talrato.photo_frames.asyncTask;

import android.os.AsyncTask;

import com.talrato.photo_frames.helper.JSONParser;
import com.talrato.photo_frames.interfaces.FrameListener;
import com.talrato.photo_frames.model.FrameItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameLoader extends AsyncTask<String, String, Boolean> {
    private final FrameListener frameListener;
    private final ArrayList<FrameItem> frameItems;

    public FrameLoader(FrameListener frameListener) {
        this.frameListener = frameListener;
        frameItems = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        frameListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean success = false;

        // At least one URL argument is required. This index sits outside the try, so passing none
        // throws rather than returning false.
        String json = JSONParser.okhttpGET(strings[0]);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("WISHES_APP");
            for (int i = 0; i < jsonArray.length(); i++) {
                FrameItem item;
                JSONObject object = jsonArray.getJSONObject(i);
                // The frame's own id comes from image_id, and its full and thumbnail images come
                // from image and thumb. Any missing key throws and ends the loop with success
                // still false.
                String frameId = object.getString("image_id");
                String categoryId = object.getString("category_id");
                String categoryName = object.getString("category_name");
                String frameImage = object.getString("image");
                String frameThumb = object.getString("thumb");
                item = new FrameItem(frameId, categoryId, categoryName, frameImage, frameThumb);
                frameItems.add(item);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        frameListener.onEnd(String.valueOf(result), frameItems);
        super.onPostExecute(result);
    }
}
