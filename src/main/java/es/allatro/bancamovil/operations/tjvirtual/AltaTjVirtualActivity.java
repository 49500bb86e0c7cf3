/*
 * Activity for requesting a virtual card through the generic operation flow. It keeps the selected
 * card and a VirtualCardData snapshot. The snapshot may start from intent extras, is rebuilt from
 * the AltaTjVirtualFormFragment form on continue and on save, and is handed to the form through
 * getFormState. The confirmation summary and the VirtualCardRequest sent on confirm are both built
 * fresh from the form's current values.
 */
package es.allatro.bancamovil.operations.tjvirtual;

import android.os.Bundle;

import activa.model.ModelAction;

import app.model2.ReceiptModel;
import app.ops.virtualcard.VirtualCardData;
import app.ops.virtualcard.VirtualCardRequest;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;

public class AltaTjVirtualActivity extends GenericOperationActivity implements AltaTjVirtualFormFragment.OnFormInteractionListener {

    @Override
    protected String getLogTag() {
        return logTag;
    }

    /**
     * This is the key for the card in the intent extras, and it is also the key for the card in
     * saved state.
     */
    public static String EXTRA_CARD = "tarjeta";
    /**
     * This is the bundle key for the saved VirtualCardData snapshot.
     */
    public static String EXTRA_OPERATION = "operation_vo";
    private String logTag = "AltaTjVirtualActivity";
    private AltaTjVirtualFormFragment operation;
    private TarjetaVO card;
    private VirtualCardData request;

    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_activity_alta_tj_virtual);
    }

    @Override
    protected String getOperationId() {
        return null;
    }

    @Override
    public void saveState(Bundle bundle) {
        // buildOperationVO returns null while no form exists, so the saved snapshot can be null.
        bundle.putSerializable(EXTRA_CARD, getDefaultCard());
        bundle.putSerializable(EXTRA_OPERATION, buildOperationVO());
    }

    @Override
    public void restoreState(Bundle bundle) {
        if(bundle != null){
            // Only the snapshot is read back; the card stored under EXTRA_CARD is not read here.
            VirtualCardData serializable = (VirtualCardData) bundle.getSerializable(EXTRA_OPERATION);
            setRequest(serializable);
            // The card is restored only from a non-null snapshot; otherwise it stays as onCreate
            // set it.
            if (serializable != null) {
                onCardSelected(serializable.getCard());
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must not be null here, or this line throws.
        card = (TarjetaVO) getIntent().getExtras().getSerializable(EXTRA_CARD);

        // A snapshot is built from extras when any one of the four keys is present, and each
        // missing key defaults to "". For example, if only "alias" is given, importe, moneda and
        // caducidad all become "".
        if (getIntent().getExtras().containsKey("alias")
                || getIntent().getExtras().containsKey("importe")
                || getIntent().getExtras().containsKey("moneda")
                || getIntent().getExtras().containsKey("caducidad")) {
            String alias = getIntent().getExtras().getString("alias", "");
            String moneda = getIntent().getExtras().getString("moneda", "");
            String importe = getIntent().getExtras().getString("importe", "");
            String caducidad = getIntent().getExtras().getString("caducidad", "");

            this.request = new VirtualCardData(card, alias, importe, moneda, caducidad);
        }

    }

    @Override
    protected GenericFormOperationFragment createFormFragment() {
        operation = AltaTjVirtualFormFragment.newInstance();
        return operation;
    }

    @Override
    protected SerializableVO buildOperationVO() {
        VirtualCardData data = null;
        // Returns null before createFormFragment has run. When no currency or expiry is selected,
        // the currency code or expiry id is null.
        if (operation != null) {
            String alias = operation.getAliasText();
            String importe = operation.getImporteText();
            String moneda = operation.getSelectedCurrency() != null ?
                    operation.getSelectedCurrency().getCurrencyCode() : null;
            String caducidad = operation.getSelectedExpiry() != null ?
                    operation.getSelectedExpiry().getId() : null;
            data = new VirtualCardData(card, alias, importe, moneda, caducidad);
        }
        return data;
    }

    @Override
    public VirtualCardData getFormState() {
        // Filled lazily: with no stored snapshot the first call builds one from the form, and
        // later calls return that same object until setRequest or performContinue replaces it. If
        // the build returns null, the next call tries again.
        if (request == null)
            request = (VirtualCardData)buildOperationVO();
        return request;
    }

    public void setRequest(VirtualCardData request) {
        this.request = request;
    }

    @Override
    protected ReceiptModel getConfirmationData() {
        // The alias and limit rows come from the rebuilt data, while the expiry and currency
        // descriptions are read straight from the form's selections. So this needs the form and
        // both selections to be present.
        VirtualCardData data = (VirtualCardData)buildOperationVO();

        ReceiptModel confirmationData = new ReceiptModel();
        confirmationData.setTitle(getDefaultTitle());
        confirmationData.setType("MSG", this.getString(R.string.messages_Resumen));
        confirmationData.addRowWithValue(this.getString(R.string.tj_virtual_tarjeta), card.getFormatedNumber(), R.drawable.icon_context_card);
        confirmationData.addRowWithValue(this.getString(R.string.tj_virtual_alias), data.getAlias(), R.drawable.icon_context_concept);
        confirmationData.addRowWithValue(this.getString(R.string.tj_virtual_caducidad), operation.getSelectedExpiry().getDescripcion(), R.drawable.icon_context_date);
        confirmationData.addRowWithValue(this.getString(R.string.tj_virtual_importe), data.getLimit(), R.drawable.icon_context_money);
        confirmationData.addRowWithValue(this.getString(R.string.tj_virtual_moneda), operation.getSelectedCurrency().getDescription(), R.drawable.icon_context_money);
        return confirmationData;
    }

    @Override
    protected ModelAction createConfirmOperation() {

        // The request is built from the form as it is at confirm time, not from the stored
        // snapshot.
        VirtualCardData data = (VirtualCardData)buildOperationVO();
        return new VirtualCardRequest(data, this);
    }

    @Override
    public TarjetaVO getDefaultCard() {
        return card;
    }

    @Override
    public void onCardSelected(TarjetaVO item) {
        // The chosen card replaces the current one and is used by later calls to buildOperationVO
        // and by the summary.
        card = item;
    }

    @Override
    protected void performContinue() {
        // The snapshot is taken before the base continue runs, so later getFormState calls return
        // the values as they were on continuing.
        this.setRequest((VirtualCardData)buildOperationVO());
        super.performContinue();
    }

    @Override
    public void onFinish2() {
        this.finish();
    }

    @Override
    protected boolean isFavoriteEnabled() {
        return false;
    }
}
