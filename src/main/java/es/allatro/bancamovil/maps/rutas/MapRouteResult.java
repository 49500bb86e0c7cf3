package es.allatro.bancamovil.maps.rutas;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Map;

/**
 * A route from the customer to an office: its mode ("walking" or "driving"), its points and how
 * many seconds it takes. Parcelable, as the office marker that keeps it is.
 */
public class MapRouteResult implements Parcelable {

    /** Metres per second the duration is estimated with, walking and driving. */
    private static final double WALKING_SPEED = 1.4;
    private static final double DRIVING_SPEED = 11.0;

    private final String mode;
    private final ArrayList<LatLng> points;
    private final int durationValue;

    public MapRouteResult(String mode, ArrayList<LatLng> points, int durationValue) {
        this.mode = mode;
        this.points = points;
        this.durationValue = durationValue;
    }

    /**
     * The route between the two positions a RouteTask is given (user_current_lat/long,
     * destination_lat/long, directions_mode), as the straight line between them.
     */
    public static MapRouteResult between(Map<String, String> request) {
        double fromLat = Double.parseDouble(request.get("user_current_lat"));
        double fromLng = Double.parseDouble(request.get("user_current_long"));
        double toLat = Double.parseDouble(request.get("destination_lat"));
        double toLng = Double.parseDouble(request.get("destination_long"));
        String mode = request.get("directions_mode");
        float[] metres = new float[1];
        Location.distanceBetween(fromLat, fromLng, toLat, toLng, metres);
        double speed = "driving".equalsIgnoreCase(mode) ? DRIVING_SPEED : WALKING_SPEED;
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(new LatLng(fromLat, fromLng));
        points.add(new LatLng(toLat, toLng));
        return new MapRouteResult(mode, points, (int) Math.round(metres[0] / speed));
    }

    public String getMode() {
        return mode;
    }

    public ArrayList<LatLng> getPoints() {
        return points;
    }

    public int getDurationValue() {
        return durationValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeTypedList(points);
        dest.writeInt(durationValue);
    }

    public static final Creator<MapRouteResult> CREATOR = new Creator<MapRouteResult>() {
        @Override
        public MapRouteResult createFromParcel(Parcel in) {
            return new MapRouteResult(in.readString(), in.createTypedArrayList(LatLng.CREATOR), in.readInt());
        }

        @Override
        public MapRouteResult[] newArray(int size) {
            return new MapRouteResult[size];
        }
    };
}
