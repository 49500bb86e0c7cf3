/*
 * Collects a card's proposed new daily limits for ATM withdrawals, internet use and purchases, and
 * turns them into a confirmation summary and a LimiteCajerosRequest. onCreate takes the card and
 * any preset limits from the intent extras and stores them in limites. The fragment reads those
 * values through the LimiteCajerosListener methods. Whenever the fragment exists, saveState,
 * buildOperationVO and createConfirmOperation rebuild the limits from its fields, so the user's
 * edits take precedence over the stored copy.
 */
package es.allatro.bancamovil.operations.limitecajeros;

import android.os.Bundle;

import activa.model.ModelAction;

import app.model2.ReceiptModel;

import app.di2.CardTypeUtils;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.CardLimitFavorite;

public class LimiteCajerosActivity extends GenericOperationActivity implements LimiteCajerosFragment.LimiteCajerosListener {

    private final String TAG = "LimiteCajerosActivity";

    /**
     * Card read from the "tarjetaVO" extra; it supplies the current limits, currency and formatted
     * number shown in the summary and hints.
     */
    private TarjetaVO tarjeta;
    /**
     * Proposed limits, seeded in onCreate, replaced in restoreState and rebuilt from the fragment
     * in saveState and isFavoriteEnabled; the getNew*Limit methods fall back to "" while it is
     * null.
     */
    private CardLimitFavorite limites;
    /**
     * Null until createFormFragment runs; saveState and createConfirmOperation test it before
     * reading field values.
     */
    private LimiteCajerosFragment fragment;

    @Override
    protected SerializableVO buildOperationVO() {
        return buildLimites();
    }

