/*
 * Shows the validation-error screen. The constructor stores an error code, an optional text, an
 * optional error object and a help flag, and execute copies whichever of them are present into a
 * Bundle before starting ErroresValidacionActivity.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.errores.ErroresValidacionActivity;
import es.allatro.bancamovil.errores.ValidationError;

/**
 * @brief Clase para mostrar el activity de Error de validacion
 *
 */
public class ValidationErrorAction extends BaseContextHelper {

    private int errorType;
    private String errorText;
    private ValidationError errorObject;
    private boolean showHelp;
    
    
    /**
     * All values are stored as given; checks for null and empty values happen only in execute.
     */
    public ValidationErrorAction(Context context, int errorType, String text,
            ValidationError errorObject,boolean showHelp) {
        super(context);
        this.errorType = errorType;
        this.errorText = text;
        this.errorObject = errorObject;
        this.showHelp = showHelp;
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("ErrorValidacionAction");
        Bundle extras = new Bundle();
        extras.putInt("TIPO_ERROR", errorType);
        // Null or empty text is left out, so the activity sees TEXTO_ERROR missing rather than
        // empty. The equalsIgnoreCase("") call behaves the same as isEmpty.
        if (errorText!=null && !errorText.equalsIgnoreCase("")) {
            extras.putString("TEXTO_ERROR", errorText);
        }
        
        // A null error object is left out of the Bundle rather than stored as null.
        if (errorObject != null) {
            extras.putSerializable("OBJETO_ERROR", errorObject);
        }
        // TIPO_ERROR and SHOW_HELP are always present, even when the text and the error object are
        // absent.
        extras.putBoolean("SHOW_HELP", this.showHelp);
        
        Intent myIntent = new Intent(getContext().getApplicationContext(), ErroresValidacionActivity.class);
        myIntent.putExtras(extras);
        getContext().startActivity(myIntent);
    }
}
