package com.elroro.listeners;

import activa.model.ModelAction;

import java.util.Hashtable;

/** What a model action hands its caller: the built object on success, or the popup's title and text, the screen and the ScreenAction its RESULTADO leads to. */
public interface ResultWithTitleAndObjectModelActionListener {

    void onResponse(Object response);

    void send(String title, String message, Hashtable<String, Object> screen, ModelAction.ScreenAction action);
}
