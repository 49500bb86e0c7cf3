/*
 * Gson model of four work-related option lists: work statuses, professions, activities and
 * occupations.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkCatalog {

    /**
     * workStatuses has no getter, so it is read through the public field. Any list absent from the
     * JSON stays null.
     */
    @SerializedName("work_statuses")
    public List<SelectOption> workStatuses;

    @SerializedName("professions")
    public List<SelectOption> professions;

    @SerializedName("activities")
    public List<SelectOption> activities;

    @SerializedName("occupations")
    public List<SelectOption> occupations;

    public List<SelectOption> getOccupations() {
        return occupations;
    }

    public List<SelectOption> getActivities() {
        return activities;
    }

    public List<SelectOption> getProfessions() {
        return professions;
    }

}
