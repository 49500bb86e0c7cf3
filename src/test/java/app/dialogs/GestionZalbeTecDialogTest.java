/*
 * Shows the dialog on a plain activity and drives it by clicking its sections. The listener writes
 * each callback's name into one StringBuilder, so the text shows which callbacks fired and in what
 * order.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.lanvoto.R;

import home.listener.ZalbeTecListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The flat rate's management menu: joining is offered only when allowed; the choice reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GestionZalbeTecDialogTest {

    /**
     * Starts empty for each test; callbacks only append to it, never clear it.
     */
    private final StringBuilder chosen = new StringBuilder();
    private final ZalbeTecListener listener = new ZalbeTecListener() {
        @Override public void onAdhesionZalbeTec() { chosen.append("adhesion"); }
        @Override public void onEliminarZalbeTec() { chosen.append("eliminar"); }
        @Override public void onDetalleZalbeTec() { chosen.append("detalle"); }
    };

    @Test
    public void joiningIsHiddenWhenNotAllowedAndRemovingIsPassedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the last argument true, the test expects the joining section to be GONE.
        GestionZalbeTecDialog dialog = new GestionZalbeTecDialog(activity, listener, android.R.style.Theme_Black_NoTitleBar_Fullscreen, true);
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.seccionAnadir).getVisibility());
        dialog.findViewById(R.id.seccionEliminar).performClick();

        // Exactly "eliminar" means the removing callback fired once and no other callback fired.
        assertEquals("eliminar", chosen.toString());
    }
}
