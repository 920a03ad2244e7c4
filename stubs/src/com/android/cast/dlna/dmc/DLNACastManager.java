// Stand-in for the DLNA casting library's DLNACastManager.
// No UPnP on the network: while bound, discovery finds one simulated renderer ("客厅电视 (模拟)") that keeps its own
// transport state. All callbacks arrive on the main looper.
package com.android.cast.dlna.dmc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.cast.dlna.dmc.control.DeviceControl;
import com.android.cast.dlna.dmc.control.OnDeviceControlListener;
import com.android.cast.dlna.dmc.control.ServiceActionCallback;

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

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportState;

/**
 * Unlike the real manager, which finds renderers by UPnP search and sends each control action to
 * the chosen device over the network, this one offers only the in-memory Renderer, and every
 * control action just changes that object's fields.
 */
public final class DLNACastManager {
    public static final DLNACastManager INSTANCE = new DLNACastManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Context> bound = new HashSet<>();
    private final List<OnDeviceRegistryListener> listeners = new ArrayList<>();
    private final List<Device<?, ?, ?>> devices = new ArrayList<>();
    private final Map<Device<?, ?, ?>, Control> connected = new HashMap<>();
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

    private DLNACastManager() {
    }

    /** The first binding starts discovery. */
    public void bindCastService(Context context) {
        if (bound.add(context) && bound.size() == 1) {
            main.postDelayed(discovery, 1000);
        }
    }

    /** The last unbinding stops discovery, forgets devices, connections and listeners. */
    public void unbindCastService(Context context) {
        if (!bound.remove(context) || !bound.isEmpty()) {
            return;
        }
        main.removeCallbacks(discovery);
        for (Device<?, ?, ?> device : new ArrayList<>(devices)) {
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
        for (Device<?, ?, ?> device : new ArrayList<>(devices)) {
            listener.onDeviceAdded(device);
        }
    }

    /** The listener hears of no more devices. */
    public void unregisterListener(Object listener) {
        listeners.remove(listener);
    }

    /** A found device connects; any other reports disconnected. */
    public DeviceControl connectDevice(Device<?, ?, ?> device, OnDeviceControlListener listener) {
        Control control = new Control(device, listener);
        if (devices.contains(device)) {
            connected.put(device, control);
            main.post(() -> listener.onConnected(device));
        } else {
            main.post(() -> listener.onDisconnected(device));
        }
        return control;
    }

    /** Later actions on its control fail. */
    public void disconnectDevice(Device<?, ?, ?> device) {
        connected.remove(device);
    }

    /** The simulated TV: plays whatever URI it is given, the position follows the clock while playing. */
    static final class Renderer extends Device<Object, Object, Object> {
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
    final class Control implements DeviceControl {
        final Device<?, ?, ?> device;
        final OnDeviceControlListener listener;

        Control(Device<?, ?, ?> device, OnDeviceControlListener listener) {
            this.device = device;
            this.listener = listener;
        }

        /** Runs a transport action; null means done, else the error text. Reports state changes as events. */
        private void act(ServiceActionCallback<Unit> callback, java.util.function.Function<Renderer, String> action) {
            String error;
            // The real control waits for the renderer's reply to a UPnP action and learns of state
            // changes through the renderer's LastChange events. Here the change is applied at
            // once, and an event is posted only when this call itself moved the state. So playback
            // that runs to its end raises an event only if an action call, not getPositionInfo, is
            // the first to notice it.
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
                    listener.onEventChanged(new EventedValue<>(after));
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
        public void seek(long millis, ServiceActionCallback<Unit> callback) {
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
        public void stop(ServiceActionCallback<Unit> callback) {
            act(callback, r -> {
                if (r.state != TransportState.NO_MEDIA_PRESENT) {
                    r.state = TransportState.STOPPED;
                    r.positionMs = 0;
                }
                return null;
            });
        }

        @Override
        public void setAVTransportURI(String uri, String title, ServiceActionCallback<Unit> callback) {
            act(callback, r -> {
                if (uri == null || uri.isEmpty()) {
                    return "播放地址为空";
                }
                r.load(uri, title);
                return null;
            });
        }

        @Override
        public void getPositionInfo(ServiceActionCallback<PositionInfo> callback) {
            boolean linked = connected.get(device) == this;
            if (linked) {
                renderer.settle();
            }
            PositionInfo info = new PositionInfo(renderer.durationSec, renderer.elapsedMs() / 1000);
            main.post(() -> {
                if (linked) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailure("设备未连接");
                }
            });
        }

        @Override
        public void pause(ServiceActionCallback<Unit> callback) {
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
        public void play(String speed, ServiceActionCallback<Unit> callback) {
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
