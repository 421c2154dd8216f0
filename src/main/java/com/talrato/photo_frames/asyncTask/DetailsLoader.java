/*
 * Fetches the app details feed from Constant.URL_APP_DETAILS in the background and stores the
 * parsed app, developer and ad settings in the shared static Constant.itemAbout. The AboutListener
 * is told only of the start and of the outcome as "true" or "false". Callers therefore read the
 * details themselves from Constant.itemAbout after onEnd.
 */
package com.talrato.photo_frames.asyncTask;

import android.os.AsyncTask;

import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.JSONParser;
import com.talrato.photo_frames.interfaces.AboutListener;
import com.talrato.photo_frames.model.AboutItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsLoader extends AsyncTask<String, String, Boolean> {
    private final AboutListener client;

    public DetailsLoader(AboutListener client) {
        this.client = client;
    }

    @Override
    protected void onPreExecute() {
        client.onStart();
        super.onPreExecute();
    }

    /**
     * The execute arguments are ignored; the URL is fixed.
     */
    @Override
    protected Boolean doInBackground(String... strings) {
        boolean success = false;
        String json = JSONParser.okhttpGET(Constant.URL_APP_DETAILS);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray;

            jsonArray = jsonObject.getJSONArray("WISHES_APP");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String app_name = object.getString("app_name");
                String developer_name = object.getString("developer_name");
                String developer_email = object.getString("developer_email");
                String publisher_id = object.getString("publisher_id");
                String admob_app_id = object.getString("admob_app_id");
                // Ad flags arrive as strings. Boolean.parseBoolean yields true only for "true" in
                // any letter case, so a value such as "1" or "yes" turns that ad off.
                boolean banner_ad_status = Boolean.parseBoolean(object.getString("banner_ad"));
                String banner_ad_id = object.getString("banner_ad_id");
                boolean interstitial_ad_status = Boolean.parseBoolean(object.getString("interstitial_ad"));
                String interstitial_ad_id = object.getString("interstitial_ad_id");
                boolean rewarded_ad_status = Boolean.parseBoolean(object.getString("rewarded_ad"));
                String rewarded_ad_id = object.getString("rewarded_ad_id");
                // Each array entry replaces Constant.itemAbout, so with several entries the last
                // one wins. With an empty array, or a failure before this line, the earlier value
                // is left as it was.
                Constant.itemAbout = new AboutItem(app_name, developer_email, developer_name, publisher_id, admob_app_id, banner_ad_id, interstitial_ad_id, rewarded_ad_id, banner_ad_status, interstitial_ad_status, rewarded_ad_status);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        client.onEnd(String.valueOf(result));
        super.onPostExecute(result);
    }
}
