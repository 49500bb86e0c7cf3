/*
 * Shows the privacy settings screen with a toolbar that has an up arrow, plus two text views that
 * act as buttons: one launches the map action and the other launches the FAQ action. Selecting the
 * up arrow behaves like pressing back.
 */
package es.allatro.bancamovil.info.privacidad;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.NCGActivity;

import es.caixagalicia.activamovil.R;

import app.navigation.FaqAction;
import app.navigation.MapAction;

public class PrivacidadActivity extends NCGActivity {

    Toolbar toolbar;
    TextView officesButton;
    TextView faqsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacidad);
        // The layout must be set first, because the toolbar and both buttons are looked up in it.
        // Installing the toolbar as the support action bar is what makes the getSupportActionBar
        // calls below return a bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.settings_privacidad));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        officesButton = (TextView) findViewById(R.id.botonOficinas);
        officesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapAction mapAction = new MapAction(PrivacidadActivity.this, null);
                mapAction.launch();
            }
        });

        faqsButton = (TextView) findViewById(R.id.botonFaqs);
        faqsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaqAction faqAction = new FaqAction(PrivacidadActivity.this);
                faqAction.launch();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled by returning true, though only the home (up) item
        // does anything.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }

    @Override
    protected String getLogTag() {
        return "PrivacidadActivityLogTag";
    }

}
