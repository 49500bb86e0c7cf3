/*
 * Checks the explanation-card preference use cases against a map-backed preferences provider, and
 * checks the frequent-operation form's validity rules. run() executes a use case synchronously and
 * unwraps its data. Because both use cases share one map, each state the setter writes is read
 * back by the getter.
 */
package melsalin.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elroro.core.providers.PreferenceProvider;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import api.Result;
import api.UseCase;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import model.FrequentOperationFormState;
import valnelin.data.PreferencesDataSource;

/**
 * The rules the frequent operations screens rest on: when the explanation card shows, that a
 * confirmed card is never asked for again, and when a new operation can be saved.
 */
public class ValneLinRulesTest {

    /**
     * Shared by both use cases through the proxy below; a fresh map per test instance means each
     * test starts with nothing stored.
     */
    private final Map<String, String> stored = new HashMap<>();
    /**
     * getForm returns the stored value, or its second argument when the key is absent. storeForm
     * writes to the map, and every other method returns null.
     */
    private final PreferencesDataSource preferences = new PreferencesDataSource((PreferenceProvider) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{PreferenceProvider.class}, (p, m, a) ->
                    "getForm".equals(m.getName()) ? stored.getOrDefault((String) a[0], (String) a[1])
                            : "storeForm".equals(m.getName()) ? stored.put((String) a[0], (String) a[1]) : null));

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object run(UseCase useCase, Object params) throws Exception {
        // The result is expected to be a Response2; an Error makes the cast throw.
        Result<?> r = (Result<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> useCase.run(params, cont));
        return ((Result.Response2<?>) r).getData();
    }

    @Test
    public void theCardShowsUntilConfirmedAndAConfirmationStays() throws Exception {
        GetExplanationPreferences get = new GetExplanationPreferences(preferences);
        SetExplanationPreferences set = new SetExplanationPreferences(preferences);
        // With nothing stored, the card shows (true).
        assertEquals(true, run(get, new GetExplanationPreferences.Params(true)));

        set(set, "ValneLin.ExplanationPreferences.EXPLANATION_FIRST_TIME");
        // The trace runs: FIRST_TIME hides the card, CAN_SHOW shows it again.
        assertEquals(false, run(get, new GetExplanationPreferences.Params(true)));
        set(set, "ValneLin.ExplanationPreferences.EXPLANATION_CAN_SHOW");
        assertEquals(true, run(get, new GetExplanationPreferences.Params(true)));

        set(set, "ValneLin.ExplanationPreferences.EXPLANATION_CONFIRMED");
        set(set, "ValneLin.ExplanationPreferences.EXPLANATION_CAN_SHOW");
        // Once CONFIRMED has been stored, a later CAN_SHOW still reads back as false.
        assertEquals(false, run(get, new GetExplanationPreferences.Params(true)));
    }

    /**
     * Stores a state and ignores the returned data.
     */
    private static void set(SetExplanationPreferences set, String state) throws Exception {
        run(set, new SetExplanationPreferences.Params(state));
    }

    @Test
    public void aNewOperationNeedsAValidIbanAndAnAmount() {
        FrequentOperationFormState form = new FrequentOperationFormState();
        form.setIban("ES7921000813610123456789");
        form.setAmount(2500L);
        // An IBAN and a non-zero amount are not enough while the IBAN is not marked valid.
        assertFalse(form.isValid());
        form.setIbanValid(true);
        assertTrue(form.isValid());
        form.setAmount(0L);
        // An amount of 0 makes the form invalid again.
        assertFalse(form.isValid());
    }
}
