/*
 * Shows the legal notice by parsing the messages_AvisoLegal string as HTML into a TextView under a
 * toolbar titled messages_SettingsLegal, after the usual session check.
 */
package es.allatro.bancamovil.info;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;
import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;

import app.navigation.ExitAction;

public class LegalActivity extends LangSupportAppCompatActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up button finishes the screen; all items are reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}		
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        if (!SessionUtils.isSessionValid(this)) {
            new ExitAction(this).launch();
        }

		setContentView(R.layout.legal_screen);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);

		actionBar.setTitle(getResources().getString(R.string.messages_SettingsLegal));
		
	    TextView textView = (TextView) findViewById(R.id.tvTexto);
	    textView.setText(UiUtils.fromHtml(getResources().getString(R.string.messages_AvisoLegal)));
		// LinkMovementMethod lets the TextView pass taps to the URLSpans built from the HTML
		// links. Without it the links are drawn but do not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}


}
