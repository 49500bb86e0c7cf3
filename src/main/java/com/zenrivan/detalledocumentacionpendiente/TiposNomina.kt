package com.zenrivan.detalledocumentacionpendiente

/**
 * Item types of a payroll request: the first, second and third payslip asked for.
 */
object tiposNomina {
    fun primera() = "NOMINA_1"
    fun segunda() = "NOMINA_2"
    fun tercera() = "NOMINA_3"
}
