/*
 * Feeds a list of payment cards to a list view, optionally preceded by a promotional row for a
 * preauthorized limit. getCount and getView decide whether position 0 is that promo row, shown
 * maximized or minimized depending on the session config or a stored form setting, and shift every
 * card row down by one when it is present. Each card row reuses a CardViewHolder and shows one of
 * several states: blocked, pending activation, switched off, expiring or active. It draws a credit
 * pie graph for credit cards and fills a few quick action buttons plus a menu button. Flipping the
 * on/off switch starts a CardToggleRequest, whose callback runs on the UI thread and either
 * reverts the switch or redraws the row from the session cache. adHidden, lastClickTime and
 * checkedListener are shared across all rows.
 */
package accounts.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Pair;

import com.elroro.utils.CurrencyUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.TarjetaVO;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.dialogs.FavoritesDialog;
import es.allatro.bancamovil.home.HomePageListener;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.PreauthorizedLimit;

import activa.model.ModelAction;
import app.cardimage.CardImageLoader;
import app.log.DebugLog;
import app.menu.ProductMenuController;
import app.navigation.ActivacionTarjetaAction;
import app.navigation.ContractCardAction;
import app.session.SessionCache;
import callbacks.ResultCallback;
import requests.CardToggleRequest;

import me.grantland.widget.AutofitTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Positions from the list include the promo row when it is shown. getView subtracts one before
 * indexing cards, while getItem and getItemId use the position exactly as given.
 */
