package playservices;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzap;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the map of the Google Play services app (see {@link PlayServices}): the delegate
 * behind the maps library's own GoogleMap, Marker and Polyline. It draws nothing and keeps what the
 * code puts on it (markers, polylines, the map type, the camera, whose visible region follows the
 * map view's size on a Web Mercator map as the real one does), and calls the code's listeners as a
 * finger would: a marker tapped ({@link #tap}), the camera changed and idle after each move.
 * The delegates are java.lang.reflect.Proxy objects over the library's delegate interfaces; what the
 * app does not call is refused.
 */
public final class StandInMap {

    final GoogleMap googleMap;
    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int type = GoogleMap.MAP_TYPE_NORMAL;
    /** The code's listeners, by the delegate's setter that took them. */
    private final Map<String, Object> listeners = new HashMap<>();
    private final Map<String, Object> settings = new HashMap<>();
    private final List<Shape> markers = new ArrayList<>();
    private final List<Shape> polylines = new ArrayList<>();
    private Shape infoWindow;

    StandInMap(View view) {
        this.view = view;
        googleMap = new GoogleMap(remote(IGoogleMapDelegate.class, this::answer));
    }

    /** The map of the first shown map view under the root (a screen's window). */
    public static StandInMap on(View root) {
        StandInMap map = find(root);
        if (map == null) throw new IllegalArgumentException("no map shown");
        return map;
    }

    private static StandInMap find(View v) {
        if (v instanceof MapView && v.isShown()) return ((PlayServices.MapViewShadow) Shadow.extract(v)).map;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            StandInMap map = find(((ViewGroup) v).getChildAt(i));
            if (map != null) return map;
        }
        return null;
    }

    /** The factories the maps module gives the library: a camera move and an icon are kept as the call that made them. */
    static void install() {
        CameraUpdateFactory.zza(remote(ICameraUpdateFactoryDelegate.class, (name, args) -> ObjectWrapper.wrap(new Object[] {name, args})));
        BitmapDescriptorFactory.zza(remote(zzi.class, (name, args) -> ObjectWrapper.wrap(name + Arrays.toString(args))));
    }

    /** What a remote object answers a call. */
    private interface Answer {
        Object answer(String name, Object[] args) throws Exception;
    }

    private static <T> T remote(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("hashCode") && args == null) return System.identityHashCode(proxy);
            if (method.getName().equals("equals") && args != null && args.length == 1) return proxy == args[0];
            if (method.getName().equals("toString") && args == null) return type.getSimpleName() + "@" + System.identityHashCode(proxy);
            return answer.answer(method.getName(), args == null ? new Object[0] : args);
        }));
    }

    private static UnsupportedOperationException refused(String name) {
        return new UnsupportedOperationException("the map stand-in does not do " + name);
    }

    private Object answer(String name, Object[] a) {
        switch (name) {
            case "getCameraPosition": return camera;
            case "moveCamera":
            case "animateCamera": move((Object[]) ObjectWrapper.unwrap((IObjectWrapper) a[0])); return null;
            case "getMapType": return type;
            case "setMapType": type = (int) a[0]; return null;
            case "getUiSettings": return remote(IUiSettingsDelegate.class, (n, args) -> {
                if (!n.startsWith("set")) throw refused(n);
                settings.put(n.substring(3), args[0]);
                return null;
            });
            case "getProjection": {
                CameraPosition at = camera; // a projection is the camera it was taken at
                return remote(IProjectionDelegate.class, (n, args) -> {
                    if (n.equals("getVisibleRegion")) return region(at);
                    throw refused(n);
                });
            }
            case "addMarker": return new Shape((MarkerOptions) a[0]).marker;
            case "addPolyline": return new Shape((PolylineOptions) a[0]).polyline;
            default:
                if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                    listeners.put(name, a[0]);
                    return null;
                }
                throw refused(name);
        }
    }

    /** Calls the listener the code set through that setter (the library's stub), as the map does; false when none is set. */
    private Object call(String setter, Object... args) {
        Object listener = listeners.get(setter);
        if (listener == null) return false;
        for (Method m : listener.getClass().getMethods()) {
            if (m.getName().equals("zzb") && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(listener, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no callback in " + listener);
    }

    // The Web Mercator world: x and y from 0 to 1, 256 dp wide at zoom 0.

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng at(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** Pixels of the map view across the whole world at that zoom. */
    private double world(float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private VisibleRegion region(CameraPosition at) {
        double cx = x(at.target.longitude), cy = y(at.target.latitude);
        double dx = view.getWidth() / 2.0 / world(at.zoom), dy = view.getHeight() / 2.0 / world(at.zoom);
        LatLng nearLeft = at(cx - dx, cy + dy), nearRight = at(cx + dx, cy + dy), farLeft = at(cx - dx, cy - dy), farRight = at(cx + dx, cy - dy);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** Moves the camera as the update made by CameraUpdateFactory says, then tells the code's camera listeners: changed, then idle. */
    private void move(Object[] update) {
        String name = (String) update[0];
        Object[] a = (Object[]) update[1];
        switch (name) {
            case "newLatLng": camera = new CameraPosition((LatLng) a[0], camera.zoom, 0, 0); break;
            case "newLatLngZoom": camera = new CameraPosition((LatLng) a[0], (float) a[1], 0, 0); break;
            case "newLatLngBounds": camera = fit((LatLngBounds) a[0], (int) a[1]); break;
            default: throw refused(name);
        }
        CameraPosition moved = camera;
        main.post(() -> {
            call("setOnCameraChangeListener", moved);
            call("setOnCameraIdleListener");
        });
    }

    /** The camera that shows the bounds, at most zoom 21, within the map view less the padding on each side. */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        double across = Math.max(1, view.getWidth() - 2 * padding) / Math.max(east - west, 1e-12);
        double down = Math.max(1, view.getHeight() - 2 * padding) / Math.max(south - north, 1e-12);
        double zoom = Math.log(Math.min(across, down) / world(0)) / Math.log(2);
        return new CameraPosition(at((west + east) / 2, (north + south) / 2), (float) Math.min(21, zoom), 0, 0);
    }

    /**
     * A finger's tap on the shown marker with that title: the code's marker listener first and,
     * unless it takes the tap, the map's own answer: the marker's info window, and the camera
     * moved onto it.
     */
    public void tap(String title) {
        for (Shape marker : markers) {
            if (marker.visible && title.equals(marker.title)) {
                if (Boolean.TRUE.equals(call("setOnMarkerClickListener", marker.marker))) return;
                infoWindow = marker;
                move(new Object[] {"newLatLng", new Object[] {marker.position}});
                return;
            }
        }
        throw new IllegalArgumentException("no marker " + title + " on the map");
    }

    /** The titles of the shown markers. */
    public List<String> markers() {
        List<String> titles = new ArrayList<>();
        for (Shape m : markers) if (m.visible) titles.add(m.title);
        return titles;
    }

    /** The points of each shown polyline. */
    public List<List<LatLng>> polylines() {
        List<List<LatLng>> lines = new ArrayList<>();
        for (Shape p : polylines) if (p.visible) lines.add(p.points);
        return lines;
    }

    public int type() {
        return type;
    }

    public CameraPosition camera() {
        return camera;
    }

    private static String place(LatLng p) {
        return String.format(Locale.ROOT, "%.5f,%.5f", p.latitude, p.longitude);
    }

    /** The map as a person reads it: its type, where the camera is, the markers and the route lines. */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(new String[] {"NONE", "NORMAL", "SATELLITE", "TERRAIN", "HYBRID"}[type])
                .append(", camera ").append(place(camera.target)).append(" zoom ").append(String.format(Locale.ROOT, "%.1f", camera.zoom))
                .append(", markers [");
        String sep = "";
        for (Shape m : markers) {
            if (!m.visible) continue;
            b.append(sep).append(m.title).append(" ").append(place(m.position)).append(m == infoWindow ? " (info window)" : "");
            sep = "; ";
        }
        b.append("], polylines [");
        sep = "";
        for (Shape p : polylines) {
            if (!p.visible) continue;
            b.append(sep).append(p.points.size()).append(" points ").append(place(p.points.get(0))).append(" to ").append(place(p.points.get(p.points.size() - 1)));
            sep = "; ";
        }
        return b.append("]").toString();
    }

    /** A marker or a polyline on the map: what the code put on it. */
    private final class Shape {
        zzah marker;
        zzap polyline;
        LatLng position;
        String title;
        String snippet;
        boolean visible;
        List<LatLng> points;

        Shape(MarkerOptions options) {
            position = options.getPosition();
            title = options.getTitle();
            snippet = options.getSnippet();
            visible = options.isVisible();
            markers.add(this);
            marker = remote(zzah.class, this::marker);
        }

        Shape(PolylineOptions options) {
            points = new ArrayList<>(options.getPoints());
            visible = options.isVisible();
            polylines.add(this);
            polyline = remote(zzap.class, this::polyline);
        }

        /** Marker's calls, by the library's names for them. */
        private Object marker(String name, Object[] a) {
            switch (name) {
                case "zzj": return position; // getPosition
                case "zzw": position = (LatLng) a[0]; return null; // setPosition
                case "zzm": return title; // getTitle
                case "zzA": title = (String) a[0]; return null; // setTitle
                case "zzl": return snippet; // getSnippet
                case "zzy": snippet = (String) a[0]; return null; // setSnippet
                case "zzB": visible = (boolean) a[0]; return null; // setVisible
                case "zzt": return null; // setIcon: nothing is drawn
                case "zzD": infoWindow = this; return null; // showInfoWindow
                case "zzH": return infoWindow == this; // isInfoWindowShown
                case "zzo": markers.remove(this); if (infoWindow == this) infoWindow = null; return null; // remove
                case "zzg": return System.identityHashCode(this); // hashCode
                case "zzE": return a[0] == marker; // equals
                default: throw refused("Marker." + name);
            }
        }

        /** Polyline's calls, by the library's names for them. */
        private Object polyline(String name, Object[] a) {
            switch (name) {
                case "zzp": polylines.remove(this); return null; // remove
                case "zzA": visible = (boolean) a[0]; return null; // setVisible
                case "zzh": return System.identityHashCode(this); // hashCode
                case "zzD": return a[0] == polyline; // equals
                default: throw refused("Polyline." + name);
            }
        }
    }
}
