/*
 * Maps a group id to a drawable resource and falls back to a no-image drawable for unmapped ids.
 */
package com.brarotec.taxidriver.core.service;

import com.brarotec.taxidriver.R;

import java.util.HashMap;

public class GroupImage {

    /**
     * A fresh map is built on every call, and only id 1 is mapped.
     */
    private static HashMap<Integer, Integer> getIconMap(){
        HashMap<Integer, Integer> icons = new HashMap<>();
        icons.put(1, R.drawable.app_icon_ktm);
        return icons;
    }

    public static int getIcon(int id) {
        return getIconMap().containsKey(id) ? getIconMap().get(id) : com.ktm.driver.R.drawable.ic_noimage;
    }

    public static boolean isIconContain(int id){
        return getIconMap().containsKey(id);
    }
}
