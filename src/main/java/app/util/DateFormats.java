package app.util;

/** Date patterns shared by the enrollment screens. */
public class DateFormats {
    public static final String dateTimeFormat = "dd/MM/yyyy HH:mm:ss";
}
