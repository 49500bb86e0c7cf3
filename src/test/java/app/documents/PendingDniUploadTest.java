/*
 * Runs each pending-document flow against a fresh BankSession. uploadBoth taps the matching
 * request in the mailbox, starts the upload screen from the returned intent, passes the start
 * step, and calls attachAndContinue for file steps 2 and 3 in order. Each of those calls waits for
 * its step, answers the gallery request with a small JPEG it has written, and pumps the main
 * looper until Continue is enabled. The tests then read the bank's store: the uploaded files and
 * the request's state and attachments.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import bankserver.BankSession;
import com.zenrivan.detalledocumentacionpendiente.DetalleDocumentacionPendienteDNIActivity;
import com.zenrivan.subidadeficheros.FileUploadItemFragment;
import com.zenrivan.subidadeficheros.SubidaDeFicheros_FinFragment;
import com.zenrivan.subidadeficheros.UploadStartFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import androidx.fragment.app.Fragment;
import com.zenrivan.detalledocumentacionpendiente.DetalleDocumentacionPendienteNominaActivity;
import com.zenrivan.subidadeficheros.SubidaDeFicherosBaseActivity;
import testsupport.Mailbox;
import es.caixagalicia.activamovil.R;

/**
 * A pending ID-card or payroll request tapped in the mailbox: its two file steps (front and back,
 * or two payslips) each take a picture from the gallery through the attach options popup, the
 * pictures are uploaded one by one and attached to the request, which then waits for validation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PendingDniUploadTest {

    /**
     * A new bank is made before each test and closed after it, so file and request counts start
     * from the same store every time.
     */
    private BankSession bank;

    @Before
    public void login() throws Exception {
        bank = new BankSession();
        // what the device does at the app's start: create the providers the manifest declares (Picasso's)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void stop() {
        bank.close();
    }

    /**
     * Every upload step replaces the fragment in frameContainer, so this is the step on screen.
     */
    private static Fragment shown(SubidaDeFicherosBaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** Attaches a picture on the file step shown, as the customer does, may open the camera and cancel it, and continues. */
    private static void attachAndContinue(ActivityController<? extends SubidaDeFicherosBaseActivity> screen, int step, boolean cancelCamera) throws Exception {
        SubidaDeFicherosBaseActivity activity = screen.get();
        // Both file steps use the same fragment class, so the step number is awaited too;
        // otherwise step 3 could act on step 2's fragment.
        BankSession.until(() -> shown(activity) instanceof FileUploadItemFragment && activity.getPasoActual() == step);
        FileUploadItemFragment item = (FileUploadItemFragment) shown(activity);
        item.requireView().findViewById(R.id.cl_adjuntar).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.seccionAdjuntarFoto).performClick();
        // A real 8×8 JPEG is written so the screen has a decodable picture to preview and upload.
        File picture = File.createTempFile("dni", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The click on the photo option must have started an activity for a result; its
        // ACTION_GET_CONTENT action shows it is the gallery pick.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Pausing before the result and resuming after it follows the lifecycle the screen goes
        // through while the picker is in front.
        screen.pause();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screen.resume();
        View next = item.requireView().findViewById(R.id.botoneraContinuar);
        // the preview is drawn once laid out: frames need the clock to move
        for (int i = 0; i < 400 && !next.isEnabled(); i++) {
            // Each pass moves the main looper clock 20 ms and lets 20 ms of real time pass, with
            // at most 400 passes (about 8 s), until the preview enables Continue.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The message includes the loading layout's visibility, to show whether the preview was
        // still loading.
        assertTrue("preview not shown; loading: " + item.loadingLayout.getVisibility(), next.isEnabled());
        // Cancelling only happens after a picture is already attached, so the test can check that
        // the earlier picture survives.
        if (cancelCamera) {
            item.requireView().findViewById(R.id.cl_modificar).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.seccionHacerFoto).performClick();
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            screen.pause();
            // The cancelled camera answers with a null intent, as a real cancel does.
            shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
            screen.resume();
        }
        next.performClick();
    }

    /** The request of this type tapped in the mailbox, its introduction passed, both files attached; the final screen. */
    private static <T extends SubidaDeFicherosBaseActivity> T uploadBoth(String type, Class<T> screenClass, boolean cancelCamera) throws Exception {
        // The mailbox item is chosen by its SolicitudDocumentacion type, "DNI" or "NOMINA", and
        // Mailbox.tap returns the intent the tap started.
        Intent opened = Mailbox.tap(Mailbox.open().get(), item -> item instanceof SolicitudDocumentacion && type.equals(((SolicitudDocumentacion) item).getTipo()));
        ActivityController<T> screen = Robolectric.buildActivity(screenClass, opened).setup();
        T activity = screen.get();
        BankSession.until(() -> shown(activity) instanceof UploadStartFragment);
        // This Continue passes the introduction; only after it do the file steps appear.
        shown(activity).requireView().findViewById(R.id.botoneraContinuar).performClick();

        // cancelCamera applies to the first file step only; the second one always attaches without
        // the camera.
        attachAndContinue(screen, 2, cancelCamera);
        attachAndContinue(screen, 3, false);
        // The final fragment is awaited so the store checks run after both uploads have finished.
        BankSession.until(() -> shown(activity) instanceof SubidaDeFicheros_FinFragment);
        return activity;
    }

    @Test
    public void bothSidesAreUploadedAndAttachedToTheRequest() throws Exception {
        DetalleDocumentacionPendienteDNIActivity activity = uploadBoth("DNI", DetalleDocumentacionPendienteDNIActivity.class, false);
        // Two files in the store means one upload for each file step.
        assertEquals(2, bank.server.store().list("ficheros").size());
        // The DNI flow is expected to fill the request at index 1 of the store's list; the payroll
        // test reads index 2.
        Map<String, Object> request = bank.server.store().list("solicitudesDocumentacion").get(1);
        assertEquals("PENDIENTE_VALIDAR", request.get("ESTADO"));
        assertEquals(2, ((List<?>) request.get("ADJUNTOS")).size());
        // The info text counts the attached documents awaiting validation, here 2.
        assertEquals("2 documento(s) pendientes de validar", activity.obtenerAsociarDocumentacion().getInfo());
    }

    @Test
    public void bothPayslipsAreUploadedAndAttachedToTheRequest() throws Exception {
        DetalleDocumentacionPendienteNominaActivity activity = uploadBoth("NOMINA", DetalleDocumentacionPendienteNominaActivity.class, false);
        Map<String, Object> request = bank.server.store().list("solicitudesDocumentacion").get(2);
        assertEquals("PENDIENTE_VALIDAR", request.get("ESTADO"));
        assertEquals(2, ((List<?>) request.get("ADJUNTOS")).size());
        assertEquals("2 documento(s) pendientes de validar", activity.obtenerAsociarDocumentacion().getInfo());
    }

    @Test
    public void aCancelledPictureKeepsTheFileAttachedBefore() throws Exception {
        uploadBoth("DNI", DetalleDocumentacionPendienteDNIActivity.class, true);
        // Even with the camera cancelled, the count stays at 2, one file for each step: cancelling
        // neither drops nor adds a file.
        assertEquals(2, bank.server.store().list("ficheros").size());
    }
}
