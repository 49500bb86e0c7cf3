package com.elroro.vo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Periodic sending of a transfer or traspaso: the periodicities the bank offers, the info link,
 * and what the user chose (active or not, periodicity, start and end dates as epoch ms).
 */
public class PeriodicConfig implements Serializable {

    private final ArrayList<Periodicity> periodicities;
    private final String infoUrl;
    private boolean active;
    private Periodicity periodicity;
    private long startDate;
    private long endDate;

    public PeriodicConfig(ArrayList<Periodicity> periodicities, String infoUrl) {
        this.periodicities = periodicities != null ? periodicities : new ArrayList<Periodicity>();
        this.infoUrl = infoUrl;
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, 1);
        endDate = calendar.getTimeInMillis();
    }

    /** The bank offers periodic sending when it sends at least one periodicity. */
    public boolean isEnabled() {
        return !periodicities.isEmpty();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPeriodic() {
        return periodicity != null;
    }

    public ArrayList<Periodicity> getPeriodicities() {
        return periodicities;
    }

    public Periodicity getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(Periodicity periodicity) {
        this.periodicity = periodicity;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getStartDateText() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(startDate));
    }

    public String getEndDateText() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(endDate));
    }

    public String getInfoUrl() {
        return infoUrl;
    }
}
