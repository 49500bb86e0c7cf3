/*
 * Builds a TransferItemsAdapter over one account and binds its single row by hand, checking the
 * row's texts and the click callback without a RecyclerView.
 */
package app.ui.transfers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.ProductVO;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Transfer origin list: an account row shows its alias and the chosen balance, and a click reports its position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransferItemsAdapterTest {

    @Test
    public void accountRowShowsAvailableBalanceAndReportsClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Vector<ProductVO> items = new Vector<>();
        // The row must show 80.50, not 100.00, followed by the currency code, as asserted below.
        items.add(new CuentaVO("0001", "ES00", "Nomina", "100.00", "80.50", "EUR", "C", false, new Vector()));
        // A one-element array lets the lambda store the clicked position; -1 means that no click
        // arrived.
        final int[] clicked = {-1};
        TransferItemsAdapter adapter = new TransferItemsAdapter(activity, items, position -> clicked[0] = position, true);

        // The holder is created and bound directly, with a FrameLayout as its parent, so the row
        // works without a list around it.
        TransferItemViewHolder holder = adapter.createItemViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.rootLayout.performClick();

        assertEquals("Nomina", holder.aliasText.getText().toString());
        assertEquals("80.50 EUR", holder.balanceText.getText().toString());
        assertEquals(0, clicked[0]);
    }
}
