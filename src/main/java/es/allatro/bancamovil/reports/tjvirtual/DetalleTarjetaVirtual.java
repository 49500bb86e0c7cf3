/*
 * Shows one virtual card linked to a physical card, both taken from the launching intent, and lets
 * the user cancel it or lower its authorized limit. onCreate wires the views and calls
 * bindCardData, which paints colors, texts and labels from the virtual card and runs again after
 * each successful operation. The screen switches between a status panel and an operation panel
 * through showStatusView and showOperationView, and the reduce FAB reappears only after both the
 * window enter transition and the status slide-in have ended. Both operations are blocked by the
 * session's forced-logout flag, and their callbacks post view work to the UI thread with
 * runOnUiThread.
 */
package es.allatro.bancamovil.reports.tjvirtual;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.DialogUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.Card;
import com.elroro.vo.TarjetaVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.confirmation.ScreenUtil;
import app.controller.SessionController;
import app.di2.CardTypeUtils;
import app.log.DebugLog;
import app.menu.ProductMenuController;
import callbacks.ResultCallback;
import virtualcard.VirtualCardCancel;
import virtualcard.VirtualCardLimit;
import virtualcard.VirtualCardLimitReduction;

public class DetalleTarjetaVirtual extends GenericReportActivity {

    private ImageView copyButton;
    /**
     * Physical card from the "tjReal" extra; used for the type label and passed to both the reduce
     * and cancel requests.
     */
    private TarjetaVO card;
    /**
     * Virtual card from the "tjVirtual" extra and source of every value shown; the success
     * callbacks change it in place (status, authorized amount) and then call bindCardData.
     */
    private Card virtualCard;

    private RelativeLayout mainContainer;
    private LinearLayout labelContainer;
    private LinearLayout cardStatusLayout;

    private RelativeLayout operationContainer;
    private RelativeLayout statusContainer;

    private android.widget.ImageView statusDot;
    private android.widget.TextView statusText;

    private android.widget.TextView panText;
    private android.widget.TextView cvv2Text;
    private android.widget.TextView expiryText;
    private android.widget.TextView limitText;
    private android.widget.TextView balanceText;

    private android.widget.TextView cancelButton;

    private CustomTextInputLayout reduceLayout;
    private MoneyEditText reduceAmountEdit;

    private ImageView continueButton;
    private Toolbar toolbar;
    private Window window;

    private FloatingActionButton reduceFab;

    /**
     * Appended to the transition names, so card index 3 gives "estadotjvirtual3",
     * "puntoestadotjvirtual3" and "textoestadotjvirtual3".
     */
    private int cardIndex;

