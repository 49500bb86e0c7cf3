/*
 * Lets the user pick a pocket for a card, as origin or destination, and reports the choice through
 * an ItemActionListener. The constructor stores the card, the origin flag and the pocket list
 * before binding views, because setupListeners reads the list to fill the type spinner. It then
 * preselects the first pocket whose getFormaPago() is 1. Choosing a pocket whose getFormaPago() is
 * 9 reveals a second spinner of terms; any other choice hides it and clears the term. Change
 * reports the current choice with onItemSelected, while cancel and back report the initial pocket
 * with onItemRemoved.
 */
package es.allatro.bancamovil.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.elroro.vo.BolsilloVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import app.callbacks.ItemActionListener;
import app.ui2.SizedDialog;

import java.util.ArrayList;

public class PocketSelectionDialog extends SizedDialog {
    /**
     * Pocket preselected when the dialog opened; it is reported back on cancel or back.
     */
    private BolsilloVO selectedPocket;
    /**
     * Pocket currently chosen in the type spinner; it is reported when the user taps change.
     */
    private BolsilloVO pocketSelected;
    private TarjetaVO card;

    private ArrayList<BolsilloVO> pockets;

    private boolean origin;

    /**
     * Term chosen for a pocket whose getFormaPago() is 9; for other pockets it is null.
     */
    private Integer term;

    private ItemActionListener pocketListener;

    public PocketSelectionDialog(Context context, TarjetaVO card, ArrayList<BolsilloVO> pockets, ItemActionListener listener, boolean origin) {
        super(context, null, false, R.layout.dialogo_seleccion_bolsillo);
        this.pocketListener = listener;
        setCard(card);
        setOrigin(origin);
        setPockets(pockets);
        // Taps outside cannot close the dialog, but the overridden onBackPressed still handles the
        // back key.
        setCancelable(false);

        // Views are bound before setupListeners runs, because it uses all of them.
        typeSpinner = findViewById(R.id.spinnerTipo);
        termSpinner = findViewById(R.id.spinnerPlazos);
        termLayout = findViewById(R.id.layoutPlazos);
        changeButton = findViewById(R.id.btnCambiar);
        cancelButton = findViewById(R.id.btnCancelar);

        TextView title = findViewById(R.id.tituloDialogo);
        if (title != null) {
            title.setText(isOrigin() ? getContext().getString(R.string.messages_selecciona_bolsillo_origen) : getContext().getString(R.string.messages_selecciona_bolsillo_destino));
        }

        setupListeners();
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (pocketListener != null) {
                    if (selectedPocket != null) {
                        if (selectedPocket.getFormaPago() != 9) {
                            // The term is kept on cancel only if the initial pocket's
                            // getFormaPago() is 9; otherwise it is cleared. With no initial
                            // pocket, the term is passed as it stands.
                            term = null;
                        }
                    }
                    pocketListener.onItemRemoved(selectedPocket, term);
                }

            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (pocketListener != null) {
                    pocketListener.onItemSelected(pocketSelected, term);
                }
            }
        });


        termLayout.setVisibility(View.GONE);
        // Both fields start on the first pocket whose getFormaPago() is 1, or null if there is
        // none, and the term section starts hidden.
        pocketSelected = selectedPocket = findPocket(1);
        term = null;

        ArrayAdapter<BolsilloVO> adapter = new ArrayAdapter<>(getContext(), R.layout.fenretec_spinner_item, pockets.toArray(new BolsilloVO[]{}));
        adapter.setDropDownViewResource(R.layout.compras_especiales_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        int index = pockets.indexOf(selectedPocket);
        typeSpinner.setSelection(index);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pocketSelected = (BolsilloVO) parent.getSelectedItem();
                // Each new pick clears the term first, so a term from a previous pocket is never
                // carried over. updateTermOptions then sets a fresh term when getFormaPago() is 9.
                term = null;
                updateTermOptions(pocketSelected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private BolsilloVO findPocket(int id) {
        BolsilloVO varSelected = null;
        // Keeps only the first match, because the null check skips later pockets with the same
        // value. An empty list gives null.
        for (BolsilloVO pocket : getPockets()) {
            if (varSelected == null) {
                if (pocket.getFormaPago() == id) {
                    varSelected = pocket;
                }
            }
        }
        return varSelected;
    }

    private void updateTermOptions(BolsilloVO pocket) {
        // A null pocket, or any value other than 9, hides the term section and leaves the term as
        // the caller set it.
        if (pocket == null || pocket.getFormaPago() != 9) {
            termLayout.setVisibility(View.GONE);
            return;
        }

        termLayout.setVisibility(View.VISIBLE);

        if (pocket != null) {
            ArrayList<Integer> terms = new ArrayList<>(pocket.getPlazosReintegro());
            ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(), R.layout.fenretec_spinner_item, terms.toArray(new Integer[]{}));
            adapter.setDropDownViewResource(R.layout.compras_especiales_spinner_dropdown_item);
            termSpinner.setAdapter(adapter);
            termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    term = (Integer) parent.getSelectedItem();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Defaults to the first listed term; for example, [3, 6, 12] gives 3 until the user
            // picks another.
            term = terms.get(0);
        }
    }

    public void setCard(TarjetaVO card) {
        this.card = card;
    }

    @Override
    public void onBackPressed() {
        dismiss();
        if (pocketListener != null) {
            // Reports the same way as the cancel button.
            if (selectedPocket != null && selectedPocket.getFormaPago() != 9) {
                term = null;
            }
            pocketListener.onItemRemoved(selectedPocket, term);
        }
    }

    private View cancelButton;
    private View changeButton;
    private View termLayout;

    private AppCompatSpinner typeSpinner;
    private AppCompatSpinner termSpinner;

    public boolean isOrigin() {
        return origin;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }

    public ArrayList<BolsilloVO> getPockets() {
        return pockets;
    }

    public void setPockets(ArrayList<BolsilloVO> pockets) {
        this.pockets = pockets;
    }
}
