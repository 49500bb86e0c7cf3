/*
 * Shows the guarantee-fund notice as HTML. When its first link is tapped, it opens the URL in
 * messages_UrlAvisoFondoGarantia through an ACTION_VIEW intent, not the link's own href. After the
 * session check and toolbar setup, linkifyText parses the same HTML string again. replaceSpan then
 * swaps the first URLSpan for a ClickableSpan, and the result replaces the text set just before.
 */
package es.allatro.bancamovil.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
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

public class FondoGarantiaActivity extends LangSupportAppCompatActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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

		setContentView(R.layout.fondo_garantia_screen);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);

		actionBar.setTitle(getResources().getString(R.string.messages_SettingsFondoGarantia));
		
	    TextView textView = (TextView) findViewById(R.id.tvTexto);
	    textView.setText(UiUtils.fromHtml(getResources().getString(R.string.messages_AvisoFondoGarantia)));
		// linkifyText replaces the text set on the line above with a copy in which the first link
		// is rewired.
		linkifyText(textView, getResources().getString(R.string.messages_AvisoFondoGarantia));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void linkifyText(final TextView view, String text){
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
						(getString(R.string.messages_UrlAvisoFondoGarantia)));
				startActivity(browserIntent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Keeps the colour from the superclass drawing but removes the underline.
				ds.setUnderlineText(false);
			}
		};
		CharSequence html = UiUtils.fromHtml(text);
		SpannableStringBuilder ssb = new SpannableStringBuilder(html);
		// Only the first URLSpan is replaced; any further links keep their URLSpan and open their
		// own href. When there are no links, the parsed text is shown unchanged.
		URLSpan[] spans = ssb.getSpans(0, html.length(), URLSpan.class);
		if (spans.length >= 1) {
			replaceSpan(ssb, spans[0], clickable);
		}
		view.setText(ssb);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	protected void replaceSpan(SpannableStringBuilder strBuilder, URLSpan oldSpan, ClickableSpan
			newSpan) {
		// Start, end and flags are read from the old span before it is removed, because a removed
		// span no longer has a position in the builder. For example, a link over characters 10 to
		// 20 keeps that same range with the new span.
		strBuilder.setSpan(newSpan,
				strBuilder.getSpanStart(oldSpan),
				strBuilder.getSpanEnd(oldSpan),
				strBuilder.getSpanFlags(oldSpan));
		strBuilder.removeSpan(oldSpan);
	}
}
