package com.pelsanix.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One office or cash machine of the offices database (CentroDatabase): the columns of the Centro
 * table with the hours text and the campaign URL of the joined Hours and Url rows. The code,
 * position, locality, province and country are set under the column names and read under the
 * names the map screens use. Type codes: "C" cash machine, "M" office with cash machine, "PM"
 * private banking office; an opening "E" marks an office that serves by appointment. Parcelable,
 * as the office marker that keeps it is.
 */
public class CentroSQLVO implements Parcelable {

    private String codigo;
    private float lon;
    private float lat;
    private String address;
    private String name;
    private String opening;
    private String phone;
    private String postcode;
    private String tipo;
    private String localidad;
    private String provincia;
    private String pais;
    private String hoursText;
    private String url;
    private String campaign;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpening(String opening) {
        this.opening = opening;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setHoursText(String hoursText) {
        this.hoursText = hoursText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getCode() {
        return codigo;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postcode;
    }

    public String getCity() {
        return localidad;
    }

    public String getProvince() {
        return provincia;
    }

    public String getRegion() {
        return pais;
    }

    public String getType() {
        return tipo;
    }

    public String getStatus() {
        return opening;
    }

    public String getSchedule() {
        return hoursText;
    }

    public String getNotes() {
        return hoursText;
    }

    public String getUrl() {
        return url;
    }

    /** What the offices' list names an office by: its address, as the older list's adapter describes it. */
    public String getDescription() {
        return address;
    }

    public String getEmail() {
        return null;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }

    public boolean isAtm() {
        return "C".equals(tipo);
    }

    public boolean isMixed() {
        return "M".equals(tipo);
    }

    public boolean isPmOffice() {
        return "PM".equals(tipo);
    }

    public boolean isStatusE() {
        return "E".equals(opening);
    }

    public CentroSQLVO() {
    }

    private CentroSQLVO(Parcel in) {
        String[] texts = new String[13];
        in.readStringArray(texts);
        codigo = texts[0]; address = texts[1]; name = texts[2]; opening = texts[3]; phone = texts[4];
        postcode = texts[5]; tipo = texts[6]; localidad = texts[7]; provincia = texts[8]; pais = texts[9];
        hoursText = texts[10]; url = texts[11]; campaign = texts[12];
        lon = in.readFloat();
        lat = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{codigo, address, name, opening, phone, postcode, tipo, localidad,
                provincia, pais, hoursText, url, campaign});
        dest.writeFloat(lon);
        dest.writeFloat(lat);
    }

    public static final Creator<CentroSQLVO> CREATOR = new Creator<CentroSQLVO>() {
        @Override
        public CentroSQLVO createFromParcel(Parcel in) {
            return new CentroSQLVO(in);
        }

        @Override
        public CentroSQLVO[] newArray(int size) {
            return new CentroSQLVO[size];
        }
    };
}
