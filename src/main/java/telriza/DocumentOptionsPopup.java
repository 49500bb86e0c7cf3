package telriza;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui2.SizedDialog;
import listener2.DocumentOptionsListener;

/**
 * Pop-up for document actions
 */
public class DocumentOptionsPopup extends SizedDialog {

    /**
     * Callback interface
     */
    private DocumentOptionsListener documentItem;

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
     * Section to rotate the image
     */
    private View rotateSection;

    /**
     * Section to visualize the document
     */
    private View viewSection;


    /**
     * Constructor
     *
     * @param context      Context
     * @param documentItem The document this popup is for
     * @param contextType  Context type
     */
    public DocumentOptionsPopup(Context context, DocumentOptionsListener documentItem, int contextType) {

        // The layout passed here must define every id looked up below, because each found view is
        // used immediately.
        super(
                context,
                null,
                Boolean.TRUE,
                R.layout.menu_operaciones_editar_documentacion_pendiente,
                contextType);

        // The click handlers call this listener without a null check, so it must be non-null. It
        // is read at click time, so a later setDocument changes the target.
        setDocument(documentItem);


        //Detecting elements on the layout
        rootView = findViewById(R.id.root_view);
        optionsContainer = findViewById(R.id.ll_opciones_container);
        deleteSection = findViewById(R.id.seccionEliminar);
        replaceSection = findViewById(R.id.seccionReemplazar);
        rotateSection = findViewById(R.id.seccionRotar);
        viewSection = findViewById(R.id.seccionVer);

        //Listeners
        rootView.setOnClickListener(this::onRootClicked);
        deleteSection.setOnClickListener(this::onDeleteClicked);
        replaceSection.setOnClickListener(this::onReplaceClicked);
        rotateSection.setOnClickListener(this::onRotateClicked);
        viewSection.setOnClickListener(this::onViewClicked);
        //Animations
        Animation rootAnimation = AnimationUtils.loadAnimation(context, R.anim.show_gestionar);
        Animation llAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_from_bottom);

        // The backdrop and the options container get separate entrance animations, matched by the
        // exit pair in dismissMenu.
        rootView.startAnimation(rootAnimation);
        optionsContainer.startAnimation(llAnimation);
    }

    /**
     * On click on the enclosing, close popup
     *
     * @param v The view
     */
    private void onRootClicked(View v) {
        this.dismissMenu();
    }

    /**
     * On remove selected
     *
     * @param v The view
     */
    private void onDeleteClicked(View v) {
        // The callback runs before the exit animation starts, so the popup is still showing while
        // it runs.
        documentItem.onDelete();
        this.dismissMenu();
    }

    /**
     * On replace selected
     *
     * @param v The view
     */
    private void onReplaceClicked(View v) {
        documentItem.onReplace();
        this.dismissMenu();
    }

    /**
     *  On rotation document  selected
     * @param v
     */
    private void onRotateClicked(View v) {
        documentItem.onRotate();
        this.dismissMenu();
    }

    /**
     *  On view document  selected
     * @param v
     */
    private void onViewClicked(View v) {
        documentItem.onView();
        this.dismissMenu();
    }

    /**
     * Shows the view button and hides the rotate button
     */
    public void showViewOptions() {
        // The view and rotate options are mutually exclusive; this and showRotateOptions always
        // switch both.
        rotateSection.setVisibility(View.GONE);
        viewSection.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the rotate button and hides the view button
     */
    public void showRotateOptions() {

        rotateSection.setVisibility(View.VISIBLE);
        viewSection.setVisibility(View.GONE);
    }

    /**
     * When back is pressed dismiss animated
     */
    @Override
    public void onBackPressed() {
        // Back does not close at once; it starts the exit animation, and the dialog closes when
        // the animation ends.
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

        // Closing waits only for the container's slide-down; the end of the backdrop animation
        // does nothing.
        hideLlAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the superclass method directly, because this class's own onBackPressed
                // would just start the exit animation again.
                DocumentOptionsPopup.super.onBackPressed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Sets the document this popup is for
     *
     * @param documentItem The document this popup is for
     */
    public void setDocument(DocumentOptionsListener documentItem) {
        this.documentItem = documentItem;
    }


}
