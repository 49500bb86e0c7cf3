/*
 * Opens NewWebViewActivity with a URL, a button style number, a title and two switches for the
 * back control and JavaScript. The public key constants name the extras, so the receiving screen
 * can read them by the same names; execute copies the five fields under those keys.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.info.NewWebViewActivity;

public class WebViewAction extends BaseContextHelper {

    /**
     * These keys are public static and not final, so any code can reassign them; execute reads
     * them at call time, so a change alters the extras' names for every later launch.
     */
    public static String URL_KEY = "url";
    public static String BUTTON_STYLE_KEY = "buttonStyle";
    public static String TITLE_KEY = "title";
    public static String SHOW_BACK_KEY = "showBack";
    public static String ALLOW_JAVASCRIPT_KEY = "allowJavaScript";

    private String url;
    private int buttonStyle;
    private String title;
    private boolean showBack;
    private boolean allowJavaScript;

    /**
     * Values are passed through unchanged: no check on the URL or the range of the button style.
     */
    public WebViewAction(Context context, String url, int buttonStyle, String title, boolean showBack, boolean allowJavaScript) {
        super(context);
        this.setUrl(url);
        this.setButtonStyle(buttonStyle);
        this.setTitle(title);
        this.setShowBack(showBack);
        this.setAllowJavaScript(allowJavaScript);
    }

    public void execute() {
        this.logExecution("WebViewActivityAction");
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, this.getUrl());
        bundle.putInt(BUTTON_STYLE_KEY, this.getButtonStyle());
        bundle.putString(TITLE_KEY, this.getTitle());
        bundle.putBoolean(SHOW_BACK_KEY, this.getShowBack());
        // The JavaScript switch is only forwarded here; whether scripts run depends on how the web
        // view screen uses it.
        bundle.putBoolean(ALLOW_JAVASCRIPT_KEY, this.getAllowJavaScript());
        Intent intent = new Intent(this.getContext(), NewWebViewActivity.class);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public boolean getAllowJavaScript() {
        return allowJavaScript;
    }

    public void setAllowJavaScript(boolean allowJavaScript) {
        this.allowJavaScript = allowJavaScript;
    }
}
