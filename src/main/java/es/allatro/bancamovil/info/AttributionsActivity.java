/*
 * Shows the bundled notice text in a plain TextView under an up-enabled toolbar titled
 * title_Attributions, after the same session check as the other info screens. readNoticeText loads
 * the whole raw resource into memory before onCreate sets it.
 */
package es.allatro.bancamovil.info;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.navigation.ExitAction;

public class AttributionsActivity extends LangSupportAppCompatActivity {
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}		
		return true;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        if (!SessionUtils.isSessionValid(this)) {
            new ExitAction(this).launch();
        }

		setContentView(R.layout.attributions);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);

		actionBar.setTitle(getString(R.string.title_Attributions));

		TextView licensesText = (TextView) findViewById(R.id.licensesText);
		licensesText.setText(readNoticeText());
	}

	/**
	 * Lee el recurso raw de avisos y lo devuelve como texto.
     */
	private String readNoticeText() {
		InputStream is = getResources().openRawResource(R.raw.notice);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			// Reads one byte at a time until read() returns -1 at the end of the stream. An
			// IOException stops the loop, and the bytes read so far are still returned.
			for (int i = is.read(); i != -1; i = is.read()) {
				outputStream.write(i);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bytes are decoded with the platform default charset; an empty resource yields an empty
		// string.
		return outputStream.toString();
	}
}
