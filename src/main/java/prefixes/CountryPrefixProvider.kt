/*
 * Builds the prefix list once and caches it. Every lookup function searches that same cached list.
 */
package prefixes

import android.content.Context
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.teldelix.widgets.components.inputPhoneViewWrapper.CountryPrefixVO
import java.util.Locale

/**
 * Phone prefixes of every region the phone-number library knows, named in the device's language
 * and sorted by name.
 */
object CountryPrefixProvider {

    /**
     * Null until the first getPrefixes call. After that the cached list is returned, so a later
     * change of device language does not rename the entries.
     */
    private var prefixes: List<CountryPrefixVO>? = null

    /**
     * Names come from displayCountry in the default locale, values are "+" followed by the
     * region's calling code (for example "ES" gives "+34"), and the names are sorted in plain
     * String order.
     */
    @JvmStatic
    fun getPrefixes(context: Context): List<CountryPrefixVO> =
        prefixes ?: PhoneNumberUtil.getInstance().supportedRegions
            .map { region ->
                CountryPrefixVO(
                    name = Locale("", region).displayCountry,
                    value = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(region),
                    regionCode = region
                )
            }
            .sortedBy { it.name }
            .also { prefixes = it }

    @JvmStatic
    fun getPrefixList(context: Context): List<CountryPrefixVO> = getPrefixes(context)

    /**
     * Returns null when the region code is not among the library's supported regions.
     */
    @JvmStatic
    fun getPrefixById(context: Context, regionCode: String): CountryPrefixVO? =
        getPrefixes(context).firstOrNull { it.regionCode == regionCode }

    @JvmStatic
    fun getDefaultPrefix(context: Context, regionCode: String): CountryPrefixVO? =
        getPrefixById(context, regionCode)
}
