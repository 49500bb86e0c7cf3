/*
 * Contract for sending a raw Hashtable upload tied to a screen action, and for clearing whatever
 * the implementation holds.
 */
package com.braroto.abancanetwork.utils;

import activa.model.ModelAction;

import java.util.Hashtable;

public interface RequestHandler {
    public void clear();

    public void send(Hashtable upload, ModelAction.ScreenAction screenAction);
}
