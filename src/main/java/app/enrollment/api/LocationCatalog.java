/*
 * Gson model of location option lists: countries, address types, municipalities, states and
 * cities, each a list of id/title options.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationCatalog {

    @SerializedName("countries")
    private List<SelectOption> countries;

    /**
     * addressTypes is public while the other lists are private, but each list also has a getter.
     * Any key missing from the JSON leaves its list null.
     */
    @SerializedName("address_types")
    public List<SelectOption> addressTypes;

    @SerializedName("municipalities")
    private List<SelectOption> municipalities;

    @SerializedName("states")
    private List<SelectOption> states;

    @SerializedName("cities")
    private List<SelectOption> cities;


    public List<SelectOption> getCountries() {
        return this.countries;
    }

    public List<SelectOption> getAddressTypes() {
        return this.addressTypes;
    }

    public List<SelectOption> getMunicipalities() {
        return this.municipalities;
    }

    public List<SelectOption> getStates() { return this.states; }

    public List<SelectOption> getCities() {
        return this.cities;
    }

}
