/*
 * Robolectric tests for IBAN display. setIbanFormated regroups the characters of a TextView's IBAN
 * in fours, whatever spacing it came with, and clears the text on null. The Kotlin format function
 * groups only input that starts with two letters, and formatAccount rejoins a spaced account
 * number with dashes.
 */
package coreutils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.elroro.coreui.widgets.iban.IbanFormatKtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IbanFormatterTest {

    @Test
    public void showsAnIbanInGroupsOfFourOnItsTextView() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());

        // The input's uneven spacing is dropped, and the text is regrouped in fours, so "04184502"
        // becomes "0418 4502".
        IbanFormatter.setIbanFormated(view, "ES91 2100 04184502 00051332");
        assertEquals("ES91 2100 0418 4502 0005 1332", view.getText().toString());

        IbanFormatter.setIbanFormated(view, null);
        assertEquals("", view.getText().toString());
    }

    @Test
    public void groupsOnlyWhatStartsWithTwoLettersAndDashesAnAccountNumber() {
        assertEquals("ES91 2100 0418", IbanFormatKtKt.format("ES9121000418"));
        // Input that does not start with two letters comes back unchanged.
        assertEquals("2100041845", IbanFormatKtKt.format("2100041845"));
        // A string shorter than two letters also comes back as is.
        assertEquals("E", IbanFormatKtKt.format("E"));
        // Spaces become dashes between the 4, 4, 2 and 10 digit parts.
        assertEquals("2100-0418-45-0200051332", IbanFormatKtKt.formatAccount("2100 0418 45 0200051332"));
    }
}
