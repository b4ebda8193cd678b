/*
 * Loads text from app assets by path, or from raw resources by id, through SodaApplication's
 * context. It caches each result in one integer-keyed map for as long as this singleton lives. A
 * newline is appended after every line read, so a file without a trailing newline gains one. Read
 * failures come back as a RuntimeException wrapping the cause, and the map is a plain HashMap used
 * without locking.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.utils;

import android.content.Context;

import com.linecorp.sodacam.android.SodaApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public enum TextResourceReader {
    INSTANCE;

    /**
     * Both lookups share this map: id lookups use resId as the key and path lookups use
     * path.hashCode().
     */
    HashMap<Integer, String> map = new HashMap<>();

    private String readTextFileFromResource(Context c, String path) {
        StringBuilder body = new StringBuilder();
        // Try-with-resources closes the reader and streams in reverse order, even when reading
        // fails.
        try (InputStream fileStream = c.getAssets().open(path);
             InputStreamReader inputStreamReader = new InputStreamReader(fileStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String nextLine;
            // readLine drops line endings and each line is rejoined with '\n', so "a\r\nb" becomes
            // "a\nb\n".
            while ((nextLine = bufferedReader.readLine()) !=null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return body.toString();
    }

    public String getTextResource(String path) {
        String body = map.get(path.hashCode());
        // An empty file yields "", which is non-null, so it is cached and returned from the map on
        // later calls.
        if (body != null) {
            return body;
        }
        String text = readTextFileFromResource(SodaApplication.getContext(), path);
        map.put(path.hashCode(), text);
        return text;
    }

    public String getTextResource(int resId) {
        String body = map.get(resId);
        if (body != null) {
            return body;
        }
        body = readTextFileFromResource(SodaApplication.getContext(), resId);
        map.put(resId, body);
        return body;
    }

    private String readTextFileFromResource(Context c, int id) {
        StringBuilder body = new StringBuilder();
        try (InputStream fileStream = c.getResources().openRawResource(id);
             InputStreamReader inputStreamReader = new InputStreamReader(fileStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String nextLine;
            while ((nextLine = bufferedReader.readLine()) !=null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return body.toString();
    }
}
