/*
 * Wraps an office record as a map cluster item. Position, title (address) and snippet (name) come
 * from the record, and distance is derived in kilometres from a given device location. Outbound
 * and return routes can be attached, and the whole item can travel through a Parcel, with
 * writeToParcel and createFromParcel handling the same fields in the same order.
 */
package es.allatro.bancamovil.maps;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelsanix.vo.CentroSQLVO;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import es.allatro.bancamovil.maps.rutas.MapRouteResult;

public class OficinaClusterItem implements Parcelable, ClusterItem {

    private String title;
    private String snippet;
    private Location location;
    private LatLng position;
    private float distance;
    private com.pelsanix.vo.CentroSQLVO office;
    private MapRouteResult route;
    private MapRouteResult returnRoute;

    public static final Parcelable.Creator<OficinaClusterItem> CREATOR = new Parcelable.Creator<OficinaClusterItem>() {

        @Override
        public OficinaClusterItem[] newArray(int size) {
            return new OficinaClusterItem[size];
        }

        @Override
        public OficinaClusterItem createFromParcel(Parcel source) {
            OficinaClusterItem clusterItem = new OficinaClusterItem();
            // Fields are read in exactly the order writeToParcel writes them: position, title,
            // snippet, distance, route, returnRoute, office, location. Changing the order on only
            // one side would misread every value that follows.
            clusterItem.position = source.readParcelable(getClass().getClassLoader());
            clusterItem.title = source.readString();
            clusterItem.snippet = source.readString();
            clusterItem.distance = source.readFloat();
            clusterItem.route = source.readParcelable(getClass().getClassLoader());
            clusterItem.returnRoute = source.readParcelable(getClass().getClassLoader());
            clusterItem.office = source.readParcelable(getClass().getClassLoader());
            clusterItem.location = source.readParcelable(getClass().getClassLoader());
            return clusterItem;
        }
    };

    public OficinaClusterItem() {

    }

    public OficinaClusterItem(CentroSQLVO oficina, Location location) {
        super();
        // The position is set before setLocation because the distance computation reads it.
        setPosition(new LatLng(oficina.getLatitude(), oficina.getLongitude()));
        setTitle(oficina.getAddress());
        setSnippet(oficina.getName());
        setLocation(location);
        setOffice(oficina);
    }

    /**
     * The position of this marker.
     */
    @Override
    public LatLng getPosition() {
        // The clustering library places the item by this value, which is the same position
        // getLatLng returns.
        return getLatLng();
    }

    /**
     * The title of this marker.
     */
    public String getTitle() {
        return title;
    }

    /**
     * The snippet of this marker.
     */
    public String getSnippet() {
        return snippet;
    }

    public CentroSQLVO getOffice() {
        return office;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;

        // distanceTo returns metres, which are converted here to kilometres; for example, 2500 m
        // becomes 2.5. A null location leaves the previous distance untouched, which is 0 for a
        // new item.
        if (location != null) {
            final Location loc = new Location("");
            loc.setLatitude(getLatLng().latitude);
            loc.setLongitude(getLatLng().longitude);
            setDistance(location.distanceTo(loc) / 1000);
        }
    }

    public float getDistance() {
        return distance;
    }

    public String getAddress() {
        // Requires an office with a non-null address; surrounding whitespace is trimmed.
        return getOffice().getAddress().trim();
    }

    public String getDisplayName() {
        // Hyphens, dots and commas become spaces, runs of whitespace collapse to one, and the ends
        // are trimmed. For example, code 0123 with address "Main St., 5-B." gives "0123 Main St 5
        // B".
        String name = getOffice().getCode() + " " + getAddress();
        return name.replaceAll("\\-", " ").replaceAll("\\.", " ").replaceAll("\\,", " ").replaceAll("\\s+", " ").trim();
    }

    @Override
    public String toString() {
        // Returns the cleaned display name, so anything that prints the item shows the code and
        // address.
        return getDisplayName();
    }

    public MapRouteResult getRoute() {
        return route;
    }

    public void setRoute(MapRouteResult route) {
        this.route = route;
    }

    public MapRouteResult getReturnRoute() {
        return returnRoute;
    }

    public void setReturnRoute(MapRouteResult returnRoute) {
        this.returnRoute = returnRoute;
    }

    public LatLng getLatLng() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setOffice(CentroSQLVO office) {
        this.office = office;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null parcelables are written as null markers and read back as null, so items without
        // routes or a location still round-trip.
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.title);
        dest.writeString(this.snippet);
        dest.writeFloat(this.distance);
        dest.writeParcelable(this.route, flags);
        dest.writeParcelable(this.returnRoute, flags);
        dest.writeParcelable(this.office, flags);
        dest.writeParcelable(this.location, flags);
    }

}
