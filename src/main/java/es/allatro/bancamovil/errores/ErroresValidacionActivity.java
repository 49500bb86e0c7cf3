/*
 * Shows a validation-error screen whose body layout is picked from the launching intent's extras:
 * an integer type chooses a pin-style or host-style layout, which is inflated into a stub. When no
 * error object arrives, the pin layout's secondary area shows either a help link that opens PIN
 * reset or the plain error text. When an error object arrives with type 1, fillHostError writes
 * its title and detail lines into the host views. If the inflated layout has a close button, it
 * launches the exit action.
 */
package es.allatro.bancamovil.errores;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;

import app.navigation.ExitAction;
import app.navigation.ResetPinActivityAction;

public class ErroresValidacionActivity extends LangSupportAppCompatActivity {

    private View closeButton;
    private TextView hostTitleView;
    private TextView hostPrimaryView;
    private TextView hostSecondaryView;
    /**
     * Optional error object from the extras. When it is null, onCreate takes the pin-text path and
     * fillHostError does nothing.
     */
    private ValidationError errorData;

    /**
     * Read from the SHOW_HELP extra and false when the extra is missing. It takes priority over
     * the text extra.
     */
    private boolean showHelp=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String texto = null;
        int tipo = 0;
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            tipo = extras.getInt("TIPO_ERROR");
            texto = extras.getString("TEXTO_ERROR");
            //opcional
            errorData = (ValidationError) extras.getSerializable("OBJETO_ERROR");
            showHelp = extras.getBoolean("SHOW_HELP");
        }

        setContentView(R.layout.activity_errores_validacion);
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewStubErrores);
        if(viewStub!=null){
            // Type 1 selects the host layout. Type 0, a missing extra (read as 0) and any other
            // value fall back to the pin layout.
            if(tipo==0){
                viewStub.setLayoutResource(R.layout.validacion_error_pin);
            }else if(tipo == 1){
                viewStub.setLayoutResource(R.layout.validacion_error_host);
            }else{
                viewStub.setLayoutResource(R.layout.validacion_error_pin); //Default
            }
            View inflated = viewStub.inflate();
            closeButton = inflated.findViewById(R.id.botonCerrar);
            if(closeButton!=null){
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exits using the application context rather than this activity.
                        new ExitAction(App.getAppContext()).launch();
                    }
                });
            }
            if(errorData==null) {
                TextView secondInfo = (TextView) inflated.findViewById(R.id.texto_secundario_error_pin);
                TextView secondInfoLink = (TextView) inflated.findViewById(R.id.necesitas_ayuda);
                // Help wins over text: with help on, the text view is hidden even if text was
                // sent. With neither help nor non-empty text, both views keep the visibility the
                // layout defines.
                if(showHelp) { //"ayuda"
                    secondInfo.setVisibility(View.GONE);
                    secondInfoLink.setVisibility(View.VISIBLE);
                    final Context activity = this;
                    secondInfoLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ResetPinActivityAction(activity).launch();
                        }
                    });
                }else if(texto != null && !texto.equalsIgnoreCase("")){
                    secondInfo.setVisibility(View.VISIBLE);
                    secondInfoLink.setVisibility(View.GONE);
                    secondInfo.setText(texto);
                }
            }else{
                // An error object with any type other than 1 leaves the pin layout's texts
                // untouched.
                if(tipo==1){
                    hostTitleView = (TextView)inflated.findViewById(R.id.tituloErrorHost);
                    hostPrimaryView = (TextView)inflated.findViewById(R.id.textoPrimarioErrorHost);
                    hostSecondaryView = (TextView)inflated.findViewById(R.id.textoSecundarioErrorHost);
                    fillHostError();
                }

            }
        }
    }

    /**
     * The first detail value goes to the primary view and the rest are joined by newlines into the
     * secondary view. For details [a, b, c], primary is "a" and secondary is "b\nc". A single
     * detail gives an empty secondary, and null details leave both views as they are. The three
     * host views must have been looked up before this runs.
     */
    private void fillHostError(){
        if(errorData!=null){
            hostTitleView.setText(errorData.getTitle());
            if(errorData.getDetails()!=null){
                if(errorData.getDetails().size()>0){
                    hostPrimaryView.setText(errorData.getDetails().get(0).getValue());
                }
                String secondLine = "";
                for(int i=1;i<errorData.getDetails().size();i++){
                    // Puts a separator only before the second and later joined values, so the text
                    // never starts with a newline.
                    if(i>1){
                        secondLine+="\n";
                    }
                    secondLine+=errorData.getDetails().get(i).getValue();
                }
                hostSecondaryView.setText(secondLine);
            }

        }
    }
}