public class CardListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<TarjetaVO> cards;
    private CardImageLoader cardImageLoader;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Receives the card index and the shared-element pairs when a card cell is tapped.
     */
    private ItemPairCallback selectionListener;
    /**
     * Time from SystemClock.elapsedRealtime of the last accepted action-button tap. It is shared
     * by every row, so two taps less than 1000 ms apart anywhere in the list count as one.
     */
    private long lastClickTime = 0;
    private SimpleDateFormat dateFormat;
    /**
     * The promo row's buttons call onPageStop, onPageStart and reloadPage on this listener.
     */
    private HomePageListener homeCallback;
    /**
     * When true, no promo row is shown. It is set by the constructor and by the "understood"
     * button, and it only matters while config is non-null.
     */
    private boolean adHidden;

    /**
     * Preauthorized-limit settings taken from the session's token state. A null value means the
     * list never contains a promo row.
     */
    private PreauthorizedLimit config;
    /**
     * config must be stored before adHidden is derived from it. Example: if getMostrarPubli is
     * true and no form value is stored, adHidden stays false and the promo row appears. If
     * getMostrarPubli is false, the row is hidden. If config is null, adHidden keeps its default
     * false, but every caller checks config first.
     */
    public CardListAdapter(Activity mActivity, ArrayList<TarjetaVO> cards, ItemPairCallback callback, HomePageListener homeCallback){
        this.cards = cards;
        this.activity = mActivity;
        this.selectionListener = callback;
        this.homeCallback = homeCallback;
        cardImageLoader = new CardImageLoader(mActivity);
        // Pattern used by isExpiringSoon to parse the card's expiry text, for example
        // "15-03-2030".
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        this.setConfig(SessionCache.getInstance().getTokenState());
        if (this.getConfig() != null){
            if (this.getConfig().getMostrarPubli()){
                String hideConfig = App.getPreferences().getForm("PREAUTORIZADOS_TARJETAS_OCULTAR_PUBLICIDAD");
                // Any stored value hides the promo row, whatever its content, including an empty
                // string.
                this.adHidden = hideConfig != null;
            }else{
                this.adHidden = true;
            }
        }
    }


    @Override
    public int getCount() {
        // Example: three cards with the promo row visible gives a count of 4. Position 0 is the
        // promo row and positions 1 to 3 map to cards 0 to 2.
        if (this.getConfig() != null && !this.adHidden){
            return this.cards.size() + 1;
        }else {
            return this.cards.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return this.cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public PreauthorizedLimit getConfig() {
        return config;
    }

    public void setConfig(PreauthorizedLimit config) {
        this.config = config;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Without a config, or with the promo row hidden, positions map straight to card indexes.
        if (this.getConfig() == null || this.adHidden){
            return createRowView(position, convertView, parent);
        }

        if (position == 0){
            // The stored form setting is used only when the session config has no display mode of
            // its own.
            String formConfig = App.getPreferences().getForm("PREAUTORIZADOS_TARJETAS_MODO_VISUALIZACION");
            // Decision order: a non-empty config mode wins, and "EXPANDIDO_TARJETAS" gives the
            // maximized view while any other value gives the minimized one. With no config mode, a
            // form value of "CONTRAIDO_TARJETAS" gives minimized, and anything else, including
            // null or empty, gives maximized.
            if (this.config.getModoVisualizacion() == null || this.config.getModoVisualizacion().equalsIgnoreCase("")){
                if (formConfig != null && !formConfig.equalsIgnoreCase("")){
                    if (formConfig.equalsIgnoreCase("EXPANDIDO_TARJETAS")){
                        return createMaximizedView(position, convertView, parent);
                    }else if(formConfig.equalsIgnoreCase("CONTRAIDO_TARJETAS")){
                        return createMinimizedView(position, convertView, parent);
                    }else{
                        return createMaximizedView(position, convertView, parent);
                    }
                }else{
                    return createMaximizedView(position, convertView, parent);
                }
            }else{
                if (this.config.getModoVisualizacion().equalsIgnoreCase("EXPANDIDO_TARJETAS")){
                    return createMaximizedView(position, convertView, parent);
                }else{
                    return createMinimizedView(position, convertView, parent);
                }
            }
        }else{
            // Card rows sit one position lower than list positions while the promo row occupies
            // position 0.
            return createRowView(position - 1, convertView, parent);
        }


    }

    /**
     * Builds a fresh view on every call and ignores convertView. It inflates with a null parent,
     * so layout parameters from the XML root are not applied.
     */
    public View createMinimizedView(int position, View convertView, final ViewGroup parent) {
        DebugLog.debug("Solicitado home view [ " + position + " ]");
        View view  = null;
        view =  LayoutInflater.from(activity).inflate(R.layout.preautorizado_home_tarjetas_minimized, null);
        TextView title = view.findViewById(R.id.textoTitulo);
        // Spanish number format with a comma decimal separator, for example 25000.5 becomes
        // "25.000,5".
        DecimalFormat limitFormat = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("es", "ES"));
        String stringLimit = limitFormat.format(this.getConfig().getLimiteMaximoValue());
        // The formatted limit plus the currency symbol fills the string's placeholder, and the
        // result is rendered as HTML.
        title.setText(UiUtils.fromHtml(activity.getString(R.string.preautorizados_tarjetas_home_primer_prestamo_minimized, stringLimit + CurrencyUtils.currencySymbol(this.getConfig().getMoneda()))));
        View btHalar = view.findViewById(R.id.botonSolicitar);
        btHalar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeCallback.onPageStop();
            }
        });
        // Sends the view event only while the session is not busy (see trackHomeViewed).
        trackHomeViewed("MINIMIZADO");
        return view;
    }

    public View createMaximizedView(int position, View convertView, final ViewGroup parent) {
        DebugLog.debug("Solicitado home view [ " + position + " ]");
        View view  = null;
        // Inflates against the parent without attaching, so the root's layout parameters are
        // applied. Like the minimized view, it never reuses convertView.
        view =  LayoutInflater.from(this.activity).inflate(R.layout.preautorizado_home_tarjetas, parent, false);
        //fill views

        TextView title = view.findViewById(R.id.tv_titulo);
        DecimalFormat limitFormat = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("es", "ES"));
        String stringLimit = limitFormat.format(this.getConfig().getLimiteMaximoValue());
        // The consumed limit is compared as text. Only "0" or "0,00" selects the first-loan
        // wording, and any other value, including null, selects the next-loan wording.
        if ("0,00".equalsIgnoreCase(this.getConfig().getLimiteConsumido()) || "0".equalsIgnoreCase(this.getConfig().getLimiteConsumido())){
            title.setText(UiUtils.fromHtml(this.activity.getString(R.string.preautorizados_tarjeta_home_primer_prestamo_una_linea,stringLimit + CurrencyUtils.currencySymbol(this.getConfig().getMoneda()))));
        }else{
            title.setText(UiUtils.fromHtml(this.activity.getString(R.string.preautorizados_tarjeta_home_siguiente_prestamo_una_linea,stringLimit + CurrencyUtils.currencySymbol(this.getConfig().getMoneda()))));
        }

        TextView textoBorrar = view.findViewById(R.id.tvTextoBorrar);
        textoBorrar.setText(UiUtils.fromHtml(this.activity.getString(R.string.preautorizados_tarjeta_texto_borrar)));

        final View layInfo = view.findViewById(R.id.layInformacion);
        final View layConfirmar = view.findViewById(R.id.layConfirmarBorrado);

        //set view listeners.
        View btCerrar = view.findViewById(R.id.btnCerrar);
        // Swaps the info panel for the delete confirmation inside this view instance only. A newly
        // inflated promo view starts on the info panel again.
        btCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layInfo.setVisibility(View.GONE);
                layConfirmar.setVisibility(View.VISIBLE);
            }
        });

        View btEntendido = view.findViewById(R.id.botonEntendido);
        btEntendido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once adHidden is true, getCount and getView drop the promo row after the reload,
                // and cards move back to positions starting at 0. The flag lives only in this
                // adapter instance.
                adHidden = true;
                homeCallback.reloadPage();

            }
        });

        View btSolicitar = view.findViewById(R.id.botonSolicitar);
        btSolicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the card contracting flow with "TARJETAS" as its origin.
                new ContractCardAction(activity, "TARJETAS").execute();
            }
        });

        View btMinimizar = view.findViewById(R.id.botonMinimizar);
        btMinimizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               homeCallback.onPageStart();
            }
        });

        trackHomeViewed("MAXIMIZADO");
        return view;
    }

    /**
     * Builds or rebinds one card row. position here is already a card index.
     */
    private View createRowView(int position,  View convertView, ViewGroup parent){

        DebugLog.debug("Solicitado home view [ " + position + " ]");

        CardViewHolder holder = null;
        View rowView = null;

        // A view is reused only when its tag is a CardViewHolder, because promo views pass through
        // the same recycler and carry no such tag.
        if ((convertView != null) && (convertView.getTag() instanceof CardViewHolder)) {
            rowView = convertView;
            holder = (CardViewHolder) convertView.getTag();
        } else {

            DebugLog.debug("ConvertView es NULL");

            // Inflated with a null parent, so the XML root's layout parameters are ignored.
            rowView = LayoutInflater.from(this.activity).inflate(R.layout.tarjetas_row, null);

            holder = new CardViewHolder();
            // Colors are resolved once per inflation and cached in the holder for the amount's
            // sign coloring.
            holder.negativeColor = activity.getResources().getColor(R.color.red);
            holder.positiveColor = activity.getResources().getColor(R.color.verdeSaldo);
            holder.operationsLayout  =  rowView.findViewById(R.id.tarjetasOperaciones);
            holder.activateLayout    =  rowView.findViewById(R.id.layActivarTarjetas);
            holder.cardNumber        =  (AutofitTextView)rowView.findViewById(R.id.tarjetaNumero);
            holder.cardType          =  (AutofitTextView)rowView.findViewById(R.id.tarjetaTipo);
            holder.usedAmount        =  (TextView)rowView.findViewById(R.id.tarjetaDispuesto);
            holder.favoriteIcon      =  (ImageView)rowView.findViewById(R.id.imagenFavoritos);
            holder.activateButton    =  (Button)rowView.findViewById(R.id.tarjetaActivarButton);
            holder.cellLayout        =  (LinearLayout)rowView.findViewById(R.id.tarjetasCellInsideLayout);

            holder.cellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshList();
                }
            });

            holder.typeImage     =  (ImageView)rowView.findViewById(R.id.imgTipoTarjeta);
            holder.chipImage     =  (ImageView)rowView.findViewById(R.id.imgChipHome);
            holder.availableLayout    =  rowView.findViewById(R.id.layoutDisponible);
            holder.availableText =  (TextView)rowView.findViewById(R.id.tarjetaDisponible);
            holder.pieGraph      =  (PieGraph)rowView.findViewById(R.id.tarjetasGraph);
            holder.statusBullet  =  rowView.findViewById(R.id.bullettarjetaestado);
            holder.statusText    =  (TextView)rowView.findViewById(R.id.tarjetaestado);
            holder.blockedLayout =  rowView.findViewById(R.id.layTarjetaBloqueada);
            holder.stateText     =  (TextView)rowView.findViewById(R.id.estadoTarjeta);
            holder.powerSwitch   =  (SwitchCompat)rowView.findViewById(R.id.switchEstado);
            holder.balanceLayout =  rowView.findViewById(R.id.laySaldos);
            holder.cashLimitLayout   =  rowView.findViewById(R.id.layLimiteCajeros);
            holder.cashLimitText     =  (TextView)rowView.findViewById(R.id.tarjetaLimiteCajeros);
            holder.maskImage     =  (ImageView)rowView.findViewById(R.id.mascaraTarjeta);
            holder.cashLimitTitle    =  (TextView)rowView.findViewById(R.id.tituloTarjetaLimiteCajeros);
            holder.availableTitle    =  (TextView)rowView.findViewById(R.id.tituloDisponible);
            holder.usedTitle     =  (TextView)rowView.findViewById(R.id.tituloDispuesto);
            holder.loadingBar    =  (ProgressBar)rowView.findViewById(R.id.loadingLayout);
            holder.activationMargin   =  rowView.findViewById(R.id.margenActivacion);

            // Stores the holder so later calls can skip the findViewById lookups.
            rowView.setTag(holder);

        }

        // Detaches the previous listener before binding. Otherwise setChecked on a recycled row
        // would fire the old card's listener and send a toggle request for the wrong card.
        holder.powerSwitch.setOnCheckedChangeListener(null);
        holder.powerSwitch.setTag(R.id.switchEstado, null);

        /* Capturamos el elemento de la lista */
        final TarjetaVO card = this.cards.get(position);

        /* Rellenamos los controles de la lista */
        holder.cardNumber.setText(card.getFormatedNumber());
        holder.cardType.setText(card.getAlias());

        // Example: used amount "120,50" with currency "EUR" gives "120,50 EUR". Prepaid cards show
        // the available amount instead.
        String totalDispuesto = card.getImporteDispuesto() + " " + card.getMoneda();
        if ("PREPAGO".equalsIgnoreCase(card.getTipo())) {
            totalDispuesto = card.getImporteDisponible() + " " + card.getMoneda();
        }
        TextView usedOp = holder.usedAmount;
        UiUtils.setSmallSuffixText(totalDispuesto, usedOp);

        // The sign is read from the text. "-15,00 EUR" is drawn in the negative color and
        // everything else in the positive color.
        if (totalDispuesto.trim().startsWith("-")){
            usedOp.setTextColor(holder.negativeColor);
        }else{
            usedOp.setTextColor(holder.positiveColor);
        }


       final ProductMenuController menuController =  new ProductMenuController(this.activity);
        ArrayList<Integer> activeItems =  menuController.getCardMenuItems(card);

        // Names are unique per row, for example position 2 gives "imagenTarjeta2" and
        // "chipTarjeta2", so shared-element transitions can tell rows apart.
        final String transitionName1 = "imagenTarjeta" + position;
        final String transitionName2 = "chipTarjeta" + position;

        final View cell = holder.cellLayout;
        // Shared-element pairs exist only on API 21 and above. Below that they are null and are
        // passed on as null to the selection listener and the actions.
        final Pair[] transitionPairs = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new Pair[]{Pair.create((View) holder.typeImage, transitionName1), Pair.create((View) holder.chipImage, transitionName2)} : null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.typeImage.setTransitionName(transitionName1);
            holder.chipImage.setTransitionName(transitionName2);
        }

        // Blocked display applies when the card is blocked and either cannot be switched off or is
        // switchable and currently on. A blocked switchable card that is off takes the else branch
        // and shows as off.
        if(card.getBloqueada() && (!card.isApagable() || (card.isApagable() && card.isEncendida()))) {

            holder.blockedLayout.setVisibility(View.GONE);
            holder.activateLayout.setVisibility(View.GONE);
            holder.operationsLayout.setVisibility(View.GONE);
            holder.balanceLayout.setVisibility(View.GONE);
            holder.cashLimitLayout.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            holder.favoriteIcon.setVisibility(View.INVISIBLE);


            // Blocked cards show their daily ATM limit in place of the balances.
            String cashLimitText = card.getLimiteCajeroDia() + " " + card.getMoneda();
            UiUtils.setSmallSuffixText(cashLimitText, holder.cashLimitText);

            holder.statusBullet.setBackgroundResource(R.drawable.bullet_tarjeta_bloqueada);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorTarjetaBloqueada));
            holder.statusText.setText(activity.getResources().getString(R.string.tarjeta_estado_bloqueada));

            holder.maskImage.setVisibility(View.VISIBLE);
            holder.maskImage.setImageResource(R.drawable.tarjeta_mascara_bloqueada);

            holder.cardNumber.setTextColor(activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
            holder.cardType.setTextColor(activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
            holder.cashLimitText.setTextColor(activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
            holder.cashLimitTitle.setTextColor(activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));

        } else {

            /* Activación */
            holder.activateLayout.setVisibility(card.puedeActivar() ? View.VISIBLE : View.GONE);
            // The margin uses the same condition as the ATM limit block below, which appears for
            // activatable cards that cannot operate yet.
            holder.activationMargin.setVisibility(card.puedeActivar() && !card.puedeOperar() ? View.VISIBLE : View.GONE);
            // This section appears only for cards that can be switched on and off.
            holder.blockedLayout.setVisibility(card.isApagable() ? View.VISIBLE : View.GONE);
            holder.operationsLayout.setVisibility(View.VISIBLE);

            /* Mostramos el saldo o el límite de cajero */
            if(card.puedeActivar() && !card.puedeOperar()) {
                holder.balanceLayout.setVisibility(View.GONE);
                holder.cashLimitLayout.setVisibility(View.VISIBLE);
                String cashLimitText = card.getLimiteCajeroDia() + " " + card.getMoneda();
                UiUtils.setSmallSuffixText(cashLimitText, holder.cashLimitText);
            } else {
                holder.balanceLayout.setVisibility(View.VISIBLE);
                holder.cashLimitLayout.setVisibility(View.GONE);
            }

            /* Si es activable nos preparamos para la acción correspondiente */
            if(card.puedeActivar()) {
                // Rebound on every bind, so a recycled row always activates the card it currently
                // shows.
                holder.activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ActivacionTarjetaAction(activity, card).execute();
                    }
                });

                holder.statusBullet.setBackgroundResource(R.drawable.bullet_tarjeta_pendiente_activar);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorTarjetaPendiente));
                holder.statusText.setText(activity.getResources().getString(R.string.tarjeta_estado_pendiente_activar));

                holder.maskImage.setVisibility(View.VISIBLE);
                holder.maskImage.setImageResource(R.drawable.tarjeta_mascara_pdte_activar);
            }

            /* Si Es apagable entonces preparamos el switch */
            if(card.isApagable()) {

                // The state is set before the listener is attached, so binding never sends a
                // request.
                holder.powerSwitch.setChecked(card.isEncendida());

                final CardViewHolder refHolder = holder;
                final View refRow = rowView;

                // The field holds only the listener of the most recently bound switchable row.
                // Each switch keeps its own listener in its tag, which toggleCard uses to reattach
                // after a revert.
                this.checkedListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The progress spinner goes up before the request starts and blocks
                        // touches on the whole window until hideSwitchProgress runs.
                        showSwitchProgress(refHolder, card);
                        toggleCard(isChecked, refHolder, card, refRow, transitionPairs);
                    }
                };

                holder.powerSwitch.setOnCheckedChangeListener(this.checkedListener);
                holder.powerSwitch.setTag(R.id.switchEstado, this.checkedListener);

                updateCardState(card.isEncendida(), card, holder);

            } else {

                // Cards that cannot be switched off are always drawn as enabled.
                updateCardState(true, card, holder);
            }

            /* Favoritos */
            Vector<Favorite> ops = SessionCache.getInstance().getOperationsByCard(card.getNumeroTarjeta());
            // The favorites icon appears only when the session holds at least one favorite
            // operation for this card number and the card can operate.
            if (ops != null && ops.size() > 0  && card.puedeOperar()){
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.logEvent("Home_Tarjetas_Favoritos");
                        FavoritesDialog favoritesDialog = new FavoritesDialog(activity, card);
                        favoritesDialog.show();
                    }
                });
            }else{
                holder.favoriteIcon.setVisibility(View.INVISIBLE);
            }
        }

        //para que el item se pueda pulsar.
        cell.setClickable(true);
        // This replaces the listener set on the same cell at inflation time. It reports the card
        // index (already reduced by one when a promo row exists) together with the transition
        // pairs.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionListener.onSelection(position, transitionPairs);
                DebugLog.debug("@@@@@ ClickEvent @@@@, call to performSelect");
            }
        });

        // Runs after the state is drawn. The action buttons depend on whether the card is on,
        // blocked and so on.
        setupActionButtons(card, rowView, transitionPairs);

        // Card and chip images are loaded last, into the same views that carry the transition
        // names.
        loadCardImages(card, holder.typeImage, holder.chipImage);

        return rowView;
    }

    /* Métodos de apoyo */

    /**
     *
     *
     * @param enabled Si va a estar la tarjeta encendida -> true | apagada -> false
     * @param holder El holder para poder actualizar datos en el callback de la petición.
     */
    private void toggleCard(final boolean enabled, final CardViewHolder holder, final TarjetaVO card, final View rowView, final Pair<View, String>[] pairs) {

        // onResponse handles the failure path by reverting the switch and showing an error.
        // onFavorite handles success by redrawing the row. Both hop to the UI thread because they
        // touch views.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResponse(Hashtable table, final ModelAction.ScreenAction action) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When shouldContinueOnAction returns false, this callback does nothing
                        // more.
                        if (SessionUtils.shouldContinueOnAction(activity, action)){
                            // Reverts without triggering a new request: it detaches the listener,
                            // sets the opposite of the requested state, then reattaches the
                            // listener stored in the tag. Example: a failed switch-on puts the
                            // switch back to off and shows the "could not switch on" message.
                            holder.powerSwitch.setOnCheckedChangeListener(null);
                            holder.powerSwitch.setChecked(!enabled);
                            holder.powerSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) holder.powerSwitch.getTag(R.id.switchEstado));
                            hideSwitchProgress(holder, card);
                            String message = enabled ?
                                    activity.getResources().getString(R.string.message_no_se_podido_encender_tarjeta) :
                                    activity.getResources().getString(R.string.message_no_se_podido_apagar_tarjeta);
                            AnalyticsHelper.logEventWithParam(enabled ? "Home_Tarjetas_Encender" : "Home_Tarjetas_Apagar", "resultado_operacion", "KO");
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onFavorite(Hashtable table, Favorite favoriteAsociated) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Prefers the session cache's copy of the card, looked up by number, and
                        // falls back to the captured instance if the cache has none.
                        TarjetaVO alteredCard = card;

                        if(SessionCache.getInstance().findCard(card.getNumeroTarjeta()) != null) {
                            alteredCard = SessionCache.getInstance().findCard(card.getNumeroTarjeta());
                        }

                        // Draws the requested state (enabled) rather than the card's stored flag.
                        // The progress label below, however, reads the flag from alteredCard.
                        updateCardState(enabled, alteredCard, holder);
                        setupActionButtons(alteredCard, rowView, pairs);
                        hideSwitchProgress(holder, alteredCard);
                        String message = enabled ?
                                activity.getResources().getString(R.string.message_tarjeta_encendida_correctamente) :
                                activity.getResources().getString(R.string.message_tarjeta_apagada_correctamente);
                        AnalyticsHelper.logEventWithParam(enabled ? "Home_Tarjetas_Encender" : "Home_Tarjetas_Apagar", "resultado_operacion", "OK");
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        };

        // Starts the request. Its callbacks may arrive off the UI thread, which is why each one
        // posts a Runnable to the activity.
        new CardToggleRequest(enabled, card, callback).onStart();
    }

    /**
     * Picks the status by priority: switched off first, then pending activation, then expiring
     * within 30 days, and otherwise active. It then applies the matching text colors and, for
     * credit cards, redraws the pie graph.
     */
    private void updateCardState(boolean enabled, TarjetaVO card, CardViewHolder holder) {

        /* Si es apagable mostramos el texto correspondiente al estado */
        if(card.isApagable()) {
            holder.stateText.setText(enabled ? R.string.estado_tarjeta_encendida : R.string.estado_tarjeta_apagada);
        }

        if(!enabled) {
            holder.maskImage.setVisibility(View.VISIBLE);
            holder.maskImage.setImageResource(R.drawable.tarjeta_mascara_apagada);

            holder.statusText.setText(activity.getResources().getString(R.string.tarjeta_estado_apagada));
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorTarjetaApagada));
            holder.statusBullet.setBackgroundResource(R.drawable.bullet_tarjeta_apagada);

        } else if(card.puedeActivar()) {
            // Rebinds the activation button to this card so it targets the right card after a
            // redraw.
            holder.activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ActivacionTarjetaAction(activity, card).execute();
                }
            });

            holder.statusBullet.setBackgroundResource(R.drawable.bullet_tarjeta_pendiente_activar);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorTarjetaPendiente));
            holder.statusText.setText(activity.getResources().getString(R.string.tarjeta_estado_pendiente_activar));

            holder.maskImage.setVisibility(View.VISIBLE);
            holder.maskImage.setImageResource(R.drawable.tarjeta_mascara_pdte_activar);
        } else if (isExpiringSoon(card)){
            holder.maskImage.setVisibility(View.VISIBLE);
            holder.maskImage.setImageResource(R.drawable.tarjeta_mascara_caducar);
            holder.statusText.setText(activity.getResources().getString(R.string.tarjeta_estado_caducar));
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorTarjetaCaducar));
            holder.statusBullet.setBackgroundResource(R.drawable.bullet_tarjeta_caducar);
        } else {
            holder.statusText.setText(activity.getResources().getString(R.string.tarjeta_estado_activada));
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorTarjetaActivada));
            holder.statusBullet.setBackgroundResource(R.drawable.bullet_tarjeta_activada);
            // The mask image is hidden only in the plain active state; every other state shows its
            // own mask.
            holder.maskImage.setVisibility(View.GONE);
            holder.statusText.setText(activity.getResources().getString(R.string.tarjeta_estado_activada));
        }



        // Enabled rows use the normal text colors. Switched-off rows grey out the number, alias,
        // amounts and titles.
        holder.cardNumber.setTextColor(enabled ? activity.getResources().getColor(R.color.toxo_black) : activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
        holder.cardType.setTextColor(enabled ? activity.getResources().getColor(R.color.toxo_corporate) : activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
        holder.cashLimitText.setTextColor(enabled ? activity.getResources().getColor(R.color.toxo_black) : activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
        holder.cashLimitTitle.setTextColor(enabled ? activity.getResources().getColor(R.color.toxo_black) : activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
        holder.usedAmount.setTextColor(enabled ? activity.getResources().getColor(R.color.toxo_black) : activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
        holder.availableText.setTextColor(enabled ? activity.getResources().getColor(R.color.toxo_black) : activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
        holder.availableTitle.setTextColor(enabled ? activity.getResources().getColor(R.color.toxo_black) : activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
        holder.usedTitle.setTextColor(enabled ? activity.getResources().getColor(R.color.toxo_black) : activity.getResources().getColor(R.color.colorTextosTarjetaCancelada));
        // The title is reset on every call because the prepaid branch below changes it, and a
        // recycled row would otherwise keep the prepaid label.
        holder.usedTitle.setText(activity.getResources().getString(R.string.messages_TarjetasDispuesto));

        int availablePercent = 0;
        if("CREDITO".equalsIgnoreCase(card.getTipo())) {

            holder.availableLayout.setVisibility(View.VISIBLE);

            // Example: available "1.500,00" against a limit of "3.000,00" gives 1500 / 3000, which
            // is 50%.
            availablePercent = usagePercent(card);
            holder.availableText.setText(String.valueOf(availablePercent) + "%");

            int color = activity.getResources().getColor(R.color.colorDisponibleTarjetaOk);
            int gastoColor = activity.getResources().getColor(R.color.colorGraficaTarjetaGastado);

            if(!enabled) {
                color = activity.getResources().getColor(R.color.grafico_disponible_apagado);
                gastoColor = activity.getResources().getColor(R.color.grafico_dispuesto_apagado);
            } else {
                // Thresholds for an enabled card: below 20 is critical, below 40 is warning,
                // otherwise ok. For example, 10 is critical, 35 is warning and 50 is ok. A
                // switched-off card uses the greyed colors whatever the percentage.
                if(availablePercent < 20) {
                    color = activity.getResources().getColor(R.color.colorDisponibleTarjetaCritical);
                } else if(availablePercent < 40) {
                    color = activity.getResources().getColor(R.color.colorDisponibleTarjetaWarning);
                }
            }

            holder.availableText.setTextColor(color);

            float availableAmount = parseAmount(card.getImporteDisponible());
            float creditLimit = parseAmount(card.getLimiteCredito());

            holder.pieGraph.setInnerCircleRatio(150);
            holder.pieGraph.a();
            // The white slice is parsed through parseAmount, which removes the dot, so "0.1"
            // becomes 1. The other slices are the available amount and the spent amount, limit
            // minus available. For example, 1500 available of 3000 gives slices 1, 1500 and 1500.
            holder.pieGraph.addSlice(createGraphSlice(parseAmount("0.1"), activity.getResources().getColor(R.color.white)));
            holder.pieGraph.addSlice(createGraphSlice(availableAmount, color));
            holder.pieGraph.addSlice(createGraphSlice(creditLimit - availableAmount, gastoColor));


        } else {
            holder.availableLayout.setVisibility(View.GONE);
            if ("PREPAGO".equalsIgnoreCase(card.getTipo())){
                holder.usedTitle.setText(activity.getResources().getString(R.string.messages_TarjetasDisponible));
            }
        }

        // While the card is off, taps on the favorites icon and the activate button are disabled.
        holder.favoriteIcon.setEnabled(enabled);
        holder.activateButton.setEnabled(enabled);
    }

    /**
     * Counts whole days until expiry, truncated toward zero. Anything below 30 counts as expiring,
     * including dates already past. Example: 29.9 days becomes 29, which is expiring, while 45
     * days is not. Text that fails to parse counts as not expiring.
     */
    private boolean isExpiringSoon(TarjetaVO card) {
        boolean result = false;
        Date now = new Date();
        try {
            Date endDate = dateFormat.parse(card.getCaducidad());
            long diff = endDate.getTime() - now.getTime();

            if (((diff / (1000 * 60 * 60 * 24)) < 30)) {
                result = true;
            }
        } catch (ParseException e) {
            result = false;
        }
        return result;
    }

    /**
     * Wraps the card and chip image views in the image loader's holder, with no middle view, and
     * passes the current display metrics.
     */
    private void loadCardImages(TarjetaVO card, ImageView cardImage, ImageView chipImage) {
        app.cardimage.CardViewHolder holder = new app.cardimage.CardViewHolder(cardImage, null, chipImage);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        cardImageLoader.displayCardImageWithMode(card, holder, null,null,metrics, true);
    }




    /**
     * Fills at most 3 action slots, or 2 when the card has more than 3 active actions so the menu
     * button has room. Buttons are tried in the fixed order below, and the first eligible ones
     * take the slots. Example: with 5 active actions, two buttons plus the menu button show; with
     * 3, up to three buttons show and the menu is hidden.
     */
    private void setupActionButtons(TarjetaVO card, View view, final Pair<View, String>[] pairs) {
        // The layout may not contain this indicator, hence the null checks below.
        final View partialIndicator = view.findViewById(R.id.partial_indicator);
        final ProductMenuController menuController = new ProductMenuController(this.activity);
        final ArrayList<Integer> activeItems = menuController.getCardMenuItems(card);
        int remaining = 3;
        // The size counts every active action, including ones later hidden because the card is
        // off, so the budget can drop to 2 even when fewer buttons end up visible.
        if (activeItems.size() > 3){ // hay más de 3 acciones: se deja hueco para el botón de menú
            remaining = 2;
        }
        int count = 0;

        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectActivacion, activeItems, 6, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectMovimientos, activeItems, 8, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectComprasEspeciales, activeItems, 14, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectTraspasos, activeItems, 1, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectRecibos, activeItems, 7, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectRecargaMoviles, activeItems, 2, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectInforme, activeItems, 10, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectPin, activeItems, 9, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectModalidad, activeItems, 3, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectLimiteCajeros, activeItems, 4, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasDirectBloqueo, activeItems, 5, menuController, card, pairs);
        count = setupActionButton(remaining, count, view, R.id.tarjetasMoneyBagRefill, activeItems, 12, menuController, card, pairs);
        if (remaining == 2) {
            // Passing 3 as the limit lets the menu button show even after both of the 2 slots are
            // used, as long as its action is active and the card allows it.
            setupActionButton(3, count, view, R.id.botonMenu, activeItems, 11, menuController, card, pairs);
            if (partialIndicator != null) {
                partialIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.botonMenu).setVisibility(View.GONE);
            if (partialIndicator != null) {
                partialIndicator.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Hides the button when its action is not in the list, when the slot budget is used up, or
     * when the card is switchable and off. Per the inline comment, code 8 stays available while
     * the card is off. Returns the count plus one when the button is shown. Example: a count of 2
     * with a limit of 2 hides the button and returns 2.
     */
    private int setupActionButton(int maxButtons, int actualCount, View view, int buttonId, ArrayList<Integer> buttonsList, int buttonAction, final ProductMenuController menuController, final TarjetaVO card, final Pair<View, String>[] pairs) {

        final View button = view.findViewById(buttonId);
        final int action = buttonAction;

        boolean cardEnabled = (card.isApagable() && card.isEncendida()) || !card.isApagable() || buttonAction == 8; // Si es encendible y está encendida, si es no encendible, o si es la opción de Movimientos

        if (!buttonsList.contains(buttonAction) || actualCount >= maxButtons || !cardEnabled) {
            button.setVisibility(View.GONE);
        } else {

            actualCount++;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores a tap that comes less than 1000 ms after the last accepted tap on
                    // any action button in the list.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;

                    lastClickTime = SystemClock.elapsedRealtime();
                    menuController.openCardAction(action, card, pairs);
                }
            });
            button.setVisibility(View.VISIBLE);
        }

        return actualCount;
    }

    private void refreshList(){
        // Makes the list call getView again for every visible row.
        notifyDataSetChanged();
    }

    /**
     * Despite its name, returns the available amount as a rounded percentage of the credit limit.
     * Example: 1234.5 of 2000 is 61.725, which rounds to 62. A zero available amount returns 0
     * without dividing.
     */
    private int usagePercent(TarjetaVO card) {

        if(card != null) {

            float availableAmount = parseAmount(card.getImporteDisponible());
            float limitCredit = parseAmount(card.getLimiteCredito());

            return availableAmount == 0 ? 0 : Math.round((availableAmount / limitCredit) * 100);
        } else {
            return 0;
        }
    }

    private float parseAmount(String amount) {

        // Reads Spanish-formatted text by removing dots and turning the comma into a decimal
        // point, so "1.234,56" becomes 1234.56. Null or empty gives 0, and other non-numeric text
        // makes Float.parseFloat throw NumberFormatException.
        return amount == null || "".equalsIgnoreCase(amount) ? 0f : Float.parseFloat(amount.replace(".", "").replace(",", "."));
    }

    private PieSlice createGraphSlice(float value, int color) {
        PieSlice slice = new PieSlice();
        slice.setColor(color);
        slice.setValue(value);
        return slice;
    }

    /**
     * Swaps the switch for a spinner and labels it "switching off" if the card is currently on,
     * otherwise "switching on". It also makes the whole window ignore touches. Nothing happens if
     * the activity is finishing.
     */
    private void showSwitchProgress(final CardViewHolder holder, final TarjetaVO card) {
        if(this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.powerSwitch.setVisibility(View.GONE);
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.stateText.setText(card.isEncendida() ? R.string.tarjeta_estado_apagando : R.string.tarjeta_estado_encendiendo);
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }
    }

    /**
     * Restores the switch, removes the spinner and clears the touch block set by
     * showSwitchProgress. The label follows the card's stored on flag. Nothing happens if the
     * activity is finishing.
     */
    private void hideSwitchProgress(final CardViewHolder holder, final TarjetaVO card) {
        if(this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.stateText.setText(card.isEncendida() ? R.string.estado_tarjeta_encendida : R.string.estado_tarjeta_apagada);
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.powerSwitch.setVisibility(View.VISIBLE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }
    }



    /**
     * Sends the promo view event only while the session is not busy and then marks it busy.
     * Repeated redraws of either promo variant therefore send at most one event until the busy
     * flag is cleared.
     */
    private void trackHomeViewed(String status){
        if(!SessionCache.getInstance().isBusy()) {
            SessionCache.getInstance().setBusy(true);
            Hashtable data = new Hashtable();
            data.put("origen", "TARJETAS");
            data.put("estado", status);
            AnalyticsHelper.trackEvent("Preautorizado_Visualizado_Home", data);
        }
    }

    /**
     * View references cached per card row and stored as the row's tag. It also holds the two
     * colors used for the amount's sign.
     */
    static class CardViewHolder {
        View operationsLayout;
        View activateLayout;
        AutofitTextView cardNumber;
        AutofitTextView cardType;
        TextView usedAmount;
        LinearLayout cellLayout;

        ImageView typeImage;
        ImageView chipImage;
        ImageView favoriteIcon;

        int negativeColor;
        int positiveColor;


        View availableLayout;
        TextView availableText;
        PieGraph pieGraph;
        View statusBullet;
        TextView statusText;
        View blockedLayout;
        TextView stateText;
        Button activateButton;
        SwitchCompat powerSwitch;
        View balanceLayout;
        View cashLimitLayout;
        TextView cashLimitText;
        ImageView maskImage;
        TextView cashLimitTitle;

        TextView availableTitle;
        TextView usedTitle;
        ProgressBar loadingBar;

        View activationMargin;

    }

}
