package com.zenrivan;

import java.util.function.BooleanSupplier;

import bankserver.BankServer;
import bankserver.BankSession;

/**
 * The parked tests' name (src/pending/test/java) for the signed-in bankserver.BankSession, which
 * holds the wiring; point them at BankSession when they come back, then this goes.
 */
public final class MailboxBank {

    public final BankServer server;
    private final BankSession session;

    public MailboxBank() throws Exception {
        session = new BankSession();
        server = session.server;
    }

    public void stop() {
        session.close();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        BankSession.until(condition);
    }
}
