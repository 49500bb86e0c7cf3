/*
 * Builds an investments page with three sections, values, funds and plans, each showing either a
 * totals block or a hire block. Funds and plans also have an error block with a retry button. On
 * each start, loadInvestments reads the session cache: funds and plans are drawn from it when
 * their marker value is set. Otherwise FundsQueryAction or PlansQueryAction fetches them; the
 * callback redraws the section on success or shows its error block on failure. Values are only
 * read from the cache. Tapping a totals block opens the single contract's detail, or a list when
 * the count is not one.
 */
package app.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.elroro.utils.UiUtils;
import com.elroro.vo.DepositorVO;
import com.elroro.widgets.ToxoCannotScrollHorizontallButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.valores.ValoresHelper;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.vo.InvestmentFund;

import activa.model.ModelAction;

import callbacks.ResultCallback;

import deeplink.DeepLinkHandler;

import app.catalog.launch.ProductListLauncher;
import app.investments.actions.FundsQueryAction;
import app.investments.actions.PlansQueryAction;
import app.log.DebugLog;
import app.navigation.FundsDetailAction;
import app.navigation.ListadoInversionesAction;
import app.navigation.PlansDetailAction;
import app.navigation.ValoresAction;
import app.session.SessionCache;
import app.ui.base2.ThrottledFragment;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Home page showing the user's investments: securities, funds and pension plans
 */

public class InvestmentsFragment extends ThrottledFragment {

    /**
     * Per section, the container is revealed together with the totals block, and the container
     * button together with the hire or error block.
     */
    private View valuesContainer;
    private View valuesTotalsLayout;
    private View valuesHireLayout;
    private View plansContainer;
    private View plansTotalsLayout;
    private View plansHireLayout;
    private View plansErrorLayout;
    private View fundsContainer;
    private View fundsTotalsLayout;
    private View fundsHireLayout;
    private View fundsErrorLayout;

    private View valuesContainerButton;
    private View plansContainerButton;
    private View fundsContainerButton;

    private ToxoCannotScrollHorizontallButton hireFundsButton;
    private ToxoCannotScrollHorizontallButton hirePlansButton;
    private ToxoCannotScrollHorizontallButton hireValuesButton;
    private ToxoCannotScrollHorizontallButton retryFundsButton;
    private ToxoCannotScrollHorizontallButton retryPlansButton;
    private ToxoCannotScrollHorizontallButton viewFundsButton;
    private ToxoCannotScrollHorizontallButton fundsContractButton;
    private ToxoCannotScrollHorizontallButton viewPlansButton;
    private ToxoCannotScrollHorizontallButton plansContractButton;
    private ToxoCannotScrollHorizontallButton viewValuesButton;
    private ToxoCannotScrollHorizontallButton valuesContractButton;

