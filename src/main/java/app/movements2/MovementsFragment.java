/*
 * Shows a list of account or card movements, choosing the row adapter by movement type, and lets
 * the user share them as a CSV file. onCreate reads the arguments built by newInstance, and
 * onCreateView builds the adapter from them and hooks an endless-scroll listener to the host
 * activity, which onAttach requires to implement MovementsFragmentListener. After that, the
 * adapter alone holds the items: the host pushes data through updateMovements (replace) or
 * refreshMovements (append), and both toggle the empty view and the share menu item. A movement
 * key passed in the arguments is highlighted and scrolled to once, on the first updateMovements.
 * exportCsv writes the adapter's items to a file under the app's external files directory and
 * offers it through a share dialog.
 */
package app.movements2;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.AccountType;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.dialogs.ShareDialog;
import es.allatro.bancamovil.vo.AccountMovement;
import es.allatro.bancamovil.vo.CardMovement;

import app.log.DebugLog;
import app.menu.EndlessScrollListener;
import app.movements.AccountMovementsAdapter;
import app.movements.CardMovementsAdapter;
import app.movements.SectionedMovementsAdapter;
import movements.CardActionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class MovementsFragment extends Fragment implements SectionedMovementsAdapter.MovementActionListener {
    private String TAG = "ToxoMovimientosFragment";

    private View topMargin;
    private View movementsContainer;
    private View noMovementsContainer;
    private RecyclerView movementsList;
    private ImageView noMovementsImage;
    private TextView noMovementsText;
    /**
     * Items from the arguments, used only to seed the adapter in onCreateView; after that
     * getMovements reads from the adapter, not from this field.
     */
    private Vector movements;

    private View refreshLayout;
    private ProgressBar progressBar;
    private View loadMovementsContainer;
    private SectionedMovementsAdapter adapter;
    private MovementsFragmentListener listener;
    private AccountType movementType;

    /**
     * Null until onCreateOptionsMenu runs, so setShareVisible checks for null before touching it.
     */
    private MenuItem shareMenuItem;

    /**
     * True while a searched key from the arguments is still waiting to be highlighted;
     * updateMovements clears it after the first highlight.
     */
    private boolean hasSearchedNumber = false;

    private String searchedNumber;
    private boolean fromNotifications = false;

    private SectionedMovementsAdapter.MovementActionListener pdfListener;

    /**
     * The host activity must implement this: the load-more callback for endless scrolling, sharing
     * from the menu, and the filter handed to the card adapter.
     */
    public interface MovementsFragmentListener extends EndlessScrollListener.LoadMoreListener {
        void onShareMovements();
        CardActionListener getFilter();
    }

    /**
     * A null list is stored as an empty Vector, so onCreate always finds a serialized list. The
     * type travels as an int through AccountType.Companion.toInt and is rebuilt with fromInt.
     */
    public static MovementsFragment newInstance(Vector movements, AccountType movementType, String searchedNumber, boolean fromNotifications) {

        MovementsFragment fragment = new MovementsFragment();
        Bundle args = new Bundle();
        if (movements!=null) {
            args.putSerializable("MOVIMIENTOS",movements);
        } else {
            args.putSerializable("MOVIMIENTOS", new Vector());
        }
        args.putInt("MOV_TYPE",AccountType.Companion.toInt(movementType));
        args.putString("NUM_MOVIMIENTO_BUSCAR",searchedNumber);
        args.putBoolean("DESDE_NOTIFICACIONES",fromNotifications);
        fragment.setArguments(args);
        return fragment;
    }

    public MovementsFragment() {
        hasSearchedNumber = false;
        fromNotifications = false;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isAdded()) {
            // The item uses id 0 and order 4. It starts visible only if the adapter already holds
            // items; updateEmptyState changes this later.
            shareMenuItem = menu.add(Menu.NONE, 0, 4, getString(R.string.compartir_movimientos));
            shareMenuItem.setIcon(R.drawable.icon_compartir_blanco);
            MenuItemCompat.setShowAsAction(shareMenuItem,MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareMenuItem.setVisible(getMovements()!=null && !getMovements().isEmpty());
            shareMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    listener.onShareMovements();
                    return false;
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Serializable serializedMovements = getArguments().getSerializable("MOVIMIENTOS");
            // The list may arrive as a Vector or an ArrayList, and an ArrayList is copied into a
            // new Vector. A Vector is never an ArrayList, so at most one branch applies; any other
            // type leaves movements null.
            if (serializedMovements instanceof Vector) {
                movements = (Vector) serializedMovements;

            }
            if (serializedMovements instanceof ArrayList) {
                movements = new Vector();
                movements.addAll( (ArrayList) serializedMovements);

            }
            movementType = AccountType.Companion.fromInt(getArguments().getInt("MOV_TYPE"));
            searchedNumber = getArguments().getString("NUM_MOVIMIENTO_BUSCAR");
            fromNotifications = getArguments().getBoolean("DESDE_NOTIFICACIONES");
            // Any non-null key, even an empty one, turns on the one-time highlight in
            // updateMovements.
            hasSearchedNumber = (searchedNumber!=null);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call the fragment would get no onCreateOptionsMenu, and the share item
        // would never exist.
        setHasOptionsMenu(true);
        View view = inflater.inflate( R.layout.fragment_toxo_movimientos, container, false);

        noMovementsContainer = view.findViewById(R.id.noMovementsContainer);
        noMovementsImage = (ImageView) view.findViewById(R.id.noMovementsImage);
        noMovementsText = (TextView) view.findViewById(R.id.noMovementsText);

        topMargin = view.findViewById(R.id.margen_superior);

        movementsContainer = view.findViewById(R.id.movementsContainer);
        movementsList = (RecyclerView) view.findViewById(R.id.movementsList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        movementsList.setLayoutManager(layoutManager);

        loadMovementsContainer = view.findViewById(R.id.loadMovements);

        progressBar = (ProgressBar) view.findViewById(R.id.movimientosWait);
        // Both spinners are tinted with the corporate colour by multiplying it over the default
        // indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.toxo_corporate), PorterDuff.Mode.MULTIPLY);

        ProgressBar loadPB = (ProgressBar) view.findViewById(R.id.loadingLayout);
        loadPB.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.toxo_corporate), PorterDuff.Mode.MULTIPLY);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The refresh overlay stays hidden until showRefreshLayout is called.
        refreshLayout.setVisibility(View.GONE);


        // Account movements get the account adapter and card movements get the card adapter. The
        // card adapter takes the host's filter and the notifications flag, which comes from the
        // arguments.
        switch (movementType) {
            case Cuenta:
                adapter = AccountMovementsAdapter.create(getActivity(),movements);
                noMovementsText.setText(getResources().getString(R.string.messages_no_hay_movimientos_cuentas));
                break;
            case Tarjeta:
                // listener is set in onAttach and only cleared in onDetach; if it is missing, the
                // card adapter gets a null filter.
                if (listener!=null) {
                	adapter = CardMovementsAdapter.create(getActivity(),movements, listener.getFilter(),fromNotifications);
                } else {
                	adapter = CardMovementsAdapter.create(getActivity(),movements, null,fromNotifications);
                }
                noMovementsText.setText(getResources().getString(R.string.messages_no_hay_movimientos_tarjetas));
                break;
            default:
                break;
        }
        // Row actions (PDF and share) come back to this fragment, which passes them on to
        // pdfListener.
        adapter.setListener(this);
        movementsList.setAdapter(adapter);
        // The host is passed as the scroll listener's LoadMoreListener, so scrolling the list can
        // ask the host for more movements.
        movementsList.addOnScrollListener(new EndlessScrollListener(movementsList, layoutManager, listener));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The fragment can't load more or share without the host, so a host that doesn't
            // implement the interface fails fast here.
            listener = (MovementsFragmentListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnToxoMovimientosFragmentInteractionListener");
        }
        try {
            // This listener is optional: if the cast fails it is only logged, pdfListener stays
            // null, and onPdfClick and onShareClick then do nothing.
            pdfListener = (SectionedMovementsAdapter.MovementActionListener) context;
        } catch (ClassCastException e) {
            DebugLog.warn("ToxoNewMovimientosFragment",context.toString()
                    + " SHOULD implement MovimientosBaseSectionedAdapter.PdfActionListener");
        }
    }


    /**
     * A null or empty list shows the empty view and the top margin and hides both the list and the
     * share item; a non-empty list does the opposite.
     */
    private void updateEmptyState(Vector auxMovements) {
        if (auxMovements==null || auxMovements.size()==0) {
            noMovementsContainer.setVisibility(View.VISIBLE);
            topMargin.setVisibility(View.VISIBLE);
            movementsContainer.setVisibility(View.GONE);
            noMovementsContainer.requestLayout();
            setShareVisible(false);
        } else {
            noMovementsContainer.setVisibility(View.GONE);
            topMargin.setVisibility(View.GONE);
            movementsContainer.setVisibility(View.VISIBLE);
            movementsContainer.requestLayout();
            setShareVisible(true);
        }
    }

    private void setShareVisible(boolean visible) {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(visible);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment no longer reaches the detached host through
        // listener.
        listener = null;
    }




    /**
     * Forwards to the host only when it implemented the row-action interface in onAttach.
     */
    @Override
    public void onPdfClick(String key) {
        if (pdfListener!=null) {
            pdfListener.onPdfClick(key);
        }
    }

    @Override
    public void onShareClick(String key) {
        if (pdfListener!=null) {
            pdfListener.onShareClick(key);
        }
    }

    /**
     * Replaces the adapter's contents instead of appending. The empty state is set from the new
     * list before it is added. When a card is given and the adapter is the card adapter, setCards
     * also receives that card; in every other case the items are just added.
     */
    public void updateMovements(Vector auxMovements,TarjetaVO movementsCard) {
        clearMovements();
        updateEmptyState(auxMovements);

        if (movementsCard==null) {
            adapter.addItems(auxMovements);

        } else {
            if (adapter instanceof CardMovementsAdapter) {
                ((CardMovementsAdapter) adapter).setCards(auxMovements, movementsCard);
            } else {
                adapter.addItems(auxMovements);
            }
        }

        // Runs only on the first update after creation; clearing the key keeps later updates from
        // selecting and scrolling again.
        if (hasSearchedNumber) {
            highlightSearchedMovement();
            hasSearchedNumber = false;
            searchedNumber = null;
        }

    }

    /**
     * Walks the adapter's sections and counts one row per header and one per movement. It selects
     * the first item whose key matches searchedNumber, ignoring case, and scrolls to that row.
     * Example: section 0 has two movements, so its header is row 0 and the movements are rows 1
     * and 2; the header of section 1 is row 3, so a match in its first movement gives position 4.
     */
    public void highlightSearchedMovement() {
        SectionedMovementsAdapter adapter = (SectionedMovementsAdapter) movementsList.getAdapter();
        int nSections = adapter.getSectionCount();
        boolean found = false;
        int position = 0;
        // Running list position: each section header and each movement counts as one row
        int numMovement = 0;
        // The !found conditions stop both loops at the first match, so at most one item is
        // selected.
        for (int i=0;i<nSections && !found;i++) {
            numMovement++;
            Vector sectionMovements = adapter.getSection(i);
            int j = 0;
            while (j < sectionMovements.size() && !found) {
                SectionedMovementsAdapter.MovementItem item = (SectionedMovementsAdapter.MovementItem) sectionMovements.get(j);
                // Card movements match on getMovementKey and account movements on getNum; items of
                // any other type are skipped but still counted as rows.
                if (item.getData() instanceof CardMovement) {
                    if (((CardMovement) item.getData()).getMovementKey().equalsIgnoreCase(searchedNumber)) {
                        item.setSelected(true);
                        position = numMovement;
                        found = true;
                    }
                } else if (item.getData() instanceof AccountMovement
                        && ((AccountMovement) item.getData()).getNum().equalsIgnoreCase(searchedNumber)) {
                    item.setSelected(true);
                    position = numMovement;
                    found = true;
                }
                j++;
                numMovement++;
            }
        }
        // If nothing matched, the list does not scroll.
        scrollToPosition(found,position);
    }


    private void scrollToPosition(boolean found, int position) {
        if (found) {
            movementsList.smoothScrollToPosition(position);
        }
    }


    /**
     * Appends without clearing, unlike updateMovements. The empty state is taken from all items in
     * the adapter rather than from the new batch, so an empty batch after earlier items leaves the
     * list showing.
     */
    public void refreshMovements(Vector movements) {
        adapter.addItems(movements);
        updateEmptyState(getMovements());
        adapter.notifyDataSetChanged();
    }

    public void clearMovements() {
        adapter.clear();
    }

    /**
     * Returns null before onCreateView has built the adapter; onCreateOptionsMenu and exportCsv
     * check for null.
     */
    public Vector getMovements() {
        if (adapter!=null) {
            return adapter.getItems();
        }
        return null;
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks touches on the whole activity window, not just this view, until
     * hideRefreshLayout clears it, so each show must be followed by a hide.
     */
    public void showRefreshLayout() {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.bringToFront();
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void hideRefreshLayout() {
        setLoadingVisible(false);
        refreshLayout.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * bringToFront keeps the loading container and spinner drawn above the list.
     */
    public void setLoadingVisible(boolean visible) {
        loadMovementsContainer.setVisibility(visible?View.VISIBLE:View.GONE);
        loadMovementsContainer.bringToFront();
        progressBar.setVisibility(visible?View.VISIBLE:View.GONE);
        progressBar.bringToFront();
    }

    /**
     * The file name carries a timestamp to the minute, so two exports in the same minute use the
     * same name. createNewFile leaves an existing file in place, and FileOutputStream then
     * truncates it, so the later export overwrites the earlier one.
     */
    public void exportCsv() {
        if (getMovements()!=null) {
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat sdfFecha = new SimpleDateFormat(
                    "dd-MM-yyyy-HH-mm");
            String fechaNow = sdfFecha.format(c.getTime());
            try {
                final String pathBase = getContext().getExternalFilesDir(null).getAbsolutePath();
                // Target folder is <external files dir>/<package name>/export/; mkdirs creates any
                // missing parents.
                final String nombreCarpeta = pathBase + "/" + App.getAppContext().getPackageName() + "/export/";

                File directory = new File(nombreCarpeta);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String fileName = "Export_" + fechaNow + ".csv";
                File file = new File(nombreCarpeta + fileName);
                file.createNewFile();
                FileOutputStream fileOutput = new FileOutputStream(file);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutput);

                // The movement type picks the column layout and the analytics event; any other
                // type leaves the file with no content.
                switch (movementType) {
                    case Cuenta:
                        AnalyticsHelper.logEvent("Movimientos_Cuentas_Exportar_CSV");
                        writeCuentaCsv(outputStreamWriter,getMovements());
                        break;
                    case Tarjeta:
                        AnalyticsHelper.logEvent("Movimientos_Tarjetas_Exportar_CSV");
                        writeTarjetaCsv(outputStreamWriter,getMovements());
                        break;
                    default:
                        break;
                }
                // The writer is closed before the URI is built and shared, so buffered text
                // reaches the file first.
                outputStreamWriter.close();
                fileOutput.close();
                Uri uri = null;

                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    uri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                shareFile(uri);
            } catch (FileNotFoundException e) {
                DebugLog.warnWithTrace(TAG,"FileNotFoundException al exportar Movimientos",e);
            } catch (IOException e) {
                DebugLog.warnWithTrace(TAG,"IOException al exportar Movimientos",e);
            }

        }
    }

    /**
     * Writes a header of five localized titles separated by semicolons, then one line per movement
     * with values written as-is, then a blank line and a deposit guarantee fund footer.
     */
    private void writeCuentaCsv(OutputStreamWriter outputStreamWriter, Vector<AccountMovement> movements) throws IOException{
        String cabecera = getResources().getString(R.string.messages_MovimientosFContable)
                + ";"
                + getResources().getString(R.string.messages_MovimientosFValor)
                + ";"
                + getResources().getString(R.string.messages_MovimientosConcepto)
                + ";"
                + getResources().getString(R.string.messages_MovimientosImporte)
                + ";"
                + getResources().getString(R.string.messages_MovimientosSaldo);
        outputStreamWriter.append(cabecera).append("\n");

        for (AccountMovement movement:movements){
            String line = movement.getAccountingDate()+";"+
                    movement.getValueDate()+";"+
                    movement.getConcept()+";"+
                    movement.getAmount()+";"+
                    movement.getBalance();
            outputStreamWriter.append(line).append("\n");
        }
        outputStreamWriter.append("\n");
        outputStreamWriter.append(getResources().getString(R.string.messages_fondo_garantia_depositos)).append("\n");

    }

    /**
     * Same format as the account export, but with six columns and no footer.
     */
    private void writeTarjetaCsv(OutputStreamWriter outputStreamWriter,Vector<CardMovement> movements) throws IOException{
        String cabecera = getResources().getString(R.string.messages_MovimientosFContable)
                + ";"
                + getResources().getString(R.string.messages_TarjetasTipo)
                + ";"
                + getResources().getString(R.string.messages_MovimientosConcepto)
                + ";"
                + getResources().getString(R.string.messages_MovimientosComercio)
                + ";"
                + getResources().getString(R.string.messages_MovimientosPoblacion)
                + ";"
                + getResources().getString(R.string.messages_MovimientosImporte);
        outputStreamWriter.append(cabecera).append("\n");

        for (CardMovement movement:movements){
            String line = movement.getDate()+";"+
                    movement.getFacTypeDesc()+";"+
                    movement.getConcept()+";"+
                    movement.getMerchant()+";"+
                    movement.getCity()+";"+
                    movement.getAmount();
            outputStreamWriter.append(line).append("\n");
        }
    }

    /**
     * Sends the file as an ACTION_SEND stream of type text/csv, shown through ShareDialog with the
     * share-movements title.
     */
    private void shareFile(Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/csv");
        new ShareDialog(getActivity(),
                uri,
                intent,
                App.getAppContext().getResources().getString(R.string.compartir_movimientos)).show();

    }
}
