package com.talrato.photo_frames.asyncTask;

import android.os.AsyncTask;

import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.JSONParser;
import com.talrato.photo_frames.interfaces.LanguageListener;
import com.talrato.photo_frames.model.LanguageItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the language list from the URL given as the first execute() argument. The listener always
 * receives the list, which is partial or empty on failure.
 */
public class LanguageLoader extends AsyncTask<String, String, Boolean> {
    private final LanguageListener languageListener;
    private final ArrayList<LanguageItem> languageItems;

    public LanguageLoader(LanguageListener languageListener) {
        this.languageListener = languageListener;
        languageItems = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        languageListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean success = false;

        String json = JSONParser.okhttpGET(strings[0]);
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray(Constant.TAG_ROOT);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                languageItems.add(new LanguageItem(object.getString(Constant.TAG_LANGUAGE_ID),
                        object.getString(Constant.TAG_LANGUAGE_NAME), object.getString(Constant.TAG_LANGUAGE_IMAGE)));
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        languageListener.onEnd(String.valueOf(result), languageItems);
        super.onPostExecute(result);
    }
}