    /**
     * Cleared when the enter transition ends, or never set before Lollipop, where there is none.
     * Until then showReduceFabIfAllowed does nothing, even if the status slide-in has already finished.
     */
    private boolean transitionPending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is assumed non-null; getInt returns 0 for "tjIndex" when that extra is
        // absent.
        card = (TarjetaVO) getIntent().getExtras().get("tjReal");
        virtualCard = (Card) getIntent().getExtras().get("tjVirtual");
        cardIndex = getIntent().getExtras().getInt("tjIndex");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getWindow();
            window.setEnterTransition(new android.transition.Fade());
            window.getEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // The flag is cleared before the call so showReduceFabIfAllowed can pass its
                    // check; if the status slide-in ended first, its own attempt was ignored and
                    // this call is the one that shows the FAB.
                    transitionPending = false;
                    showReduceFabIfAllowed();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
            window.setExitTransition(new android.transition.Fade());
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for window.setStatusBarColor in
            // bindCardData to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        setContentView(es.caixagalicia.activamovil.R.layout.activity_detalle_tarjeta_virtual);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutMainContainer);
        operationContainer = (RelativeLayout) findViewById(R.id.relativeLayoutOperationContainer);
        statusContainer = (RelativeLayout) findViewById(R.id.relativeLayoutStatusContainer);
        cardStatusLayout = (LinearLayout) findViewById(R.id.linearLayoutEstadoTarjeta);
        labelContainer = (LinearLayout) findViewById(R.id.linearLayoutLabelContainer);
        statusDot = (android.widget.ImageView) findViewById(R.id.puntoEstadoMovimiento);
        statusText = (android.widget.TextView) findViewById(R.id.textViewEstadoTarjeta);
        panText = (android.widget.TextView) findViewById(R.id.textViewPanVirtual);
        cvv2Text = (android.widget.TextView) findViewById(R.id.textViewCvv2);
        statusText = (android.widget.TextView) findViewById(R.id.textViewEstadoTarjeta);
        expiryText = (android.widget.TextView) findViewById(R.id.textViewFechaCaducidad);
        limitText = (android.widget.TextView) findViewById(R.id.textViewLimiteAutorizado);
        balanceText = (android.widget.TextView) findViewById(R.id.textViewSaldoDispuesto);
        cancelButton = (android.widget.TextView) findViewById(R.id.textViewBotonCancelar);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelCard();
            }
        });
        reduceFab = (FloatingActionButton) findViewById(R.id.fab);
        reduceFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReduceLimit();
            }
        });
        reduceLayout = (CustomTextInputLayout) findViewById(R.id.layoutReducirAutorizadoImporte);
        reduceAmountEdit = (MoneyEditText) findViewById(R.id.tjVirtualReducirAutorizadoImporteEdit);
        continueButton = (ImageView) findViewById(R.id.continueButton);
        copyButton = (ImageView) findViewById(R.id.copyButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmReduceLimit();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyPan();
            }
        });

        // The FAB starts hidden; only showReduceFabIfAllowed makes it visible.
        reduceFab.setVisibility(View.GONE);
        bindCardData();
    }

    private void copyPan() {
        // Copies the raw number from getCardNumber, not the formatted one shown in panText.
        UiUtils.copyToClipboard(this, getString(es.caixagalicia.activamovil.R.string.tj_virtuales_detalle_nombre_tarjeta), virtualCard.getCardNumber());
    }

    /**
     * Starts from the active colors and dot level 1; an inactive card switches to the cancelled
     * colors, level 0, and hides the FAB and the cancel button. Called from onCreate and from both
     * success callbacks, so it must work on a screen that is already bound.
     */
    protected void bindCardData() {

        int appBarColor = getResources().getColor(es.caixagalicia.activamovil.R.color.fondoTJVirtualTarjetaActiva);
        int statusbarColor = getResources().getColor(es.caixagalicia.activamovil.R.color.toolbarTJVirtualTarjetaActiva);
        int statusColor = getResources().getColor(es.caixagalicia.activamovil.R.color.toxo_positive);

        // Resets to the status panel and clears the amount field on every bind, so a successful
        // reduction also returns the user to the status view; for an active card the slide-in it
        // starts can bring the FAB back.
        showStatusView();
        int status = 1;

        if (!virtualCard.isActive()) {
            appBarColor = getResources().getColor(es.caixagalicia.activamovil.R.color.fondoTJVirtualTarjetaCancelada);
            statusbarColor = getResources().getColor(es.caixagalicia.activamovil.R.color.toolbarTJVirtualTarjetaCancelada);
            statusColor = getResources().getColor(es.caixagalicia.activamovil.R.color.toxo_red);

            status = 0;

            // Nothing in this method makes these two views visible again once hidden.
            reduceFab.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same guard as in onCreate, where window is assigned.
            window.setStatusBarColor(statusbarColor);
        }

        panText.setText(virtualCard.getFormattedCardNumber());
        cvv2Text.setText(virtualCard.getCvv2());
        expiryText.setText(virtualCard.getFormattedExpiration());
        // Amounts are shown as the card's euro strings with " €" appended, e.g. "1.200,00" becomes
        // "1.200,00 €".
        final String authorized = virtualCard.getAuthorizedAmountEuros() + " \u20ac";
        final String charged = virtualCard.getChargedAmountEuros() + " \u20ac";
        UiUtils.setSmallSuffixText(authorized, limitText);
        UiUtils.setSmallSuffixText(charged, balanceText);
        statusText.setText(virtualCard.getStatus());
        statusDot.setImageLevel(status);

        toolbar.setBackgroundColor(appBarColor);
        mainContainer.setBackgroundColor(appBarColor);

        statusText.setTextColor(statusColor);

        LinearLayout headerContainer = (LinearLayout) findViewById(R.id.headerContainer);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerContainer.setTransitionName("estadotjvirtual" + cardIndex);
            statusDot.setTransitionName("puntoestadotjvirtual" + cardIndex);
            statusText.setTransitionName("textoestadotjvirtual" + cardIndex);
        }

        headerContainer.setBackgroundColor(appBarColor);

        // Emptied first so a rebind does not stack a second pair of label rows.
        labelContainer.removeAllViews();
        String type = CardTypeUtils.getCardTypeName(card.getTipo(), this);
        String alias = getString(es.caixagalicia.activamovil.R.string.tj_virtual_alias);
        ScreenUtil.addIconItem(labelContainer, type, card.getNumeroTarjetaOfuscado(), es.caixagalicia.activamovil.R.drawable.icon_context_card);
        ScreenUtil.addIconItem(labelContainer, alias, virtualCard.getAlias(), es.caixagalicia.activamovil.R.drawable.icon_context_card);
    }

    /**
     * Status panel slides in and the operation panel slides out; passing true lets the slide-in
     * end show the FAB for an active card.
     */
    private void showStatusView() {

        animateViews(statusContainer, operationContainer, true);
        reduceAmountEdit.setText("");
        continueButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.VISIBLE);
    }

    /**
     * The FAB is hidden at once and no listener is attached, so it stays hidden until the status
     * panel returns.
     */
    private void showOperationView() {

        animateViews(operationContainer, statusContainer, false);
        reduceFab.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
        copyButton.setVisibility(View.GONE);
    }

    /**
     * The outgoing view is set GONE before either animation starts, and the incoming view is made
     * visible just before its slide-in. The end listener is attached only when delayFab is set and
     * the card is active.
     */
    private void animateViews(final View operationInView, final View operationOutView, final boolean delayFab) {

        Animation slideout = AnimationUtils.loadAnimation(this, es.caixagalicia.activamovil.R.anim.dialog_out);
        operationOutView.setVisibility(View.GONE);
        Animation slidein = AnimationUtils.loadAnimation(this,
                es.caixagalicia.activamovil.R.anim.dialog_in);
        if (delayFab && virtualCard.isActive()) {
            slidein.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showReduceFabIfAllowed();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        operationInView.setVisibility(View.VISIBLE);
        operationInView.startAnimation(slidein);
        operationOutView.startAnimation(slideout);
    }

    @Override
    public void onBackPressed() {

        // A visible continue button means the operation panel is open, so back returns to the
        // status panel instead of leaving.
        if (continueButton.getVisibility() == View.VISIBLE) {
            onCancelarClick(null);
        } else {
            // Hidden first so the FAB is not shown while the activity leaves.
            reduceFab.setVisibility(View.GONE);
            super.onBackPressed();
        }
    }

    public void openReduceLimit() {
        if (SessionController.attach(this).getForceLogout()) {
            ProductMenuController.showReadOnlyMessage(this);
        } else {
            showOperationView();
            reduceAmountEdit.requestFocus();
        }
    }

    /**
     * The trimmed network value is what gets validated and sent; the formatted value travels as
     * the reference and is written back as the new authorized amount on success. Accepted limits
     * satisfy charged <= limit <= authorized: with authorized 1200 and charged 300, 500 passes,
     * 1500 gets the maximum error and 200 the minimum error.
     */
    public void confirmReduceLimit() {

        hideKeyboard();
        final String limit = reduceAmountEdit.getNetworkValue().trim();
        final String reference = reduceAmountEdit.getFormattedValue();

        boolean canContinue = limit.length() > 0;

        try {
            float limitValue = Card.parseDecimal(limit);
            // A limit written back after a reduction is formatted ("1.200,00"), so the grouping
            // dots are dropped before parsing.
            float authorized = Card.parseDecimal(virtualCard.getAuthorizedAmountEuros().replace(".", ""));
            float charged = Card.parseDecimal(virtualCard.getChargedAmountEuros());

            // Clears any error left by an earlier attempt before checking again.
            reduceLayout.setErrorEnabled(false);

            canContinue = authorized >= limitValue;
            if (canContinue) {
                canContinue = canContinue && charged <= limitValue;
                if (!canContinue) {
                    reduceLayout.setError(getString(es.caixagalicia.activamovil.R.string.error_minimo_importe, charged));
                }
            } else {
                reduceLayout.setError(getString(es.caixagalicia.activamovil.R.string.error_maximo_importe, authorized));
            }

        } catch (Exception ex) {
            DebugLog.warnWithTrace(getLogTag(), "Error en parseo de catidades ", ex);
            canContinue = false;
        }

        if (!canContinue) {
            reduceAmountEdit.requestFocus();
        } else {

            showLoadingWithMessage(getResources().getString(es.caixagalicia.activamovil.R.string.messages_Waiting));

            // Kept by the callback so its reference can be written back to the card on success.
            final VirtualCardLimit vc = new VirtualCardLimit(card, virtualCard, limit, reference);

            VirtualCardLimitReduction act = new VirtualCardLimitReduction(vc, buildReduceCallback(vc));
            // Starts the request; its result comes back through the callback built above.
            act.onStart();
        }
    }

    /**
     * Also called with a null view from the back and home handling.
     */
    public void onCancelarClick(View view) {

        hideKeyboard();
        showStatusView();
    }

    public void cancelCard() {

        if (SessionController.attach(this).getForceLogout()) {
            ProductMenuController.showReadOnlyMessage(this);
        } else {

            DialogUtils.showCustomConfirmDialog(this,
                    getString(es.caixagalicia.activamovil.R.string.tj_virtuales_detalle_cancelar_title),
                    getString(es.caixagalicia.activamovil.R.string.tj_virtuales_detalle_cancelar_confirma, virtualCard.getAlias()),
                    getString(es.caixagalicia.activamovil.R.string.tj_virtuales_detalle_cancelar_btn_ok),
                    getString(es.caixagalicia.activamovil.R.string.messages_no_gracias),
                    new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            // The cancel request is sent only when the dialog reports
                            // confirmation.
                            if (confirm) {

                                showLoadingWithMessage(getResources().getString(es.caixagalicia.activamovil.R.string.messages_Waiting));

                                VirtualCardCancel act = new VirtualCardCancel(card, virtualCard, buildCancelCallback());
                                act.onStart();
                            }
                        }
                    });
        }
    }

    /**
     * Strings are read when the callback is built, before the request starts. onResponse shows the
     * cancel error dialog, while onFavorite marks the card "CANCELADA" locally and rebinds, which
     * hides the cancel button and FAB when the card then reports inactive.
     */
    private ResultCallback buildCancelCallback() {

        final Activity activity = this;

        final String title = getString(R.string.tj_virtuales_detalle_cancelar_title);
        final String texto = getString(R.string.tj_virtuales_detalle_cancelar_error);
        final String textoFinal = getString(R.string.tj_virtuales_detalle_cancelar_ok);

        return new ResultCallback() {

            @Override
            public void onResponse(Hashtable update, final ModelAction.ScreenAction action) {
                // Stores the returned screen action in the inherited action field; onFavorite sets
                // BASE_SCREEN_ACTION instead.
                DetalleTarjetaVirtual.this.action = action;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();
                        DialogUtils.showDialog(activity, title, texto, 1, null);
                    }
                });
            }

            @Override
            public void onFavorite(final Hashtable update, Favorite favorite) {
                DetalleTarjetaVirtual.this.action = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        virtualCard.setStatus("CANCELADA");
                        onReload();
                        bindCardData();
                    }
                });
            }
        };
    }

    @Override
    protected ModelAction createModelAction() {
        // Returns no report action; requests on this screen are started directly from
        // confirmReduceLimit and cancelCard.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Same rule as onBackPressed, but leaving uses supportFinishAfterTransition so the
            // exit transition plays.
            if (continueButton.getVisibility() == View.VISIBLE) {
                onCancelarClick(null);
            } else {
                reduceFab.setVisibility(View.GONE);
                supportFinishAfterTransition();
            }
        }

        // Returns true for every item, including ones other than home.
        return true;
    }

    @Override
    protected String getLogTag() {
        return "DetalleTarjetaVirtual";
    }

    /**
     * Same two paths as buildCancelCallback: onResponse shows the reduce error dialog, onFavorite
     * stores the new limit on the card and rebinds.
     */
    private ResultCallback buildReduceCallback(final VirtualCardLimit vc) {

        final String title = getString(R.string.tj_virtuales_detalle_reducir_title);
        final String texto = getString(R.string.tj_virtuales_detalle_reducir_error);
        final Activity act = this;

        return new ResultCallback() {

            @Override
            public void onResponse(Hashtable update, final ModelAction.ScreenAction action) {
                DetalleTarjetaVirtual.this.action = action;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();
                        DialogUtils.showDialog(act, title, texto, 1, null);
                    }
                });
            }

            @Override
            public void onFavorite(final Hashtable update, Favorite favorite) {
                DetalleTarjetaVirtual.this.action = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The formatted reference becomes the authorized amount, which is why
                        // confirmReduceLimit later removes grouping dots before parsing it.
                        virtualCard.setAuthorizedAmountEuros(vc.getReference());
                        onReload();
                        bindCardData();
                    }
                });
            }
        };
    }

    private void hideKeyboard() {
        // Does nothing when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reached from both the enter transition end and the status slide-in end, and it acts only
     * once the transition has ended and the card is active, so whichever of the two finishes last
     * shows the FAB. On Lollipop and later it also plays the show animation.
     */
    private void showReduceFabIfAllowed() {

        if (!transitionPending && virtualCard.isActive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animation animation = AnimationUtils.loadAnimation(this, es.caixagalicia.activamovil.R.anim.show);
                reduceFab.setVisibility(View.VISIBLE);
                reduceFab.startAnimation(animation);
            } else {
                reduceFab.setVisibility(View.VISIBLE);
            }
        }
    }
}
