package app.maps.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import app.maps.panelcontrol.MapPanelController;

import com.pelsanix.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 *
 * Clase gestora de los eventos sobre la librería.
 *
 */
public class MapPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener{

    /**
     * Holders
     */
    private RelativeLayout panelParent;
    private MapPanelController mapController;
    private SlidingUpPanelLayout slidingPanel;
    private ImageView backgroundImage;

    /**
     * Altura del panel en su estado inicial y anclado
     */
    private int peekOffset;

    private int anchorTopMargin;

    /**
     *  Altura del mapHeader superior a la posición inicial del panel.
     */
    private int backgroundHeight;

    /**
     * This is the previous slide offset, used to find the direction. It starts at 0, so the first
     * upward slide reads as +1.
     */
    private float lastOffset;
    /**
     * -1 means down, 0 means no change, +1 means up.
     */
    private int slideDirection;

    /**
     * Constructor
     *
     * @param panelController Controlador de las acciones que afectan al mapa y al header.
     */
    public MapPanelSlideListener(MapPanelController panelController, SlidingUpPanelLayout slidingUpPanel, int panelHeight ) {

        // The parent must be a RelativeLayout with RelativeLayout.LayoutParams; otherwise
        // ClassCastException.
        panelParent = (RelativeLayout)slidingUpPanel.getParent();	// Capa padre de la librería.
        mapController = panelController;		// Gestor de las acciones del panel
        slidingPanel = slidingUpPanel;		// Librería es un hijo mas de panelParent
        peekOffset = panelHeight;			// Altura del panel

        // Both computations must run before anchorPanel, which reads anchorTopMargin and
        // backgroundHeight.
        computeAnchorTopMargin();			// Obtiene margen superior cuando el map se esta dibujando.

        computeBackgroundHeight();			// Altura del la imagen que aparece detrás cuando el panel de muestra minimizado

        anchorPanel();						// Anclar el panel según la altura de la imagen de fondo y el margen superior
    }