    @Override
    public boolean isFavoriteEnabled() {
        // Refreshing limites here is a side effect of the call; the result is false on every path.
        setLimites(buildLimites());
        return false;
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_LimiteEnCajeros);
    }

    @Override
    public void saveState(Bundle outState) {
        // Without a fragment there are no fields to read, so the limits from onCreate or
        // restoreState are saved unchanged.
        if (this.fragment != null) {
            setLimites(buildLimites());
        }
        // The key must match the one restoreState reads back.
        outState.putSerializable("limiteCajeros", getLimites());
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            setLimites((CardLimitFavorite) savedInstanceState.get("limiteCajeros"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // The card extra is mandatory; without any extras the screen cannot work.
            throw new RuntimeException("Debe haber argumentos en la llamada a LimiteCajeros");
        }
        setTarjeta((TarjetaVO) bundle.getSerializable("tarjetaVO"));

        // Every limit starts as "", so the fragment pre-fills only the fields whose extra
        // ("cajeros", "internet", "tpv") was present.
        setLimites(new CardLimitFavorite(getTarjeta(), "" , "", ""));

        if (bundle.containsKey("internet")) {
            getLimites().setLimitInternet(bundle.getString("internet"));
        }

        if (bundle.containsKey("tpv")) {
            getLimites().setLimitPurchases(bundle.getString("tpv"));
        }

        if (bundle.containsKey("cajeros")) {
            getLimites().setLimit(bundle.getString("cajeros"));
        }
    }

    @Override
    protected GenericFormOperationFragment createFormFragment() {
        return this.fragment = LimiteCajerosFragment.newInstance();
    }

    @Override
    protected String getOperationId() {
        return null;
    }

    /**
     * Reads the fragment's fields directly, so createFormFragment must have run and the fragment's
     * views must already be found.
     */
    protected CardLimitFavorite buildLimites() {
        CardLimitFavorite limitesNuevos = new CardLimitFavorite(getTarjeta(), fragment.getNewCajeroValue(),
                fragment.getNewInternetValue(), fragment.getNewComprasValue());

        return limitesNuevos;
    }

    @Override
    protected ReceiptModel getConfirmationData() {
        ReceiptModel receiptModel = new ReceiptModel();
        receiptModel.setTitle(getString(R.string.title_LimiteEnCajeros));
        receiptModel.setType("MSG", getString(R.string.messages_Resumen));

        receiptModel.addRowWithValue(getString(R.string.messages_LimiteTarjeta), getTarjeta().getFormatedNumber(), R.drawable.icon_context_card);
        // A limit gets rows only when a new value was typed and it differs, ignoring case, from
        // the card's current value; for example, entering "600" when the current ATM limit is
        // "600" adds no ATM rows.
        if (!fragment.getNewCajeroValue().isEmpty() && !getTarjeta().getLimiteCajeroDia().equalsIgnoreCase(fragment.getNewCajeroValue())) {
            // Current amounts that isAmountOverLimit flags are shown as the no-limit message
            // instead of a number.
            if (CardTypeUtils.isAmountOverLimit(getTarjeta().getLimiteCajeroDia())) {
                receiptModel.addRowWithValue(getString(R.string.messages_LimiteActual), getString(R.string.message_sin_limite), R.drawable.icon_context_money);
            } else {
                receiptModel.addRowWithValue(getString(R.string.messages_LimiteActual),  getTarjeta().getLimiteCajeroDia() + " " + getTarjeta().getMoneda(), R.drawable.icon_context_money);
            }
            // The new value is highlighted using the fragment's formatted text, while the
            // comparison above uses the raw network value.
            receiptModel.addHighlightedRow(getString(R.string.messages_LimiteNuevo), fragment.getNewCajeroFormatted() + " " + getTarjeta().getMoneda());
        }
        if (!fragment.getNewInternetValue().isEmpty() && !getTarjeta().getLimiteInternetDia().equalsIgnoreCase(fragment.getNewInternetValue())) {
            if (CardTypeUtils.isAmountOverLimit(getTarjeta().getLimiteInternetDia())) {
                receiptModel.addRowWithValue(getString(R.string.messages_LimiteActualInternet), getString(R.string.message_sin_limite), R.drawable.icon_context_money);
            } else {
                receiptModel.addRowWithValue(getString(R.string.messages_LimiteActualInternet),  getTarjeta().getLimiteInternetDia() + " " + getTarjeta().getMoneda(), R.drawable.icon_context_money);
            }
            receiptModel.addHighlightedRow(getString(R.string.messages_LimiteNuevoInternet), fragment.getNewInternetFormatted() + " " + getTarjeta().getMoneda());
        }
        if (!fragment.getNewComprasValue().isEmpty() && !getTarjeta().getLimiteComprasDia().equalsIgnoreCase(fragment.getNewComprasValue())) {
            if (CardTypeUtils.isAmountOverLimit(getTarjeta().getLimiteComprasDia())) {
                receiptModel.addRowWithValue(getString(R.string.messages_LimiteActualCompras), getString(R.string.message_sin_limite), R.drawable.icon_context_money);
            } else {
                receiptModel.addRowWithValue(getString(R.string.messages_LimiteActualCompras),  getTarjeta().getLimiteComprasDia() + " " + getTarjeta().getMoneda(), R.drawable.icon_context_money);
            }
            receiptModel.addHighlightedRow(getString(R.string.messages_LimiteNuevoCompras), fragment.getNewComprasFormatted() + " " + getTarjeta().getMoneda());
        }
        return receiptModel;
    }

    @Override
    protected ModelAction createConfirmOperation() {
        // Prefers live field values; the stored limits are used only when no fragment was created.
        // The activity itself is the request's ResultCallback.
        if (this.fragment != null) {
            return new LimiteCajerosRequest(buildLimites(), this);
        }
        return new LimiteCajerosRequest(getLimites(), this);
    }

    @Override
    public String getCajeroDayLimit() {
        return getTarjeta().getLimiteCajeroDia();
    }

    @Override
    public String getInternetDayLimit() {
        return getTarjeta().getLimiteInternetDia();
    }

    @Override
    public String getComprasDayLimit() {
        return getTarjeta().getLimiteComprasDia();
    }

    @Override
    public String getCurrency() {
        return getTarjeta().getMoneda();
    }

    @Override
    public String getNewCajeroLimit() {
        // The fragment calls isEmpty on these results, so "" is returned instead of null.
        if (getLimites() != null) {
            return getLimites().getLimit();
        }
        return "";
    }

    @Override
    public String getNewInternetLimit() {
        if (getLimites() != null) {
            return getLimites().getLimitInternet();
        }
        return "";
    }

    @Override
    public String getNewComprasLimit() {
        if (getLimites() != null) {
            return getLimites().getLimitPurchases();
        }
        return "";
    }

    @Override
    public TarjetaVO getTarjeta() {
        return getTarjeta2();
    }

    @Override
    protected String getLogTag() {
        return this.TAG;
    }

    public TarjetaVO getTarjeta2() {
        return tarjeta;
    }

    public void setTarjeta(TarjetaVO tarjeta) {
        this.tarjeta = tarjeta;
    }

    public CardLimitFavorite getLimites() {
        return limites;
    }

    public void setLimites(CardLimitFavorite limites) {
        this.limites = limites;
    }
}
