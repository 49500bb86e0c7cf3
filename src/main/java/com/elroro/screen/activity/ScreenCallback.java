package com.elroro.screen.activity;

/**
 * Callback interface for screen actions.
 */
public interface ScreenCallback {
	void onAction();
	void onActionWithValue(String value);
}
