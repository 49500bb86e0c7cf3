package toxo.detail;

import com.elroro.utils.AccountType;
import com.elroro.utils.Product;
import com.elroro.utils.Statement;
import com.elroro.vo.ProductVO;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;

import app.callback.ResponseListener;
import activa.model.ModelAction;
import app.di2.DeviceUtils;
import app.log.DebugLog;
import app.session.SessionCache;
import movements.AccountMovementsRequest;
import movements.CardMovementsRequest;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads movements for the selected product, from the session cache when possible and otherwise
 * with a request. Also handles paged filter searches. A null page means no filter search can be
 * continued. The page is set only after a response whose start is greater than 0.
 */
public class MovementsSearchHelper extends BaseToxoHelper implements ResponseListener
{
   private Statement searchParams;

   private Product   page;

   private boolean   loading;

   public MovementsSearchHelper(ToxoMovimientosDetailActivity activity)
   {
      super(activity);
      setSearchParams((Statement) null);
      setPage((Product) null);
   }

   /**
    * Busca y muestra los ultimos movimientos de un producto.
    */
   public void loadLatestMovements(ProductVO product)
   {
      // The cache is keyed by the product's network id. A non-empty cached list is shown without a
      // request.
      Vector movements = SessionCache.getInstance().getVectorByKey(product.getNetworkId());

      if (movements != null && !movements.isEmpty())
      {
         showLatestMovements(movements, getActivity().getTipoProducto());
      }
      else
      {
         showLoading();
         // A missing or empty cache triggers a fresh search with default parameters.
         resetAndSearch(product);
      }
   }

   /**
    * Refresca el listado actual buscando de nuevo los movimientos de la cuenta/tarjeta seleccionada.
    */
   public void refreshSearch()
   {
      ProductVO product = getActivity().getSelectedProduct();
      loadLatestMovements(product);
   }

