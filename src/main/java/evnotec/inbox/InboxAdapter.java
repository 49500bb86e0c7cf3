/*
 * Backs a RecyclerView inbox list, building one flat list of rows from correspondence data in
 * which each row's number picks both its layout and how it is bound and clicked. The constructor
 * stacks the rows in a fixed order (signature access row, pending chats, a files section, a
 * messages section, an empty marker, a trailing loader) and then updateBanners may insert banners
 * at the head. Binding the trailing loader row increments page and asks the listener for that
 * page, and appendPage later swaps the loader for the new messages. Clicks come back through
 * onItemClick to expand items, fetch metadata, download attachments or mark messages read, and
 * read state is also pushed through a network task.
 */
package evnotec.inbox;


import es.caixagalicia.activamovil.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivan.BuzonIntegrationProvider;
import com.zenrivan.e_correspondencia.ECorrespondenciaActivity;
import com.zenrivan.e_correspondencia.NotificationBuzonActivity;

import com.elroro.CoreFacade;
import com.elroro.utils.FileDownloader;

import activa.model.ModelAction;
import app.callback.Requester;
import app.documents.ChatItem;
import app.documents.CorrespondenceData;
import app.documents.ProductVO;
import app.documents.MessageItem;
import app.documents.MessagePage;
import app.documents.NotificationData;
import app.documents.NotificationMetadata;
import app.documents.SolicitudDocumentacion;
import app.documents.SolicitudFirmas;
import app.log.DebugLog;
import app.model.BankMessage;
import app.network.Notifier;
import app.resources.PermissionManager;
import buzon.subida.DocumentosExpedientesAction;
import buzon.subida.NotificationSettingsAction;
import net.calsato.MarkReadTask;
import presentation.mapper.ExecutionScopes;
import ui.callbacks.InboxCallbacks;
import ui.callbacks.MessageActionListener;
import util.Constants;
import util.DateUtils2;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import lombok.Getter;
import lombok.Setter;

public class InboxAdapter extends RecyclerView.Adapter implements MessageActionListener, Serializable {
    /**
     * Rows actually displayed, mixing section headers, banners, the empty marker and the loader
     * with real entries. Every lookup by position, getItemViewType included, reads this list.
     */
    ArrayList<MessageItem> items;
    /**
     * Only the message entries, accumulated across pages. appendPage writes this list back into
     * the integration's message page, so it must never hold headers or loader rows.
     */
    ArrayList<MessageItem> originalItems;
    Activity activity;
    InboxCallbacks listener;
    /**
     * Page number parsed from the message page's string with Integer.valueOf, so a non-numeric
     * page string makes the constructor or appendPage throw NumberFormatException.
     */
    private int page;
    /**
     * When false, updateBanners adds neither the notification-permission row nor the migration
     * banners.
     */
    @Getter
    @Setter
    boolean inboxEnabled = false;
    /**
     * When true, the constructor omits the section header that would otherwise sit above the
     * messages.
     */
    boolean compact = false;

