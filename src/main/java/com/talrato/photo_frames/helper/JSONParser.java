package com.talrato.photo_frames.helper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JSONParser {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The body of a GET, or null when the request fails or the server answers with an error.
     */
    public static String okhttpGET(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
