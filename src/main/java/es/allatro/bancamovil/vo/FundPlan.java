/*
 * Extends InversionVO with the fields of a plan read from a Hashtable, and writes them back under
 * the same keys. The constructor first passes the whole table to the superclass, then copies
 * twelve String entries, also using DAT_PLAN as the inherited number through setNumero.
 * particularHashtableData lets the superclass fill its own entries first and then adds the plan
 * keys to the same table, so a plan read from one table can be written back to another with
 * matching keys.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.InversionVO;

import java.util.Hashtable;

public class FundPlan extends InversionVO
{
    private String planData;
    private String modalidad;
    private String participaciones;
    private String fechaValoracion;
    private String valorLiquidat;
    private String cuota;
    private String indicaSistematic;
    private String periodicidad;
    private String ctaAsociadaIban;
    private String monedaHost2;
    private String minAporta;
    private String limiteAporta;

    public FundPlan(Hashtable hash)
    {
        // The whole table goes to the superclass constructor, together with the value 2; after
        // that, this constructor reads only the plan keys.
        super(2, hash);
        this.planData = ((String) hash.get("DAT_PLAN"));
        // setNumero makes the inherited number equal to DAT_PLAN, so the plan data and the number
        // carry the same identifier.
        setNumero(this.planData);
        this.modalidad = ((String) hash.get("MODALIDAD"));
        this.participaciones = ((String) hash.get("PARTICIPACIONES"));
        this.fechaValoracion = ((String) hash.get("FECHA_VALORACION"));
        this.valorLiquidat = ((String) hash.get("VALOR_LIQUIDAT"));
        this.cuota = ((String) hash.get("CUOTA"));
        this.indicaSistematic = ((String) hash.get("INDICA_SISTEMAT"));
        this.periodicidad = ((String) hash.get("PERIODICIDAD"));
        this.ctaAsociadaIban = ((String) hash.get("CTA_ASOCIADA_IBAN"));
        this.monedaHost2 = ((String) hash.get("MONEDA_HOST"));
        this.minAporta = ((String) hash.get("MIN_APORTA"));
        this.limiteAporta = ((String) hash.get("LIMITE_APORTA"));
    }

    /**
     * Values go into a java.util.Hashtable, which rejects nulls, so any plan key missing from the
     * constructor's table makes this throw NullPointerException. A superclass entry with the same
     * key as a plan entry is replaced by the plan value.
     */
    @Override
    protected Hashtable<String, Object> particularHashtableData(Hashtable<String, Object> result)
    {
        Hashtable<String, Object> htable = super.particularHashtableData(result);
        htable.put("DAT_PLAN", getPlanData());
        htable.put("MODALIDAD", getModalidad());
        htable.put("PARTICIPACIONES", getParticipaciones());
        htable.put("FECHA_VALORACION", getFechaValoracion());
        htable.put("VALOR_LIQUIDAT", getValorLiquidat());
        htable.put("CUOTA", getCuota());
        htable.put("INDICA_SISTEMAT", getIndicaSistematic());
        htable.put("PERIODICIDAD", getPeriodicidad());
        htable.put("CTA_ASOCIADA_IBAN", getCtaAsociadaIban());
        htable.put("MONEDA_HOST", getMonedaHost());
        htable.put("MIN_APORTA", getMinAporta());
        htable.put("LIMITE_APORTA", getLimiteAporta());
        return htable;
    }

    public String getPlanData()
    {
        return this.planData;
    }

    public String getModalidad()
    {
        return this.modalidad;
    }

    public String getParticipaciones()
    {
        return this.participaciones;
    }

    public String getFechaValoracion()
    {
        return this.fechaValoracion;
    }

    public String getValorLiquidat()
    {
        return this.valorLiquidat;
    }

    public String getCuota()
    {
        return this.cuota;
    }

    public String getIndicaSistematic()
    {
        return this.indicaSistematic;
    }

    public String getPeriodicidad()
    {
        return this.periodicidad;
    }

    public String getCtaAsociadaIban()
    {
        return this.ctaAsociadaIban;
    }

    public String getMinAporta()
    {
        return this.minAporta;
    }

    public String getLimiteAporta()
    {
        return this.limiteAporta;
    }
}
