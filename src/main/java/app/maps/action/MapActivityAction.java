/*
 * Opens MapActivity for a GeoLocation and passes it as a Serializable extra under the key
 * "location". setLocation can replace the location before launchMapActivity reads it.
 */
package app.maps.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.maps.model.GeoLocation;
import app.ui.base.BaseContextHelper;

import com.pelsanix.maps.MapActivity;

public class MapActivityAction extends BaseContextHelper {

    private GeoLocation location;

    public MapActivityAction(Context context, GeoLocation location) {
        super(context);
        setLocation(location);
    }

    public void launchMapActivity() {
        logExecution("MapActivityAction");

        Bundle bundle = new Bundle();
        bundle.putSerializable("location", getLocation());
        // The intent is built with the application context but started from the stored context.
        Intent intent = new Intent(getContext().getApplicationContext(),MapActivity.class);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    //region Getters & Setters

    public GeoLocation getLocation() {
        return location;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }
    //endregion
}
