package com.elroro.listeners;

import activa.model.ModelAction;

import java.util.Hashtable;

/** What a model action hands its caller: the answer's screen on success, or the popup's title and text with the ScreenAction its RESULTADO leads to. */
public interface ResultWithTitleAndScreenModelActionListener {

    void send(String title, String message, Hashtable<String, Object> screen);

    void send(String title, String message, Hashtable<String, Object> screen, ModelAction.ScreenAction action);
}
