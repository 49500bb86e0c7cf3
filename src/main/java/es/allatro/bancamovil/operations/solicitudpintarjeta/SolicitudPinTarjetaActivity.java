/*
 * Activity that runs the card PIN request through the generic operation flow. It reads the card
 * and an optional starting CVV from the intent, hosts SolicitudPinFragment as the form, shows a
 * summary of the card and CVV, and sends a SolicitudPinRequest on confirm. The CardPayment held in
 * pinData is the saved state. It is rebuilt from the fragment's current text whenever the fragment
 * exists, and the fragment reads it back through getRecentContacts3 to prefill its field.
 */
package es.allatro.bancamovil.operations.solicitudpintarjeta;

import android.os.Bundle;

import activa.model.ModelAction;

import app.model2.ReceiptModel;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.CardPayment;

public class SolicitudPinTarjetaActivity extends GenericOperationActivity implements SolicitudPinFragment.SolicitudPinInteraction{

    private TarjetaVO card;
    private CardPayment pinData;
    protected SolicitudPinFragment fragment = null;


    @Override
    protected SerializableVO buildOperationVO() {
        return buildPinData();
    }

    @Override
    public boolean isFavoriteEnabled() {
        // This takes a snapshot of the form into pinData before answering, and favorites are never
        // offered for this operation.
        setPinData(buildPinData());
        return false;
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_SolicitudPinTarjeta);
    }

    @Override
    public void saveState(Bundle bundle) {
        // When no fragment exists yet, the pinData set in onCreate or restoreState is saved
        // unchanged.
        if (fragment != null)
            setPinData(buildPinData());

        bundle.putSerializable("solicitudpin", getPinData());
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            CardPayment pinData = (CardPayment)bundle.get("solicitudpin");
            setPinData(pinData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // Without extras there is no card to act on, so the activity refuses to start.
        if (extras == null)
            throw new RuntimeException("Debe haber argumentos en la llamada a SolicituPinTarjeta");

        setCard((TarjetaVO)extras.getSerializable("tarjetaVO"));
        // Without a "cvv" extra the stored CVV starts empty, and that empty value is what the
        // fragment shows on its first start.
        String initialCvv = extras.containsKey("cvv") ? extras.getString("cvv") : "";
        setPinData(new CardPayment(getCard(), initialCvv));
    }

    @Override
    protected GenericFormOperationFragment createFormFragment() {
        fragment = SolicitudPinFragment.create();
        return fragment;
    }

    protected CardPayment buildPinData() {
        // This needs the form fragment; it throws a NullPointerException if called before
        // createFormFragment has run.
        return new CardPayment(this.getCard(), fragment.getCvvText());
    }

    @Override
    protected ReceiptModel getConfirmationData() {
        ReceiptModel confirmationData = new ReceiptModel();
        confirmationData.setTitle(getDefaultTitle());
        confirmationData.setType("MSG", this.getString(R.string.messages_Resumen));
        confirmationData.addRowWithValue(this.getString(R.string.messages_SolicitudPinTarjetaTarjeta), getCard().getFormatedNumber(), R.drawable.icon_context_card);
        // The CVV row shows the live field text, not the stored pinData.
        confirmationData.addRowWithValue(this.getString(R.string.messages_SolicitudPinTarjetaCVV), fragment.getCvvText(), R.drawable.icon_context_key);
        return confirmationData;
    }

    @Override
    protected ModelAction createConfirmOperation() {
        // The live form text is preferred; pinData is used only when no fragment has been created.
        CardPayment data = fragment != null ? buildPinData() : getPinData();
        return new SolicitudPinRequest(data, this);
    }

    @Override
    protected String getOperationId() {
        return null;
    }

    public TarjetaVO getCard() {
        return card;
    }

    public void setCard(TarjetaVO card) {
        this.card = card;
    }

    public CardPayment getPinData() {
        return pinData;
    }

    public void setPinData(CardPayment pinData) {
        this.pinData = pinData;
    }

    @Override
    public String getRecentContacts3() {
        // Returns an empty string when no pinData is stored, so the fragment's field is cleared in
        // that case.
        if (getPinData() != null)
            return getPinData().getCvv();
        else
            return "";
    }

    @Override
    protected String getLogTag() {
        return "SolicitudPinTarjetaActivity";
    }
}
