/*
 * Inflates the loans spinner row through DataBindingUtil while a system property names the nested
 * LoansRowMapper, then binds an ItemData and reads the two text views back. The property is set
 * once before the class's tests and cleared after them, so it holds only while these tests run.
 * The test expects the binding it gets back to be an ItemDetailBinding, then sets the data twice:
 * first an item with title and value, then null, which must leave both views empty.
 */
package app.databinding.details;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.models.ItemData;
import es.caixagalicia.activamovil.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemDetailBindingTest {

    /** The layout's case of loans.binding.LoansDataBinderMapper, until that mapper builds. */
    public static class LoansRowMapper extends DataBinderMapper {
        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
            // A binding is built only when both the layout id and the root's tag match, the tag
            // being the form a data-binding layout gives its root; any other layout or tag gives
            // null.
            return layoutId == R.layout.item_loans_spinner && "layout/item_loans_spinner_0".equals(root.getTag())
                    ? new ItemDetailBindingImpl(component, root) : null;
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] roots, int layoutId) {
            // The several-roots form is never matched here, so it always answers null.
            return null;
        }
    }

    @BeforeClass
    public static void useRowMapper() {
        // This runs before any test inflates the row, so the mapper name is in place when
        // DataBindingUtil is first used.
        System.setProperty("androidx.databinding.rootMapper", LoansRowMapper.class.getName());
    }

    @AfterClass
    public static void clearMapper() {
        // Clearing the property keeps the mapper from leaking into later test classes that run in
        // the same JVM.
        System.clearProperty("androidx.databinding.rootMapper");
    }

    @Test
    public void boundRowShowsItsItemAndClearsForNoItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The FrameLayout only supplies layout parameters; with attachToParent false the row is
        // not added to it.
        ItemDetailBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.item_loans_spinner, new FrameLayout(activity), false);
        ItemData item = new ItemData();
        item.setTitle("Cuota mensual");
        item.setValue("245,10 EUR");

        binding.setData(item);
        // Bindings run now rather than on a later frame, so the assertions below read the bound
        // text.
        binding.executePendingBindings();
        assertEquals("Cuota mensual", binding.titleView.getText().toString());
        assertEquals("245,10 EUR", binding.valueView.getText().toString());

        // A null item must blank both views: the expected text is the empty string, not the
        // previous item's values.
        binding.setData(null);
        binding.executePendingBindings();
        assertEquals("", binding.titleView.getText().toString());
        assertEquals("", binding.valueView.getText().toString());
    }
}
