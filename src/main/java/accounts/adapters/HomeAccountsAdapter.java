/*
 * Backs the home list of accounts, optionally topped by a promotional row for a preauthorised loan
 * limit read from the session profile. When that row shows, it sits at position 0 and every
 * account moves down one, so getView subtracts one before touching the list, while getItem and the
 * row builders take account indexes. Credit accounts get a row with available credit and a usage
 * bar. Other accounts get a row with balance, a favourites icon and up to three direct operation
 * buttons from ProductMenuController. Row clicks go back through ItemPairCallback with
 * shared-element pairs, and promo buttons call HomePageListener.
 */
package accounts.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.elroro.utils.CurrencyUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.dialogs.FavoritesDialog;
import es.allatro.bancamovil.home.HomePageListener;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.PreauthorizedLimit2;

import app.account.AccountFormatter;
import app.account.IbanFormatter;
import app.log.DebugLog;
import app.menu.ProductMenuController;
import app.navigation.ContractPreauthorizedAction;
import app.session.SessionCache;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class HomeAccountsAdapter extends BaseAdapter {

    private ArrayList<CuentaVO> accounts;
    private Activity activity;
    private AccountFormatter formatter;
    /**
     * es_ES number format with ',' as decimal and '.' as grouping separator, used to parse cent
     * amounts and to format available credit.
     */
    private DecimalFormat amountFormat;
    private ItemPairCallback listener;
    private HomePageListener homeListener;
    private PreauthorizedLimit2 preauthorized;
    /**
     * While true, getCount and getView leave out the promo row even if a limit exists.
     */
    private boolean hidePromo = false;

    public HomeAccountsAdapter(Activity context, ArrayList<CuentaVO> objects,
                               ItemPairCallback listener, HomePageListener homeListener) {

        this.accounts = objects;
        this.activity= context;
        this.listener = listener;
        this.homeListener = homeListener;

        // The limit is read once, here. With showAd set, the promo hides only once a form is
        // stored under PREAUTORIZADOS_OCULTAR_PUBLICIDAD; without showAd it is always hidden. With
        // no limit, hidePromo stays false, but getCount and getView check for the limit first
        // anyway.
        setPreauthorized(SessionCache.getInstance().getProfile());

        if(getPreauthorized() != null){
            if(getPreauthorized().isShowAd()) {
                hidePromo = App.getPreferences().getForm("PREAUTORIZADOS_OCULTAR_PUBLICIDAD") != null;
            } else {
                hidePromo = true;
            }
        }

        formatter = new IbanFormatter();
        amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));

        // The separators are set explicitly, so "1.234,56" parses to 1234.56 and 750.5 formats as
        // "750,5" with either separator unchanged by the device locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        amountFormat.setDecimalFormatSymbols(symbols);
    }

    @Override
    public int getCount() {
        // The extra row is the promo. For example, three accounts with a visible promo give a
        // count of 4.
        if(getPreauthorized() != null && !hidePromo) {
            return accounts.size() + 1;
        } else {
            return accounts.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Indexes the account list directly with no promo offset, so callers must pass an account
        // index. getView subtracts one before the row builders call this.
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public PreauthorizedLimit2 getPreauthorized() {
        return preauthorized;
    }

    /**
     * Setting a limit after construction does not recompute hidePromo.
     */
    public void setPreauthorized(PreauthorizedLimit2 preauthorized) {
        this.preauthorized = preauthorized;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(getPreauthorized() != null && !hidePromo) {
            if (position == 0) {

                View preauthorizedView;
                // A non-empty mode on the profile wins: "EXPANDIDO" in any case gives the
                // maximised row and any other value the minimised one. Otherwise the stored
                // preference decides, where only "CONTRAIDO" minimises. With neither set, the
                // maximised row is used.
                String displayMode = App.getPreferences().getForm("PREAUTORIZADOS_MODO_VISUALIZACION");

                if (preauthorized.getDisplayMode() != null && !preauthorized.getDisplayMode().equalsIgnoreCase("")) {
                    if (preauthorized.getDisplayMode().equalsIgnoreCase("EXPANDIDO")) {
                        preauthorizedView = createMaximizedView(position, convertView, parent);
                    } else {
                        preauthorizedView = createMinimizedView(position, convertView, parent);
                    }
                } else if(displayMode != null && !displayMode.equalsIgnoreCase("")) {
                    if (displayMode.equalsIgnoreCase("EXPANDIDO")) {
                        preauthorizedView = createMaximizedView(position, convertView, parent);
                    } else if (displayMode.equalsIgnoreCase("CONTRAIDO")) {
                        preauthorizedView = createMinimizedView(position, convertView, parent);
                    } else {
                        preauthorizedView = createMaximizedView(position, convertView, parent);
                    }
                } else {
                    preauthorizedView = createMaximizedView(position, convertView, parent);
                }
                return preauthorizedView;
            } else {
                // Position 1 maps to account 0, position 2 to account 1, and so on.
                int accountIndex = position - 1;
                if (accounts.get(accountIndex).isCuentaCredito()) {
                    return createCreditAccountView(accountIndex, convertView, parent);
                } else {
                    return createAccountView(accountIndex, convertView, parent);
                }
            }
        } else{
            if (accounts.get(position).isCuentaCredito()) {
                return createCreditAccountView(position, convertView, parent);
            } else {
                return createAccountView(position, convertView, parent);
            }
        }
    }

    /**
     * Always inflates a new view and ignores convertView and parent. The amount uses a fresh es_ES
     * format with default symbols rather than the field, and the currency symbol is appended
     * without a space.
     */
    public View createMinimizedView(final int position, View convertView, ViewGroup parent) {
        DebugLog.debug("Solicitado home view [ " + position + " ]");
        View view = LayoutInflater.from(activity).inflate(R.layout.preautorizado_home_cuentas_minimized, null);

        TextView textoTitulo = (TextView) view.findViewById(R.id.textoTitulo);
        DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));
        String amount = amountFormat.format(getPreauthorized().getMaxLimitAmount());

        textoTitulo.setText(UiUtils.fromHtml(activity.getString(R.string.preautorizados_home_primer_prestamo_minimized, amount + CurrencyUtils.currencySymbol(getPreauthorized().getCurrency()))));

        View botonSolicitar = view.findViewById(R.id.botonSolicitar);

        botonSolicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request button on this row only calls onPageStop on the home listener.
                homeListener.onPageStop();
            }
        });

        trackPreauthorizedView("MINIMIZADO");

        return view;

    }

    public View createMaximizedView(final int position, View convertView, ViewGroup parent) {
        DebugLog.debug("Solicitado home view [ " + position + " ]");
        // Inflated against parent for its layout params but not attached, and built anew on each
        // call.
        View view = LayoutInflater.from(activity).inflate(R.layout.preautorizado_home_cuentas, parent, false);

        TextView textoTitulo = (TextView) view.findViewById(R.id.tv_titulo);
        DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));
        String amount = amountFormat.format(getPreauthorized().getMaxLimitAmount());

        // The consumed limit is compared as text, so only exactly "0,00" or "0" selects the
        // first-loan wording. Any other value, e.g. "0.00" or null, selects the next-loan wording.
        if("0,00".equalsIgnoreCase(getPreauthorized().getConsumedLimit()) || "0".equalsIgnoreCase(getPreauthorized().getConsumedLimit())){
            textoTitulo.setText(UiUtils.fromHtml(activity.getString(R.string.preautorizados_home_primer_prestamo_una_linea,amount + CurrencyUtils.currencySymbol(getPreauthorized().getCurrency()))));
        }else {
            textoTitulo.setText(UiUtils.fromHtml(activity.getString(R.string.preautorizados_home_siguiente_prestamo_una_linea,amount + CurrencyUtils.currencySymbol(getPreauthorized().getCurrency()))));
        }

        TextView tvTextoBorrar = (TextView) view.findViewById(R.id.tvTextoBorrar);
        tvTextoBorrar.setText(UiUtils.fromHtml(activity.getString(R.string.preautorizados_texto_borrar)));

        final View layInformacion = view.findViewById(R.id.layInformacion);
        final View layConfirmarBorrado = view.findViewById(R.id.layConfirmarBorrado);
        View btnCerrar = view.findViewById(R.id.btnCerrar);
        btnCerrar.setVisibility(View.VISIBLE);

        // Close does not hide the promo; it swaps the information panel for the delete
        // confirmation panel inside the same row.
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layInformacion.setVisibility(View.GONE);
                layConfirmarBorrado.setVisibility(View.VISIBLE);
            }
        });

        View botonEntendido = view.findViewById(R.id.botonEntendido);

        botonEntendido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hidePromo is set before reloadPage, so the reloaded list drops the promo row
                // through getCount. The flag lives only in this adapter instance.
                hidePromo = true;
                homeListener.reloadPage();
            }
        });

        View botonSolicitar = view.findViewById(R.id.botonSolicitar);

        botonSolicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                (new ContractPreauthorizedAction(activity, "CUENTAS")).execute();

            }
        });

        View botonMinimizar = view.findViewById(R.id.botonMinimizar);

        botonMinimizar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Minimise only calls onPageStart on the home listener.
                homeListener.onPageStart();
            }
        });

        trackPreauthorizedView("MAXIMIZADO");

        return view;
    }

    public View createCreditAccountView(final int position, View convertView, ViewGroup parent){
        DebugLog.debug("Solicitado home view [ " + position + " ]" );

        View v = convertView;
        // Stays null and is what the listener receives on versions below Lollipop, where no
        // shared-element pairs are built.
        final Pair sharedPairs[] = null;

        CreditAccountHolder holder = null;

        // Reuses convertView only when its tag is a CreditAccountHolder. The list mixes promo,
        // credit and standard rows, so a recycled view may belong to another kind and is then
        // replaced by a fresh inflation.
        if (convertView != null && convertView.getTag() instanceof CreditAccountHolder) {
            DebugLog.debug("Reciclando convertView");

            // Clears any animation left on the recycled view before it is rebound.
            convertView.setAnimation(null);
            holder = (CreditAccountHolder)convertView.getTag();
        } else {
            DebugLog.debug("ConvertView es NULL");

            final LayoutInflater inflater = LayoutInflater.from(activity);
            // The new row goes into v rather than convertView, and v is what this method returns.
            v = inflater.inflate(R.layout.cuentas_credito_row, null);

            holder = new CreditAccountHolder();
            holder.layout = (LinearLayout) v.findViewById(R.id.cuentaBgCenter);
            holder.colorNegative = v.getResources().getColor(R.color.red);
            holder.colorPositive = v.getResources().getColor(R.color.toxo_black);

            holder.number = (TextView) v.findViewById(R.id.cuentaNumero);
            holder.alias = (TextView) v.findViewById(R.id.cuentaAlias);
            holder.balance = (TextView) v.findViewById(R.id.cuentaSaldo);
            holder.creditBalance = (TextView) v.findViewById(R.id.cuentaCreditoSaldo);
            holder.progress = (ProgressBar) v.findViewById(R.id.pb_credito_progress);

            holder.background = v.findViewById(R.id.fondoImagenCuenta);
            holder.icon = (ImageView) v.findViewById(R.id.imagenCuenta);
            holder.favoriteIcon = (ImageView) v.findViewById(R.id.imagenFavoritos);
            v.setTag(holder);
        }

        final CuentaVO cuenta = (CuentaVO)getItem(position);

        holder.layout.setVisibility(View.VISIBLE);


        final Pair sharedViews[];

        // Asignamos los datos

        final CharSequence formatted = formatter.formatAccount(cuenta);
        holder.number.setText(formatted);
        holder.alias.setText(cuenta.getAlias());

        String balance = cuenta.getSaldo() + " " + cuenta.getMoneda();
        String creditBalance;

        // Limit and balance arrive as cent amounts in es_ES text. Available credit is the limit
        // minus the balance, shown in units, or "0" when not positive. For example, limit "100000"
        // and balance "25000" give 75000 cents, shown as "750" plus currency; a balance of
        // "120000" gives "0".
        double limitDouble  = parseAmount(cuenta.getLimiteCentimos());
        double balanceDouble  = parseAmount(cuenta.getSaldoCentimos());

        double limitMinusBalance = limitDouble - balanceDouble;

        if(limitDouble - balanceDouble > 0) {
            double limitMinusBalanceInEur = limitMinusBalance / 100.0;
            creditBalance = amountFormat.format(limitMinusBalanceInEur) + " " + cuenta.getMoneda();
        } else{
            creditBalance = "0" + " " + cuenta.getMoneda();
        }

        // A leading minus sign on the raw balance text turns it red; any other value uses the
        // positive colour.
        if(balance.trim().startsWith("-")){
            holder.balance.setTextColor(holder.colorNegative);
        }else {
            holder.balance.setTextColor(holder.colorPositive);
        }

        UiUtils.setSmallSuffixText(balance, holder.balance);
        UiUtils.setSmallSuffixText(creditBalance, holder.creditBalance);

        holder.creditBalance.setGravity(Gravity.END);

        double limitConsumed = parseAmount(cuenta.getSaldoCentimos());
        double creditLine = parseAmount(cuenta.getLimiteCentimos());

        // Share of the limit used, in percent. For example, 25000 over 100000 rounds to 25.
        int progress = (int) Math.round( (limitConsumed  * 100) / creditLine);

        holder.progress.setProgress(progress);

        // Transition names carry the account index, e.g. "fondoCuenta2", so each row's shared
        // elements are distinct.
        String backgroundTransition = "fondoCuenta" + position;
        String iconTransition = "imagenCuenta" + position;

        // En versiones dalvik LOLLIPOP registramos transiciones de cuentas
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            holder.background.setTransitionName(backgroundTransition);
            holder.icon.setTransitionName(iconTransition);

            sharedViews = new Pair[]{
                    new Pair<>(holder.background, backgroundTransition),
                    new Pair<>(holder.icon, iconTransition)};

        } else{

            sharedViews = sharedPairs;
        }

        holder.layout.setClickable(true);

        final CreditAccountHolder finalHolder = holder;
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.debug("Click en una cuenta");
                listener.onSelection(position, sharedViews);
            }

        });

        // Tapping the number forwards to the card's click, so it opens the account just like
        // tapping the card.
        holder.number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            finalHolder.layout.callOnClick();
            }

        });

        // A long press copies the displayed, formatted account number. Returning true consumes the
        // event, so no click follows.
        holder.number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                TextView textView = (TextView) view;

                UiUtils.copyToClipboard(activity,activity.getString(R.string.clipboard_iban), String.valueOf(textView.getText()));

                return true;
            }
        });

        return v;
    }

    /**
     * Same recycling rule as the credit row, but keyed on AccountHolder, which also binds
     * favourites, the type icon and the direct buttons.
     */
    public View createAccountView(final int position, View convertView, ViewGroup parent){
        DebugLog.debug("Solicitado home view [ " + position + " ]" );

        final Pair sharedPairs[] = null;

        AccountHolder holder = null;

        if (convertView != null && convertView.getTag() instanceof AccountHolder) {
            DebugLog.debug("Reciclando convertView");

            convertView.setAnimation(null);
            holder = (AccountHolder)convertView.getTag();
        } else {
            DebugLog.debug("ConvertView es NULL");

            final LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.cuentas_row, null);

            holder = new AccountHolder();
            holder.root = convertView;
            holder.colorNegative = holder.root.getResources().getColor(R.color.red);
            holder.colorPositive = holder.root.getResources().getColor(R.color.toxo_black);

            holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.cuentaBgCenter);
            holder.number = (TextView) convertView.findViewById(R.id.cuentaNumero);
            holder.alias = (TextView) convertView.findViewById(R.id.cuentaAlias);
            holder.balance = (TextView) convertView.findViewById(R.id.cuentaSaldo);
            holder.creditLayout = (LinearLayout) convertView.findViewById(R.id.ly_cuentacredito);
            holder.creditBalance = (TextView) convertView.findViewById(R.id.cuentaCreditoSaldo);
            holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.imagenFavoritos);
            holder.background = convertView.findViewById(R.id.fondoImagenCuenta);
            holder.icon = (ImageView) convertView.findViewById(R.id.imagenCuenta);

            convertView.setTag(holder);
        }

        // Held as ProductVO for the favourites dialog opened from this row.
        ProductVO account = (CuentaVO) getItem(position);

        CuentaVO cuenta = (CuentaVO)getItem(position);

        holder.cardLayout.setVisibility(View.VISIBLE);

        // Asignamos los datos
        final CharSequence formatted = formatter.formatAccount(cuenta);
        holder.number.setText(formatted);

        holder.alias.setText(cuenta.getAlias());

        String balance = cuenta.getSaldo() + " " + cuenta.getMoneda();
        // Standard rows take the available balance straight from the account instead of computing
        // it from cents.
        String creditBalance = cuenta.getSaldoDisponible() + " " + cuenta.getMoneda();

        if(balance.trim().startsWith("-")){
            holder.balance.setTextColor(holder.colorNegative);
        }else {
            holder.balance.setTextColor(holder.colorPositive);
        }

        UiUtils.setSmallSuffixText(balance, holder.balance);

        // Credit accounts reaching this method show the extra balance line and credit background.
        // getView sends those accounts to createCreditAccountView, though.
        if(cuenta.isCuentaCredito()){

            holder.creditLayout.setVisibility(View.VISIBLE);

            if(creditBalance.trim().startsWith("-")){
                holder.creditBalance.setTextColor(holder.colorNegative);
            }else {
                holder.creditBalance.setTextColor(holder.colorPositive);
            }

            UiUtils.setSmallSuffixText(creditBalance, holder.creditBalance);

            holder.background.setBackground(activity.getResources().getDrawable(R.drawable.background_operations_button_cuentas_credito));

        } else {

            holder.creditLayout.setVisibility(View.GONE);
            holder.background.setBackground(activity.getResources().getDrawable(R.drawable.background_operations_button));
        }

        // Favourites are looked up by account number. INVISIBLE keeps the icon's space in the
        // layout, unlike GONE.
        Vector<Favorite> favorites = SessionCache.getInstance().getOperationsByAccount(cuenta.getNumeroCuenta());

        if (favorites != null && favorites.size() > 0) {

            holder.favoriteIcon.setVisibility(View.VISIBLE);

            holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavoritesDialog favoritesDialog = new FavoritesDialog(activity, account);
                    favoritesDialog.show();
                }
            });
        } else {
            holder.favoriteIcon.setVisibility(View.INVISIBLE);
        }

        String backgroundTransition = "fondoCuenta" + position;
        String iconTransition = "imagenCuenta" + position;

        final Pair sharedViews[];

        // En versiones dalvik LOLLIPOP registramos transiciones de cuentas
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            holder.background.setTransitionName(backgroundTransition);
            holder.icon.setTransitionName(iconTransition);

            sharedViews = new Pair[]{
                    new Pair<>(holder.background, backgroundTransition),
                    new Pair<>(holder.icon, iconTransition)};

        } else{

            sharedViews = sharedPairs;
        }

        holder.cardLayout.setClickable(true);

        // Final copy so the click listeners and the direct buttons share the same pairs, which are
        // null below Lollipop.
        final Pair listenerSharedPairs[] = sharedViews;
        final AccountHolder finalHolder = holder;

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.debug("Click en una cuenta");
                listener.onSelection(position, listenerSharedPairs);
            }

        });

        holder.number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalHolder.cardLayout.callOnClick();
            }

        });

        holder.number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                TextView textView = (TextView) view;

                UiUtils.copyToClipboard(activity,activity.getString(R.string.clipboard_iban),String.valueOf(textView.getText()));

                return true;
            }
        });

        // The type icon is chosen from the account number.
        app.di2.UiUtils.setAccountTypeIcon(holder.icon, cuenta.getNumeroCuenta());

        bindDirectButtons(cuenta,convertView,position, listenerSharedPairs);

        return convertView;
    }

    /**
     * Shared by every direct button of every row, so one tap blocks all of them for a second.
     */
    private long lastClickTime = 0;

    /**
     * Direct buttons are shown according to the options the menu controller returns for the
     * account. The menu button and partial indicator appear only when the options overflow three
     * slots.
     */
    private void bindDirectButtons(final CuentaVO account, View v, final int position, final Pair[] sharedPairs) {

        View partialIndicator = v.findViewById(R.id.partial_indicator);

        final ProductMenuController menu = new ProductMenuController(activity);

        ArrayList<Integer> options = menu.getAccountMenuItems(account);

        // With more than three options only two slots go to direct buttons, leaving the third for
        // the menu button. For example, four options give 2 slots, and three options give 3.
        final int maxButtons = (options.size() > 3? 2 : 3);

        // Slots fill in call order, so earlier buttons take priority when the account offers more
        // options than there are slots.
        int buttons = 0;

        // The numbers are the menu option codes of each direct button
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasDirectMovimientos, options, 5, menu, account, sharedPairs);
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasDirectTraspasos, options, 4, menu, account, sharedPairs);
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasDirectTransferencias, options, 3, menu, account, sharedPairs);
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasDirectDomiciliaciones, options, 7, menu, account, sharedPairs);
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasDirectRecibos, options, 6, menu, account, sharedPairs);
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasDirectHalcash, options, 2, menu, account, sharedPairs);
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasDirectRecargaMoviles, options, 1, menu, account, sharedPairs);
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasDirectOtees, options, 8, menu, account, sharedPairs);
        buttons = bindDirectButton(maxButtons, buttons, v, R.id.cuentasMoneyBagRefill, options, 10, menu, account, sharedPairs);

        // The menu button is bound with a limit of 3, so it can take the third slot when options
        // contain 9. For example, options {5,4,3,9} show Movimientos, Traspasos and the menu, and
        // hide Transferencias.
        if(maxButtons == 2){

            buttons = bindDirectButton(3, buttons, v, R.id.botonMenu, options, 9, menu, account, sharedPairs);

            // partial_indicator may be absent from the layout, hence the null check. botonMenu
            // below has no check and must exist.
            if(partialIndicator != null) {
                partialIndicator.setVisibility(View.VISIBLE);
            }
        }else{

            v.findViewById(R.id.botonMenu).setVisibility(View.GONE);
            if(partialIndicator != null) {
                partialIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the button only when the account offers the option and a slot is left, and returns the
     * updated count. The layout must contain buttonId, because the view is used without a null check.
     */
    private int bindDirectButton(final int maxButtons, int buttons, View v, int buttonId, final ArrayList<Integer> options, final int option, final ProductMenuController menu, final CuentaVO account, final Pair[] sharedPairs) {

        View operationButton = v.findViewById(buttonId);

        if(options.contains(option) && buttons < maxButtons) {
            buttons++;
            operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L)
                        return;

                    // The timestamp is updated only once a tap passes the check. For example, taps
                    // at 5000 and 5600 ms: the second is ignored, while one at 6100 ms opens.
                    lastClickTime = SystemClock.elapsedRealtime();

                    menu.openAccountAction(option, account, sharedPairs);
                }
            });

            operationButton.setVisibility(View.VISIBLE);

        }else{
            operationButton.setVisibility(View.GONE);
        }

        return buttons;
    }

    static class CreditAccountHolder {
        LinearLayout layout;
        TextView number, alias, balance, creditBalance;
        ProgressBar progress;
        View background;
        ImageView icon, favoriteIcon;

        int colorNegative, colorPositive;
    }

    static class AccountHolder {
        LinearLayout cardLayout;
        LinearLayout creditLayout;
        TextView number, alias, balance, creditBalance;
        View background, root;
        ImageView icon, favoriteIcon;

        int colorNegative, colorPositive;
    }

    /**
     * Logs the promo view event only while the session's token flag is false, then sets it true,
     * so later promo rows log nothing while the flag stays true. status records which of the two
     * layouts was shown.
     */
    private void trackPreauthorizedView(String status){

        if(!SessionCache.getInstance().isTokenValid()){

            SessionCache.getInstance().setTokenValid(true);

            Hashtable <String, String> params = new Hashtable<>();
            params.put("origen", "CUENTAS");
            params.put("estado", status);
            AnalyticsHelper.logEventWithParams("Preautorizado_Visualizado_Home", params);
        }
    }

    /**
     * Parses with the field's es_ES symbols, so "1.234,56" becomes 1234.56. Text that raises
     * ParseException is printed and yields 0.0.
     */
    public Double parseAmount(String strAmount){

        Double amount = 0.0;
        try {
            amount = amountFormat.parse(strAmount).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return amount;
    }
}
