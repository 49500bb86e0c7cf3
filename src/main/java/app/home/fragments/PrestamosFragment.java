/*
 * Shows the user's loans on a home page tab, or a pre-authorized loan offer or an empty message
 * when the session holds no loans. Each onStart reads the loan records from SessionCache, and
 * refresh picks one of three panels: the list, the offer panel with the maximum limit, or the
 * plain empty view. Every refresh also sends a position analytics event saying whether a mortgage
 * or a personal loan is present. The home pager calls onLoad/onUnload to hide or show the catalog
 * button, and onPageStart/onPageStop to drive PreautorizadoAction over the current adapter.
 */
package app.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.CoreFacade;
import com.elroro.utils.UiUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.home.HomePageListener;
import es.allatro.bancamovil.vo.LoanVO;

import app.navigation.PreautorizadoAction;
import app.navigation.ContractPreauthorizedAction;
import app.catalog.launch.ProductListLauncher;
import app.session.SessionCache;
import accounts.adapters.PreauthorizedLoanAdapter;
import app.ui.base2.ThrottledFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pantalla de Préstamos
 */
public class PrestamosFragment extends ThrottledFragment implements HomePageListener {


  private ListView listView;
  private View emptyView;
  private View emptyPreauthView;
  PreauthorizedLoanAdapter adapter;
  private TextView preauthAmount;
  private TextView sliderText;
  private TextView calculatorText;
  private FloatingActionButton fab;
  /**
   * Remembers the floating button state asked for by onLoad/onUnload, which may run before the
   * view exists; onCreateView applies it when it creates the button.
   */
  private boolean fabVisible = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.prestamos, container, false);
    listView = rootView.findViewById(R.id.prestamosList);
    emptyView = rootView.findViewById(R.id.prestamosEmpty);
    emptyPreauthView = rootView.findViewById(R.id.prestamosEmptyPreautorizados);


    rootView.findViewById(R.id.botonContinuar).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts the pre-authorized loan contracting flow with PRESTAMOS as the origin.
        new ContractPreauthorizedAction(getContext(), "PRESTAMOS").execute();
      }
    });

    preauthAmount = rootView.findViewById(R.id.preautorizadosImporte);
    sliderText = rootView.findViewById(R.id.tv_texto_slider);
    calculatorText = rootView.findViewById(R.id.tv_texto_calculadora);

    fab = rootView.findViewById(R.id.fab);
    if (!fabVisible) {
      fab.setVisibility(View.GONE);
    }
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens the loan product catalog through the fragment's controller.
        new ProductListLauncher(getContext(), "CatalogoPrestamos","", getController()).load();
      }
    });

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Rebuilds the panels on every start so they match the current contents of SessionCache.
    refresh();
  }

  @Override
  public void onLoad() {
    fabVisible = false;
    // The button is null until onCreateView runs, so until then only the flag carries the state.
    if (fab != null) {
      fab.setVisibility(View.GONE);
    }
  }

  @Override
  public void onUnload() {
    fabVisible = true;
    if (fab != null) {
      fab.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Chooses the visible panel: loans present shows the list, no loans with a profile shows the
   * offer, and otherwise the empty view shows. Outside the first case loansList stays empty, so
   * trackPosition reports zeros.
   */
  private void refresh() {

    // Préstamos
    Vector loans = SessionCache.getInstance().getNotificationRecords();
    ArrayList<LoanVO> loansList = new ArrayList<LoanVO>();
    if (loans != null && loans.size() > 0) {
      loansList = toList(loans);
      adapter = new PreauthorizedLoanAdapter(getActivity(), loansList, this);
      listView.setAdapter(adapter);
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      emptyPreauthView.setVisibility(View.GONE);

    } else {
      listView.setVisibility(View.INVISIBLE);

      if (SessionCache.getInstance().getProfile() != null) {
        emptyView.setVisibility(View.GONE);
        emptyPreauthView.setVisibility(View.VISIBLE);
        sliderText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_home_texto_slider)));
        calculatorText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_home_texto_calculadora)));

        // The limit string is parsed with a two-decimal pattern and reformatted without decimals.
        // For example, "12,000.00" becomes "12,000" where a comma groups and a dot marks decimals;
        // DecimalFormat rounds half-even, so "3,000.50" becomes "3,000". If parsing fails, the raw
        // string is shown unchanged.
        DecimalFormat format = new DecimalFormat("##,##0.00");
        DecimalFormat cleanFormat = new DecimalFormat("##,##0");
        String importe = SessionCache.getInstance().getProfile().getMaxLimit();
        try {
          Number cantidadNumber = format.parse(importe);
          double cantidad = cantidadNumber.doubleValue();
          importe = cleanFormat.format(cantidad);
        } catch (java.text.ParseException pex) {
        }

        preauthAmount.setText(importe + " \u20ac");

        // Called only here, so the view event fires only when the offer panel is shown.
        trackPreauthViewed();
      } else {
        emptyView.setVisibility(View.VISIBLE);
        emptyPreauthView.setVisibility(View.GONE);

      }
    }

    /////////////////////////
    // hit de posicion de prestamos:

    trackPosition(loansList);
  }

  /**
   * Checks every loan's guarantee type without regard to case. For example, guarantees
   * "HIPOTECARIA" and "Aval" give tiene_hipoteca=1 and tiene_prestamo_personal=0, and an empty
   * list gives 0 for both.
   */
  void trackPosition(ArrayList<LoanVO> loansList) {
    boolean tieneHipoteca = false;
    boolean tienePrestmo = false;
    if (loansList.size() > 0) {

      for (int i = 0; i < loansList.size(); i++) {
        String qTipoPrestamo = loansList.get(i).getGuarantee();
        if (qTipoPrestamo.equalsIgnoreCase("Hipotecaria")) {
          tieneHipoteca = true;
        } else if (qTipoPrestamo.equalsIgnoreCase("Personal")) {
          tienePrestmo = true;
        }
      }
    }

    Hashtable params = new Hashtable();
    params.put("tiene_hipoteca", tieneHipoteca?1:0);
    params.put("tiene_prestamo_personal", tienePrestmo?1:0);
    CoreFacade.registerEventWithParams("Posicion_Prestamos", params);
  }

  /**
   * Casts each record to LoanVO in order; a record of any other type throws ClassCastException.
   */
  private ArrayList<LoanVO> toList(Vector records) {
    ArrayList<LoanVO> loans = new ArrayList<LoanVO>();
    for (Enumeration e = records.elements(); e.hasMoreElements(); ) {
      loans.add((LoanVO) e.nextElement());
    }
    return loans;
  }


  @Override
  public void onPageStart() {
    // Each call builds a new action around the adapter last created by refresh, which stays null
    // if no loans were ever listed.
    PreautorizadoAction preautorizadoAction = new PreautorizadoAction(getContext(), adapter);
    preautorizadoAction.launch();
  }

  @Override
  public void onPageStop() {
    PreautorizadoAction preautorizadoAction = new PreautorizadoAction(getContext(), adapter);
    preautorizadoAction.expand();
  }

  @Override
  public void reloadPage() {
  }

  private void trackPreauthViewed() {

    // Reads and then sets the session's cache-loaded flag before logging, so repeated refreshes
    // log the event only once while the flag stays set.
    if (!SessionCache.getInstance().isCacheLoaded()) {
      SessionCache.getInstance().setCacheLoaded(true);
      Hashtable params = new Hashtable();
      params.put("origen", "PRESTAMOS");
      params.put("estado", "MAXIMIZADO");
      AnalyticsHelper.logEventWithParams("Preautorizado_Visualizado_Home", params);
    }
  }

  @Override
  public int getLayoutId() {
    return 3;
  }

  @Override
  public String getTitle() {
    return "Home_Prestamos";
  }


}
