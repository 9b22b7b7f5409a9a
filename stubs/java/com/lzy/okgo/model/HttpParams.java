/*
 * Stand-in for OkGo's request parameters: form fields, and files for a multipart POST.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    /**
     * Files are kept here as plain File objects; OkGo wraps each one with a file name and a
     * content type.
     */
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** Replaces the key's values. */
    public void put(String key, String value) {
        urlParamsMap.put(key, new ArrayList<>(Collections.singletonList(value)));
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        putFileParams(key, Collections.singletonList(file));
    }

    public void putFileParams(String key, List<File> files) {
        if (!fileParamsMap.containsKey(key)) {
            fileParamsMap.put(key, new ArrayList<File>());
        }
        fileParamsMap.get(key).addAll(files);
    }

    public void put(HttpParams params) {
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
            putFileParams(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(value);
            }
        }
        for (Map.Entry<String, List<File>> entry : fileParamsMap.entrySet()) {
            for (File file : entry.getValue()) {
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(file.getName());
            }
        }
        return sb.toString();
    }
}
