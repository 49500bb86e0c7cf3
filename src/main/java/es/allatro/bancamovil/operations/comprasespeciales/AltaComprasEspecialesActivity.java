/*
 * Builds the sign-up screen from one statement request made in onCreate. The reply fills a months
 * spinner and a multiple-choice list built from the statement's movements, in their order. Each
 * tap copies the row's checked state onto the movement object itself, and Continue passes that
 * same statement object, with the chosen months and its type, to
 * AltaComprasEspecialesCuadroAction. The statement field is shared by the list, the button and the
 * reply, and stays null until the reply arrives.
 */
package es.allatro.bancamovil.operations.comprasespeciales;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elroro.screen.activity.base.BaseActivity;
import com.elroro.vo.TarjetaVO;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.navigation.AltaComprasEspecialesCuadroAction;
import app.purchases.model.CardInvoiceMovement;
import app.purchases.model.CardStatement;
import app.purchases.tasks.CardMovementsTask;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Sign-up for special purchases: asks for the card's statement of the initial type
 * (ComprasEspecialesMovimientos), shows its purchases for the customer to choose (the chosen ones
 * are the processed movements the table defers) and the months, then opens the amortization table
 * (AltaComprasEspecialesCuadroActivity).
 */
public class AltaComprasEspecialesActivity extends BaseActivity {

    private TarjetaVO card;
    private boolean returnToHome;
    private boolean fromNotification;
    private int initialStatementType;
    private CardStatement statement;

    private TextView summaryText;
    private Spinner termsSpinner;
    private ListView purchasesList;
    private Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alta_compras_especiales);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_alta_compras_especiales));
        }
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras. Missing booleans default to false and a missing statement
        // type to 0.
        card = (TarjetaVO) extras.getSerializable("TARJETA");
        returnToHome = extras.getBoolean("VOLVER_HOME");
        fromNotification = extras.getBoolean("DESDE_NOTIFICACION");
        initialStatementType = extras.getInt("TIPO_EXTRACTO_INICIAL");

        summaryText = findViewById(R.id.tvResumenCompras);
        termsSpinner = findViewById(R.id.spPlazosCompras);
        purchasesList = findViewById(R.id.lvComprasMovimientos);
        purchasesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CardInvoiceMovement) statement.getMovements().get(position)).setProcessed(purchasesList.isItemChecked(position));
                // Continue needs at least one month option and one checked purchase; unchecking
                // the last purchase disables it again.
                continueButton.setEnabled(termsSpinner.getCount() > 0 && purchasesList.getCheckedItemCount() > 0);
            }
        });
        continueButton = findViewById(R.id.btnContinuarCompras);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner's adapter holds Integer items, so the cast gives the months
                // directly.
                int months = (Integer) termsSpinner.getSelectedItem();
                new AltaComprasEspecialesCuadroAction(AltaComprasEspecialesActivity.this, card, statement, months,
                        statement.getStatementType(), returnToHome, fromNotification).execute();
            }
        });

        // The statement type is sent as text. Both replies are posted to the UI thread before they
        // touch the views.
        new CardMovementsTask(card, String.valueOf(initialStatementType), new RequestListener() {
            @Override
            public void send(final String title, final String message, Hashtable params, ModelAction.ScreenAction action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the summary shows the message, or the title when there is no
                        // message, and the lists stay unfilled.
                        summaryText.setText(message != null ? message : title);
                    }
                });
            }

            @Override
            public void onResponse(final Object dto) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStatement((CardStatement) dto);
                    }
                });
            }
        }).onStart();
    }

    private void showStatement(CardStatement result) {
        statement = result;
        summaryText.setText(result.getMovementCount() + " · " + result.getTotalAmount());
        List<Integer> terms = new ArrayList<>();
        // Missing or unreadable bounds fall back: no minimum gives 1, and no maximum gives the
        // minimum. A minimum of 3 and a maximum of 6 give the options 3, 4, 5 and 6; a minimum
        // above the maximum gives none, which keeps Continue disabled.
        int min = parse(result.getMinTerms(), 1);
        int max = parse(result.getMaxTerms(), min);
        for (int months = min; months <= max; months++) {
            terms.add(months);
        }
        termsSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, terms));
        List<String> purchases = new ArrayList<>();
        for (Object m : result.getMovements()) {
            CardInvoiceMovement movement = (CardInvoiceMovement) m;
            purchases.add(movement.getMerchantName() + " · " + movement.getInvoiceDate() + " · " + movement.getInvoiceAmount());
        }
        purchasesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, purchases));
        // Starts disabled; the list's item click enables it once a purchase is checked.
        continueButton.setEnabled(false);
    }

    private static int parse(String value, int fallback) {
        try {
            // trim allows surrounding spaces. A null value throws NullPointerException and a
            // non-number throws NumberFormatException; both are RuntimeExceptions, so both return
            // the fallback.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    protected String getLogTag() {
        return "AltaComprasEspecialesActivity";
    }
}
