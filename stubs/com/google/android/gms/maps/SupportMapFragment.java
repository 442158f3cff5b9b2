// Stand-in for the Maps fragment, a renderer: a blank view whose map (c.c.a.a.g.b_2) only keeps what the app sets.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import c.c.a.a.g.d_2;
import c.c.a.a.g.j;

public class SupportMapFragment extends Fragment {
    public final b_2 Z = new b_2();

    /** The fragment's delegate holder: a is set once the map view exists, h holds the callbacks waiting for it. */
    public static class b_2 {
        public c.c.a.a.g.g.e a;
        public final List<d_2> h = new ArrayList<>();
    }

    /** The map view's delegate: b hands the map to a callback. */
    public static class a_2 implements c.c.a.a.g.g.e {
        public final c_2 b;

        a_2(c.c.a.a.g.b_2 map) {
            b = new c_2(map);
        }
    }

    public static class c_2 {
        private final c.c.a.a.g.b_2 map;

        c_2(c.c.a.a.g.b_2 map) {
            this.map = map;
        }

        public void a(j callback) throws RemoteException {
            hand(callback);
        }

        void hand(j callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.a(map));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        a_2 delegate = new a_2(new c.c.a.a.g.b_2());
        Z.a = delegate;
        for (d_2 waiting : Z.h) delegate.b.hand(new j(waiting));
        Z.h.clear();
        return new FrameLayout(inflater.getContext());
    }
}
