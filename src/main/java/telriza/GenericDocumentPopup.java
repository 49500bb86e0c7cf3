package telriza;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui2.SizedDialog;
import listener3.GenericDocumentListener;

/**
 * Pop-up de opciones de incluir un documento en un popup de documentación pendiente.
 */
public class GenericDocumentPopup extends SizedDialog {

    /**
     * Callback interface
     */
    private GenericDocumentListener document;

    /**
     * To capture any click
     */
    private View rootView;

    private View optionsContainer;

    /**
     * Section to take a photo
     */
    private View takePhotoSection;

    /**
     * Section to attach a photo
     */
    private View attachPhotoSection;

    /**
     * Section to attach a document
     */
    private View attachDocumentSection;

    /**
     * Constructor
     *
     * @param context     Context
     * @param document    The document this popup is for
     * @param contextType Context type
     */
    public GenericDocumentPopup(Context context, GenericDocumentListener document, int contextType) {


        super(
                context,
                null,
                Boolean.TRUE,
                R.layout.menu_operaciones_gestionar_documentacion_pendiente_generica,
                contextType);

        // Each handler calls this listener without a null check, so it must be non-null. It is
        // read at click time, so setDocument can change it later.
        setDocument(document);

        //Detecting elements on the layout
        rootView = findViewById(R.id.root_view);
        // The layout must define all five ids, because the views are used immediately.
        optionsContainer = findViewById(R.id.ll_opciones_container);
        takePhotoSection = findViewById(R.id.seccionHacerFoto);
        attachPhotoSection = findViewById(R.id.seccionAdjuntarFoto);
        attachDocumentSection = findViewById(R.id.seccionAdjuntarDocumento);
        //Listeners
        rootView.setOnClickListener(this::onRootClicked);
        takePhotoSection.setOnClickListener(this::onTakePhotoClicked);
        attachPhotoSection.setOnClickListener(this::onAttachPhotoClicked);
        attachDocumentSection.setOnClickListener(this::onAttachDocumentClicked);

        //Animations
        Animation rootAnimation = AnimationUtils.loadAnimation(context, R.anim.show_gestionar);
        Animation llAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_from_bottom);

        rootView.startAnimation(rootAnimation);
        optionsContainer.startAnimation(llAnimation);
    }

    /**
     * On click on the enclosing, close popup
     *
     * @param v The view
     */
    private void onRootClicked(View v) {
        // Tapping the backdrop only closes the popup; no callback is made.
        this.dismissMenu();
    }

    /**
     * On take a photo selected
     *
     * @param v The view
     */
    private void onTakePhotoClicked(View v) {
        // The callback runs before the exit animation starts, so the popup is still visible during
        // it.
        document.onTakePhoto();
        this.dismissMenu();
    }

    /**
     * On attach a photo selected
     *
     * @param v The view
     */
    private void onAttachPhotoClicked(View v) {
        document.onAttachPhoto();
        this.dismissMenu();
    }

    /**
     * On attach a document selected
     *
     * @param v The view
     */
    private void onAttachDocumentClicked(View v) {
        document.onAttachDocument();
        this.dismissMenu();
    }

    /**
     * When back is pressed dismiss animated
     */
    @Override
    public void onBackPressed() {
        // Back presses go through the animated exit rather than closing at once.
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

        // The dialog closes when the container's slide-down ends; the backdrop animation has no
        // listener.
        hideLlAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Uses the superclass method because calling this class's override would start the
                // exit animation again.
                GenericDocumentPopup.super.onBackPressed();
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
    public void setDocument(GenericDocumentListener document) {
        this.document = document;
    }

}
