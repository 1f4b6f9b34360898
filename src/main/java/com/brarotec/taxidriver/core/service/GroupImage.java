package com.brarotec.taxidriver.core.service;

import com.brarotec.taxidriver.R;

import java.util.HashMap;

public class GroupImage {

    /**
     * The map is rebuilt on every call. Id 1 is its only entry.
     */
    private static HashMap<Integer, Integer> getIconList(){
        HashMap<Integer, Integer> dicIcon = new HashMap<>();
        dicIcon.put(1, R.drawable.app_icon_ktm);
        return dicIcon;
    }

    /**
     * Ids without an entry fall back to ic_noimage.
     */
    public static int getIcon(int id) {
        return getIconList().containsKey(id) ? getIconList().get(id) : com.ktm.driver.R.drawable.ic_noimage;
    }

    public static boolean isIconContain(int id){
        return getIconList().containsKey(id);
    }
}
