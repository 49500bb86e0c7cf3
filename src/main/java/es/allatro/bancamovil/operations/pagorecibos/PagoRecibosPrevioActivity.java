/*
 * Lets the user choose between scanning a receipt with the camera and filling in a form. It passes
 * that choice, with the origin account or card from the intent, to PagoRecibosAction.
 */
package es.allatro.bancamovil.operations.pagorecibos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.navigation.PagoRecibosAction;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;

public class PagoRecibosPrevioActivity extends LangSupportAppCompatActivity {
    // Guarda el origen elegido por el usuario

    private CuentaVO account;
    private TarjetaVO card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pago_recibos_previo);

        //obtenemos los parametros extra del intent
        Bundle extras = getIntent().getExtras();

        //obtenemos los parametros de origen del intent
        if (extras.getSerializable("origenVO") instanceof CuentaVO) {
            // An account origin is kept here. Any other value, including a missing one, is cast to
            // TarjetaVO in the else branch.
            account = (CuentaVO) extras.getSerializable("origenVO");
        } else {
            card = (TarjetaVO) extras.getSerializable("origenVO");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.title_Recibos));

        Button btnCamara = (Button) findViewById(R.id.btn_camara);
        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOperation(true);
            }
        });
        Button btnFormulario = (Button) findViewById(R.id.btn_formulario);
        btnFormulario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOperation(false);
            }
        });

        findViewById(R.id.panelCamara);

    }

    /**
     * onCreate sets exactly one of the two fields. The card is used whenever no account was set.
     */
    private void openOperation(boolean camera) {
        if (account != null) {
            new PagoRecibosAction(PagoRecibosPrevioActivity.this, account, camera, null).launch();
        } else {
            new PagoRecibosAction(PagoRecibosPrevioActivity.this, card, camera, null).launch();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button finishes the screen. Every item is reported as handled because
        // the method returns true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
