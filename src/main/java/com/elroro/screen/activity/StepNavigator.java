package com.elroro.screen.activity;

/**
 * Interface that performs the next and back actions.
 */
public interface StepNavigator {
	void showPreviousStep();
	void showNextStep();
}
