// Stand-in for the DLNA casting library's DLNACastManager (obfuscated as com.android.cast.dlna.dmc.c, INSTANCE as n).
// No UPnP on the network: while bound, discovery finds one simulated renderer ("客厅电视 (模拟)") that keeps its own
// transport state. All callbacks arrive on the main looper.
package com.android.cast.dlna.dmc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.cast.dlna.dmc.control.l;
import com.android.cast.dlna.dmc.control.o;
import com.android.cast.dlna.dmc.control.p;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.b;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.d;

public final class c {
    public static final c n = new c();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Context> bound = new HashSet<>();
    private final List<OnDeviceRegistryListener> listeners = new ArrayList<>();
    private final List<b<?, ?, ?>> devices = new ArrayList<>();
    private final Map<b<?, ?, ?>, Control> connected = new HashMap<>();
    private final Renderer renderer = new Renderer();

    /** Discovery answer: the renderer shows up a moment after the service is bound. */
    private final Runnable discovery = new Runnable() {
        @Override
        public void run() {
            if (!bound.isEmpty() && !devices.contains(renderer)) {
                devices.add(renderer);
                for (OnDeviceRegistryListener listener : new ArrayList<>(listeners)) {
                    listener.onDeviceAdded(renderer);
                }
            }
        }
    };

    private c() {
    }

    /** bindCastService: the first binding starts discovery. */
    public void g(Context context) {
        if (bound.add(context) && bound.size() == 1) {
            main.postDelayed(discovery, 1000);
        }
    }

    /** unbindCastService: the last unbinding stops discovery, forgets devices, connections and listeners. */
    public void q(Context context) {
        if (!bound.remove(context) || !bound.isEmpty()) {
            return;
        }
        main.removeCallbacks(discovery);
        for (b<?, ?, ?> device : new ArrayList<>(devices)) {
            devices.remove(device);
            for (OnDeviceRegistryListener listener : new ArrayList<>(listeners)) {
                listener.onDeviceRemoved(device);
            }
        }
        connected.clear();
        listeners.clear();
    }

    /** A new listener is told at once about the devices already found. */
    public void registerDeviceListener(OnDeviceRegistryListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        for (b<?, ?, ?> device : new ArrayList<>(devices)) {
            listener.onDeviceAdded(device);
        }
    }

    /** unregisterListener: the listener hears of no more devices. */
    public void unregisterListener(Object listener) {
        listeners.remove(listener);
    }

    /** connectDevice: a found device connects; any other reports disconnected. */
    public l i(b<?, ?, ?> device, o listener) {
        Control control = new Control(device, listener);
        if (devices.contains(device)) {
            connected.put(device, control);
            main.post(() -> listener.a(device));
        } else {
            main.post(() -> listener.c(device));
        }
        return control;
    }

    /** disconnectDevice: later actions on its control fail. */
    public void j(b<?, ?, ?> device) {
        connected.remove(device);
    }

    /** The simulated TV: plays whatever URI it is given, the position follows the clock while playing. */
    static final class Renderer extends b<Object, Object, Object> {
        String uri;
        String title;
        TransportState state = TransportState.NO_MEDIA_PRESENT;
        long positionMs;
        long since;
        float speed = 1f;
        volatile long durationSec;

        Renderer() {
            super(new DeviceType("urn:schemas-upnp-org:device:MediaRenderer:1"), new DeviceDetails("客厅电视 (模拟)"));
        }

        long elapsedMs() {
            long ms = positionMs + (state == TransportState.PLAYING ? (long) ((SystemClock.elapsedRealtime() - since) * speed) : 0);
            return durationSec > 0 ? Math.min(ms, durationSec * 1000) : ms;
        }

        /** Playback that ran to the end stops there. */
        void settle() {
            if (state == TransportState.PLAYING && durationSec > 0 && elapsedMs() >= durationSec * 1000) {
                state = TransportState.STOPPED;
                positionMs = 0;
            }
        }

