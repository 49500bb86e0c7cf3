// Stand-in for the Mobile Vision barcode result (com.google.android.gms.vision.barcode, from
// play-services-vision), which no registry this project can reach serves. Written from this app's
// callers, not from the SDK's code; it is what the barcode reader stand-in hands back.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {

    /** The barcode's value as text for display. */
    public String displayValue;

    public Barcode() {
    }

    protected Barcode(Parcel in) {
        displayValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
