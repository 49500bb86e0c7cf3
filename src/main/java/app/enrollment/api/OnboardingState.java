/*
 * Gson model pairing an onboarding id with a state string; the setters also let callers build or
 * change one without parsing.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

public class OnboardingState {
    @SerializedName("state")
    private String state;

    @SerializedName("onboarding_id")
    private String onboardingId;


    public String getOnboardingId() {
        return onboardingId;
    }

    public void setOnboardingId(String onboardingId) {
        this.onboardingId = onboardingId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


}
