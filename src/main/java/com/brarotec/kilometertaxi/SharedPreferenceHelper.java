package com.brarotec.kilometertaxi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SharedPreferenceHelper {
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat(DATE_FORMAT)
                    .create();
        }
        return gson;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("TaxiDriverPreference", Context.MODE_PRIVATE);
    }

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

    public static Object getObjectSharedPreferenceData(Context context, String key, Object defaultObject) {
        String json = getPreferences(context).getString(key, null);

        if (json == null)
            return defaultObject;

        Object result = getGson().fromJson(json, defaultObject.getClass());
        return result == null ? defaultObject : result;
    }

    public static <T> List<T> getList(Context context, String key, Class<T> classOfItem) {
        return getObject(context, key, TypeToken.getParameterized(List.class, classOfItem).getType());
    }

    public static <T> T getObject(Context context, String key, Type type) {
        String json = getPreferences(context).getString(key, null);

        if (json == null)
            return null;

        try {
            return getGson().fromJson(json, type);
        } catch (Exception e) {
            Log.w("SharedPreferenceHelper", "Cannot read " + key, e);
            return null;
        }
    }
}
