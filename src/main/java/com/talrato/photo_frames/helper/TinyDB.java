package com.talrato.photo_frames.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.talrato.photo_frames.model.AboutItem;
import com.talrato.photo_frames.model.CategoryItem;
import com.talrato.photo_frames.model.FrameItem;
import com.talrato.photo_frames.model.LanguageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SharedPreferences store. An absent key reads as false, 0, an empty list or a default AboutItem;
 * lists and details are kept as JSON.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public ArrayList<String> getListString(String key) {
        return getList(key, String[].class);
    }

    public void putListString(String key, ArrayList<String> list) {
        putString(key, gson.toJson(list));
    }

    public void addDetails(AboutItem item) {
        putString(Constant.APP_DETAILS_KEY, gson.toJson(item));
    }

    public AboutItem getDetails() {
        String json = preferences.getString(Constant.APP_DETAILS_KEY, null);
        return json == null ? new AboutItem() : gson.fromJson(json, AboutItem.class);
    }

    public void putFrames(String key, ArrayList<FrameItem> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<FrameItem> getFrames(String key) {
        return getList(key, FrameItem[].class);
    }

    public void putLanguages(String key, ArrayList<LanguageItem> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<LanguageItem> getLanguages(String key) {
        return getList(key, LanguageItem[].class);
    }

    public void putCategories(String key, ArrayList<CategoryItem> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<CategoryItem> getCategories(String key) {
        return getList(key, CategoryItem[].class);
    }

    private <T> ArrayList<T> getList(String key, Class<T[]> type) {
        List<T> items = Arrays.asList(gson.fromJson(preferences.getString(key, "[]"), type));
        return new ArrayList<>(items);
    }
}
