/*
 * Shows an animated menu dialog whose two options, take photo and attach photo, call an
 * ImageSourceListener. The constructor hands the layout to SizedDialog, finds the views, wires the
 * click handlers and starts the enter animations. An option click, a root click and the back key
 * all go through dismissMenu. That method plays the exit animations and closes the dialog only
 * when the options container's animation ends.
 */
package telriza;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui2.SizedDialog;
import imagesource.ImageSourceListener;

/**
 * Pop-up for add files to upload
 */
public class DocumentActionsPopup extends SizedDialog {

    /**
     * Callback interface
     */
    private ImageSourceListener document;

    /**
     * To capture enclosing clicks
     */
    private View rootView;

    /**
     * Animated separately from rootView, with its own enter and exit animations. Its exit
     * animation is the one that triggers the close.
     */
    private View optionsContainer;

    /**
     * Section to take a photo
     */
    private View takePhotoSection;

    /**
     * Section to attach a photo
     */
    private View attachPhotoSection;

    public DocumentActionsPopup(Context contexto, ImageSourceListener document, int contextType) {

        super(
                contexto,
                null,
                Boolean.TRUE,
                R.layout.menu_operaciones_gestionar_documentacion_pendiente,
                contextType
        );

        // The handlers read the document field when clicked, so a later setDocument call redirects
        // them.
        setDocument(document);

        //Detecting elements on the layout
        rootView = findViewById(R.id.root_view);
        // Each id must exist in the layout. Otherwise findViewById returns null and the
        // setOnClickListener call below throws NullPointerException.
        optionsContainer = findViewById(R.id.ll_opciones_container);
        takePhotoSection = findViewById(R.id.seccionHacerFoto);
        attachPhotoSection = findViewById(R.id.seccionAdjuntarFoto);
        //Listeners
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the root closes the menu without calling the listener.
                dismissMenu();
            }
        });
        takePhotoSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the exit animation starts. It must be non-null, or
                // this click throws NullPointerException.
                DocumentActionsPopup.this.document.onTakePhoto();
                dismissMenu();
            }
        });
        attachPhotoSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocumentActionsPopup.this.document.onAttachPhoto();
                dismissMenu();
            }
        });
        //Animations
        Animation rootAnimation = AnimationUtils.loadAnimation(contexto, R.anim.show_gestionar);
        Animation llAnimation = AnimationUtils.loadAnimation(contexto, R.anim.slide_up_from_bottom);

        rootView.startAnimation(rootAnimation);
        optionsContainer.startAnimation(llAnimation);
    }

    /**
     * When back is pressed dismiss animated
     */
    @Override
    public void onBackPressed() {
        // The back key starts the animated dismissal instead of closing at once. The real close
        // happens later, in onAnimationEnd.
        dismissMenu();
    }

    /**
     * Dismiss animation
     */
    private void dismissMenu() {

        //Se crean las animaciones de salida
        Animation hideRootAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_gestionar);
        Animation hideLlAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_to_bottom);


        //Se inician las animaciones de salida
        rootView.startAnimation(hideRootAnim);
        optionsContainer.startAnimation(hideLlAnim);

        // Only the container's animation has a listener, so the dialog closes when the container
        // finishes, whatever the state of the root animation.
        hideLlAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls SizedDialog's onBackPressed directly. Calling this class's override would
                // run dismissMenu again instead of closing.
                DocumentActionsPopup.super.onBackPressed();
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
    public void setDocument(ImageSourceListener document) {
        // Replaces the callback target used by both option handlers.
        this.document = document;
    }


}
