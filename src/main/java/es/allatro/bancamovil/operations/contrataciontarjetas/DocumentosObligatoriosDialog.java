/*
 * A modal dialog that walks the user through a list of PDF documents one at a time and notifies a
 * listener once every document has been accepted. Loading follows a fixed chain. mostrarDocumento
 * resets the views and calls descargarDocumento, which asks for storage permission.
 * onDescargaLista then downloads through FileDownloader, cargarPdf renders the file, and the chain
 * ends in onPdfCargado or onError. currentPage is the index into documentos that all these steps
 * share. Accepting a document advances to the next one and disables accept and cancel until
 * onPaginaCambiada sees the new document's last page.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.elroro.CoreFacade;
import com.elroro.utils.FileDownloader;
import app.resources.PermissionManager;
import presentation.mapper.ExecutionScopes;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.DocumentoVO;

import java.util.ArrayList;

import kotlin.Unit;

public class DocumentosObligatoriosDialog extends Dialog {

    private View loadingView;
    private View errorView;
    private PDFView pdfView;
    private Button aceptarButton;
    private Button cancelarButton;
    private ImageView compartirButton;
    private TextView tituloText;

    /**
     * URI of the PDF currently shown. It is null until a load succeeds and is reset to null by
     * onError, which turns sharing into a no-op.
     */
    private Uri pdfUri;
    /**
     * The list must not be empty: the constructor shows index 0 at once, and get(0) throws on an
     * empty list.
     */
    private ArrayList<DocumentoVO> documentos;
    private int currentPage = 0;
    private DocumentosListener listener;

    public DocumentosObligatoriosDialog(Context context, ArrayList<DocumentoVO> documentos, DocumentosListener listener) {
        super(context, R.style.DialogDocuments);
        setContentView(R.layout.docs_obligatorios_fragment);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        this.listener = listener;
        this.documentos = documentos;

        loadingView = findViewById(R.id.loadingData);
        errorView = findViewById(R.id.errorLayout);
        pdfView = findViewById(R.id.pdfView);
        aceptarButton = findViewById(R.id.boton_aceptar);
        cancelarButton = findViewById(R.id.boton_cancelar);
        Button reintentarButton = findViewById(R.id.boton_reintentar);
        compartirButton = findViewById(R.id.boton_compartir);
        tituloText = findViewById(R.id.tituloDocumento);

        aceptarButton.setOnClickListener(this::onAceptar);
        cancelarButton.setOnClickListener(this::onCancelar);
        reintentarButton.setOnClickListener(this::onReintentar);
        compartirButton.setOnClickListener(this::compartirPdf);
        // Loading of the first document starts in the constructor, before show() is called.
        mostrarDocumento(currentPage);

        CoreFacade.registerEvent("Scr_Preautorizado_Tarjetas_Documentos_Obligatorios");
    }

    private void onAceptar(View view) {
        avanzar();
    }

    private void onCancelar(View view) {
        dismiss();
    }

    private void onReintentar(View view) {
        mostrarDocumento(currentPage);
    }

    /**
     * Nothing is shared until a PDF has loaded, because pdfUri is null before then and after an
     * error.
     */
    private void compartirPdf(View view) {
        if (pdfUri != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("application/pdf");
            sendIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            getContext().startActivity(Intent.createChooser(sendIntent, getContext().getResources().getString(R.string.messages_enviar_pdf)));
        }
    }

    @Override
    public void show() {
        super.show();
        // The animation runs after super.show() so that the window and its decor view exist.
        getWindow().getDecorView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in));
    }

    private void avanzar() {
        // With three documents, accepting at index 2 completes the flow; at index 0 or 1 the
        // pre-increment moves currentPage to the next document before it is shown.
        if (currentPage == documentos.size() - 1) {
            if (listener != null) {
                listener.onDocumentosCompletados();
            }
            dismiss();
        } else {
            mostrarDocumento(++currentPage);
            // Disabled after loading starts; onPaginaCambiada enables them again once the new
            // document's last page is reached.
            aceptarButton.setEnabled(false);
            cancelarButton.setEnabled(false);
        }
    }

    private void mostrarDocumento(final int index) {
        // INVISIBLE keeps the PDF view's space while the loading view is shown over it.
        pdfView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        compartirButton.setVisibility(View.GONE);
        tituloText.setText(documentos.get(index).getTitulo());
        descargarDocumento(documentos.get(index).getUrl(), documentos.get(index).getTitulo() + ".pdf");
    }

    private void descargarDocumento(final String url, final String documentName) {
        // The permission request runs in the background scope, and its callback receives whether
        // storage access was granted.
        PermissionManager.requestPermission(getContext(), ExecutionScopes.BackgroundScope.INSTANCE, (Boolean userHasStoragePermission) -> onDescargaLista(url, documentName, userHasStoragePermission));
    }

    private Unit onDescargaLista(String url, String documentName, Boolean userHasStoragePermission) {
        // When permission is denied nothing else happens: the loading view stays visible and no
        // error view appears.
        if(userHasStoragePermission){
            CoreFacade.registerEvent("Acc_Preautorizado_Url_Documento");
            FileDownloader.openPdf(getContext(), url, documentName, crearDescargaListener());
        }
        // Returns Unit because the callback is a Kotlin function type.
        return Unit.INSTANCE;
    }

    private FileDownloader.OpenFileListener crearDescargaListener() {
        return new FileDownloader.OpenFileListener() {
            @Override
            public void onFileReady(final Uri uri) {
                cargarPdf(uri);
            }
        };
    }

    private void cargarPdf(final Uri uri) {
        // Stored before rendering so the share action uses this file once it has loaded; onError
        // clears it again.
        pdfUri = uri;
        pdfView.a(uri)
                .a(2)
                .a((jn.c_2) this::onPdfCargado)
                .a((jn.b_2) this::onError)
                .a(this::onPaginaCambiada)
                .a();
    }

    private void onPdfCargado(int pages) {
        // On success the loading view gives way to the PDF, and the share button appears only now.
        loadingView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        pdfView.g();
        compartirButton.setVisibility(View.VISIBLE);
    }

    private void onError(Throwable error) {
        // Clearing the URI keeps sharing disabled. The retry button reloads the document at the
        // same currentPage.
        pdfUri = null;
        pdfView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        compartirButton.setVisibility(View.GONE);
    }

    // Los botones se habilitan al llegar a la última página del documento
    private void onPaginaCambiada(int pageNumber, int pageCount) {
        // Cancel is ORed with its own state, so once enabled it stays enabled for this document,
        // and accept copies it. For example, with pageCount 5, reaching page index 4 enables both,
        // and scrolling back to index 2 leaves them enabled.
        cancelarButton.setEnabled(cancelarButton.isEnabled() || pageNumber == pageCount - 1);
        aceptarButton.setEnabled(cancelarButton.isEnabled());
    }

    /**
     * Called once, after the last document is accepted and just before the dialog closes.
     */
    interface DocumentosListener {
        void onDocumentosCompletados();
    }
}