    private TextView valuesNumber;
    private TextView valuesTitle;
    private TextView fundsNumber;
    private TextView fundsTitle;
    private TextView fundsBalance;
    private TextView plansNumber;
    private TextView plansTitle;
    private TextView plansBalance;
    /**
     * Product Vector last read by showValues; onValuesDetailClick reads the session again instead
     * of using this field.
     */
    private Vector valuesList;
    private FloatingActionButton fab;
    /**
     * Page state for the floating button, kept so onCreateView can hide it if onLoad ran before
     * the view existed.
     */
    private boolean visible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.inversiones, container, false);

        valuesContainer = view.findViewById(R.id.valoresContainer);
        plansContainer = view.findViewById(R.id.planesContainer);
        fundsContainer = view.findViewById(R.id.fondosContainer);

        valuesContainerButton = view.findViewById(R.id.valoresContainerButton);
        plansContainerButton = view.findViewById(R.id.planesContainerButton);
        fundsContainerButton = view.findViewById(R.id.fondosContainerButton);

        fundsTotalsLayout = view.findViewById(R.id.linearLayoutTotalesFondos);
        fundsHireLayout = view.findViewById(R.id.linearLayoutContrataFondos);
        fundsErrorLayout = view.findViewById(R.id.linearLayoutErrorFondos);

        plansTotalsLayout = view.findViewById(R.id.linearLayoutTotalesPlanes);
        plansHireLayout = view.findViewById(R.id.linearLayoutContrataPlanes);
        plansErrorLayout = view.findViewById(R.id.linearLayoutErrorPlanes);

        valuesTotalsLayout = view.findViewById(R.id.linearLayoutTotalesValores);
        valuesHireLayout = view.findViewById(R.id.linearLayoutContrataValores);

        hireFundsButton = view.findViewById(R.id.tcshbContratarFondos);
        hirePlansButton = view.findViewById(R.id.tcshbContratarPlanes);
        hireValuesButton = view.findViewById(R.id.tcshbContratarValores);

        retryFundsButton = view.findViewById(R.id.tcshbReintentarFondos);
        retryPlansButton = view.findViewById(R.id.tcshbReintentarPlanes);

        viewFundsButton = view.findViewById(R.id.tcshbFondosVer);
        fundsContractButton = view.findViewById(R.id.tcshbFondosContratar);
        viewPlansButton = view.findViewById(R.id.tcshbPlanesVer);
        plansContractButton = view.findViewById(R.id.tcshbPlanesContratar);
        viewValuesButton = view.findViewById(R.id.tcshbValoresVer);
        valuesContractButton = view.findViewById(R.id.tcshbValoresContratar);

        // One listener shared by both plan hire buttons, so both open the same page from
        // R.string.url_contrata_planes.
        View.OnClickListener plansUrlAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlansUrl();
            }
        };

        hireFundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuesReport();
            }
        });

        fundsContractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openValuesSummary();
            }
        });

        hirePlansButton.setOnClickListener(plansUrlAction);
        plansContractButton.setOnClickListener(plansUrlAction);

        hireValuesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuesHistory();
            }
        });

        valuesContractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openValuesPeriod();
            }
        });

        // Hiding the retry button makes it GONE, so if the fetch fails again the error handler's
        // animateShow grows it back into view. It cannot be tapped again while the request runs,
        // and a successful reply leaves it hidden.
        retryFundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryFundsButton.setVisibility(View.GONE);
                fetchFunds();
            }
        });

        retryPlansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryPlansButton.setVisibility(View.GONE);
                fetchPlans();
            }
        });

        valuesNumber = view.findViewById(R.id.valoresNumber);
        valuesTitle = view.findViewById(R.id.valoresTitle);
        fundsNumber = view.findViewById(R.id.fondosNumber);
        fundsTitle = view.findViewById(R.id.fondosTitle);
        fundsBalance = view.findViewById(R.id.fondosSaldo);
        plansNumber = view.findViewById(R.id.planesNumber);
        plansTitle = view.findViewById(R.id.planesTitle);
        plansBalance = view.findViewById(R.id.planesSaldo);

        final View.OnClickListener valuesDetailClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onValuesDetailClick();
            }
        };
        final View.OnClickListener fundsDetailClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFundsDetailClick();
            }
        };
        View.OnClickListener plansDetailClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlansDetailClick();
            }
        };

        // Each section's totals block and its View button share one listener, so both open the
        // same detail.
        valuesTotalsLayout.setOnClickListener(valuesDetailClick);
        viewValuesButton.setOnClickListener(valuesDetailClick);
        fundsTotalsLayout.setOnClickListener(fundsDetailClick);
        viewFundsButton.setOnClickListener(fundsDetailClick);
        plansTotalsLayout.setOnClickListener(plansDetailClick);
        viewPlansButton.setOnClickListener(plansDetailClick);

        fab = view.findViewById(R.id.fab);
        // visible is already false if onLoad ran before this view was inflated.
        if (!visible) {
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ProductListLauncher(getContext(), "CatalogoInversiones", "", getController()).load();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a section whose marker was cleared by a failed query is fetched
        // again when the page starts again.
        loadInvestments();
    }

    @Override
    public void onLoad() {
        visible = false;
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnload() {
        visible = true;
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    private void loadInvestments() {
        DebugLog.info("InversionesFragment", "Cargando datos de Inversiones");
        SessionCache session = SessionCache.getInstance();

        // PlansQueryAction saves the reply's TOTAL string with setUserName on success and sets it
        // to null on failure. A non-null value here is therefore taken as plans already cached,
        // and no request is sent.
        String userNamePlans = session.getUserName();
        if (userNamePlans != null) {
            showPlans();
        } else {
            fetchPlans();
        }
        // Same scheme for funds: FundsQueryAction saves its TOTAL with setLastLogin and nulls it
        // on failure.
        String lastLogin = session.getLastLogin();
        if (lastLogin != null) {
            showFunds();
        } else {
            fetchFunds();
        }
        // Values have no query here; they come only from the session's getProducts.
        showValues();
    }

    private void animateShow(final View layout) {

        // Only GONE views are animated; a VISIBLE or INVISIBLE view is left as it is, so callers
        // hide a view first when they want the effect. Example: the view starts at scaleY 0.1, a
        // tenth of its height, and grows to full height over 350 ms.
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
            layout.setScaleY(0.1F);

            ViewCompat.animate(layout)
                    .setDuration(350L)
                    .scaleY(1.0F)
                    .setListener(new ViewPropertyAnimatorListener() {
                        // The listener reacts to no phase of the animation.
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    }).start();
        }
    }

    private void showValues() {
        // Carga de Valores
        valuesList = SessionCache.getInstance().getProducts();
        // Example: three products set the number to "3" and the title to the form of
        // inversiones_cuentas_de_valores that the resources pick for 3; zero products, or a null
        // Vector, show the hire block instead.
        if (valuesList != null && valuesList.size() > 0) {
            int valuesListSize = valuesList.size();
            valuesContainer.setVisibility(View.VISIBLE);
            valuesContainerButton.setVisibility(View.GONE);
            valuesNumber.setText(String.valueOf(valuesListSize));
            valuesTitle.setText(getResources().getQuantityString(R.plurals.inversiones_cuentas_de_valores, valuesListSize));
            valuesHireLayout.setVisibility(View.GONE);
            valuesTotalsLayout.setVisibility(View.VISIBLE);
            animateShow(valuesContainer);
        } else {
            valuesContainer.setVisibility(View.GONE);
            valuesContainerButton.setVisibility(View.GONE);
            valuesTotalsLayout.setVisibility(View.GONE);
            valuesHireLayout.setVisibility(View.VISIBLE);
            animateShow(valuesContainerButton);
        }
    }

    private void showPlans() {
        // Returns without drawing when the fragment has no activity or is not added, which can be
        // the case when this runs from a query callback. getResources would throw in that state.
        if (getActivity() == null || !isAdded()) return;

        SessionCache session = SessionCache.getInstance();
        // PlansQueryAction stores its parsed FundPlan list with setTransferTemplates, which is
        // read back here.
        Vector<FundPlan> planesList = session.getTransferTemplates();
        // All three blocks are hidden first: this clears a previous error state and leaves the
        // view chosen below GONE, so animateShow animates it in.
        plansErrorLayout.setVisibility(View.GONE);
        plansContainer.setVisibility(View.GONE);
        plansContainerButton.setVisibility(View.GONE);
        if (planesList != null && planesList.size() > 0) {
            int planesListSize = planesList.size();
            plansNumber.setText(String.valueOf(planesListSize));
            plansTitle.setText(getResources().getQuantityString(R.plurals.inversiones_planes_de_pensiones, planesListSize));
            // The balance is the getUserName value, the TOTAL string PlansQueryAction saved,
            // followed by a space and the euro sign; a TOTAL of X is drawn as "X €".
            UiUtils.setSmallSuffixText(session.getUserName() + " \u20ac", plansBalance);
            plansTotalsLayout.setVisibility(View.VISIBLE);
            plansHireLayout.setVisibility(View.GONE);
            animateShow(plansContainer);
        } else {
            plansTotalsLayout.setVisibility(View.GONE);
            plansHireLayout.setVisibility(View.VISIBLE);
            animateShow(plansContainerButton);
        }
    }

    private void showFunds() {
        // Same attachment guard as showPlans, since this also runs from the funds query callback.
        if (getActivity() == null || !isAdded()) return;

        SessionCache session = SessionCache.getInstance();
        // FundsQueryAction stores the parsed InvestmentFund list with setScheduledPayments; the
        // balance below is its TOTAL string, kept with setLastLogin.
        Vector<InvestmentFund> scheduledPayments = session.getScheduledPayments();
        fundsErrorLayout.setVisibility(View.GONE);
        fundsContainer.setVisibility(View.GONE);
        // Hiding all three first clears an earlier error and makes the chosen view GONE, so it
        // animates in again.
        fundsContainerButton.setVisibility(View.GONE);
        if (scheduledPayments != null && scheduledPayments.size() > 0) {
            final int scheduledPaymentsSize = scheduledPayments.size();
            fundsNumber.setText(String.valueOf(scheduledPaymentsSize));
            fundsTitle.setText(getResources().getQuantityString(R.plurals.inversiones_fondos_de_inversion, scheduledPaymentsSize));
            UiUtils.setSmallSuffixText(session.getLastLogin() + " \u20ac", fundsBalance);
            fundsTotalsLayout.setVisibility(View.VISIBLE);
            fundsHireLayout.setVisibility(View.GONE);
            animateShow(fundsContainer);
        } else {
            fundsTotalsLayout.setVisibility(View.GONE);
            fundsHireLayout.setVisibility(View.VISIBLE);
            animateShow(fundsContainerButton);
        }
    }

    private void onValuesDetailClick() {
        Vector contratos = SessionCache.getInstance().getProducts();

        // One contract opens its detail directly by its getNumero; any other count, zero included,
        // opens the values list through forTipo0.
        if (contratos.size() == 1) {
            DepositorVO depositor = (DepositorVO) contratos.firstElement();
            new ValoresAction(getActivity(), depositor.getNumero()).execute();
        } else {
            ListadoInversionesAction.forTipo0(getActivity()).launch();
        }
    }

    private void onFundsDetailClick() {
        Vector<InvestmentFund> contratos = SessionCache.getInstance().getScheduledPayments();

        // One fund opens FundsDetailAction with its getNumero; any other count opens the list
        // through forTipo1.
        if (contratos.size() == 1) {
            InvestmentFund fundData = contratos.firstElement();
            new FundsDetailAction(getActivity(), fundData.getNumero()).execute();
        } else {
            ListadoInversionesAction.forTipo1(getActivity()).launch();
        }
    }

    private void onPlansDetailClick() {
        Vector<FundPlan> contratos = SessionCache.getInstance().getTransferTemplates();

        // One plan opens PlansDetailAction with its getPlanData; any other count opens the list
        // through forTipo2.
        if (contratos.size() == 1) {
            FundPlan dataValues = contratos.firstElement();
            new PlansDetailAction(getActivity(), dataValues.getPlanData()).execute();
        } else {
            ListadoInversionesAction.forTipo2(getActivity()).launch();
        }
    }

    private void fetchPlans() {
        // onStart on the query builds parameters and sends the request. PlansQueryAction calls
        // onResponse on failure and onFavorite on success, after it has updated the session cache.
        new PlansQueryAction(new ResultCallback() {
            @Override
            public void onResponse(final Hashtable result, final ModelAction.ScreenAction action) {
                // Only the failure path reaches onResponse, so the error is logged every time.
                DebugLog.error("InversionesFragment", "Error procesando respuesta de planes");
                try {
                    // getActivity is null once the fragment is detached; the exception that
                    // follows is caught below and only logged, and the views stay as they were.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Error state: error block and retry button shown, totals and hire
                            // blocks hidden, then the container button is grown into view.
                            plansErrorLayout.setVisibility(View.VISIBLE);
                            animateShow(retryPlansButton);
                            plansTotalsLayout.setVisibility(View.GONE);
                            plansHireLayout.setVisibility(View.GONE);
                            animateShow(plansContainerButton);
                        }
                    });
                } catch (Exception e) {
                    DebugLog.warnWithTrace("InversionesFragment", "Error mostrando respuesta planes incorrecta", e);
                }
            }

            @Override
            public void onFavorite(Hashtable response, Favorite favorite) {
                // MOSTRAR en caso de exito
                Activity activity = getActivity();
                // A detached fragment skips the redraw; the cache is already filled, so the next
                // loadInvestments draws from it without a request.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showPlans rereads the session filled before this callback;
                        // DeepLinkHandler is then asked to resume its pending pension plan.
                        showPlans();
                        DeepLinkHandler.getInstance().resumePendingPensionPlan();
                    }
                });
            }
        }).onStart();
    }

    private void fetchFunds() {
        // Same flow as fetchPlans, using FundsQueryAction, the funds blocks and resumePendingFund.
        new FundsQueryAction(new ResultCallback() {
            @Override
            public void onResponse(final Hashtable result, final ModelAction.ScreenAction action) {
                DebugLog.error("InversionesFragment", "Error procesando respuesta de fondos");
                try {
                    // A null activity throws here; the catch logs it and leaves the funds views
                    // unchanged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fundsErrorLayout.setVisibility(View.VISIBLE);
                            animateShow(retryFundsButton);
                            fundsTotalsLayout.setVisibility(View.GONE);
                            fundsHireLayout.setVisibility(View.GONE);
                            animateShow(fundsContainerButton);
                        }
                    });
                } catch (Exception e) {
                    DebugLog.warnWithTrace("InversionesFragment", "Error mostrando respuesta fondos incorrecta", e);
                }
            }

            @Override
            public void onFavorite(Hashtable response, Favorite favorite) {
                // MOSTRAR en caso de exito
                Activity activity = getActivity();
                // The session is already filled, so a detached fragment only misses this redraw.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFunds();
                        DeepLinkHandler.getInstance().resumePendingFund();
                    }
                });
            }
        }).onStart();
    }

    private void openPlansUrl() {
        // Opens the URL from resources in whichever app handles ACTION_VIEW for it; startActivity
        // throws ActivityNotFoundException when none does.
        String url = getResources().getString(R.string.url_contrata_planes);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void openValuesReport() {
        new ValoresHelper(getActivity()).contratarFondos();
    }

    private void openValuesSummary() {
        new ValoresHelper(getActivity()).nuevoFondo();
    }

    private void openValuesHistory() {
        new ValoresHelper(getActivity()).contratarValores();
    }

    private void openValuesPeriod() {
        new ValoresHelper(getActivity()).operarValores(null, null);
    }

    @Override
    public String getTitle() {
        return "Home_Valores";
    }

    @Override
    public int getLayoutId() {
        return 4;
    }
}
