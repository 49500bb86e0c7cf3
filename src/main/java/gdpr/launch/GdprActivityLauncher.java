/*
 * Starts GdprActivity with the publicity indicators and flags in the intent extras. The
 * two-argument constructor gives a plain launch with back disallowed and carousel mode off. The
 * five-argument constructor allows back and sets the tag, carousel mode and request code. In
 * carousel mode the activity is started for a result, which requires the context to be an
 * Activity.
 */
package gdpr.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.talrivel.gdpr.GdprActivity;

public class GdprActivityLauncher extends BaseContextHelper {

    /**
     * Package-private, and false unless the five-argument constructor sets it to true.
     */
    boolean allowBack = false;
    private String publicityIndicators;
    private String gdprTag;
    private boolean carouselMode;
    private int requestCode;


    public GdprActivityLauncher(Context context,String publicityIndicators){
        super(context);
        this.publicityIndicators = publicityIndicators;
        this.carouselMode = false;


    }

    public GdprActivityLauncher(Context context, String publicityIndicators, String gdprTag, boolean carouselMode, int requestCode){
        super(context);
        this.gdprTag = gdprTag;
        this.publicityIndicators = publicityIndicators;
        this.allowBack = true;
        this.carouselMode = carouselMode;
        this.requestCode = requestCode;
    }
    public void launch(){

        logExecution("GdprActivityAction");

        Bundle bundle = new Bundle();
        bundle.putString("INDICADORES_PUBLICIDAD",this.publicityIndicators);
        // GDPR_TAG is left out for a null or empty tag, so the receiving activity sees no such key
        // in either case.
        if(this.gdprTag != null && !this.gdprTag.isEmpty()) {
            bundle.putString("GDPR_TAG",this.gdprTag);
        }
        bundle.putBoolean("ALLOW_BACK", allowBack);
        bundle.putBoolean("MODO_CARRUSEL", carouselMode);

        Intent intent = new Intent(getContext().getApplicationContext(), GdprActivity.class);
        intent.putExtras(bundle);

        // Only carousel mode casts the context to Activity to pass requestCode; a plain launch
        // goes through the context as given.
        if(!carouselMode) {
            getContext().startActivity(intent);
        } else {
            ((Activity) getContext()).startActivityForResult(intent, requestCode);
        }

    }
}
