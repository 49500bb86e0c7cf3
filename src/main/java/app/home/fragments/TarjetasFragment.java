/*
 * Shows the user's cards on a home page tab, or a pre-authorized card offer or an empty message
 * when the session holds no cards. refresh reads the cards from SessionCache when the view is
 * created and again on each onStart, builds the list adapter through AdapterFactory with this
 * fragment as a callback, and reports credit and debit ownership to analytics. Selecting a card
 * opens its detail screen with shared-element transitions, and onCreate installs an exit callback
 * that drops the card chip from those transitions when the chip is hidden. The home pager toggles
 * the catalog button through onLoad/onUnload and drives PreauthCardToggleAction over the adapter
 * through the page callbacks.
 */
package app.home.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.SharedElementCallback;
import androidx.core.util.Pair;

import com.elroro.CoreFacade;
import com.elroro.utils.UiUtils;
import com.elroro.vo.TarjetaVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.home.HomePageListener;

import app.navigation.PreauthCardToggleAction;
import app.navigation.CardDetailActivityAction;
import app.navigation.ContractCardAction;
import app.catalog.launch.ProductListLauncher;
import app.session.SessionCache;
import accounts.adapters.AdapterFactory;
import accounts.adapters.ItemPairCallback;
import app.ui.base2.ThrottledFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Pantalla de Cards
 */
public class TarjetasFragment extends ThrottledFragment implements HomePageListener, ItemPairCallback {

  private ListView cardList;
  private View emptyView;
  private View emptyPreauthView;
  private BaseAdapter adapter;
  private TextView preauthAmount;
  private TextView sliderText;
  private TextView calculatorText;
  private FloatingActionButton fab;
  /**
   * Holds the button state asked for by onLoad/onUnload, which can arrive before onCreateView
   * creates the button.
   */
  private boolean fabVisible = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The window transition calls used here exist only from Lollipop on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Clearing the reenter transitions makes the window come back from a card's detail screen
      // without animation.
      getActivity().getWindow().setReenterTransition(null);
      getActivity().getWindow().setSharedElementReenterTransition(null);

