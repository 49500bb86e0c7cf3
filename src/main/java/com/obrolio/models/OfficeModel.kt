package com.obrolio.models

/** One of the bank's offices as the manager's screens show it (copied field by field from the offices data). */
class OfficeModel {
    var name: String? = null
    var code: String? = null
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var address: String? = null
    var city: String? = null
    var postalCode: String? = null
    var phone: String? = null
    var schedule: String? = null
    var email: String? = null
    var notes: String? = null
    var province: String? = null
    var region: String? = null
    var type: String? = null
    var status: String? = null
}
