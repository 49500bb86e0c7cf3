package com.braroto.onboarding;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class GuiUtils {

    // Uses the overload with flags on API 24 and later
    public static Spanned fromHtml(String html){
        Spanned result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    // Groups the IBAN into blocks of four characters
    public static String formatIban(CharSequence iban) {

        String stripedIban = iban.toString().replaceAll(" ", "");

        StringBuilder groupedIban = new StringBuilder(stripedIban);
        // The step is 5 because each inserted space lengthens the builder. For example,
        // "ES9121000418" becomes "ES91 2100 0418" with no trailing space. Only spaces are stripped
        // first.
        for (int i = 4; i < groupedIban.length(); i += 5) {
            groupedIban.insert(i, " ");
        }

        return groupedIban.toString();
    }

}
