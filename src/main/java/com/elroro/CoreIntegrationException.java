package com.elroro;

/** Thrown when the core asks for a provider the host app has not registered. */
public class CoreIntegrationException extends RuntimeException {

    public CoreIntegrationException(String message) {
        super(message);
    }
}
