/*
 * Flips the stored customer's TIENE_GESTOR flag and the stored manager's name between queries.
 * With "N" the query yields null, and with "S" it yields the manager. A rename made in the store
 * afterwards does not change the name that is returned.
 */
package com.obrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppSession;

/** The manager query: a customer without one is asked again; a known manager is kept for the session. */
@RunWith(RobolectricTestRunner.class)
public class GestorRulesTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void noManagerIsAskedAgainAndAKnownOneIsKeptForTheSession() throws Exception {
        session.server.store().customer().put("TIENE_GESTOR", "N");
        assertNull(GestorScreensTest.gestor(session));
        session.server.store().customer().put("TIENE_GESTOR", "S");
        assertEquals("ANA RODRIGUEZ", GestorScreensTest.gestor(session).getName());
        // Only the store changes here. The third query still returns the earlier name, because the
        // manager was already fetched in this session.
        session.server.store().map("gestor").put("NOMBRE", "LUIS PEREZ");
        assertEquals("ANA RODRIGUEZ", GestorScreensTest.gestor(session).getName());
    }
}
