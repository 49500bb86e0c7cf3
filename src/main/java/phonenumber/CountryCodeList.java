package phonenumber;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.contact.CountryInfo;

/**
 * Clase con información sobre los prefijos de los países
 * 
 */
public class CountryCodeList {
	/**
	 * Devuelve un array con todos los países existentes y su prefijo
	 */
	public static ArrayList<CountryInfo> getCountryList() {
		final ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();
		final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance(); 
		
		// There is one entry per supported region, so a calling code shared by several regions
		// appears several times, e.g. 1.
		for (String iso : phoneUtil.getSupportedRegions()) {
			int countryCode = phoneUtil.getCountryCodeForRegion(iso);
			countries.add(new CountryInfo(countryCode + "", iso));
		}
		

		// The region set has no useful order, so the list is sorted by getName() ignoring case.
		Collections.sort(countries, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return compareCountries((CountryInfo) o1, (CountryInfo) o2);
			}

			public int compareCountries(CountryInfo se1, CountryInfo se2) {
				return se1.getName().compareToIgnoreCase(se2.getName());
			}
		});

		return countries;
	}
}
