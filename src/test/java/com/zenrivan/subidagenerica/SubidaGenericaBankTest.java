package com.zenrivan.subidagenerica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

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

import java.io.File;
import java.nio.file.Files;

import buzon.subida.SubidaGenericaAction;
import es.caixagalicia.activamovil.R;

/**
 * Generic upload of a pending documentation request: the request's only document type is taken,
 * a file picked from the gallery is uploaded to the stand-in and attached to the request, which
 * then waits for validation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubidaGenericaBankTest {

    private BankSession bank;

    @Before
    public void login() throws Exception {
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
        // the screen that opens it (home, inbox) is an activity
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new SubidaGenericaAction(app, "GENERICO", "SD1").execute();
        Intent opened = shadowOf(app).getNextStartedActivity();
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
        assertEquals("Documentación enviada", activity.obtenerAsociarDocumentacion().getTitulo());
        assertEquals("1 documento(s) pendientes de validar", activity.obtenerAsociarDocumentacion().getInfo());
        assertTrue(activity.getInfoPantallasObject().getListaPantallas().get(2).getImgUploaded());
    }
}
