// Stand-in for the Maps fragment, a renderer: a blank view whose map (GoogleMap) only keeps what the app sets.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    // Set once the map view exists; the callbacks that asked before wait here for it.
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("getMapAsync must be called on the main thread.");
        }
        if (map != null) hand(callback);
        else waiting.add(callback);
    }

    private void hand(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap();
        for (OnMapReadyCallback callback : waiting) hand(callback);
        waiting.clear();
        // A blank FrameLayout, where Maps returns a view that draws the map.
        return new FrameLayout(inflater.getContext());
    }
}
