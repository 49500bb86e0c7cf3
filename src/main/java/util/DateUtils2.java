package util;

import android.app.Activity;

import lombok.SneakyThrows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static es.caixagalicia.activamovil.R.string.*;

/**
 * @class DateUtils
 * Utilidades de formateo de fechas
 */
public class DateUtils2 {

    /**
     * Parsea una fecha recibida en String y la transforma a objeto Date
     *
     * @param fecha Fecha en formato String
     * @return Objeto Date con la fecha parseada
     */
    @SneakyThrows
    public static Date parseDate(String fecha) {
        // Both patterns treat the trailing Z as a literal character. The UTC zone set below is
        // what makes the text be read as UTC; without it, the device's default zone would apply.
        SimpleDateFormat sdfMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdfMillis.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The millisecond pattern is tried first. Text without a fraction part fails at the
            // '.' and falls back to the second pattern. If that also fails, the ParseException
            // escapes unchecked through @SneakyThrows.
            return sdfMillis.parse(fecha);
        } catch (ParseException pe) {
            return sdf.parse(fecha);
        }
    }

    /**
     * Transforma una fecha de tipo Date al formato de "tiempo relativo" (ej. 2 minutos)
     *
     * @param activity Objeto Acitivity con el contexto actual
     * @param fecha    Objeto Date a parsear
     * @return La fecha en formato String
     */
    public static String formatRelativeTime(Activity activity, Date fecha) {
        Date ahora = new Date();

        // This value is positive when fecha is in the past. A future date gives a negative value,
        // every branch below fails, and the method returns an empty string. A gap under one
        // second is shown as 0 seconds.
        long duracion = ahora.getTime() - fecha.getTime();

        //Tiempos inferiores a un minuto se representan como "Recibido hace X segundos"
        if (duracion >= 0
                && TimeUnit.SECONDS.convert(duracion, TimeUnit.MILLISECONDS)
                < 60) {
            // TimeUnit.convert truncates, so 1999 ms counts as 1 second and picks the singular
            // text, while 2000 ms gives 2 and the plural one.
            if (TimeUnit.SECONDS.convert(duracion, TimeUnit.MILLISECONDS) > 1) {
                return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_segundos_plural),
                        String.valueOf(TimeUnit.SECONDS.convert(duracion, TimeUnit.MILLISECONDS)));
            }
            return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_segundos),
                    String.valueOf(TimeUnit.SECONDS.convert(duracion, TimeUnit.MILLISECONDS)));
        }
        //Tiempos entre un minuto y una hora se representan como "Recibido hace X minutos"
        else if (TimeUnit.MINUTES.convert(duracion, TimeUnit.MILLISECONDS) > 0
                && TimeUnit.MINUTES.convert(duracion, TimeUnit.MILLISECONDS)
                < 60) {
            // 90 seconds truncates to 1 minute and picks the singular text. 59 min 59 s stays in
            // this branch as 59.
            if (TimeUnit.MINUTES.convert(duracion, TimeUnit.MILLISECONDS) > 1) {
                return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_minutos_plural),
                        String.valueOf(TimeUnit.MINUTES.convert(duracion, TimeUnit.MILLISECONDS)));
            }
            return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_minutos),
                    String.valueOf(TimeUnit.MINUTES.convert(duracion, TimeUnit.MILLISECONDS)));
        }
        //Tiempos entre una hora y un día se representan como "Recibido hace X horas"
        else if (TimeUnit.HOURS.convert(duracion, TimeUnit.MILLISECONDS) > 0
                && TimeUnit.HOURS.convert(duracion, TimeUnit.MILLISECONDS)
                < 24) {
            if (TimeUnit.HOURS.convert(duracion, TimeUnit.MILLISECONDS) > 1) {
                return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_horas_plural),
                        String.valueOf(TimeUnit.HOURS.convert(duracion, TimeUnit.MILLISECONDS)));
            }
            return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_horas),
                    String.valueOf(TimeUnit.HOURS.convert(duracion, TimeUnit.MILLISECONDS)));
        }
        //Tiempos entre uno y 7 días se representan como "Recibido hace X días"
        else if (TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS) > 0
                && TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)
                < 7) {
            if (TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS) > 1) {
                return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_dias_plural),
                        String.valueOf(TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)));
            }
            return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_dias),
                    String.valueOf(TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)));
        }
        //Tiempos entre 7 y 31 días se representan como "Recibido hace X semanas"
        else if (TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS) >= 7
                && TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)
                < 31) {
            // Weeks are whole days divided by 7, truncated. 13 days gives 1 week (singular), and
            // 14 to 30 days give 2 to 4 weeks. Day 30 lands here because this branch runs while
            // days are below 31.
            if (TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)/7 > 1) {
                return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_semanas_plural),
                        String.valueOf(TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)/7));
            }
            return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_semanas),
                    String.valueOf(TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)/7));
        }
        //Tiempos a partir de 30 días se representan como "Recibido hace X meses"
        else if (TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)
                >= 30) {
            // This branch is reached only from 31 days on. Months are 30-day blocks: 31 to 59 days
            // give 1, and 60 gives 2.
            if (TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)/30
                    > 1) {
                return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_meses_plural),
                        String.valueOf(TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)/30));
            }
            return String.format(activity.getString(ecorrespondencia_tiempo_recepcion_meses),
                    String.valueOf(TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)/30));
        }
        //TODO Revisar este caso
        return "";
    }

    /**
     * Transforma una fecha de tipo String al formato de "tiempo relativo" (ej. 2 minutos)
     *
     * @param activity Objeto Acitivity con el contexto actual
     * @param fecha    Fecha en formato String
     * @return La fecha en formato String
     */
    public static String formatRelativeTime(Activity activity, String fecha) {
        // Parse failures from parseDate reach the caller unchanged.
        return formatRelativeTime(activity, parseDate(fecha));
    }

    /**
     * Transforma una fecha de tipo String al formato esperado para el mensaje
     *
     * @param activity Objeto Acitivity con el contexto actual
     * @param fecha    Fecha en formato String
     * @return La fecha en formato String
     */
    public static String formatMessageDate(Activity activity, String fecha) {
        Date date = parseDate(fecha);
        Date ahora = new Date();
        // Future dates fall to the last branch and show the full date.
        long duracion = ahora.getTime() - date.getTime();

        //Hora formateada en caso de tiempo menor a un día
        if (duracion >= 0
                && TimeUnit.HOURS.convert(duracion, TimeUnit.MILLISECONDS) < 24) {
            // This formats in the device's default time zone, while parseDate reads UTC, so the
            // hour shown is local.
            SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
            return outFormat.format(date);
        }
        //Día formateado en caso de tiempo menor a una semana
        else if (TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS) > 0
                && TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS) < 7) {
            // EEEE gives the full weekday name in the device's default locale.
            SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
            return outFormat.format(date);
        }
        //Fecha formateada para mensajes más allá de una semana
        else {
            // The output pattern is read from a string resource, so it follows the resource set in
            // use.
            SimpleDateFormat outFormat = new SimpleDateFormat(activity.getString(message_date_format));
            return outFormat.format(date);
        }
    }

    /**
     * Transforma la fecha de tipo String al formato esperado para la fecha límite de una
     * solicitud de documentación
     *
     * @param activity Objeto Acitivity con el contexto actual
     * @param fecha    Fecha en formato String
     * @return La fecha en formato String
     */
    public static String formatDeadline(Activity activity, String fecha) {
        Date limiteDate = parseDate(fecha);
        Date ahora = new Date();
        // The subtraction is reversed compared with the other methods, so the value stays positive
        // while the deadline is still ahead.
        long duracion = limiteDate.getTime() - ahora.getTime();

        //Devolver texto formateado si faltan 5 días o menos para que concluya la solicitud, o vacío en otro caso
        if (duracion > 0
                && TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS) <= 5) {
            // Days are truncated, so 5 days 23 hours counts as 5 and shows text, and under 24
            // hours left shows 0. Six or more full days left or a passed deadline give an empty string.
            if (TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS) > 1) {
                return String.format(activity.getString(ecorrespondencia_solicitud_documentacion_tiempo_limite_dias_plural),
                        String.valueOf(TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)));
            }
            return String.format(activity.getString(ecorrespondencia_solicitud_documentacion_tiempo_limite_dias_singular),
                    String.valueOf(TimeUnit.DAYS.convert(duracion, TimeUnit.MILLISECONDS)));
        }
        return "";
    }
}
