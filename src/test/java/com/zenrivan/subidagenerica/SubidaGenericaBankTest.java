package com.zenrivan.subidagenerica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import bankserver.BankSession;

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

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.documents.SolicitudDocumentacion;
import es.caixagalicia.activamovil.R;
import testsupport.Mailbox;

/**
 * Generic upload of a pending documentation request, tapped in the mailbox: the request's only
 * document type is taken, a file picked from the gallery is uploaded to the stand-in and attached
 * to the request, which then waits for validation, and the loading animation ends on the final
 * screen with the bank's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubidaGenericaBankTest {

    private BankSession bank;

    @Before
    public void login() throws Exception {
        // a device shows each window it adds (the loading dialog's animation plays only then)
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        bank = new BankSession();
        // Android creates the providers the manifest declares when the app starts; Robolectric leaves them to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void stop() {
        bank.close();
    }

    @Test
    public void pickedFileIsUploadedAndAttachedToTheRequest() throws Exception {
        // the customer taps the generic request's row in the mailbox
        Intent opened = Mailbox.tap(Mailbox.open().get(), item -> item instanceof SolicitudDocumentacion && "SD1".equals(((SolicitudDocumentacion) item).getApiId()));
        ActivityController<SubidaGenericaActivity> screen = Robolectric.buildActivity(SubidaGenericaActivity.class, opened).setup();
        SubidaGenericaActivity activity = screen.get();

        // one document type: it is chosen by itself and the attach screen follows
        BankSession.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof MultipleUploadFragment);
        MultipleUploadFragment attach = (MultipleUploadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        attach.showImageSourceDialog();
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.seccionAdjuntarFoto) != null) shown.findViewById(R.id.seccionAdjuntarFoto).performClick();
        }

        File picked = File.createTempFile("renta", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the gallery covers the screen, which gets the picked file when it comes back
        screen.pause().stop();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        screen.restart().resume();
        BankSession.until(() -> attach.requireView().findViewById(R.id.boton_aceptar).isEnabled());

        ((MaterialButton) attach.requireView().findViewById(R.id.boton_aceptar)).performClick();
        BankSession.until(() -> activity.obtenerAsociarDocumentacion() != null);
        assertTrue(activity.getInfoPantallasObject().getListaPantallas().get(2).getImgUploaded());
        // the loading animation plays its "ok" part, at whose end the final screen shows the bank's answer
        for (int i = 0; i < 200 && !(activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof SubidaGenerica_FinFragment); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        View end = activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer).requireView();
        assertEquals("Documentación enviada", ((TextView) end.findViewById(R.id.tv_titulo)).getText().toString());
        assertEquals("1 documento(s) pendientes de validar", ((TextView) end.findViewById(R.id.tv_info_texto)).getText().toString());
    }
}
