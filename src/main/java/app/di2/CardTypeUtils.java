/*
 * Maps a card type code to a localized label, either writing it into a TextView or returning it,
 * and checks whether a formatted amount reaches a fixed cap. Type codes match ignoring case, and
 * unknown codes fall back to the generic card-number string.
 */
package app.di2;

import android.content.Context;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;

import java.text.DecimalFormat;
import java.text.ParseException;

public class CardTypeUtils {

    public static void setCardTypeLabel(String cardType, Context ctx, TextView tv){
        // A null type leaves the TextView's current text unchanged, unlike getCardTypeName, which
        // returns the fallback label.
        if(cardType != null) {
            if (cardType.equalsIgnoreCase("CREDITO")) {
                tv.setText(ctx.getString(R.string.title_tarjeta_tipo_credito));
            } else if (cardType.equalsIgnoreCase("DEBITO")) {
                tv.setText(ctx.getString(R.string.title_tarjeta_tipo_debito));
            } else if (cardType.equalsIgnoreCase("PREPAGO")) {
                tv.setText(ctx.getString(R.string.title_tarjeta_tipo_prepago));
            } else if (cardType.equalsIgnoreCase("OBE")) {
                tv.setText(ctx.getString(R.string.title_tarjeta_tipo_viat));
            }else{
                tv.setText(ctx.getString(R.string.messages_TarjetasNumero));
            }
        }
    }

    public static String getCardTypeName(String cardType, Context ctx){
        // Default label for null or unrecognized codes; the mapping below must stay in step with
        // setCardTypeLabel.
        String typeName = ctx.getString(R.string.messages_TarjetasNumero);
        if(cardType != null) {
            if (cardType.equalsIgnoreCase("CREDITO")) {
                typeName = ctx.getString(R.string.title_tarjeta_tipo_credito);
            } else if (cardType.equalsIgnoreCase("DEBITO")) {
                typeName = ctx.getString(R.string.title_tarjeta_tipo_debito);
            } else if (cardType.equalsIgnoreCase("PREPAGO")) {
                typeName = ctx.getString(R.string.title_tarjeta_tipo_prepago);
            } else if (cardType.equalsIgnoreCase("OBE")) {
                typeName = ctx.getString(R.string.title_tarjeta_tipo_viat);
            }
        }
        return typeName;
    }

    public static boolean isAmountOverLimit(String amount){

        DecimalFormat df = new DecimalFormat("##,##0.00");
        Long maxAmount = new Long(999999L);
        boolean isOver = false;

        try {
            // Parsing uses the default locale's symbols and longValue drops any fraction, so
            // "999999" gives true and "999998" gives false; an unparseable string is logged and
            // yields false.
            Long amountL = df.parse(amount).longValue();
            if(amountL >= maxAmount){
                isOver = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isOver;
    }
}