    /**
     * Rows are added in display order, so changing the order of these blocks changes the list
     * layout. The list always ends up non-empty: either a section header or the empty marker of
     * type 10 is added. updateBanners relies on this because it reads the type at position 0.
     */
    public InboxAdapter(Activity activity, CorrespondenceData correspondence, boolean inboxEnabled, boolean compact, InboxCallbacks listener) {
        boolean sinDatos = false;

        this.activity = activity;
        this.page = Integer.valueOf(correspondence.getMessagePage().getPage());
        this.listener = listener;
        this.inboxEnabled = inboxEnabled;
        this.compact = compact;
        this.items = new ArrayList<>();
        this.originalItems = new ArrayList<>();

        // The signature-inbox access row goes first, before any chats or sections.
        if(BuzonIntegrationProvider.getIntegration().supportSigntaureInbox()){
            items.add(new MessageItem(786, ""));
        }

        // A null chat list and an empty chat list both add nothing.
        if (BuzonIntegrationProvider.getIntegration().isChatSupported()) {
            List<ChatItem> chats = BuzonIntegrationProvider.getIntegration().getChatsPendientes();

            if(chats != null) {
                ArrayList<ChatItem> chatsPendientes = new ArrayList<>(chats);
                if(!chatsPendientes.isEmpty()) {
                    // Each pending chat gets its own section header followed by the chat row
                    for(ChatItem chat: chatsPendientes) {
                        items.add(new MessageItem(0, chat.getSubject()));
                        items.add(chat);
                    }
                }
            }
        }

        // The files section header appears only if at least one of the three signature-summary
        // lists is non-empty. Otherwise sinDatos is set tentatively, and messages can clear it
        // again below.
        if(correspondence.getSignatureSummary().getSolicitudesFirma().size() > 0 || correspondence.getSignatureSummary().getSolicitudesDocumentacion().size() > 0 || correspondence.getSignatureSummary().getExpedientes().size() > 0) {

            items.add(new MessageItem(0,  activity.getString(R.string.title_seccion_expedientes)));

            if (correspondence.getSignatureSummary().getSolicitudesFirma().size() > 0) {
                items.addAll(correspondence.getSignatureSummary().getSolicitudesFirma());
            }
            if (correspondence.getSignatureSummary().getSolicitudesDocumentacion().size() > 0) {
                items.addAll(correspondence.getSignatureSummary().getSolicitudesDocumentacion());
            }
            if (correspondence.getSignatureSummary().getExpedientes().size() > 0) {
                items.addAll(correspondence.getSignatureSummary().getExpedientes());
            }

        }else {
            sinDatos = true;
        }

        // If there are messages they clear sinDatos, so the empty row is shown only when there are
        // neither summary entries nor messages. Messages are copied into originalItems as well so
        // later pages can be accumulated.
        if (correspondence.getMessagePage().getMessages().size() > 0) {
            if(!compact) {
                items.add(new MessageItem(0, activity.getString(R.string.title_seccion_ecorrespondencia)));
            }
            items.addAll(correspondence.getMessagePage().getMessages());
            originalItems.addAll(correspondence.getMessagePage().getMessages());
            sinDatos = false;
        }

        // Example: no summary entries and zero messages leave sinDatos true, and a type 10 row
        // inflates the no-messages layout.
        if (sinDatos) {
            items.add(new MessageItem(10, ""));
        }

        // The type 99 loader row must stay last, because appendPage and removeLoadingItem remove
        // the final element on the assumption that it is the loader.
        if (correspondence.getMessagePage().getHasMore()){
            items.add(new MessageItem(99, ""));
        }

        // Runs after all rows exist, so any banner it inserts at index 0 lands above the rest.
        updateBanners();
    }

    public interface DoneCallback {
        void onDone();
    }

    /**
     * Maps each row number to a layout. Any number not listed, type 1 message rows included, falls
     * through to the default message layout. Every holder gets this adapter as its action
     * listener, which is how clicks reach onItemClick.
     */
    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view;

