/*
 * Holds the figures of a preauthorized limit read from a Hashtable, storing each one through its
 * setter as the text received. The Double getters convert limiteMaximoPreautorizado,
 * cuotaMaximaPreautorizado and tipoInteresCalculado when called, through parseAmount, which reads
 * Spanish-format numbers and falls back to 0.0. mostrarPubli is the only value turned into a
 * boolean at construction.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;

public class PreauthorizedLimit implements Serializable
{
    private String idPreautorizado;
    private String limiteMaximoPreautorizado;
    private String cuotaMaximaPreautorizado;
    private String plazoLimiteCalculado;
    private String tipoInteresCalculado;
    private String limiteConsumido;
    private String moneda;
    private String modoVisualizacion;
    private boolean mostrarPubli;
    private final String keyLimiteMaximoPreautorizado = "LIMITE_MAXIMO_PREAUTORIZADO";
    private final String keyCuotaMaximaPreautorizado = "CUOTA_MAXIMA_PREAUTORIZADO";
    private final String keyPlazoLimiteCalculado = "PLAZO_LIMITE_CALCULADO";
    private final String keyTipoInteresCalculado = "TIPO_INTERES_CALCULADO";
    private final String keyIdPreautorizado = "ID_PREAUTORIZADO";
    private final String keyLimiteConsumido = "LIMITE_CONSUMIDO";
    private final String keyMoneda = "MONEDA";
    private final String keyModoVisualizacion = "MODO_VISUALIZACION";
    private final String keyMostrarPubli = "MOSTRAR_PUBLI";
    /**
     * In the es-ES number format, '.' groups thousands and ',' is the decimal mark, so "1.234,56"
     * parses as 1234.56, while "1234.56" would read as 123456.
     */
    private DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));

    public PreauthorizedLimit(Hashtable prelimits)
    {
        setIdPreautorizado((String) prelimits.get("ID_PREAUTORIZADO"));
        setLimiteMaximoPreautorizado((String) prelimits.get("LIMITE_MAXIMO_PREAUTORIZADO"));
        setCuotaMaximaPreautorizado((String) prelimits.get("CUOTA_MAXIMA_PREAUTORIZADO"));
        setPlazoLimiteCalculado((String) prelimits.get("PLAZO_LIMITE_CALCULADO"));
        setTipoInteresCalculado((String) prelimits.get("TIPO_INTERES_CALCULADO"));
        setLimiteConsumido((String) prelimits.get("LIMITE_CONSUMIDO"));
        setMoneda((String) prelimits.get("MONEDA"));
        setModoVisualizacion((String) prelimits.get("MODO_VISUALIZACION"));
        // The flag is off only when MOSTRAR_PUBLI is exactly "NO"; a missing key, "no" or any
        // other text leaves it true.
        setMostrarPubli(!"NO".equals((String) prelimits.get("MOSTRAR_PUBLI")));
    }

    public String getIdPreautorizado()
    {
        return this.idPreautorizado;
    }

    public void setIdPreautorizado(String idPreautorizado)
    {
        this.idPreautorizado = idPreautorizado;
    }

    public String getLimiteMaximoPreautorizado()
    {
        return this.limiteMaximoPreautorizado;
    }

    /**
     * Returns 0.0, not null, when the limit is missing or cannot be read.
     */
    public Double getLimiteMaximoValue()
    {
        return parseAmount(this.limiteMaximoPreautorizado);
    }

    public void setLimiteMaximoPreautorizado(String limiteMaximoPreautorizado)
    {
        this.limiteMaximoPreautorizado = limiteMaximoPreautorizado;
    }

    public Double getCuotaMaximaValue()
    {
        return parseAmount(this.cuotaMaximaPreautorizado);
    }

    public void setCuotaMaximaPreautorizado(String cuotaMaximaPreautorizado)
    {
        this.cuotaMaximaPreautorizado = cuotaMaximaPreautorizado;
    }

    public void setPlazoLimiteCalculado(String plazoLimiteCalculado)
    {
        this.plazoLimiteCalculado = plazoLimiteCalculado;
    }

    /**
     * Parses tipoInteresCalculado with the same rules as the amounts, so a rate of "3,25" gives
     * 3.25.
     */
    public Double getInterestRateAmount()
    {
        return parseAmount(this.tipoInteresCalculado);
    }

    public void setTipoInteresCalculado(String tipoInteresCalculado)
    {
        this.tipoInteresCalculado = tipoInteresCalculado;
    }

    public String getLimiteConsumido()
    {
        return this.limiteConsumido;
    }

    public void setLimiteConsumido(String limiteConsumido)
    {
        this.limiteConsumido = limiteConsumido;
    }

    public String getMoneda()
    {
        return this.moneda;
    }

    public void setMoneda(String moneda)
    {
        this.moneda = moneda;
    }

    public String getModoVisualizacion()
    {
        return this.modoVisualizacion;
    }

    public void setModoVisualizacion(String modoVisualizacion)
    {
        this.modoVisualizacion = modoVisualizacion;
    }

    /**
     * A null amount gives 0.0 without parsing. NumberFormat.parse stops at the first character it
     * cannot use, so "12,5 EUR" gives 12.5. Text with no leading number throws ParseException,
     * which is printed and also gives 0.0, so callers cannot tell a zero from an unreadable value.
     */
    public Double parseAmount(String amount)
    {
        try
        {
            if (amount == null)
            {
                return Double.valueOf(0.0D);
            }
            Number bigDecimal = this.numberFormat.parse(amount);
            return Double.valueOf(bigDecimal.doubleValue());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return Double.valueOf(0.0D);
    }

    public boolean getMostrarPubli()
    {
        return this.mostrarPubli;
    }

    public void setMostrarPubli(boolean mostrarPubli)
    {
        this.mostrarPubli = mostrarPubli;
    }
}
