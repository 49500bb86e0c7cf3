package app.di2;

import com.elroro.utils.CheckDigitException;

public class IbanUtils {

    /**
     * Calcula el resto módulo 97 de un IBAN pasado por parámetro.
     * Lanza una excepción CheckDigitException si el IBAN contiene
     * caracteres no admitidos
     *
     * @param iban
     * @return int
     */
    public static int computeCheckRemainder(String iban)
            throws CheckDigitException {

        long number;

        // Obtenemos la parte final del IBAN que no es el número de control
        String resto = iban.substring ( 4 );

        // Movemos el país y el número de control al final para el cálculo
        String whole = resto + iban.substring ( 0, 4 );

        // Recorremos y comprobamos todas las posiciones del IBAN
        int index = 0;
        char c = ' ';

        number = 0;
        while ( index < whole.length() ) {

            // Obtenemos el carácter de la posición
            c = whole.charAt ( index );

            // Convertimos la letra en número
            int nDigit = Character.getNumericValue ( c );

            // Comprobamos que el carácter está dentro de los caracteres admitidos
            if ( ( nDigit < 0 ) || ( nDigit > 35 ) )
                throw new CheckDigitException ( "Invalid Character[" +
                        index + "] = '" + nDigit + "'" );

            // Las letras ocupan dos dígitos y los números uno
            number = ( number * (( nDigit > 9 ) ? 100L : 10L )) + nDigit;
            // Reducing once past nine digits keeps number * 100 + 35 well inside a long. It does
            // not change the final remainder modulo 97.
            if ( number > 999999999L )
                number %= 97L;

            index++;
        }

        // Obtenemos y devolvemos el resto del cálculo
        return ( int ) ( number % 97L );
    }

    public static String formatIban(CharSequence iban){
        // Only plain spaces are removed; other whitespace stays.
        iban = iban.toString().replaceAll(" ","");

        StringBuilder spanned = new StringBuilder(iban);

        // Insertamos un espacio cada cuatro caracteres
        for (int i = 4; i < spanned.length(); i+=5) {
            spanned.insert(i, " ");
        }

        return spanned.toString();
    }

    public static CharSequence formatIbanHtml(CharSequence iban){
        iban = iban.toString().replaceAll(" ","");

        int k = 4;
        int i = 0;

        StringBuffer sBuffer = new StringBuffer(iban);

        // El primer bloque va en negrita; el resto se separa con espacios cada cuatro caracteres
        while(k<sBuffer.length()){
            if(i==0){
                sBuffer.insert(k, "</b> ");
                k+=9;
            }else{
                sBuffer.insert(k, " ");
                k+=5;
            }
            i++;
        }

        // The tag is inserted last so the offsets computed above stay valid.
        sBuffer.insert(0,"<b>");
        return com.elroro.utils.UiUtils.fromHtml(sBuffer.toString());
    }
}
