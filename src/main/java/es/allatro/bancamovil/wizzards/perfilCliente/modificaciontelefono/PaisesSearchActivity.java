/*
 * Lets the user pick a country from a searchable list and returns it to the calling activity.
 * onStart loads the country list into a CountryPrefixAdapter, and the search field filters that
 * adapter both on submit and on each change. The adapter reports a tap through onCountrySelected,
 * which returns the CountryInfo under "pais_seleccionado" with RESULT_OK and finishes.
 */
package es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contact.CountryInfo;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;

import phonenumber.countries.CountryPrefixAdapter;

import phonenumber.CountryCodeList;

public class PaisesSearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, PaisSelectionListener {
  private RecyclerView                                  recyclerView;
  private CountryPrefixAdapter adapter;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.searchmenu, menu);

    // The search view inside the menu item forwards its query events to this activity.
    SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search_menu));
    searchView.setOnQueryTextListener(this);
    return true;
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home falls through to the empty default; every item is reported as handled.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
      default:
    }
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_paises_search);

    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    recyclerView = (RecyclerView) findViewById(R.id.listaPaises);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A new adapter is built on every onStart, so a filter applied to the previous adapter does
    // not carry over.
    ArrayList<CountryInfo> countryList = CountryCodeList.getCountryList();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(linearLayoutManager);

    // The activity is passed as the PaisSelectionListener, so taps reach onCountrySelected.
    adapter = new CountryPrefixAdapter(this, countryList, this);
    recyclerView.setAdapter(adapter);

  }


  @Override
  public void onCountrySelected(CountryInfo country) {
    Intent returnIntent = new Intent();
    // The caller reads the chosen country from this key.
    returnIntent.putExtra("pais_seleccionado", country);
    setResult(Activity.RESULT_OK, returnIntent);
    finish();
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Filtering on both submit and change narrows the list as the user types; returning true marks
    // the event as handled.
    adapter.getFilter().filter(query);
    return true;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    adapter.getFilter().filter(newText);
    return true;
  }
}
