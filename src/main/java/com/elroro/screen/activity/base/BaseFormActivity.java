/*
 * A base for form screens that gives the action bar a corporate background colour in onCreate and
 * adds one "continue" action to the options menu, always shown as an icon. The visibility flag and
 * click listener are stored first and applied only when onCreateOptionsMenu builds the item.
 * Changes made after that point have to go through getContinueMenuItem. The home item finishes the
 * activity.
 */
package com.elroro.screen.activity.base;


import es.caixagalicia.activamovil.R;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;


public abstract class BaseFormActivity extends BaseActivity {

    private MenuItem.OnMenuItemClickListener menuItemClickListener;
    /**
     * Read only inside onCreateOptionsMenu, so calling setContinueVisible after the menu exists
     * does not change the visible item.
     */
    private boolean continueVisible = true;
    protected MenuItem continueMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before BaseActivity.onPostCreate enables home-as-up on the same action
        // bar again.
        setupActionBar();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Uses id Menu.FIRST; it is the only item added here and is distinct from
        // android.R.id.home.
        continueMenuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getResources().getString(R.string.action_continue));
        continueMenuItem.setIcon(R.drawable.icon_ok);
        continueMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        continueMenuItem.setVisible(continueVisible);
        // Without a listener, a click falls through to onOptionsItemSelected, which returns true
        // and does nothing for this id.
        if(menuItemClickListener != null){
            continueMenuItem.setOnMenuItemClickListener(menuItemClickListener);
        }

        return true;
    }

    public void setContinueVisible(boolean continueVisible) {
        this.continueVisible = continueVisible;
    }

    public void setupActionBar()
    {
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.toxo_corporate)));
        }
    }

    /**
     * Null until onCreateOptionsMenu has run.
     */
    public MenuItem getContinueMenuItem() {
        return continueMenuItem;
    }

    public void setMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
