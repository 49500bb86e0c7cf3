/*
 * Shows the payment-modality form: the card's face and expiry, its current modality, a row for
 * picking a new one, and either an amount input or a percentage picker, depending on the chosen
 * modality. Every user decision goes to the host activity through ModalidadPagoListener, which the
 * host must implement; the fragment only holds the views and reports what they contain. The active
 * value mode is not kept in a field but read from which option layout is visible, and apart from
 * the initial hiding only showModalidad changes that. On start, refreshViews rebuilds the
 * selection and input from the listener's state and loads the card image. The image's colours then
 * tint the action bar, status bar and card labels.
 */
package es.allatro.bancamovil.operations.modalidadpago;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elroro.utils.UiUtils;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import app.account.NotEmptyValidator;
import app.cardimage.CardImageData;
import app.cardimage.CardImageLoader;
import app.cardimage.CardViewHolder;
import app.di2.CardTypeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class ModalidadPagoFragment extends GenericFormOperationFragment {

    private MoneyEditText importeInput;
    private TextView opcionesText;
    private TextView nuevaText;
    private TextView actualText;
    private TextView cuentaCaption;
    private TextView cardExpirationTitle;
    private TextView cardExpirationValue;
    private TextView cardNumberText;
    private ImageView cardImage;
    private ImageView chipImage;
    private ImageView arrowImage;
    private ImageView nfcImage;
    private View detailLayout;

    LinearLayout porcentajeLayout;
    private View importeLayout;
    private View optionsContainer;
    /**
     * One animation instance, shared by the option layouts when they appear.
     */
    private Animation showAnimation;

    private ModalidadPagoListener listener;
    private CustomTextInputLayout importeInputLayout;

    public static ModalidadPagoFragment newInstance() {
        return new ModalidadPagoFragment();
    }

    public ModalidadPagoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.modalidad, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.show);
        // Views are looked up through the activity's window rather than through the fragment's own
        // root view.
        porcentajeLayout = (LinearLayout) getActivity().findViewById(
                R.id.modalidadOpcionPorcentajeLayout);
        importeLayout = getActivity().findViewById(R.id.modalidadOpcionImporteLayout);
        optionsContainer = getActivity().findViewById(R.id.modalidadOptionsContainer);
        // All option layouts start hidden, so isValorSelected and isPorcentajeSelected return
        // false until a modality is shown.
        porcentajeLayout.setVisibility(View.GONE);
        importeLayout.setVisibility(View.GONE);
        optionsContainer.setVisibility(View.GONE);

        nuevaText = (TextView) getActivity().findViewById(R.id.modalidadNueva);
        actualText = (TextView) getActivity().findViewById(R.id.modalidadActual);
        opcionesText = (TextView) getActivity().findViewById(R.id.modalidadOpciones);
        LinearLayout modalidadNuevaLayout = (LinearLayout) getActivity()
                .findViewById(R.id.modalidadNuevaLayout);

        modalidadNuevaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onModalidadClick();
            }
        });

        // The local variable is reused for the percentage row, and each row keeps its own click
        // listener.
        modalidadNuevaLayout = (LinearLayout) getActivity().findViewById(
                R.id.modalidadOpcionPorcentajeSpinnerLayout);
        modalidadNuevaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPorcentajeClick();
            }
        });

        importeInputLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutModalidadImporte);
        importeInput = (MoneyEditText) getActivity().findViewById(R.id.modalidadImporte);
        importeInput.setIntegerInput();
        importeInput.setTextValidator(new NotEmptyValidator());

        cuentaCaption = (TextView) getActivity().findViewById(R.id.layoutnumeroCuentaCaption);
        cardNumberText = (TextView) getActivity().findViewById(R.id.cardNumberValue);
        cardImage = (ImageView) getActivity().findViewById(R.id.imagenTarjeta);
        detailLayout = getActivity().findViewById(R.id.detalleLayout);
        chipImage = (ImageView) getActivity().findViewById(R.id.imagenChip);
        arrowImage = (ImageView) getActivity().findViewById(R.id.iv_flecha);
        nfcImage = (ImageView) getActivity().findViewById(R.id.iv_nfc);
        cardExpirationTitle = (TextView) getActivity().findViewById(R.id.cardExpirationTitle);
        cardExpirationValue = (TextView) getActivity().findViewById(R.id.cardExpirationValue);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshViews();
    }

    // refrescamos las variables visuales del formulario
    private void refreshViews() {

        actualText.setText(listener.getModalidadText());

        // Order matters here. refreshSelection ends in showModalidad, which clears both inputs, so
        // the stored value must be written back only afterwards; swapping these steps would lose
        // it.
        listener.refreshSelection();

        // Example: after recreation with an amount modality chosen, refreshSelection makes the
        // amount layout visible again, and the snapshot amount is then put back into importeInput.
        if (isValorSelected()) {
            importeInput.setText(listener.getValorText());
        } else if (isPorcentajeSelected()) {
            opcionesText.setText(listener.getValorText());
        }

        loadCardDetails();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ModalidadPagoListener. Otherwise attaching fails
            // with a ClassCastException that names the context.
            listener = (ModalidadPagoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ModalidadPagoInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        // After detach the listener is null, so the click handlers and refreshViews must not run
        // from then on.
        super.onDetach(); listener = null;
    }

    public String getImporteNetworkValue() {
        // Value in the input's network form, which is what the request sends. isValid treats "" as
        // a missing amount.
        return importeInput.getNetworkValue();
    }

    public String getImporteFormattedValue() { return importeInput.getFormattedValue(); }

    public String getPorcentajeText() {
        // Text of the picked percentage, without a "%" sign. It stays empty until a percentage is
        // picked or restored.
        return opcionesText.getText().toString();
    }

    public boolean isValorSelected() {
        // Amount mode means the amount layout is visible. After showModalidad, at most one of the
        // two modes is visible.
        return importeLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isPorcentajeSelected() {
        return porcentajeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isValid() {
        boolean result = false;
        // Clears earlier error marks first, so only the current problem is shown.
        importeInputLayout.setErrorEnabled(false);

        nuevaText.setHintTextColor(getResources().getColor(R.color.hint_foreground_material_light));
        // A missing modality is checked before an empty amount. Example: with no modality, the
        // hint turns red, the keyboard is hidden and the result is false. In amount mode with an
        // empty value, the field shows an error, takes focus and the result is false. Any other
        // state, percentage mode included, returns true.
        if (listener.getSelectedIndex() == -1) {
            nuevaText.setHintTextColor(getResources().getColor(R.color.red));
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nuevaText.getWindowToken(), 0);
        } else if (importeLayout.getVisibility() == View.VISIBLE
                && getImporteNetworkValue().equals("")) {
            importeInputLayout.setError(getString(R.string.messages_FormEmptyField));
            importeInput.requestFocus();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Everything is reset first, so switching modality discards earlier input. UNIDAD "%" shows
     * the percentage picker titled with FRASE. Any other unit shows the amount input, unless VALOR
     * is "NO". datosModalidad must hold UNIDAD, and VALOR when the unit is not "%".
     */
    public void showModalidad(String modalidad, Hashtable datosModalidad) {
        nuevaText.setTextColor(getResources().getColor(R.color.form_value));
        nuevaText.setText(modalidad);
        porcentajeLayout.setVisibility(View.GONE);
        importeLayout.setVisibility(View.GONE);
        optionsContainer.setVisibility(View.GONE);
        opcionesText.setText("");
        importeInput.setText("");

        String unidad = (String) datosModalidad.get("UNIDAD");
        if (unidad.equals("%")) {
            optionsContainer.setVisibility(View.VISIBLE);

            TextView porcentajeText = (TextView) getActivity().findViewById(R.id.modalidadOpcionesTitle);

            porcentajeLayout.setVisibility(View.VISIBLE);

            porcentajeText.setText((String) datosModalidad.get("FRASE"));
            porcentajeLayout.startAnimation(showAnimation);
            optionsContainer.startAnimation(showAnimation);

        } else {
            String valor = (String) datosModalidad.get("VALOR");

            // When VALOR is "NO", the options container stays hidden, so neither mode is selected
            // and buildModalidadVO sends an empty amount.
            if (!valor.equals("NO")) {
                optionsContainer.setVisibility(View.VISIBLE);
                EditText importeText = (EditText) getActivity().findViewById(R.id.modalidadImporte);
                importeLayout.setVisibility(View.VISIBLE);
                // The hint is FRASE, the localised connecting word and the unit, joined with
                // single spaces.
                importeText.setHint((String) datosModalidad.get("FRASE") + " " + getText(R.string.messages_en) + " " + unidad);
                importeLayout.startAnimation(showAnimation);
                optionsContainer.startAnimation(showAnimation);
            }
        }
    }

    public void setPorcentajeText(String porcentaje) {
        opcionesText.setText(porcentaje);
    }


    /**
     * Loads and displays the card info.
     */
    private void loadCardDetails() {
        // The card comes from the listener, so the host must hold one, which the activity's
        // onCreate requires.
        TarjetaVO card = listener.getTarjeta();

        cardNumberText.setText(card.getFormatedNumber());

        // Expiration data
        cardExpirationValue.setText(formatExpiry(card.getCaducidad()));

        // tipo de tarjeta
        CardTypeUtils.setCardTypeLabel(card.getTipo(), getActivity(), cuentaCaption);

        // The holder groups the card image, number and chip views, with detailLayout set as its
        // background view.
        CardViewHolder cardViewHolder = new CardViewHolder(cardImage, cardNumberText, chipImage);
        cardViewHolder.setBackgroundView(detailLayout);

        CardImageLoader imageLoader = new CardImageLoader(getActivity());
        CardImageLoader.CardImageListener cardImageListener = new CardImageLoader.CardImageListener() {
            @Override
            public void onCardImageLoaded(
                    final CardImageData cardImageData) {
                applyCardColors(cardImageData);
            }
        };
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The colours arrive later through cardImageListener, which calls applyCardColors. The
        // screen metrics are passed along with the card and views.
        imageLoader.displayCardImage(card, cardViewHolder, cardImageListener, null, displayMetrics);

        // The NFC icon is shown only for contactless cards and hidden for all others.
        if (card.isContactLess()) {
            nfcImage.setVisibility(View.VISIBLE);
        } else {
            nfcImage.setVisibility(View.GONE);
        }
    }

    private void applyCardColors(final CardImageData cardImageData) {
        // Skips tinting when the fragment has no activity or the activity is finishing, because
        // every step below goes through getActivity().
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }
        // runOnUiThread runs the block at once when called on the UI thread and posts it
        // otherwise, so the view changes always happen on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fixed defaults apply when the image data gives a null or empty colour. A
                // non-empty string that Color.parseColor cannot read throws
                // IllegalArgumentException.
                int bgColor = Color.parseColor("#ff215098");
                if ((cardImageData.getBackgroundColor() != null) && !cardImageData.getBackgroundColor().isEmpty()) {
                    bgColor = Color.parseColor(cardImageData.getBackgroundColor());
                }
                int textColor = Color.parseColor("#ffffffff");
                if ((cardImageData.getFrontTextColor() != null) && !cardImageData.getFrontTextColor().isEmpty()) {
                    textColor = Color.parseColor(cardImageData.getFrontTextColor());
                }
                // The action bar is tinted only when the host is an AppCompatActivity that has a
                // support action bar.
                if ((getActivity() instanceof AppCompatActivity) && (((AppCompatActivity) getActivity()).getSupportActionBar() != null)) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(bgColor));
                }
                UiUtils.setStatusBarColor2(getActivity(), bgColor);

                // Labels drawn over the card take the front text colour so they contrast with the
                // card background.
                cuentaCaption.setTextColor(textColor);
                arrowImage.setColorFilter(textColor);
                nfcImage.setColorFilter(textColor);
                cardExpirationTitle.setTextColor(textColor);
                cardExpirationValue.setTextColor(textColor);
            }
        });
    }

    private String formatExpiry(String caducidad) {
        String result = caducidad;
        // Expects day-month-year text with dashes and a four-digit year, and outputs
        // month/two-digit year. Any text that fails to parse is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdfNeeded = new SimpleDateFormat("MM/yy");
        try {
            Date date = sdf.parse(caducidad);
            result = sdfNeeded.format(date);
        } catch (ParseException ex) {
            // not in the expected format: the original text is shown
        }

        return result;
    }

    /**
     * Contract the host activity fulfils. getSelectedIndex returns -1 while no modality is chosen,
     * and getValorText returns the stored amount or percentage to restore.
     */
    public interface ModalidadPagoListener {
        void onModalidadClick();

        void onPorcentajeClick();
        int getSelectedIndex();
        void refreshSelection();


        String getModalidadText();

        String getValorText();

        TarjetaVO getTarjeta();
    }
}
