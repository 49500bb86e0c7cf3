package host;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The walk from the start on the phone's screen (360 by 740 dp, drawn as a phone draws it): the
 * provisioning, the PIN login and the home. Each control it touches has a size, shows on the screen
 * and takes the finger's touch, or the step is refused and the test fails (the phone and its drawing
 * are StartApp's).
 */
public class StartWalkTest extends StartApp {

    @BeforeClass
    public static void steps() {
        System.setProperty("script", String.join(";", "tap botonAccion", "tap autoprovisionSiTengo",
                "type autoprovisionTarjeta mgarcia", "type autoprovisionPin 1234", "tap autoprovisionOkButton", "wait 2",
                "type autoprovisionSms 123456", "tap autoprovisionOkButton", "wait 3", "tap autoprovisionOkButton", "wait 1",
                "tap btnSaltar", "wait 2", "tap ibPinKey01", "tap ibPinKey02", "tap ibPinKey03", "tap ibPinKey04", "wait 4",
                "back", "wait 2", "tap cuentasDirectMovimientos", "wait 2"));
    }

    @Test
    @Override
    public void walk() throws Exception {
        super.walk();
        assertEquals(new ArrayList<String>(), refused);
    }
}