        void load(String newUri, String newTitle) {
            uri = newUri;
            title = newTitle;
            positionMs = 0;
            durationSec = 0;
            speed = 1f;
            since = SystemClock.elapsedRealtime();
            state = TransportState.PLAYING;
            new Thread(() -> readDuration(newUri)).start();
        }

        /**
         * Learns the length from the media itself: the sum of an HLS playlist's #EXTINF entries. This
         * simulated TV runs on this machine, so it reaches the LAN address it is given over loopback.
         */
        void readDuration(String mediaUri) {
            try {
                URL given = new URL(mediaUri);
                URL local = new URL(given.getProtocol(), "127.0.0.1", given.getPort(), given.getFile());
                HttpURLConnection conn = (HttpURLConnection) local.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                double total = 0;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (line.startsWith("#EXTINF:")) {
                            total += Double.parseDouble(line.substring(8).split(",")[0].trim());
                        }
                    }
                }
                if (mediaUri.equals(uri)) {
                    durationSec = Math.round(total);
                }
            } catch (Exception e) {
                // length unknown: position still runs, percent stays 0
            }
        }
    }

    /** One connection's DeviceControl, acting on the renderer while the device stays connected. */
    final class Control implements l {
        final b<?, ?, ?> device;
        final o listener;

        Control(b<?, ?, ?> device, o listener) {
            this.device = device;
            this.listener = listener;
        }

        /** Runs a transport action; null means done, else the error text. Reports state changes as events. */
        private void act(p<Unit> callback, java.util.function.Function<Renderer, String> action) {
            String error;
            TransportState before = renderer.state;
            if (connected.get(device) != this) {
                error = "设备未连接";
            } else {
                renderer.settle();
                error = action.apply(renderer);
            }
            TransportState after = renderer.state;
            main.post(() -> {
                if (after != before) {
                    listener.b(new org.fourthline.cling.support.lastchange.b<>(after));
                }
                if (callback != null) {
                    if (error == null) {
                        callback.onSuccess(Unit.INSTANCE);
                    } else {
                        callback.onFailure(error);
                    }
                }
            });
        }

        @Override
        public void a(long millis, p<Unit> callback) {
            act(callback, r -> {
                if (r.state == TransportState.NO_MEDIA_PRESENT) {
                    return "没有可播放的媒体";
                }
                r.positionMs = Math.max(0, r.durationSec > 0 ? Math.min(millis, r.durationSec * 1000) : millis);
                r.since = SystemClock.elapsedRealtime();
                return null;
            });
        }

        @Override
        public void b(p<Unit> callback) {
            act(callback, r -> {
                if (r.state != TransportState.NO_MEDIA_PRESENT) {
                    r.state = TransportState.STOPPED;
                    r.positionMs = 0;
                }
                return null;
            });
        }

        @Override
        public void c(String uri, String title, p<Unit> callback) {
            act(callback, r -> {
                if (uri == null || uri.isEmpty()) {
                    return "播放地址为空";
                }
                r.load(uri, title);
                return null;
            });
        }

        @Override
        public void d(p<d> callback) {
            boolean linked = connected.get(device) == this;
            if (linked) {
                renderer.settle();
            }
            d info = new d(renderer.durationSec, renderer.elapsedMs() / 1000);
            main.post(() -> {
                if (linked) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailure("设备未连接");
                }
            });
        }

        @Override
        public void e(p<Unit> callback) {
            act(callback, r -> {
                if (r.state != TransportState.PLAYING) {
                    return "当前未在播放";
                }
                r.positionMs = r.elapsedMs();
                r.state = TransportState.PAUSED_PLAYBACK;
                return null;
            });
        }

        @Override
        public void f(String speed, p<Unit> callback) {
            act(callback, r -> {
                if (r.state == TransportState.NO_MEDIA_PRESENT) {
                    return "没有可播放的媒体";
                }
                r.positionMs = r.elapsedMs();
                r.speed = Float.parseFloat(speed);
                r.since = SystemClock.elapsedRealtime();
                r.state = TransportState.PLAYING;
                return null;
            });
        }
    }
}