    /**
     * Margen superior (en valor absoluto) de la capa padre.
     */
    private void computeAnchorTopMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)panelParent.getLayoutParams();
        // The absolute value makes a negative top margin count as a positive distance.
        anchorTopMargin = Math.abs(params.topMargin);
    }

    /**
     * Altura del la imagen que aparece detrás cuando el panel de muestra minimizado
     */
    private void computeBackgroundHeight() {

        // mapFragmentRoot and background_image must exist, or findViewById yields null and this
        // throws. The height is 0 until the image has been measured.
        RelativeLayout mapFragmentRoot = (RelativeLayout)slidingPanel.findViewById(R.id.mapFragmentRoot);
        backgroundImage = (ImageView)mapFragmentRoot.findViewById(R.id.background_image);
        backgroundHeight = backgroundImage.getHeight();
    }

    /**
     * Calcula el punto de anclaje descontando la altura de la imagen de fondo y el margen superior.
     */
    private void anchorPanel() {

        // The sliding range is the layout height minus the collapsed panel height.
        float panelHeight = slidingPanel.getHeight() - slidingPanel.getPanelHeight();
        // Example: a range of 900, background 300 and margin 60 give (900-300-60)/900 = 0.6. A
        // range of 0 gives NaN or infinity.
        float ratio = ( panelHeight - backgroundHeight - anchorTopMargin ) / ( panelHeight );

        slidingPanel.setAnchorPoint(ratio);
    }

    /**
     * Cuando el panel se desliza se calculan las posiciones, estados y direcciones de las vistas.
     *
     *  Direcciones del panel:
     *
     *  -1 → dirección hacia abajo. lastOffset > offset
     *  +1 → dirección hacia arriba. lastOffset < offset
     *
     */
    @Override
    public void onPanelSlide(View view, float offset) {

        // Every update below reads lastOffset, so it must still hold the previous offset here.
        updateMapState( offset );       // Se resuelve si se esta en estado expandido del mapa con overlay ( se muestran elementos y desactiva el gesture ) o cuando el mapa esta oculto por completo

        updateAnchorState( view, offset  );

        updateTopPosition( view, offset );      // Actualiza la posición y las direcciones del panel

        updateHeaderVisibility( view, offset ); //Visibilidad de headers dependiendo de la posición

        // This must stay last. If it ran earlier, direction would always be 0 and the 0.7 crossing
        // would never be seen.
        setLastSlideOffset( offset );
    }

    /**
     * The panel library reports each settled state here; each one is handed to its own method below.
     */
    @Override
    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        switch (newState) {
            case COLLAPSED: onPanelCollapsed(view); break;
            case EXPANDED: onPanelExpanded(view); break;
            case ANCHORED: onPanelAnchored(view); break;
            case HIDDEN: onPanelHidden(view); break;
            default: break;
        }
    }

    /**
     * El panel se colapsa: se oculta la barra, se muestra el mapa completo y se fija el top.
     */
    public void onPanelCollapsed(View view) {
        mapController.hideAppBar();
        mapController.showFullMap();
        mapController.setPanelTop( view.getTop() );
    }

    /**
     * Se resuelve la posición de las vistas.
     */
    public void onPanelExpanded(View view) {
        syncPanelTop();
    }

    public void onPanelAnchored(View view) {
        syncPanelTop();
        mapController.setStatusBarColor(android.R.color.transparent);
        mapController.hideLocationButton();
    }

    public void onPanelHidden(View view) {
        mapController.showMarker();
        mapController.showAppBar();
        mapController.setStatusBarColor(R.color.toxo_corporate);
        mapController.hideLocationButton();
    }


    //region UTILS
    // ================================================================================
    // UTILS
    // ================================================================================

    private float currentAnchorPoint() {
        return slidingPanel.getAnchorPoint();
    }

    /**
     * Guarda el último offset.
     *
     * @param offset
     */
    private void setLastSlideOffset( float offset ){

        lastOffset = offset;
    }

    /**
     * Calcula la dirección del deslizamiento respecto al último offset.
     */
    private int computeSlideDirection(float offset) {

        // Equal offsets give 0, so updateTopPosition changes nothing.
        slideDirection = 0;

        if (lastOffset < offset) {

            slideDirection = 1;

        } else if (lastOffset > offset) {

            slideDirection = -1;
        }

        return slideDirection;
    }

    /**
     * Actualiza el estado en el que se encuentra el mapa.
     *
     * @param view
     * @param offset
     */
    private void updateAnchorState( View view, float offset ) {

        // Below the anchor point the whole map is shown. At or above it, the panel's top position
        // decides dragging and the status bar color.
        if ( offset < currentAnchorPoint() ) {

            mapController.showFullMap();

        }else {

            //Si la posición del panel es superior a una altura del smapa
            if( view.getTop() > (  anchorTopMargin + peekOffset/2 ) ){

                mapController.hideLocationButton();
                mapController.setStatusBarColor( android.R.color.transparent );
                mapController.setMapDragEnabled(false);		// No permitir el desplazamiento del panel en el mapa

            }else{

                mapController.setMapDragEnabled(true);		// Permitir el desplazamiento del panel en el mapa
                mapController.setStatusBarColor(R.color.toxo_corporate);
            }
        }
    }

    /**
     * Actualizar la posición del pin. ( MAPA )
     */
    private void updateTopPosition(View view, float offset) {

        float mapOffset = mapController.getMapOffset();
        float lateralOffset = Math.abs(view.getTop());

        // This is the highest top the pin position is allowed to reach.
        int topAnchor = slidingPanel.getTop() + anchorTopMargin;

        // Direction is computed again here and in updateHeaderVisibility. lastOffset does not
        // change until the slide ends, so all the calls agree.
        if( computeSlideDirection(offset) == 1 ) {		// Arrastrar hacia arriba

            if( mapOffset <= topAnchor ){

                mapController.setPanelTop( topAnchor);

            }else{

                // The view top is scaled by offset relative to the anchor point. For example, top
                // 500, offset 0.3 and anchor 0.6 give 250. An anchor point of 0 yields infinity or
                // NaN.
                float scaledTop = ( offset * lateralOffset / currentAnchorPoint() );

                float pinOffset = ViewCompat.getTranslationY(view) - scaledTop;
                mapController.setMapOffset(pinOffset);
            }


        } else if ( computeSlideDirection( offset )  == -1 ) {		// Arrastrar hacia abajo

            // At or above the anchor point the pin stays at topAnchor instead of following the
            // drag.
            if ( offset >= currentAnchorPoint() ) {
                mapController.setPanelTop( topAnchor );
            } else {

                float pinOffset;
                // Unlike the upward branch, the downward one adds anchorTopMargin.
                pinOffset = ViewCompat.getTranslationY(view) + anchorTopMargin - (offset * lateralOffset / currentAnchorPoint() );
                mapController.setMapOffset(pinOffset);
            }
        }

    }


    /**
     * Oculta el marker y coloca la card cuando el panel baja del 70%; en otro caso muestra el marker.
     */
    private void updateHeaderVisibility(View view, float offset) {

        // Crossing 0.7 from above hides the marker even when the offset is exactly 0.7. Any offset
        // below 0.7 also hides it, and the card follows the panel top.
        if (lastOffset >= 0.7f && offset <= 0.7f && computeSlideDirection(offset) == -1) {

            // Se oculta al iniciar el desplazamiento
            mapController.hideMarker();
            mapController.setCardTop( view.getTop() );

        } else if (offset < 0.7f) {
            // Se oculta el marker

            mapController.hideMarker();

            mapController.setCardTop( view.getTop() );

        }else {

            // restablecer valores
            mapController.showMarker();

        }
    }

    //endregion

    //region UTILS
    /**
     * Actualiza el mapa según si el panel está desplegado (offset mayor que 0) o no.
     */
    void updateMapState(float offset) {

        // Only a positive offset counts as expanded. 0 hides the full map.
        if (offset > 0) {

            mapController.showMapHeader();

        } else {

            mapController.hideFullMap();
        }

        mapController.setPanelExpanded( (offset > 0 ) );
    }

    /**
     * Restablece la posición del panel si no se está arrastrando.
     */
    private void syncPanelTop() {

        // While dragging, updateTopPosition controls the top, so nothing is reset here.
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING) {

            mapController.setPanelTop(slidingPanel.getTop() + anchorTopMargin );
        }
    }

    //endregion
}
