/*
 * Downloads a category feed on a background thread, turns each JSON entry into a CategoryItem and
 * hands the collected list to a CategoryListener on the UI thread. The listener's onStart fires
 * before the request, and onEnd fires afterwards with "true" or "false" plus the list. Whether an
 * entry is read in the frame or the sticker shape depends on whether the URL contains
 * Constant.STICKER_URL. Zero-item categories are kept only when Constant.loadEmptyCategories is
 * set.
 */
package com.talrato.photo_frames.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.talrato.photo_frames.helper.Constant;
import com.talrato.photo_frames.helper.JSONParser;
import com.talrato.photo_frames.interfaces.CategoryListener;
import com.talrato.photo_frames.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryLoader extends AsyncTask<String, String, Boolean> {
    private final CategoryListener categoryListener;
    /**
     * Filled only in doInBackground and passed to onEnd. If parsing fails partway, entries added
     * before the failure are still passed along with "false".
     */
    private final ArrayList<CategoryItem> categoryItems;

    public CategoryLoader(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
        categoryItems = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        categoryListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean success = false;

        // execute must be given at least one URL. This read sits outside the try, so an empty
        // argument list throws instead of reporting false.
        String url = strings[0];

        Log.e("URL", url);

        String json = JSONParser.okhttpGET(url);
        // Any exception from parsing, such as a missing key or text that is not JSON, is caught
        // here and leaves success false.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray;

            // Sticker feeds use their own root key and carry no language list
            if (strings[0].contains(Constant.STICKER_URL)) {
                jsonArray = jsonObject.getJSONArray("FRAME_APP");
            } else {
                jsonArray = jsonObject.getJSONArray("WISHES_APP");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryItem item;
                JSONObject object = jsonArray.getJSONObject(i);
                String categoryId = object.getString("category_id");
                String categoryName = object.getString("category_name");
                String categoryImage = object.getString("category_image");
                String categoryImageThumb = object.getString("category_image_thumb");
                int categoryTotalItems = object.getInt("category_total_items");
                final List<CategoryItem.Languages> langList = new ArrayList<>();
                // Same URL test as above. Sticker feeds leave langList empty rather than null, so
                // every CategoryItem gets a list.
                if (!strings[0].contains(Constant.STICKER_URL)) {
                    JSONArray langArr = object.getJSONArray("languages");
                    for (int j = 0; j < langArr.length(); j++) {
                        JSONObject langObj = langArr.getJSONObject(j);
                        String langId = langObj.getString("langid");
                        String langName = langObj.getString("language_name");
                        CategoryItem.Languages langModel = new CategoryItem.Languages(langName, langId);
                        langList.add(langModel);
                    }
                }

                // With loadEmptyCategories false, a category whose category_total_items is 0 is
                // skipped; for example, totals of 5, 0 and 3 keep two items. With it true, every
                // entry is added.
                if (!Constant.loadEmptyCategories) {
                    if (categoryTotalItems!=0){
                        item = new CategoryItem(categoryId, categoryName, categoryImage, categoryImageThumb, categoryTotalItems,langList);
                        categoryItems.add(item);
                    }
                }else {
                    item = new CategoryItem(categoryId, categoryName, categoryImage, categoryImageThumb, categoryTotalItems,langList);
                    categoryItems.add(item);
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        categoryListener.onEnd(String.valueOf(result), categoryItems);
        super.onPostExecute(result);
    }
}
