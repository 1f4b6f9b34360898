// Stand-in for Google Play services maps' SupportMapFragment: an empty fragment whose getMapAsync hands over a stand-in GoogleMap on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    /**
     * The map's place in the layout: an empty view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!pendingCallbacks.isEmpty()) {
            mainHandler.post(this::deliverMap);
        }
    }

    @Override
    public void onDestroy() {
        pendingCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The callback runs later on the main looper, once the fragment is attached, with the same
     * map every time.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (getContext() != null) {
            mainHandler.post(this::deliverMap);
        }
    }

    /**
     * Stand-in accessor for tests: the map handed to getMapAsync callbacks, or null before the
     * first one ran.
     */
    @Nullable
    public GoogleMap getMap() {
        return map;
    }

    private void deliverMap() {
        if (getContext() == null || pendingCallbacks.isEmpty()) {
            return;
        }
        if (map == null) {
            map = new GoogleMap(requireContext());
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }
}