   /**
    * Busca y muestra movimientos de la cuenta o tarjeta seleccionada, segun los parametros de busqueda.
    */
   public void performSearch(boolean isMore)
   {
      DebugLog.debugWithTag("ToxoNewMovimientosSearchHelper", "performSearch");

      if (isMore)
      {
         // Loading more keeps the list on screen and calls setLoadingVisible(true) instead of the full
         // loading state.
         getActivity().setLoadingVisible(true);
      }
      else
      {
         showLoading();
      }

      final ResponseListener listener = this;

      // The request is built and started on the UI thread. getSearchParams() must be non-null by
      // then. Callers set it through setSearchParams or obtainSearchParams first.
      getActivity().runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            Statement parametrosBusqueda = getSearchParams();

            DebugLog.debugWithTag(getLogTag(), "performSearch MAS           " + parametrosBusqueda.isSelected());
            DebugLog.debugWithTag(getLogTag(), "performSearch FECHA_INICIO  " + parametrosBusqueda.getStartMillis());
            DebugLog.debugWithTag(getLogTag(), "performSearch FECHA_FINAL   " + parametrosBusqueda.getEndMillis());
            DebugLog.debugWithTag(getLogTag(), "performSearch TIPO_BUSQUEDA " + parametrosBusqueda.getCount());
            DebugLog.debugWithTag(getLogTag(), "performSearch PRODUCTO      " + parametrosBusqueda.getTitle());
            DebugLog.debugWithTag(getLogTag(), "performSearch BOLSILLO      " + parametrosBusqueda.getDescription());

            // For any other product type no request is sent.
            switch (getActivity().getTipoProducto())
            {
               case Cuenta:
                  AccountMovementsRequest accountRequest = new AccountMovementsRequest(parametrosBusqueda, listener);
                  accountRequest.onStart();
                  break;
               case Tarjeta:
                  CardMovementsRequest cardRequest = new CardMovementsRequest(parametrosBusqueda, listener);
                  cardRequest.onStart();
                  break;
               default:
                  break;
            }
         }
      });
   }

   /**
    * Obtiene los parametros de busqueda.
    *
    * @return Los parametros de busqueda.
    */
   public Statement obtainSearchParams()
   {
      DebugLog.debugWithTag(getLogTag(), "getParametrosBusqueda");

      // Built from the selected product only when no search parameters exist yet.
      if (getSearchParams() == null)
      {
         ProductVO product = getActivity().getSelectedProduct();
         setSearchParams(buildSearchParams(product));
      }

      return getSearchParams();
   }

   @Override
   public void onResponse(final Hashtable errorTable, ModelAction.ScreenAction screenAction)
   {
      DebugLog.warn(getLogTag(), "onErrorProcessData " + errorTable);
      // stopLoading(true) leaves the loading flag set, so requestMoreMovements starts nothing
      // until a later success clears it. The list is then emptied with null.
      stopLoading(true);

      final ToxoMovimientosDetailActivity activity = getActivity();
      activity.runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            getActivity().showMovimientos((Vector) null);
            activity.onReload();
         }
      });
   }

   @Override
   public void onResponse(Object result)
   {
      final Product responseData = (Product) result;
      Statement detail = responseData.getDetail();
      long start = detail.getStartMillis();

      // A start greater than 0 marks a filter search response. Anything else is treated as latest
      // movements, and paging is reset.
      if (start > 0)
      {
         setPage(responseData);

         // isSelected separates a follow-up page, which is appended, from the first page, which
         // replaces the list.
         if (detail.isSelected())
         {
            paintNextPage(responseData);
         }
         else
         {
            paintFirstPage(responseData);
         }
      }
      else
      {
         setPage((Product) null);
         showLatestMovements(responseData.getItems(), responseData.getType());
      }
   }

   /**
    * Borra la busqueda por filtros y recuperar los ultimos movimientos de un producto.
    */
   private void resetAndSearch(ProductVO product)
   {
      if (product != null)
      {
         // The page is cleared before the parameters are replaced, so a request for more results
         // cannot continue the old search.
         Statement searchParams = buildSearchParams(product);
         setPage((Product) null);
         setSearchParams(searchParams);
         performSearch(false);
      }
   }

   /**
    * Construye los parametros de busqueda para un producto concreto.
    */
   private Statement buildSearchParams(ProductVO product)
   {
      Statement operationsFilter = new Statement();
      // false marks a first-page search. requestMoreMovements sets it to true on this same object
      // before searching again.
      operationsFilter.setSelected(false);

      if (product != null)
      {
         operationsFilter.setTitle(product.getNetworkId());
      }

      return operationsFilter;
   }

   /**
    * Muestra los movimientos iniciales del producto.
    */
   private void showLatestMovements(final Vector movements, AccountType type)
   {
      DebugLog.debugWithTag(getLogTag(), "mostrarUltimosMovimientos");

      getActivity().runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            try
            {
               if (!getActivity().isFinishing())
               {
                  getActivity().showMovimientos(movements);
                  // After the latest movements are shown, parameters and page are cleared.
                  // requestMoreMovements then only logs and starts nothing.
                  setSearchParams((Statement) null);
                  setPage((Product) null);
                  stopLoading(false);
               }
            }
            catch (IllegalStateException e)
            {
               // Logged and ignored, so a late UI update does not crash the screen.
               DebugLog.warnWithTrace("ToxoMovimientosSearchHelper", "IllegalStateException al mostrar movimientos", e);
               DeviceUtils.logError("ToxoMovimientosSearchHelper", e, "IGNORE");
            }
         }
      });
   }

   /**
    * Muestra la primera pagina de resultados de una nueva busqueda.
    */
   private void paintFirstPage(final Product responseData)
   {
      getActivity().runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            if (!getActivity().isFinishing())
            {
               DebugLog.debugWithTag(getLogTag(), "Painting First results from filter");
               getActivity().showMovimientos(responseData.getItems());
               stopLoading(false);
            }
         }
      });
   }

   /**
    * Muestra las siguientes paginas de resultados de una busqueda.
    */
   private void paintNextPage(final Product responseData)
   {
      getActivity().runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            DebugLog.debugWithTag(getLogTag(), "Painting more results from filter");
            stopLoading(false);
            getActivity().updateOperaciones(responseData.getItems());
         }
      });
   }

   /**
    * Indica precarga de movimientos en curso (http).
    */
   private void showLoading()
   {
      getActivity().onLoadingStarted();
   }

   /**
    * Establece el estado de carga y recarga la vista de la actividad.
    */
   private void stopLoading(boolean hasError)
   {
      // The flag is set to hasError: success clears it, and an error leaves it set.
      setLoading(hasError);
      getActivity().onReload();
   }

   /**
    * Inicia una búsqueda de movimientos adicional para la cuenta o tarjeta seleccionada, si no hay ninguna búsqueda en curso y existen más movimientos a mostrar.
    */
   public void requestMoreMovements()
   {
      DebugLog.debugWithTag(getLogTag(), "pedirMas");

      if (getPage() != null)
      {
         // isActive on the last page means more movements remain to fetch.
         if (getPage().isActive())
         {
            // tryBeginLoading checks and sets the flag under one lock, so two triggers cannot both
            // start a page request.
            if (tryBeginLoading())
            {
               // Flags the shared parameters as a next-page request before searching.
               obtainSearchParams().setSelected(true);
               performSearch(true);
            }
         }
         else
         {
            DebugLog.debugWithTag(getLogTag(), "pedirMas - No hay mas movimientos");
         }
      }
      else
      {
         DebugLog.debugWithTag(getLogTag(), "pedirMas - No se viene de una busqueda");
      }
   }

   /**
    * Obtiene la página resultado de la última búsqueda realizada.
    *
    * @return La página resultado de la última búsqueda.
    */
   public Product getPage()
   {
      return page;
   }

   /**
    * Establece la página resultado de la última búsqueda realizada.
    *
    * @param pagina La página resultado de la última búsqueda.
    */
   public void setPage(Product pagina)
   {
      this.page = pagina;
   }

   /**
    * Obtiene los parametros de la última búsqueda realizada.
    *
    * @return Los parametros de la última búsqueda.
    */
   public Statement getSearchParams()
   {
      return searchParams;
   }

   /**
    * Establece los parametros de la última búsqueda realizada.
    *
    * @param parametrosBusqueda Los parametros de la última búsqueda.
    */
   public void setSearchParams(Statement parametrosBusqueda)
   {
      this.searchParams = parametrosBusqueda;
   }

   /**
    * Marca de forma sincronizada que una WS de obtencion de movimientos esta en curso, si no lo estaba ya.
    *
    * @return true si se ha marcado la WS como en curso. false si ya habia una en curso.
    */
   public synchronized boolean tryBeginLoading()
   {
      if (!isLoading())
      {
         setLoading(true);
         return true;
      }

      return false;
   }

   /**
    * Indica si hay una WS de obtencion de movimientos en curso.
    *
    * @return true si hay una WS de movimientos en curso. false en otro caso.
    */
   public synchronized boolean isLoading()
   {
      return loading;
   }

   /**
    * Establece si hay una WS de obtención de movimientos en curso.
    *
    * @param cargando true si hay una WS de movimientos en curso. false en otro caso.
    */
   public synchronized void setLoading(boolean cargando)
   {
      this.loading = cargando;
   }
}
