/*
 * Shows one expediente's details and its list of documents, and downloads a tapped document as a
 * PDF. The list and the expediente come from the intent extras in onCreate, and
 * onSaveInstanceState and onPostCreate carry them across recreation. In onPostResume, with a live
 * session, a null list starts the report, whose query is built for the expediente in
 * createModelAction; a list that is already present is drawn at once. onResponse stores the result
 * and posts either the rendering or a dialog that closes the screen. Taps reach onItemSelected,
 * which runs one PdfDownloadTask at a time.
 */
package com.zenrivan.e_correspondencia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivan.R;
import com.elroro.CoreFacade;
import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.DialogUtils;
import com.elroro.utils.PdfHelper;
import com.elroro.vo.MailDocument;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.documents.ProductVO;
import app.documents.MessageItem;
import evnotec.inbox.MessageListAdapter;
import net.calsato.DocumentsQueryTask;
import net.calsato.PdfDownloadTask;
import ui.callbacks.MessageSelectListener;
import util.Constants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DocumentosExpedientesActivity extends GenericReportActivity implements MessageSelectListener {
    /**
     * Raw list handed to MessageListAdapter; null means not loaded yet and makes onPostResume
     * query it, while an empty list ends in the zero-count text or the closing dialog.
     */
    private ArrayList documentos;
    private MessageItem expediente;
    private ListView documentsList;


    /**
     * Both handlers bind to the looper of the thread that builds the activity; uiHandler posts
     * rendering and dialogs from onResponse, handler posts the PDF save.
     */
    private Handler handler = new Handler();
    private Handler uiHandler = new Handler();
    /**
     * Set while a PDF download is in flight so that repeated taps start no second task. It is
     * cleared in the runnable posted by openDownloadedFile, or when the download fails.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.documentos_expedientes);

        getSupportActionBar().setTitle(getResources().getString(R.string.title_DocumentosExpedientes));

        Bundle extras = getIntent().getExtras();

        // Requires the intent to carry an extras bundle; when "documentos" is absent the list
        // stays null and onPostResume queries it.
        this.documentos = (ArrayList)extras.get("documentos");
        this.expediente = (MessageItem)extras.getSerializable("expediente");

        this.documentsList = (ListView)this.findViewById(R.id.docsExpList);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("documentos", this.documentos);
        outState.putSerializable("expediente", this.expediente);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs after onCreate, so values restored here replace the ones read from the
        // intent before onPostResume uses them.
        if (savedInstanceState != null) {
            this.documentos = (ArrayList) savedInstanceState.get("documentos");
            this.expediente = (MessageItem) savedInstanceState.getSerializable("expediente");
        }

    }

	@Override
	protected void onPostResume() {
		super.onPostResume();

        if (!this.isSessionExpired()) {
            // onLoadingStarted is paired with the onReload call at the end of onResponse.
            if (this.documentos == null) {
                this.onLoadingStarted();
                this.startReport();
            } else {
                this.showExpedienteData();
            }
        }
	}

    private void showExpedienteData() {
        // The expediente must be an ProductVO at runtime, or these casts throw
        // ClassCastException.
        getSupportActionBar().setTitle(this.expediente != null ? ((ProductVO) this.expediente).getTipo() : "");

        TextView expedienteEstado = (TextView) this.findViewById(R.id.expedienteEstado);
        TextView expedienteImporte = (TextView) this.findViewById(R.id.expedienteImporte);
        TextView expedienteLiteral = (TextView) this.findViewById(R.id.expedienteLiteral);
        TextView expedienteReferencia = (TextView) this.findViewById(R.id.expedienteReferencia);
        TextView numeroDocumentos = (TextView) this.findViewById(R.id.contadorDocumentos);

        if (this.expediente != null) {
            expedienteEstado.setText(((ProductVO) this.expediente).getEstado());
            expedienteImporte.setText(((ProductVO) this.expediente).getImporte() + " " + ((ProductVO) this.expediente).getMoneda());
            expedienteLiteral.setText(((ProductVO) this.expediente).getLiteral());
            expedienteReferencia.setText(((ProductVO) this.expediente).getNuc());
        } else {
            expedienteEstado.setText("");
            expedienteImporte.setText("");
            expedienteLiteral.setText("");
            expedienteReferencia.setText("");
        }

        // The adapter gets this activity as its selection listener, so taps on rows arrive at
        // onItemSelected; the counter text is set only for the empty case.
        if (this.documentos != null && this.documentos.size() > 0) {
            MessageListAdapter  documentListingAdapter = new MessageListAdapter(this, this, this.documentos);
            this.documentsList.setAdapter(documentListingAdapter);
        } else {
            numeroDocumentos.setText(getResources().getQuantityString(R.plurals.expedientes_documentos, 0, 0));
        }
    }

    @Override
    protected ModelAction createModelAction(){
        return new DocumentsQueryTask(this, expediente);
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a Vector, which is copied into a new list; a null response keeps
        // the previous list, so a list that was never loaded is still null and gets the empty
        // dialog.
        if(response != null) {
            this.documentos = new ArrayList((Vector) response);
        }

        if(this.documentos == null || this.documentos.size() == 0) {
            final String title = getResources().getString(R.string.title_DocumentosExpedientes);
            final String message = getResources().getString(R.string.messages_DocumentosExpedientesEmpty);
            final Activity activity = this;

            // Accepting the dialog finishes the activity, so an expediente with 0 documents never
            // stays on screen.
            final DialogUtils.ActionListener listener = new DialogUtils.ActionListener() {
                @Override
                public void onAction() {
                    activity.finish();
                }
            };

            final Runnable exitOnError = new Runnable() {
                public void run() {
                    DialogUtils.showDialog(activity, title, message, 0, listener);
                }
            };

            // Posting makes the dialog and the rendering run on the handler's thread, whatever
            // thread delivered the response.
            this.uiHandler.post(exitOnError);
        } else {
            final Runnable updateMessages = new Runnable() {
                public void run() {
                    showExpedienteData();
                }
            };

            this.uiHandler.post(updateMessages);
        }

        // Called in both branches, right after posting, so it can run before the posted runnable
        // does.
        onReload();
    }

    @Override
    protected String getLogTag() {
        return "DocumentosExpedientes";
    }

    @Override
    public void onItemSelected(MailDocument mail) {
        // Taps made while a download is running are ignored instead of starting a second task.
        if(!this.requesting) {
            this.requesting = true;
            this.onLoadingStarted();
            PdfDownloadTask task = new PdfDownloadTask(mail, new ResponseListener() {
                public void onResponse(Object response) {
                    trackEvent(Constants.buzonExpedientesVerDocumento, Constants.ok);
                    // The success result must be a byte array; it is only saved once the runnable
                    // posted by openDownloadedFile runs.
                    final byte[] bytes = (byte[]) response;
                    openDownloadedFile(bytes);

                }

                @Override
                public void onResponse(Hashtable reportResultTable, ModelAction.ScreenAction action) {
                    // Clearing the flag on failure lets the user tap again; on success it is
                    // cleared later, inside openDownloadedFile's runnable.
                    requesting = false;
                    trackEvent(Constants.buzonExpedientesVerDocumento, Constants.ko);
                    handleReportResult(reportResultTable, action);
                }
            });

            task.onStart();
        }
    }

    private void openDownloadedFile(final byte[] bytes) {
        final Activity activity = this;
        Runnable openPdf = new Runnable() {
            public void run() {
                // The flag is only cleared here, so taps stay blocked until the save step actually
                // runs.
                requesting = false;
                onReload();
                PdfHelper pdfHelper = new PdfHelper(activity);
                pdfHelper.savePdf(bytes);
            }
        };

        this.handler.post(openPdf);
    }

    private void handleReportResult(Hashtable reportResultTable, ModelAction.ScreenAction action) {
        this.onResponse(reportResultTable, action);
    }

    /**
     * Each tracked event carries one parameter, resultadoOperacion, set to the ok or ko constant.
     */
    private void trackEvent(String event, String paramValue) {
        Hashtable params = new Hashtable();
        params.put(Constants.resultadoOperacion, paramValue);

        CoreFacade.registerEventWithParams(event, params);
    }
}