        if(viewType == 0){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_seccion, parent, false);
        } else if(viewType == 99){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_load, parent, false);
        }else if(viewType == 5){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_contratacion, parent, false);
        }else if(viewType == 6){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_configuracion, parent, false);
        }else if(viewType == 2){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_expedientes, parent, false);
        } else if(viewType == 10){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_sin_mensajes, parent, false);
        } else if(viewType == 4){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_solicitudfirma, parent, false);
        } else if(viewType == 3){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_solicituddocumentacion, parent, false);
        } else if(viewType == 786){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_signature_inbox_access, parent, false);
        } else if(viewType == 7){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_notifications_disabled, parent, false);
        } else if(viewType == 8){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia_chat_activo, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecorrespondencia, parent, false);
        }


        // The adapter is handed in as the MessageActionListener so the holder can report clicks
        // back to onItemClick.
        return new MessageViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through inflateViewHolder.
        MessageViewHolder viewHolder = (MessageViewHolder)holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Dispatches on the row number and fills only the views that the chosen layout provides. A
     * holder from one layout must never be bound as another, which holds as long as
     * getItemViewType and inflateViewHolder use the same numbers.
     */
    public void bindItem(MessageViewHolder holder, int pos) {
        MessageItem item = items.get(pos);

        if(getItemViewType(pos) == 0){

            holder.titleView.setText(item.getTitle());
        }else if(getItemViewType(pos) == 1) {

            // Rows of type 1 are expected to be NotificationData, and the cast throws otherwise.
            // The three-argument markItemRead only restyles the row from its stored read flag and
            // does not contact the network.
            NotificationData notificationData = (NotificationData) items.get(pos);
            markItemRead(holder, pos, notificationData.isLeido());

            // A null or empty title falls back to the placeholder text for untitled items.
            if(item.getTitle() != null && !item.getTitle().isEmpty()) {
                holder.titleView.setText(item.getTitle());
            }else{
                holder.titleView.setText(activity.getResources().getString(R.string.texto_sin_titulo_item_ecorrespondencia));
            }

            // Expanded items with metadata go through bindNotification, expanded items without it
            // show their plain body, and collapsed items show only the category and date line.
            if (item.isExpanded()) {
                if(notificationData.isMetadatos()) {
                    bindNotification(holder, item);
                }else {
                    bindBodyText(holder, item, false);
                }
            } else {
                bindPlainItem(holder, item, false);
            }

            // The attachment icon is shown only when the document URL is non-null and not
            // null-or-empty by the item's own check.
            if( notificationData.getUrlDocumento() != null && !notificationData.isNullOrEmpty(notificationData.getUrlDocumento())){
                holder.attachIcon.setVisibility(View.VISIBLE);
            }else{
                holder.attachIcon.setVisibility(View.GONE);
            }

        } else if(getItemViewType(pos) == 2) {
            // Rows of type 2 show the product's tipo as title and its literal as the subtitle.
            holder.titleView.setText(item != null ? ((ProductVO) item).getTipo() : "");
            holder.dateView.setText(item != null ? ((ProductVO) item).getLiteral() : "");
        }else if(getItemViewType(pos) == 99){

            // Binding the trailing loader row requests the next page
            page++;
            // Example: page 3 becomes 4 and "4" is passed to onOpenMessage. Each rebind of this
            // row increments again until appendPage resets page from the server's answer.
            listener.onOpenMessage(String.valueOf(page));
        } else if(getItemViewType(pos) == 6) {

            holder.configureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new NotificationSettingsAction(activity).execute();
                }
            });
        }else if(getItemViewType(pos) == 5){
            // The migration texts replace the layout's defaults only when the carousel value,
            // uppercased, starts with CARRUSEL_MIGRACION. Otherwise the banner keeps the texts
            // from its layout.
            if(BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones() != null && BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().getCarousel().toUpperCase().startsWith("CARRUSEL_MIGRACION")) {
                holder.contractTitleView.setText(activity.getResources().getString(R.string.configuracion_avisos_titulo_banner_migracion));
                holder.contractTextView.setText(activity.getResources().getString(R.string.configuracion_avisos_texto_banner_migracion));
                holder.requestButton.setText(activity.getResources().getString(R.string.configuracion_avisos_boton_banner_migracion));
            }
            holder.requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The carousel value is read again at click time, not captured at bind time.
                    BuzonIntegrationProvider.getIntegration().runWizzardNotificaciones(activity, BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().getCarousel());
                }
            });
        }else if(getItemViewType(pos) == 7){
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Android 8.0 (API 26) and later can open this app's notification settings
                    // screen directly. Older versions fall back to the installed-app details
                    // screen.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        activity.startActivity(intent);
                    }else{
                        CoreFacade.openInstalledAppDetails(activity);
                    }
                }
            });
        } else if(getItemViewType(pos) == 4) {
            holder.titleView.setText(activity.getString(R.string.ecorrespondencia_solicitud_firmas_titulo));
            SolicitudFirmas solicitudFirmas = (SolicitudFirmas) item;

            // An empty description, compared case-insensitively with "", shows the default
            // subtitle.
            if (solicitudFirmas.getDescripcion() != null && !solicitudFirmas.getDescripcion().equalsIgnoreCase("")) {
                holder.dateView.setText(solicitudFirmas.getDescripcion());
            } else {
                holder.dateView.setText(activity.getString(R.string.ecorrespondencia_solicitud_firmas_subtitulo));
            }

            // formatDeadline is called twice, once to test for an empty result and once to set the
            // text. Any exception, such as a date that cannot be parsed, hides the notice.
            try {
                if (DateUtils2.formatDeadline(activity, ((SolicitudFirmas) item).getFechaFin()).equalsIgnoreCase("")) {
                    holder.noticeView.setVisibility(View.GONE);
                } else {
                    holder.noticeView.setVisibility(View.VISIBLE);
                    holder.noticeView.setText(DateUtils2.formatDeadline(activity, ((SolicitudFirmas) item).getFechaFin()));
                }
            } catch (Exception ex) {
                holder.noticeView.setVisibility(View.GONE);
            }

            // The click passes the signature request's api id to listener.onDeleteMessage.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteMessage(((SolicitudFirmas) item).getApiId());
                }
            });

        } else if(getItemViewType(pos) == 3) {
            SolicitudDocumentacion solicitudDocumentacion = (SolicitudDocumentacion) item;
            // Requests pending validation show the edit label, and the others show the attach
            // label.
            holder.actionButton.setText(solicitudDocumentacion.isPendienteValidar() ? activity.getString(R.string.ecorrespondencia_solicitud_documentacion_editar) : activity.getString(R.string.ecorrespondencia_solicitud_documentacion_adjuntar));

            // Type matching ignores case, so "dni" and "DNI" both select the ID texts. Payroll
            // requests accept either ULTIMAS_NOMINAS or NOMINA.
            if (solicitudDocumentacion.getTipo().equalsIgnoreCase("DNI")) {
                holder.titleView.setText(activity.getString(R.string.ecorrespondencia_solicitud_documentacion_solicitud_dni));

                holder.dateView.setText(solicitudDocumentacion.isPendienteValidar() ? activity.getString(R.string.ecorrespondencia_solicitud_documentacion_solicitud_dni_info_validar) : activity.getString(R.string.ecorrespondencia_solicitud_documentacion_solicitud_dni_info));
            } else if (solicitudDocumentacion.getTipo().equalsIgnoreCase("ULTIMAS_NOMINAS") || solicitudDocumentacion.getTipo().equalsIgnoreCase("NOMINA")) {
                holder.titleView.setText(activity.getString(R.string.ecorrespondencia_solicitud_documentacion_solicitud_nomina));

                holder.dateView.setText(solicitudDocumentacion.isPendienteValidar() ? activity.getString(R.string.ecorrespondencia_solicitud_documentacion_solicitud_dni_info_validar) : activity.getString(R.string.ecorrespondencia_solicitud_documentacion_solicitud_nomina_info));
            } else if(solicitudDocumentacion.getTipo().equalsIgnoreCase("GENERICO")){
                holder.titleView.setText(solicitudDocumentacion.getTituloDocumentacion());

                if (solicitudDocumentacion.getSubtitulo() != null && !solicitudDocumentacion.getSubtitulo().equalsIgnoreCase("")) {
                    holder.dateView.setText(solicitudDocumentacion.getSubtitulo());
                }else{
                    holder.dateView.setText(activity.getString(R.string.ecorrespondencia_solicitud_documentacion_solicitud_dni_info));
                }
            }

            // The clock icon marks requests awaiting validation, and the file icon marks those
            // still needing an upload.
            if(solicitudDocumentacion.isPendienteValidar()){
                holder.readIcon.setImageResource(R.drawable.ic_clock_pendiente);
            }else{
                holder.readIcon.setImageResource(R.drawable.ic_file_clock);
            }


            // Same deadline handling as signature requests: an empty formatted deadline or an
            // exception hides the notice.
            try {
                if (DateUtils2.formatDeadline(activity, solicitudDocumentacion.getFechaFin()).equalsIgnoreCase("")) {
                    holder.noticeView.setVisibility(View.GONE);
                } else {
                    holder.noticeView.setVisibility(View.VISIBLE);
                    holder.noticeView.setText(DateUtils2.formatDeadline(activity, solicitudDocumentacion.getFechaFin()));
                }
            } catch (Exception ex) {
                holder.noticeView.setVisibility(View.GONE);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Upload mode: 0 DNI, 1 payroll, 2 generic, 3 any other type
                    if (solicitudDocumentacion.getTipo().equalsIgnoreCase("DNI")) {
                        listener.onShowError(solicitudDocumentacion.getApiId(), solicitudDocumentacion.getTipo(), 0);
                    } else if (solicitudDocumentacion.getTipo().equalsIgnoreCase("ULTIMAS_NOMINAS") || solicitudDocumentacion.getTipo().equalsIgnoreCase("NOMINA")) {
                        listener.onShowError(solicitudDocumentacion.getApiId(), solicitudDocumentacion.getTipo(), 1);
                    } else if (solicitudDocumentacion.getTipo().equalsIgnoreCase("GENERICO")) {
                        listener.onShowError(solicitudDocumentacion.getApiId(), solicitudDocumentacion.getTipo(), 2);
                    } else {
                        listener.onShowError(solicitudDocumentacion.getApiId(), solicitudDocumentacion.getTipo(), 3);
                    }
                }
            });
        }else if(getItemViewType(pos) == 786) {

            // pendingSignatures can return null, and null is treated as zero pending signatures.
            int unsignedItems = 0;
            if(BuzonIntegrationProvider.getIntegration().pendingSignatures() != null) {
                unsignedItems = BuzonIntegrationProvider.getIntegration().pendingSignatures();
            }

            // Example: 0 gives the no-unsigned text, and 3 gives the plural description formatted
            // with 3.
            holder.titleView.setText(describePendingSignatures(unsignedItems));

            // Passes the local context explicitly. The background and icon switch when the pending
            // count is non-zero.
            applyItemBackground(holder.rootView, holder.readIcon, activity, unsignedItems);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEmptyResult();
                }
            });
        }else if(getItemViewType(pos) == 8){
            ChatItem chatItem = (ChatItem) item;
            String formattedDate = "";

            // Uses the last message date when there is one, otherwise the creation date. Any
            // formatting exception leaves the date empty.
            try {
                if(chatItem.getLastMessageDate() != null){
                    formattedDate = DateUtils2.formatRelativeTime(activity, chatItem.getLastMessageDate());
                }else{
                    formattedDate = DateUtils2.formatRelativeTime(activity, chatItem.getCreationDate());
                }
            }catch (Exception e) {

            }

            // Unread chats show the new-messages layout with the raw relative date. Read chats
            // show the active layout, whose button also calls listener.onDownloadAttachment with
            // the chat id.
            if(chatItem.getUnreadCount() > 0) {
                holder.newMessagesLayout.setVisibility(View.VISIBLE);
                holder.activeMessagesLayout.setVisibility(View.GONE);
                holder.contentView.setText(formattedDate);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDownloadAttachment(chatItem.getChatId());
                    }
                });
            }else{
                holder.newMessagesLayout.setVisibility(View.GONE);
                holder.activeMessagesLayout.setVisibility(View.VISIBLE);
                // A blank date clears the text instead of showing the "last message" template with
                // nothing in it.
                if(!formattedDate.trim().isEmpty()) {
                    holder.contentView2.setText(activity.getResources().getString(R.string.fecha_item_ultimo_mensaje, formattedDate.toLowerCase()));
                }else{
                    holder.contentView2.setText("");
                }
                holder.secondActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDownloadAttachment(chatItem.getChatId());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero when the list is null.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's number serves directly as the view type, so the same value drives layout
        // choice, binding and click handling.
        return items.get(position).getNumber();
    }

    /**
     * Only message rows (type 1) and product rows (type 2) react. Every other row type is ignored
     * here.
     */
    private void handleItemClick(final MessageViewHolder holder, final int pos) {

        MessageItem item = getItems().get(pos);

        if(item.getNumber() == 1) {

            NotificationData notificationData = (NotificationData) item;

            // An unread message is first marked read on the server, with no completion callback.
            if (!notificationData.isLeido()) {
                markItemRead(holder, pos, true, null);
            }

            // checked is the state the item toggles to. Expanding first collapses every other
            // message, so at most one message row is expanded after a click.
            boolean checked = !item.isExpanded();

            if (checked) {
                resetItemStates();
            }

            // A message with a document URL downloads its attachment and does not toggle
            // expansion. The download waits for the permission result, which is delivered on the
            // background scope.
            if (notificationData.getUrlDocumento() != null && !notificationData.isNullOrEmpty(notificationData.getUrlDocumento())) {
                CoreFacade.registerEvent(Constants.accItemBuzonUrl);
                PermissionManager.requestPermission(activity, ExecutionScopes.BackgroundScope.INSTANCE, (granted) -> downloadAttachment(item, holder, granted));
            } else if (notificationData.getContenido() != null && !notificationData.isNullOrEmpty(notificationData.getContenido()) && !notificationData.isMetadatos()) {
                CoreFacade.registerEvent(Constants.accItemBuzonExpandir);
                item.setExpanded(checked);
                notifyDataSetChanged();
            } else if(notificationData.isMetadatos()) {

                // Expansion state is set before the metadata exists, so the next bind of this row
                // takes the bindNotification path.
                item.setExpanded(checked);
                if (checked) {
                    // Metadata is fetched lazily the first time the item is expanded
                    if(notificationData.getMetadataRecord() == null) {
                        showLoader(holder);
                        // The listener is given the holder, the position and this adapter.
                        // updateItem is the method that stores a fetched metadata record and hides
                        // this loader.
                        listener.onMessageAction(holder, pos, this);
                    }else{
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetChanged();
                }
            }

        }else if(getItemViewType(pos) == 2) {
            ProductVO expedienteData = (ProductVO)item;

            // Product rows open the documents action only when they request documents. Otherwise
            // the click does nothing.
            if(expedienteData.isRequestDocs()) {
                new DocumentosExpedientesAction(activity, item).execute();
            }
        }
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback for the permission request. When
     * permission is denied nothing happens and no message is shown.
     */
    private Unit downloadAttachment(MessageItem message, MessageViewHolder holder, Boolean granted) {
        if (granted) {
            // The file is always saved under the fixed name fichero.pdf.
            FileDownloader.downloadPdf(activity, ((NotificationData) message).getUrlDocumento(), "fichero.pdf", createDownloadCallback(holder));
        }
        return Unit.INSTANCE;
    }

    /**
     * The downloader may report from a background thread, so each callback posts its view changes
     * through runOnUiThread.
     */
    private FileDownloader.DownloadListener createDownloadCallback(MessageViewHolder holder) {
        return new FileDownloader.DownloadListener() {
            @Override
            public void onStart() {
                // The attachment icon is swapped for the progress bar while the download runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.attachIcon.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFinish(boolean success) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.attachIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);

                        // The icon and progress bar are restored whether or not the download
                        // succeeded. Only a failure shows the toast.
                        if (!success) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.descarga_no_posible), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
    }

    /**
     * Starts a MarkReadTask for the item's api id and reacts to whichever send variant the task
     * invokes. The variant with a screen action only fires the callback. The other also restyles
     * the row and decrements the integration's unread count before firing the callback.
     */
    public void markItemRead(MessageViewHolder holder, int pos, boolean read, final DoneCallback callback) {
        String reference = ((NotificationData) getItems().get(pos)).getApiId();
        // The position is captured now and used later inside the callbacks, so the row at pos must
        // still be the same NotificationData when the task answers.
        new MarkReadTask(activity, read, reference,  new Requester() {
            @Override
            public void send(String url, String params, Hashtable headers, ModelAction.ScreenAction action) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onDone();
                        }
                    }
                });
            }

            @Override
            public void send(String url, String json, Hashtable headers) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The local restyle happens only on this path, after the task has
                        // answered.
                        markItemRead(holder, pos, read);
                        BuzonIntegrationProvider.getIntegration().getEcorrespondencia().getMessagePage().decrementUnreadCount();
                        if(callback != null) {
                            callback.onDone();
                        }
                    }
                });
            }
        }).onStart();
    }

    /**
     * Collapses every message row. Other row kinds keep their state.
     */
    private void resetItemStates() {
        for (int i = 0; i < items.size(); i++) {
            if(getItemViewType(i) == 1) {
                items.get(i).setExpanded(false);
            }
        }
    }

    /**
     * The caller must make sure a loader row is last, since the last element is removed
     * unconditionally. page is replaced by the server's value, undoing the increment made when the
     * loader was bound.
     */
    public void appendPage(MessagePage messageList, boolean loadMore) {
        page = Integer.valueOf(messageList.getPage());
        // Drop the trailing loader row before appending the new page
        items.remove(items.size() - 1);
        items.addAll(messageList.getMessages());
        // originalItems keeps the full set of messages loaded so far, across pages.
        originalItems.addAll(messageList.getMessages());

        // With loadMore set, the integration's message page is replaced by this page and its
        // messages are then overwritten by the accumulated list, so the stored page carries every
        // message loaded so far.
        if(loadMore) {
            BuzonIntegrationProvider.getIntegration().getEcorrespondencia().setMessagePage(messageList);
            BuzonIntegrationProvider.getIntegration().getEcorrespondencia().getMessagePage().setMessages(originalItems);
        }

        // A new loader is added only if the server reports more pages and this page's item list is
        // non-empty, which stops a run of empty pages from loading forever.
        if(messageList.getHasMore() && messageList.getItems().size() > 0){
            items.add(new MessageItem(99, ""));
        }

        notifyDataSetChanged();
    }

    /**
     * Removes the final row unconditionally, so it should only be called while the loader row is
     * last.
     */
    public void removeLoadingItem() {
        getItems().remove(getItems().size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Shows the full body text and then the category and date line. isComplexNotification does not
     * change what is bound.
     */
    public void bindBodyText(final MessageViewHolder holder, MessageItem item, boolean isComplexNotification) {
        holder.contentView.setText(((NotificationData) item).getContenido());
        holder.contentView.setVisibility(View.VISIBLE);
        bindCategory(holder, item);
    }

    /**
     * Collapsed view: the body and the action button are hidden, and only the category and date
     * line remains.
     */
    public void bindPlainItem(final MessageViewHolder holder, MessageItem item, boolean isComplexNotification) {
        bindCategory(holder, item);
        holder.contentView.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.GONE);
    }

    /**
     * Builds the "Category - date" subtitle. The category falls back to the untitled-category
     * resource when missing, and the text colour marks read state.
     */
    private void bindCategory(final MessageViewHolder holder, MessageItem item) {
        String category = activity.getString(R.string.texto_sin_categoria_item_ecorrespondencia);
        NotificationData notificationData = (NotificationData) item;
        if (notificationData.getCategoriaDocumento() != null && !notificationData.isNullOrEmpty(notificationData.getCategoriaDocumento())) {
            category = notificationData.getCategoriaDocumento();
        }
        // Uppercases only the first character, so "recibos" becomes "Recibos". This needs a
        // non-empty category, which holds because the fallback resource is used when the data's
        // category is empty.
        category = category.substring(0, 1).toUpperCase() + category.substring(1);
        String formattedDate = "";
        // If the date cannot be formatted it stays empty, and the subtitle reads like "Recibos -
        // ".
        try {
          formattedDate = DateUtils2.formatMessageDate(activity, ((NotificationData) item).getFecha());
        } catch (Exception e) {

        }
        holder.dateView.setText(String.format("%s - %s",category, formattedDate));
        // Read items use the lighter 666 grey, and unread ones use the darker 222.
        holder.dateView.setTextColor(notificationData.isLeido()
                ? activity.getResources().getColor(R.color.toxo_black_666)
                : activity.getResources().getColor(R.color.toxo_black_222)
        );
    }

    /**
     * Takes a fetched metadata record for the row at pos, hides the loader, and stores the record
     * so later expansions skip the fetch. It collapses the other messages and expands this one, so
     * the next bind shows the metadata.
     */
    public void updateItem(MessageViewHolder holder, NotificationMetadata notificationMetadata, int pos) {
        hideLoader(holder);
        MessageItem item = items.get(pos);
        ((NotificationData)item).setMetadataRecord(notificationMetadata);
        resetItemStates();
        item.setExpanded(true);
        notifyDataSetChanged();
    }

    /**
     * Returns the first argument that is non-null and non-empty, otherwise "". Example: ("",
     * "Hola") gives "Hola", and (null, null) gives "".
     */
    private String firstNonEmpty(String firstSource, String secondSource) {
        return (firstSource != null && !firstSource.isEmpty())
                ? firstSource
                : ((secondSource != null && !secondSource.isEmpty()) ? secondSource : "");
    }

    /**
     * Binds an expanded message from its metadata. Nothing is bound if the record is missing or
     * reports no metadata. The metadata type string picks one of three layouts for the body and
     * action button.
     */
    private void bindNotification(final MessageViewHolder holder, MessageItem item) {
        NotificationData notificationData = (NotificationData)item;
        final NotificationMetadata notificationMetadata = notificationData.getMetadataRecord();

        if (notificationMetadata != null) {

            if(notificationMetadata.getHasMetadata()) {
                Intent intentDetailNotification = null;
                String urn = notificationMetadata.getType();

                // impactUrl1 is reported through Notifier each time this method binds an expanded
                // item that has metadata.
                if (notificationMetadata.getImpactUrl1() != null) {
                    DebugLog.debugWithTag(ECorrespondenciaActivity.LOG_TAG, "url_impacto1: " + notificationMetadata.getImpactUrl1());
                    Notifier.notifyUrl(activity, notificationMetadata.getImpactUrl1());
                }

                // These types open a detail screen. Their title and body prefer the metadata's
                // values and fall back to the message's own title and content.
                if ("urn:bm:browser:arm".equalsIgnoreCase(urn) || "urn:bm:app:upgrade".equalsIgnoreCase(urn) ||
                        "urn:bm:dl:v1".equalsIgnoreCase(urn) || "urn:bm:dl:v2".equalsIgnoreCase(urn) ||
                        "urn:raw".equalsIgnoreCase(urn)) {

                    String title = firstNonEmpty(notificationMetadata.getTitle(), notificationData.getTitle());
                    String body = firstNonEmpty(notificationMetadata.getText(), notificationData.getContenido());
                    // The fixed "0", "0" and "" arguments are what this constructor receives for
                    // every notification built here.
                    BankMessage notification = new BankMessage(notificationMetadata.getType(), title, body, notificationMetadata.getUrl(), notificationMetadata.getIconUrl(), "0", "0", "");

                    notification.setContract(notificationMetadata.getAction());
                    notification.setTarget(notificationMetadata.getUrl());
                    notification.setAmount(notificationMetadata.getImpactUrl1());
                    notification.setMessage(notificationMetadata.getImpactUrl2());
                    notification.setProduct(notificationMetadata.getCampaign());
                    notification.setReference(notificationMetadata.getSender());
                    notification.setExpirationDate(notificationMetadata.getTtl());
                    notification.setPriority(notificationMetadata.getPriority());

                    // Only the string "true", in any case, turns the dialog flag on. Null or any
                    // other value turns it off.
                    if ("true".equalsIgnoreCase(notificationMetadata.getShowDialog())) {
                        notification.setShowDialog(true);
                    } else {
                        notification.setShowDialog(false);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("notification", notification);
                    intentDetailNotification = new Intent(activity, NotificationBuzonActivity.class);
                    intentDetailNotification.putExtras(bundle);
                    // The intent is built once per bind and captured by the click listener, so it
                    // reflects the metadata present at bind time.
                    final Intent finalIntentDetailNotification = intentDetailNotification;

                    bindBodyText(holder, item, true);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(activity.getString(R.string.cmd_ver_detalles));
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoreFacade.registerEvent(Constants.accItemBuzonDeepLink);
                            activity.startActivity(finalIntentDetailNotification);
                        }
                    });
                } else if ("urn:bm:tj:fenretec".equalsIgnoreCase(urn) || "urn:bm:tj:compra_especial".equalsIgnoreCase(urn)) {

                    // These types show the body and a button that passes the metadata URL, parsed
                    // as a Uri, to forceCheckoutEvent.
                    bindBodyText(holder, item, true);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(activity.getString(R.string.notification_button_compras_especiales));
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BuzonIntegrationProvider.getIntegration().forceCheckoutEvent(Uri.parse(notificationMetadata.getUrl()), activity);
                        }
                    });
                } else if ("urn:bm:message".equalsIgnoreCase(urn) || "urn:bm:token".equalsIgnoreCase(urn) || "urn:bm:token:direct".equalsIgnoreCase(urn)) {

                    // Message and token types show only the metadata text, without an action
                    // button.
                    holder.contentView.setText(notificationMetadata.getText());
                    holder.contentView.setVisibility(View.VISIBLE);
                    bindCategory(holder, item);
                } else {

                    // Every other type is bound the same way as message types, with the metadata
                    // text and the category line.
                    holder.contentView.setText(notificationMetadata.getText());
                    holder.contentView.setVisibility(View.VISIBLE);
                    bindCategory(holder, item);
                }
            }
        }
    }

    /**
     * Only the progress bar's visibility changes here. hideLoader reverses it.
     */
    public void showLoader(final MessageViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoader(final MessageViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Restyles a row locally: plain title and hidden dot when read, bold title and visible dot
     * when unread. It also writes "S" or "N" back into the item. Rows that are not
     * NotificationData are left untouched.
     */
    public void markItemRead(final MessageViewHolder holder, final int pos, boolean read) {

        if(getItems().get(pos) instanceof NotificationData) {
            holder.titleView.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
            holder.readIcon.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
            ((NotificationData) getItems().get(pos)).setLeido(read ? "S" : "N");
        }
    }

    public ArrayList<MessageItem> getItems() {
        return items;
    }

    /**
     * The permission row takes priority. When notifications are disabled no migration banner is
     * considered. When they are enabled, a missing notification configuration makes the adapter
     * call listener.onRefresh instead.
     */
    public void updateBanners(){
        if(inboxEnabled) {
            if (!updateNotificationPermissionItem()){
                if (BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones() != null) {
                    updateMigrationBanner();
                }
                else{
                    listener.onRefresh();
                }
            }
        }
    }

    /**
     * Returns true while app notifications are disabled. It inserts the type 7 row at the head
     * only if the head is not already one, so repeated calls add no duplicates. Once notifications
     * are enabled again, a head row of type 7 is removed.
     */
    public boolean updateNotificationPermissionItem(){
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        if (!notificationManager.areNotificationsEnabled()) {
            // Only position 0 is checked, so the row is detected as present only while it is still
            // first.
            if (getItemViewType(0) != 7) {
                items.add(0, new MessageItem(7, ""));
                notifyItemInserted(0);
            }
            return true;
        } else {
            if (getItemViewType(0) == 7) {
                items.remove(0);
                notifyItemRemoved(0);
            }
        }
        return false;
    }

    /**
     * Requires a non-null notification configuration, which updateBanners checks first. With a
     * contract, the configuration banner (type 6) appears only if alerts are disabled. Without a
     * contract, the contracting banner (type 5) appears. Either is added only when not already at
     * the head.
     */
    public void updateMigrationBanner() {
        if (BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().getContract() != null) {

            if (!BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().hasEnabledAlerts() && getItemViewType(0) != 6) {
                items.add(0, new MessageItem(6, activity.getString(R.string.title_seccion_ecorrespondencia)));
                notifyItemInserted(0);
            }

        } else if (getItemViewType(0) != 5) {
            // Inserted at the head, so a later permission row would sit above it.
            items.add(0, new MessageItem(5, ""));
            notifyItemInserted(0);
        }

    }


    /**
     * Entry point for clicks reported by every MessageViewHolder.
     */
    @Override
    public void onItemClick(MessageViewHolder holder, int pos) {
        handleItemClick(holder, pos);
    }

    /**
     * Marks every unread message row read locally, on the UI thread. No MarkReadTask is started,
     * so the server is not updated from here.
     */
    public void markAllItemsRead() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MessageItem item : InboxAdapter.this.getItems()) {
                    if (item.getNumber() == 1) {
                        NotificationData notificationData = (NotificationData) item;
                        if (!notificationData.isLeido()) {
                            notificationData.setLeido("S");
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }


    /**
     * A count of zero uses a dedicated string rather than the plural resource's zero form.
     */
    private String describePendingSignatures(int numPendingSignatures) {
        return numPendingSignatures == 0 ? activity.getString(R.string.no_unsigned_item_description) : activity.getResources().getQuantityString(R.plurals.unsigned_items_description, numPendingSignatures, numPendingSignatures);
    }

    /**
     * background holds a drawable resource id passed to getDrawable. The activity parameter hides the
     * field of the same name; requireNonNull throws if it is null.
     */
    private void applyItemBackground(View rootView, View readIcon, Context activity, int numUnsignedDocuments){
        int background, icon;
        // Zero pending documents keeps the regular item background and signature icon. Any other
        // count switches to the access background and the pending-signature icon.
        if (numUnsignedDocuments == 0){
            background = R.drawable.ecorrespondencia_item__background;
            icon = R.drawable.ic_buzon_firmas;
        }else{
            background = R.drawable.ecorrespondencia_item_access__background;
            icon = R.drawable.ic_buzon_firma_pentientes;
        }
        rootView.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(activity), background));
        readIcon.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(activity),icon));
    }

}
