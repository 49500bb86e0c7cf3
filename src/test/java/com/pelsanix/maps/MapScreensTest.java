package com.pelsanix.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.maps.action.MapActivityAction;
import app.navigation.MapAction;
import es.caixagalicia.activamovil.R;

/**
 * The offices' map screens as the app opens them (the offices gauge, the privacy screen): each
 * opens with its map fragment, which without Google Play services (none under Robolectric) shows
 * the help text instead of the map, and back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    @After
    public void stop() {
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    private static String helpOf(Activity from, Class<? extends AppCompatActivity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // resumed, and left with back: without Play services there is no office panel to hide
        AppCompatActivity map = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String help = ((TextView) map.findViewById(R.id.text_help)).getText().toString();
        map.onBackPressed();
        assertTrue(map.isFinishing());
        return help;
    }

    @Test
    public void bothMapScreensOpenAndSayTheMapNeedsPlayServices() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new MapActivityAction(host, null).launchMapActivity();
        assertEquals("Google play no disponible", helpOf(host, MapActivity.class));

        new MapAction(host, null).launch();
        assertEquals("Google play no disponible", helpOf(host, es.allatro.bancamovil.maps.MapActivity.class));
    }
}
