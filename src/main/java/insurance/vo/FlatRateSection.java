/*
 * Builds a section model from one map. The first flat-rate entry becomes a FlatRate, each
 * insurance entry an InsuranceProduct, and each on/off offer entry an InsuranceBannerOnOff; the
 * texts map becomes a FlatRateTexts. Every object is created in the constructor. The filter
 * methods then return new lists picked from insuranceItems by each product's on/off, flat-rate and
 * window flags, so they reflect only what was built at construction.
 */
package insurance.vo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class FlatRateSection {
    /**
     * Map keys, read once by the constructor.
     */
    private final String keyFlatRates;
    private final String keyInsurances;
    private final String keyPhoneRemediation;
    private final String keyRequestUrl;
    private final String keyHideBanner;
    private final String keyOfferFlatRate;
    private final String keyOfferInsuranceOnOff;
    private final String keyOfferCarInsurance;
    private final String keyType;
    private final String keyAmount;
    private final String keyTextsNoTp;

    private Vector<Hashtable<String, String>> insurancesVector;
    private Vector<Hashtable<String, String>> flatRatesVector;
    private String phoneNumber;
    private String requestUrl;
    private String hideBanner;
    private String offerFlatRate;
    private Vector<Hashtable<String, Object>> onOffVector;
    private Hashtable<String, Object> carInsuranceOffer;
    /**
     * Filled in the constructor and returned as they are by the getters, so callers share these
     * collections with this object.
     */
    private Vector<BaseProduct> insuranceItems;
    private Vector<BaseProduct> flatRateItems;
    private ArrayList<InsuranceBannerOnOff> onOffOffers;
    private Hashtable<String, Object> textsNoTp;
    private FlatRateTexts texts;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public FlatRateSection(Hashtable flatRatesSectionJSON){
        keyFlatRates = "TARIFAS_PLANAS";
        keyInsurances = "SEGUROS";
        keyPhoneRemediation = "TELEFONO_REMEDIACION";
        keyRequestUrl = "URL_SOLICITAR_TARIFA_PLANA";
        keyHideBanner = "OCULTAR_BANNER_TARIFA_PLANA";
        keyOfferFlatRate = "OFRECER_TARIFA_PLANA";
        keyOfferInsuranceOnOff =  "OFRECER_SEGUROS_ON_OFF";
        keyOfferCarInsurance =  "OFRECER_SEGURO_AUTO";
        keyType =  "TIPO";
        keyAmount =  "IMPORTE";
        keyTextsNoTp =  "TEXTOS_NO_TP";

        insurancesVector = (Vector<Hashtable<String, String>>) flatRatesSectionJSON.get(keyInsurances);
        flatRatesVector = (Vector<Hashtable<String, String>>) flatRatesSectionJSON.get(keyFlatRates);
        phoneNumber = (String) flatRatesSectionJSON.get(keyPhoneRemediation);
        requestUrl = (String) flatRatesSectionJSON.get(keyRequestUrl);
        hideBanner = (String) flatRatesSectionJSON.get(keyHideBanner);
        offerFlatRate = (String) flatRatesSectionJSON.get(keyOfferFlatRate);
        this.onOffVector = (Vector) flatRatesSectionJSON.get(keyOfferInsuranceOnOff);
        carInsuranceOffer = (Hashtable<String, Object>) flatRatesSectionJSON.get(keyOfferCarInsurance);
        insuranceItems = new Vector<BaseProduct>();
        flatRateItems = new Vector<BaseProduct>();
        onOffOffers = new ArrayList<InsuranceBannerOnOff>();
        textsNoTp = (Hashtable<String, Object>) flatRatesSectionJSON.get(keyTextsNoTp);
        texts = new FlatRateTexts(textsNoTp);

        // Only index 0 is used: if the vector holds two flat rates, the second is ignored, so
        // getFlatRates holds at most one element.
        if ((flatRatesVector != null) && flatRatesVector.size() > 0){
            flatRateItems.addElement(new FlatRate(flatRatesVector.get(0)));
        }

        if ((insurancesVector != null) && insurancesVector.size() > 0){
            for (Hashtable<String, String> insuranceData :insurancesVector){
                insuranceItems.addElement(new InsuranceProduct(insuranceData));
            }
        }

        if ((onOffVector != null) && onOffVector.size() > 0){
            for (Hashtable<String, Object> onOffData : onOffVector){
                onOffOffers.add(new InsuranceBannerOnOff(onOffData , 4));
            }
        }
    }

    public Vector<BaseProduct> getFlatRates(){
        return flatRateItems;
    }

    public Vector<BaseProduct> getInsuranceItems(){
        return insuranceItems;
    }

    public ArrayList<BaseProduct> getNonAdheredItems(){
        ArrayList<BaseProduct> nonAdheredList = new ArrayList<BaseProduct>();
        // Keeps products whose on/off flag is off; getAdheredItems takes the complement, so the
        // two lists together hold each insurance item exactly once.
        for (int i = 0; i < insuranceItems.size(); i++) {
            if (!((InsuranceProduct) insuranceItems.get(i)).isOnOffEnabled()) nonAdheredList.add(insuranceItems.get(i));
        }
        return nonAdheredList;
    }

    public ArrayList<BaseProduct> getAdheredItems(){
        ArrayList<BaseProduct> adheredList = new ArrayList<BaseProduct>();
        for (int i = 0; i < insuranceItems.size(); i++) {
            if (((InsuranceProduct) insuranceItems.get(i)).isOnOffEnabled()) adheredList.add(insuranceItems.get(i));
        }
        return adheredList;
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public boolean isFlatRateOffered() {
        // Case-insensitive "S" check; null or any other value counts as not offered.
        if(offerFlatRate != null) return offerFlatRate.equalsIgnoreCase("S") ? true : false;
        return false;
    }

    public boolean hasOnOffOffers(){
        // Checks the raw offer vector, which has the same size as onOffOffers because the
        // constructor builds one banner per entry.
        return (onOffVector != null) && onOffVector.size() > 0;
    }


    public boolean hasCarInsuranceOffer(){
        return (carInsuranceOffer != null) && carInsuranceOffer.size() > 0;
    }

    public ArrayList<InsuranceBannerOnOff> getOnOffOffers(){
        return onOffOffers;
    }

    public InsuranceBannerOnOff findOnOffOffer(String onOffOfferId){
        // Linear search that returns the first offer whose insurance type equals the id, ignoring
        // case, or null when none matches; a null id matches nothing.
        for (int i = 0 ; i < onOffOffers.size(); i++){
            if (onOffOffers.get(i).getInsuranceType().equalsIgnoreCase(onOffOfferId)) return onOffOffers.get(i);
        }
        return null;
    }

    public ArrayList<BaseProduct> getFlatRateItems() {

        ArrayList<BaseProduct> insurancesList = new ArrayList<BaseProduct>();
        // Keeps products joined to the flat rate. The two methods below split this same result by
        // isInWindow, so their two lists together equal this one.
        for (int i=0; i < insuranceItems.size(); i++){
            if (((InsuranceProduct) insuranceItems.get(i)).isFlatRateJoined()){
                insurancesList.add(insuranceItems.get(i));
            }
        }
        return insurancesList;
    }

    public ArrayList<BaseProduct> getFlatRateItemsWithContribution() {

        ArrayList<BaseProduct> insurancesList = new ArrayList<BaseProduct>();
        for (int i=0; i < insuranceItems.size(); i++){
            if (((InsuranceProduct) insuranceItems.get(i)).isFlatRateJoined()
                    && ((InsuranceProduct) insuranceItems.get(i)).isInWindow()) {
                insurancesList.add(insuranceItems.get(i));
            }
        }
        return insurancesList;
    }

    public ArrayList<BaseProduct> getFlatRateItemsWithoutContribution()  {

        ArrayList<BaseProduct> insurancesList = new ArrayList<BaseProduct>();
        for (int i=0; i < insuranceItems.size(); i++){
            if (((InsuranceProduct) insuranceItems.get(i)).isFlatRateJoined()
                    && !((InsuranceProduct) insuranceItems.get(i)).isInWindow()) {
                insurancesList.add(insuranceItems.get(i));
            }
        }
        return insurancesList;
    }

    public FlatRateTexts getTexts(){

        return this.texts;
    }

    public Hashtable<String, Object> getCarInsuranceOffer(){
        return carInsuranceOffer;
    }
}
