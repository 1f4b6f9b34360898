package com.brarotec.kilometertaxi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Objects kept in shared preferences as JSON, written with the same Gson that talks to the server
 * (one date format, UUIDs as strings).
 */
public class SharedPreferenceHelper {
    private static final String PREFERENCE_NAME = "TaxiDriverPreference";
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static Gson gson;

    /**
     * Dates use DATE_FORMAT; an empty UUID string reads as null. Bitmap fields (pictures loaded
     * for display) are never written.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat(DATE_FORMAT)
                    .registerTypeAdapter(UUID.class, new UuidTypeAdapter())
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return Bitmap.class.isAssignableFrom(f.getDeclaredClass());
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .create();
        }
        return gson;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null object removes the key.
     */
    public static void setObjectSharedPreferenceData(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        if (object == null)
            editor.remove(key);
        else
            editor.putString(key, getGson().toJson(object));

        editor.apply();
    }

    public static void setListObjectSharedPreferenceData(Context context, String key, List<?> list) {
        setObjectSharedPreferenceData(context, key, list);
    }

    /**
     * Reads the object stored under key as the class of defaultObject. A missing key gives
     * defaultObject back.
     */
    public static Object getObjectSharedPreferenceData(Context context, String key, Object defaultObject) {
        String json = getPreferences(context).getString(key, null);

        if (json == null || defaultObject == null)
            return defaultObject;

        Object result = getGson().fromJson(json, defaultObject.getClass());
        return result == null ? defaultObject : result;
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read.
     */
    public static <T> T getObject(Context context, String key, Class<T> classOfT) {
        String json = getPreferences(context).getString(key, null);

        if (json == null)
            return null;

        try {
            return getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            Log.w("SharedPreferenceHelper", "Cannot read " + key, e);
            return null;
        }
    }

    /**
     * The list stored under key, or null when there is none or it cannot be read.
     */
    public static <T> List<T> getList(Context context, String key, Class<T> classOfItem) {
        String json = getPreferences(context).getString(key, null);

        if (json == null)
            return null;

        try {
            return getGson().fromJson(json, TypeToken.getParameterized(List.class, classOfItem).getType());
        } catch (Exception e) {
            Log.w("SharedPreferenceHelper", "Cannot read " + key, e);
            return null;
        }
    }

    /**
     * UUIDs as their string form, e.g. "d594e68a-050e-47c6-be0f-17b9b588efa8". Null and "" read
     * as null.
     */
    static class UuidTypeAdapter extends TypeAdapter<UUID> {
        @Override
        public void write(JsonWriter out, UUID value) throws IOException {
            if (value == null)
                out.nullValue();
            else
                out.value(value.toString());
        }

        @Override
        public UUID read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            String value = in.nextString();
            return value == null || value.trim().isEmpty() ? null : UUID.fromString(value.trim());
        }
    }
}
