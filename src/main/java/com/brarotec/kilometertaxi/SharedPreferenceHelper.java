/*
 * Stores objects as JSON strings in one private preferences file, using a single Gson that reads
 * and writes dates in the server's pattern. Writers serialize any object under a key; readers turn
 * the string back into a given class or a List of a given class, and return null when the key was
 * never written.
 */
package com.brarotec.kilometertaxi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SharedPreferenceHelper {
    /**
     * No zone or milliseconds in the pattern, so dates keep only whole seconds in local time.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    public static Gson getGson() {
        return gson;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("TaxiDriverPreference", Context.MODE_PRIVATE);
    }

    public static void setObjectSharedPreferenceData(Context context, String key, Object object) {
        // apply writes the file in the background; a null object is stored as "null" and reads
        // back as null.
        getPreferences(context).edit().putString(key, gson.toJson(object)).apply();
    }

    public static void setListObjectSharedPreferenceData(Context context, String key, List<?> list) {
        setObjectSharedPreferenceData(context, key, list);
    }

    public static Object getObjectSharedPreferenceData(Context context, String key, Object defaultObject) {
        // defaultObject must not be null, since its class selects the type to read.
        Object result = getObject(context, key, defaultObject.getClass());
        return result == null ? defaultObject : result;
    }

    public static <T> List<T> getList(Context context, String key, Class<T> classOfItem) {
        return getObject(context, key, TypeToken.getParameterized(List.class, classOfItem).getType());
    }

    /** A separate copy of object, as the server would send it back. */
    public static <T> T copy(Object object, Class<T> type) {
        // Values pass through the JSON date pattern, so dates lose their milliseconds in the copy.
        return gson.fromJson(gson.toJson(object), type);
    }

    public static <T> T getObject(Context context, String key, Type type) {
        return gson.fromJson(getPreferences(context).getString(key, null), type);
    }
}
