/*
 * Models one office or ATM point for map clustering and for passing between Android components as
 * a Parcelable. The main constructor copies coordinates and texts from a CentroSQLVO and, given
 * the user's location, stores the straight-line distance in kilometres that the comparator reads.
 * Routes are attached later through setters, and writeToParcel and CREATOR serialise every field
 * in one fixed order.
 */
package com.pelsanix.maps;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import es.allatro.bancamovil.maps.rutas.MapRouteResult;
import com.pelsanix.vo.CentroSQLVO;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Clase que modela información de un punto geográfico donde hay una oficina/cajero
 */
public class OficinaClusterItem implements Parcelable, ClusterItem {

  private LatLng position;                /* Ubicación del cluster */
  private String name;                    /* Pueblo en el que se encuentra */
  private String address;                 /* Dirección oficina */
  private float distance;                 /* Distancia a mi punto de ubicación (location) */
  private Location location;              /* Mi ubicación (donde estoy parado)*/

  private CentroSQLVO centro;

  private MapRouteResult route;

  private MapRouteResult altRoute;

  @Override
  public LatLng getPosition() {
    return getLatLng();
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public CentroSQLVO getCentro() {
    return centro;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
    if (this.location != null) {
      Location destination = new Location("");
      destination.setLatitude(getLatLng().latitude);
      destination.setLongitude(getLatLng().longitude);
      // Location.distanceTo returns metres, so dividing by 1000 stores kilometres: 2500 m becomes
      // 2.5. A null location keeps the previous distance, which is 0 on a new item. Position must
      // already be set, because this reads getLatLng.
      this.setDistance(location.distanceTo(destination) / 1000);
    }
  }

  public float getDistance() {
    return distance;
  }

  public String getCentroName() {
    // Throws if no centro has been set or its address is null.
    return getCentro().getAddress().trim();
  }

  public String getFullLabel() {
    // Turns hyphens, dots and commas into spaces, collapses runs of whitespace and trims: code
    // "0123" with address "C/ Mayor, 5-B." gives "0123 C/ Mayor 5 B".
    return (getCentro().getCode() + " " + getCentroName())
                    .replaceAll("\\-", " ")
                    .replaceAll("\\.", " ")
                    .replaceAll("\\,"," ")
                    .replaceAll("\\s+", " ").trim();
  }

  @Override
  public String toString() {
    return getFullLabel();
  }

  /**
   * No-argument constructor used by CREATOR, which then fills the fields straight from the parcel.
   */
  public OficinaClusterItem() {

  }

  public OficinaClusterItem(CentroSQLVO currentCentro, Location from) {
    // Position is set before setLocation, which computes the distance from it. Centro is set last,
    // so nothing earlier in this constructor may need it.
    setLatLng(new LatLng(currentCentro.getLatitude(), currentCentro.getLongitude()));
    setName(currentCentro.getAddress());
    setAddress(currentCentro.getName());
    setLocation(from);
    setCentro(currentCentro);
  }

  public MapRouteResult getRoute() {
    return route;
  }

  public void setRoute(MapRouteResult route) {
    this.route = route;
  }

  public MapRouteResult getAltRoute() {
    return altRoute;
  }

  public void setAltRoute(MapRouteResult altRoute) {
    this.altRoute = altRoute;
  }

  public LatLng getLatLng() {
    return position;
  }

  public void setLatLng(LatLng latLng) {
    this.position = latLng;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }

  public void setCentro(CentroSQLVO centro) {
    this.centro = centro;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The write order here must match the read order in fromParcel field by field, or values land
    // in the wrong fields.
    out.writeParcelable(position, flags);
    out.writeString(name);
    out.writeString(address);
    out.writeFloat(distance);
    out.writeParcelable(route, flags);
    out.writeParcelable(altRoute, flags);
    out.writeParcelable(centro, flags);
    out.writeParcelable(location, flags);
  }

  public static final Creator<OficinaClusterItem> CREATOR = new Creator() {
    @Override
    public OficinaClusterItem createFromParcel(Parcel in) {
      return fromParcel(in);
    }

    @Override
    public OficinaClusterItem[] newArray(int size) {
      return createItemArray(size);
    }

    public OficinaClusterItem fromParcel(Parcel in) {
      OficinaClusterItem result = new OficinaClusterItem();
      result.position = in.readParcelable(getClass().getClassLoader());
      result.name = in.readString();
      result.address = in.readString();
      result.distance = in.readFloat();
      result.route = in.readParcelable(getClass().getClassLoader());
      result.altRoute = in.readParcelable(getClass().getClassLoader());
      result.centro = in.readParcelable(getClass().getClassLoader());
      result.location = in.readParcelable(getClass().getClassLoader());
      return result;
    }

    public OficinaClusterItem[] createItemArray(int size) {
      return new OficinaClusterItem[size];
    }
  };

}
