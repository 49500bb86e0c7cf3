/*
 * Reads four amount-related strings from a Hashtable by fixed keys and keeps them unparsed, behind
 * getters and setters.
 */
package alerts2;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Basic information on amounts for Alerts Management
 */
public class AmountLimits implements Serializable {
    /**
     * Maximum amount
     */
    private String maxAmount;

    /**
     * Minimum amount
     */
    private String minAmount;

    /**
     * Step for increase or decrease amounts
     */
    private String stepAmount;

    /**
     * Carousel value
     */
    private String carousel;

    /**
     * Each value is read with its own key. A missing key leaves that field null.
     */
    private final String maxAmountKey = "IMPORTE_MAX";
    private final String minAmountKey = "IMPORTE_MIN";
    private final String stepAmountKey = "IMPORTE_STEP";
    private final String carouselKey = "CARRUSEL";

    /**
     * The table must not be null, because there is no check before data.get. AlertSettings handles
     * a null carousel by falling back to "0", but it returns a null minimum as it is.
     */
    public AmountLimits(Hashtable data) {
        setMaxAmount((String) data.get(maxAmountKey));
        setMinAmount((String) data.get(minAmountKey));
        setStepAmount((String) data.get(stepAmountKey));
        setCarousel((String) data.get(carouselKey));
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getStepAmount() {
        return stepAmount;
    }

    public void setStepAmount(String stepAmount) {
        this.stepAmount = stepAmount;
    }

    public String getCarousel() {
        return carousel;
    }

    public void setCarousel(String carousel) {
        this.carousel = carousel;
    }
}
