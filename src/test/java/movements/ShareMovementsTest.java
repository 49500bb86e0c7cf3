/*
 * Shares an account's movements and reads the CSV that the picked app receives. PhoneApps.install
 * runs before sign-in, so apps that accept files are present. The share menu item asks for the
 * storage permission through DexterActivity. The test grants the permission and builds that
 * activity itself. The app sheet then lists two apps, and tapping "Correo" starts a send intent
 * whose stream is read back and checked line by line.
 */
package movements;

import static movements.MovementsTest.shownRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;
import testsupport.PhoneApps;

/**
 * Signed in, on a phone with apps that take a file: an account's movements shared from the
 * movements' toolbar ("Compartir movimientos", once the storage permission is allowed) open the
 * sheet of those apps, and the one picked gets the movements as a CSV file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShareMovementsTest {

    private AppSession session;
    private Activity home;

    @Before
    public void signIn() throws Exception {
        // Must come before sign-in, so the apps are present when the sheet queries them.
        PhoneApps.install();
        session = AppSession.signIn();
        home = session.openHome();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void anAccountsMovementsGoAsACsvToTheAppPickedInTheSheet() throws Exception {
        ToxoMovimientosDetailActivity screen = tapOpens(home, shown(home, R.id.cuentasDirectMovimientos, 0), ToxoMovimientosDetailActivity.class);
        session.waitFor(() -> shownRows(screen) == 2);
        ((MenuItemImpl) Operations.menuItem(screen, "Compartir movimientos")).invoke();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // allowed at the prompt
        // Robolectric does not launch the recorded permission activity, so it is built here. Its
        // check then finds the permission already granted.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(screen).getNextStartedActivity()).setup();

        // The sheet is the most recent dialog shown.
        Dialog sheet = session.waitFor(ShadowDialog::getLatestDialog);
        GridView apps = sheet.findViewById(R.id.gridView);
        // One cell for each installed app that takes the file.
        assertEquals(2, apps.getChildCount());
        Operations.tapText(sheet.getWindow().getDecorView(), "Correo");

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent targets the package of the app tapped in the sheet.
        assertEquals("com.android.email", sent.getComponent().getPackageName());
        String csv;
        // The CSV is read through the content resolver from the intent's stream URI, and the
        // stream closes when the block ends.
        try (InputStream in = screen.getContentResolver().openInputStream((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String[] lines = csv.split("\n");
        assertEquals("05/03/2024;05/03/2024;RECIBO LUZ;-65,43;2.500,00", lines[1]);
        // The balances are consistent: 2.565,43 minus 65,43 gives the 2.500,00 of the newer line.
        assertEquals("01/03/2024;01/03/2024;NOMINA MARZO;1.800,00;2.565,43", lines[2]);
    }
}
