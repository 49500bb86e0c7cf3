/*
 * Base for multi-step screens. It keeps the current step number, and subclasses turn steps into
 * content through getPreviousStep, getNextStep and gotoStep. onCreate sets the layout and toolbar
 * and starts at stepOne. showNextStep, showPreviousStep and back presses each set a new step and
 * then call refreshStep, which defaults to gotoStep. A back press that lands on stepZero ends the
 * wizard through onWizardFinished and the normal back behaviour. Fragments are swapped into
 * frameContainer by tag, and an existing one is reused when the fragment manager still holds it.
 */
package com.elroro.screen.activity;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activa.model.ModelAction;

import com.elroro.CoreFacade;
import com.elroro.CoreProviders;
import com.elroro.screen.activity.base.BaseActivity;

/**
 * Abstract class that handles the flow of a wizard
 */
public abstract class WizzardBaseActivity extends BaseActivity implements StepNavigator {
	
	/**
	 * noStep is the value currentStep holds before onCreate and the default returned by
	 * getJumpStep.
	 */
	protected final int noStep = -1;
	protected final int stepZero = 0;
	protected final int stepOne = 1;
	protected final int requestCode = 666;
	protected final int resultCode = 99;
	
	protected ModelAction.ScreenAction screenAction;
	
	private int currentStep = noStep;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Set to true only while onBackPressed calls refreshStep, so gotoStep can tell a backward
	 * refresh from a forward one.
	 */
	protected boolean navigatingBack = false;
	
	/**
	 * Refresh current elements on the page according to the data stored
	 */
	protected void refreshStep() { gotoStep(); }

	public void gotoStep() {}
	
	protected abstract int getPreviousStep();
	
	protected int getBackStep() { return getPreviousStep(); }

	public int getJumpStep() { return noStep; }

	public void backPress() {}
	
	protected abstract int getNextStep();
	
	/**
	 * Creates a fragment screen
	 * 
	 * @param name
	 *            Screen's name
	 * @return Fragment screen for the given name
	 */
	protected Fragment createFragment(String name) { return getFragmentForTag(name); }

	protected Fragment getFragmentForTag(String tag) { return null; }
	
	protected void onWizardFinished() {}
	
	protected void saveStepState(Bundle outState) { saveActivityState(outState); }

	protected void saveActivityState(Bundle outState) {}
	
	protected void restoreStepState(Bundle savedInstanceState) { loadActivityState(savedInstanceState); }

	protected void loadActivityState(Bundle savedInstanceState) {}
	
	protected int getLayoutId() {
		return getBaseLayout();
	}

	protected int getBaseLayout() {
		return R.layout.activity_configuracionnotificacionesbase;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the toolbar and frameContainer ids, which onCreate and
		// replaceFragment look up.
		setContentView(getLayoutId());
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Toolbar mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		setStep(stepOne);
		configureActionBar();

	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The current step is rendered again on every resume, so gotoStep must tolerate repeated
		// calls for the same step.
		refreshStep();
	}
	
	
	public void configureActionBar() {
		if(getSupportActionBar() !=null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		// Returning true consumes every menu item, although only the home item triggers an action.
		return true;
	}
	
	protected Fragment showFragment(String name) {
		return replaceFragment(name,-1,-1);
	}
	
	/**
	 * Launch a fragment screen
	 * 
	 * @param name
	 *            Screen's name
	 * @param animation
	 *            StartScreen's animation
	 * @param animationOut
	 *            EndScreen's animation
	 * @return Fragment screen that has been launched
	 */
	protected Fragment replaceFragment(String name, int animation, int animationOut) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Custom animations apply only when both ids differ from -1. showFragment passes -1 for
		// both, so it uses the fade transition alone.
		if(animation!=-1&&animationOut!=-1) {
			ft.setCustomAnimations(animation, animationOut);
		}
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if(fragment==null) {
		    // The default createFragment goes through getFragmentForTag, which returns null here.
		    // A subclass must override one of them for every tag it shows.
		    fragment = createFragment(name);
		}
		ft.replace(R.id.frameContainer, fragment, name);
		// commitAllowingStateLoss avoids the IllegalStateException that commit throws after
		// onSaveInstanceState. The cost is that such a transaction can be lost if the activity is
		// recreated.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
		// The soft keyboard is hidden on every fragment switch.
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		return fragment;
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStepState(outState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate, so any step a subclass restores here replaces the
		// stepOne set in onCreate.
		if(savedInstanceState!=null) {
			restoreStepState(savedInstanceState);
		}
	}



	@Override
	public void showPreviousStep() {
		setStep(getPreviousStep());
		refreshStep();
	}

	public void onCloseRequested() {
		onBackPressed();
	}

	@Override
	public void showNextStep() {
		setStep(getNextStep());
		refreshStep();
	}

	@Override
	public void onBackPressed() {
		// Example: if getBackStep returns 0 on the first screen, the wizard finishes and the
		// activity closes. Any other value is rendered through refreshStep with navigatingBack set
		// to true.
		setStep(getBackStep());
		if (getStep() == stepZero) {
			onWizardFinished();
			super.onBackPressed();
		} else {
		    navigatingBack = true;
			refreshStep();
            navigatingBack = false;
		}
	}
	
	/**
	 * get current step
	 * 
	 * @return currentStep
	 */
	public int getStep() {
		return currentStep;
	}
	
	/**
	 * Set current wizard step
	 * 
	 * @param step
	 *            current wizard step
	 */
	public void setStep(int step) {
		currentStep = step;
	}
	
	public void handleSessionEnd() {
		try{
			if (screenAction == null) {
				// A null action is treated as BASE_SCREEN_ACTION, so the switch goes to the home
				// branch.
				screenAction = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
			}
			
			switch (screenAction) {
			// EXIT ITEM
				case EXIT_ACTION:
					// Only EXIT_ACTION records the Sesion_Expirada event and exits. Every other
					// action goes home.
					CoreFacade.registerEvent("Sesion_Expirada");
					CoreProviders.getCoreIntegration().exit(WizzardBaseActivity.this);
					break;
				default:
					CoreProviders.getCoreIntegration().home(WizzardBaseActivity.this,true, 0);
					break;
			}
		}catch(NullPointerException e){
			// A NullPointerException anywhere in the block falls back to exit.
			CoreProviders.getCoreIntegration().exit(WizzardBaseActivity.this);
		}
	}
	
	public void hideActionBarItems() {
		if(getSupportActionBar() !=null) {
            getSupportActionBar().hide();
        }

	}
	
	public void showActionBarItems() {
		if(getSupportActionBar() !=null) {
            getSupportActionBar().show();
        }

	}
}