      // quita de la transicion el chip de tarjeta cuando no esta visible
      SharedElementCallback sec = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
          if (names != null) {
            String nameToRemove = null;
            Iterator<String> it = names.iterator();
            // Stops at the first name containing chipTarjeta, so only that one element is
            // considered for removal.
            while (it.hasNext() && nameToRemove == null) {
              String name = it.next().toString();
              if (name.contains("chipTarjeta")) {
                nameToRemove = name;
              }
            }
            if (nameToRemove != null) {
              View view = sharedElements.get(nameToRemove);
              // A chip that is GONE is dropped from both the name list and the view map, so the
              // exit transition animates only visible elements.
              if (view.getVisibility() == View.GONE) {
                names.remove(nameToRemove);
                sharedElements.remove(nameToRemove);
              }
            }
          } else {
            super.onMapSharedElements(names, sharedElements);
          }
        }
      };
      getActivity().setExitSharedElementCallback(sec);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.tarjetas, container, false);
    cardList = rootView.findViewById(R.id.tarjetasList);
    emptyView = rootView.findViewById(R.id.tarjetasEmpty);
    emptyPreauthView = rootView.findViewById(R.id.tarjetasEmptyPreautorizados);

    preauthAmount = rootView.findViewById(R.id.preautorizadosImporte);
    sliderText = rootView.findViewById(R.id.tv_texto_slider);
    calculatorText = rootView.findViewById(R.id.tv_texto_calculadora);

    rootView.findViewById(R.id.botonContinuar).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts card contracting with TARJETAS as the origin.
        new ContractCardAction(getContext(),"TARJETAS").execute();
      }
    });


    fab = rootView.findViewById(R.id.fab);
    if (!fabVisible) {
      fab.setVisibility(View.GONE);
    }
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new ProductListLauncher(getContext(), "CatalogoTarjetas","", getController()).load();
      }
    });

    // Fills the list before the view is returned; onStart refreshes again to pick up later session
    // changes.
    refresh();

    return rootView;
  }


  @Override
  public void onStart() {
    super.onStart();
    refresh();
  }

  @Override
  public void onLoad() {
    fabVisible = false;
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
   * Panel choice: cards present shows the list, no cards with a token state shows the offer with
   * its maximum limit, and otherwise the empty view shows. trackPosition then runs with the card
   * list, which stays empty unless cards were found.
   */
  private void refresh() {

    // Tarjetas
    Vector cards = SessionCache.getInstance().getCards();

    // This local list has the same name as the field, so in this method the ListView is reached
    // through this.cardList.
    ArrayList cardList = new ArrayList<TarjetaVO>();
    if (cards != null && cards.size() > 0) {
      this.cardList.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      emptyPreauthView.setVisibility(View.GONE);
      cardList = new ArrayList<TarjetaVO>(cards);
      // The fragment is passed for two callback parameters; as ItemPairCallback it receives
      // onSelection.
      adapter = AdapterFactory.createCardAdapter(getActivity(), cardList, this, this);
      this.cardList.setAdapter(adapter);

    } else {
      this.cardList.setVisibility(View.INVISIBLE);

      if (SessionCache.getInstance().getTokenState() != null) {
        emptyView.setVisibility(View.GONE);
        emptyPreauthView.setVisibility(View.VISIBLE);
        sliderText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_home_texto_slider)));
        calculatorText.setText(UiUtils.fromHtml(getString(R.string.preautorizados_home_texto_calculadora)));

        // Parsing with two decimals and formatting as a whole number drops the cents, so
        // "6,000.00" becomes "6,000" with comma grouping. On ParseException the raw limit is shown
        // as given.
        DecimalFormat format = new DecimalFormat("##,##0.00");
        DecimalFormat cleanFormat = new DecimalFormat("##,##0");
        String importe = SessionCache.getInstance().getTokenState().getLimiteMaximoPreautorizado();
        try {
          Number cantidadNumber = format.parse(importe);
          double cantidad = cantidadNumber.doubleValue();
          importe = cleanFormat.format(cantidad);
        } catch (java.text.ParseException pex) {
        }
        preauthAmount.setText(importe + " \u20ac");

        trackPreauthViewed();

      } else {
        emptyView.setVisibility(View.VISIBLE);
        emptyPreauthView.setVisibility(View.GONE);
      }
    }

    /////////////////////////
    // hit de posicion de tarjetas:
    trackPosition(cardList);
  }

  /**
   * Matches each card type against CREDITO and DEBITO without regard to case; cards typed
   * "credito" and "PREPAGO" give tiene_tarjeta_credito=1 and tiene_tarjeta_debito=0.
   */
  void trackPosition(ArrayList<TarjetaVO> tarjetaVOS) {
    boolean tieneCredito = false;
    boolean tieneDebito = false;
    if (tarjetaVOS.size() > 0) {

      for (int i = 0; i < tarjetaVOS.size(); i++) {
        String qTarjetaTipo = tarjetaVOS.get(i).getTipo();
        if (qTarjetaTipo.equalsIgnoreCase("CREDITO")) {
          tieneCredito = true;
        } else if (qTarjetaTipo.equalsIgnoreCase("DEBITO")) {
          tieneDebito = true;
        }
      }
    }

    Hashtable params = new Hashtable();
    params.put("tiene_tarjeta_credito", tieneCredito?1:0);
    params.put("tiene_tarjeta_debito", tieneDebito?1:0);
    CoreFacade.registerEventWithParams("Posicion_Tarjetas", params);
  }

  @Override
  public void onSelection(int position, Pair<View, String>[] sharedElements) {
    // Opens the detail screen only when allowAction() returns true, passing the tapped position
    // and the shared views for the transition.
    if (allowAction()) {
      new CardDetailActivityAction(getActivity(),position, false, sharedElements).launch();
    }
  }


  @Override
  public void onPageStart() {
    // Each page callback builds a fresh toggle action around the current adapter, which stays null
    // if no card list was ever built.
    PreauthCardToggleAction preauthCardToggleAction = new PreauthCardToggleAction(getContext(), adapter);
    preauthCardToggleAction.collapse();
  }

  @Override
  public void onPageStop() {
    PreauthCardToggleAction preauthCardToggleAction = new PreauthCardToggleAction(getContext(), adapter);
    preauthCardToggleAction.reset();
  }

  @Override
  public void reloadPage() {
    PreauthCardToggleAction preauthCardToggleAction = new PreauthCardToggleAction(getContext(), adapter);
    preauthCardToggleAction.hideAds();
  }

  private void trackPreauthViewed() {
    // The session busy flag is set before logging, so the offer view event is logged once while
    // the flag stays set.
    if(!SessionCache.getInstance().isBusy()) {
      SessionCache.getInstance().setBusy(true);
      Hashtable params = new Hashtable();
      params.put("origen", "TARJETAS");
      params.put("estado", "MAXIMIZADO");
      AnalyticsHelper.logEventWithParams("Preautorizado_Visualizado_Home", params);
    }
  }

  @Override
  public int getLayoutId() {
    return 2;
  }

  @Override
  public String getTitle() {
    return "Home_Tarjetas";
  }
}
