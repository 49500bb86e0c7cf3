package app.di2;

import android.widget.ImageView;

import es.caixagalicia.activamovil.R;

public class UiUtils {

    /**
     * Establece el icono de cada cuenta de BM ( Cuenta, compartida, deposito ...)
     */
    public static void setAccountTypeIcon(ImageView iconView, String code){

        String entidad = new String();
        // The type code is characters 13 to 15 of the account code. Null or shorter codes leave it
        // empty and get the default icon.
        if( code != null && code.length() >= 16 ){
            entidad = code.substring(13,16);
        }

        // Only "301" gets a different icon; "300", "304" and unknown codes share the plain account
        // icon.
        if (("300").equalsIgnoreCase(entidad)) {     // Cuenta
            iconView.setImageResource(R.drawable.icon_home_tipo_cuenta);
        }else if (("301").equalsIgnoreCase(entidad)) {     // Deposito
            iconView.setImageResource(R.drawable.icon_home_tipo_cuenta_deposito);
        }else if (("304").equalsIgnoreCase(entidad)) {     // Compartida
            iconView.setImageResource(R.drawable.icon_home_tipo_cuenta);
        }else {
            iconView.setImageResource(R.drawable.icon_home_tipo_cuenta);
        }
    }

    /**
     * Este método devuelve las iniciales a usar en un icono genérico a partir de un nombre dado.
     * Si solo hay un nombre, coge el primer carácter del nombre; si hay más de un nombre, coge las iniciales de los dos primeros
     * @param name Nombre a transformar en iniciales
     * @return Iniciales compuestas por 1 o 2 caracteres
     */
    public static String getInitials(String name){
        String initials = "";

        if(name != null){
            name = name.trim();
            // An empty or blank name splits into one empty element, which case 1 turns into "".
            String[] nameSplitted = name.split("\\s+");

            switch(nameSplitted.length){
                case 0:
                    initials = "";
                    break;
                case 1:
                    if(nameSplitted[0].length() > 0) {
                        initials = nameSplitted[0].substring(0, 1);
                    }else{
                        initials = "";
                    }
                    break;
                default:
                    // Only the first two words count, e.g. "a b c" gives "ab". Letter case is kept
                    // as typed.
                    initials = nameSplitted[0].substring(0, 1) + nameSplitted[1].substring(0, 1);
                    break;
            }
        }

        return initials;
    }
    /**
     * Every minus sign is removed before parsing, so "1-2" counts as numeric. Anything parseDouble
     * accepts, such as "1e3", also passes. A null argument throws.
     */
    public static boolean isNumeric(String text){
        text = text.replace("-", "");
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
