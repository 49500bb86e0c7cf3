package telriza;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui2.SizedDialog;
import listener2.PendingDocumentListener;

/**
 * Pop-up de opciones de gestion de un documento adjunto en la lista de
 * documentos pendientes.
 */
public class PendingDocumentPopup extends SizedDialog {

    /**
     * Callback interface
     */
    private PendingDocumentListener document;

    /**
     * To capture enclosing clicks
     */
    private View rootView;

    private View optionsContainer;

    /**
     * Section to delete the document
     */
    private View deleteSection;

    /**
     * Section to replace the document
     */
    private View replaceSection;

    /**
     * Constructor
     *
     * @param context     Context
     * @param document    The document this popup is for
     * @param contextType Context type
     */
    public PendingDocumentPopup(Context context, PendingDocumentListener document, int contextType) {

        super(
                context,
                null,
                Boolean.TRUE,
                R.layout.menu_operaciones_editar_inicio_documentacion_pendiente,
                contextType);

        // The handlers call this listener without a null check, so it must be non-null. It is read
        // at click time, so setDocument can retarget it.
        setDocument(document);


        //Detecting elements on the layout
        rootView = findViewById(R.id.root_view);
        // All four ids must exist in this layout, because the views are used right away.
        optionsContainer = findViewById(R.id.ll_opciones_container);
        deleteSection = findViewById(R.id.seccionEliminar);
        replaceSection = findViewById(R.id.seccionReemplazar);

        //Listeners
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the options closes the popup with the exit animation and triggers
                // no callback.
                dismissMenu();
            }
        });

        deleteSection.setOnClickListener(this::onDeleteClicked);
        replaceSection.setOnClickListener(this::onReplaceClicked);

        //Animations
        Animation rootAnimation = AnimationUtils.loadAnimation(context, R.anim.show_gestionar);
        Animation llAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_from_bottom);

        rootView.startAnimation(rootAnimation);
        optionsContainer.startAnimation(llAnimation);
    }

    /**
     * On remove selected
     *
     * @param v The view
     */
    private void onDeleteClicked(View v) {
        // The callback runs first, and the popup then animates out.
        document.onDelete();
        this.dismissMenu();
    }

    /**
     * On replace selected
     *
     * @param v The view
     */
    private void onReplaceClicked(View v) {
        document.onReplace();
        this.dismissMenu();
    }

    /**
     * When back is pressed dismiss animated
     */
    @Override
    public void onBackPressed() {
        // Routes back presses through the exit animation instead of closing at once.
        dismissMenu();
    }

    /**
     * Dismiss animated
     */
    private void dismissMenu() {

        Animation hideRootAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_gestionar);
        Animation hideLlAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_to_bottom);

        rootView.startAnimation(hideRootAnim);
        optionsContainer.startAnimation(hideLlAnim);

        // Only the container's slide-down decides when the dialog actually closes.
        hideLlAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Goes straight to the superclass, because this class's onBackPressed would
                // restart the exit animation.
                PendingDocumentPopup.super.onBackPressed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Sets the document this popup is for
     *
     * @param document The document this popup is for
     */
    public void setDocument(PendingDocumentListener document) {
        this.document = document;
    }


}
