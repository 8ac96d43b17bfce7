// Stand-in for Google Maps' SupportMapFragment (the real one needs Google Play services); see README.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** Shows a plain coloured frame where the map would be, and hands out one GoogleMap that keeps what it is told. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout vue = new FrameLayout(inflater.getContext());
        vue.setBackgroundColor(0xFFE5E3DF);
        return vue;
    }

    /** Like the real map, the callback comes later on the main thread (after the caller's setup has run). */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
