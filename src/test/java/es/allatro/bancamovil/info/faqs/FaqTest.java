package es.allatro.bancamovil.info.faqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Help (FAQ) as the privacy screen's help button opens it (no extras): the most viewed answers come from the help API
 * of the bank stand-in, a tapped one is shown, and rating it useful, or not with a comment, reaches the help API; a
 * search shows its results in place of the most viewed, and one with none says so.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    private AppSession session;

    @Before
    public void startTheStandIn() throws Exception {
        session = AppSession.standIn();
    }

    @After
    public void stop() {
        session.close();
    }

    @Test
    public void popularAnswersOpenAndTheirRatingReachesTheHelpApi() throws Exception {
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
        session.waitFor(() -> activity.getFaqs() != null && activity.findViewById(R.id.resultsContainer) != null);
        // most viewed first
        assertEquals("Como hago una transferencia", activity.getFaqs()[0].getTitle());

        assertFalse(activity.findViewById(R.id.rl_sin_resultado).isShown());
        open(activity, 0);
        assertEquals("Como hago una transferencia", ((TextView) activity.findViewById(R.id.tv_titulo)).getText().toString());
        assertFalse(activity.findViewById(R.id.ly_coment_container).isShown());

        activity.findViewById(R.id.bt_respuesta_si).performClick();
        assertTrue(activity.findViewById(R.id.ly_success_container).isShown());
        Map<String, Object> first = session.server.store().list("faq").get(0);
        session.waitFor(() -> Integer.valueOf(1).equals(first.get("rating")));

        activity.onBackPressed();
        open(activity, 1);
        activity.findViewById(R.id.bt_respuesta_no).performClick();
        ((EditText) activity.findViewById(R.id.et_comentario)).setText("No dice donde");
        activity.findViewById(R.id.iv_buscar).performClick();
        Map<String, Object> second = session.server.store().list("faq").get(1);
        session.waitFor(() -> "No dice donde".equals(second.get("comment")) && Integer.valueOf(2).equals(second.get("rating")));

        activity.onBackPressed();
        search(activity, "bloqueo");
        session.waitFor(() -> activity.findViewById(R.id.busquedaContainer).isShown());
        assertFalse(activity.findViewById(R.id.cv_frecuentes).isShown());
        search(activity, "hipoteca");
        session.waitFor(() -> activity.findViewById(R.id.rl_sin_resultado).isShown());
        assertTrue(((TextView) activity.findViewById(R.id.tv_texto)).getText().toString().contains("hipoteca"));
    }

    private void open(FaqActivity activity, int row) throws InterruptedException {
        session.waitFor(() -> activity.findViewById(R.id.resultsContainer) != null && activity.findViewById(R.id.resultsContainer).isShown());
        RecyclerView list = activity.findViewById(R.id.resultsContainer);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        session.waitFor(() -> activity.findViewById(R.id.tv_respuesta) != null);
    }

    /** The search field in the bar, the text, and the keyboard's Done. */
    private static void search(FaqActivity activity, String text) {
        EditText field = activity.findViewById(R.id.et_busqueda);
        if (!field.isShown()) activity.findViewById(R.id.iv_buscar).performClick();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
