/*
 * Serializable type whose constructor table is neither stored nor read.
 */
package app.vo

import java.io.Serializable
import java.util.Hashtable

class ThirdPartyApplicationsRequestVO(data: Hashtable<String, Any>) : Serializable
