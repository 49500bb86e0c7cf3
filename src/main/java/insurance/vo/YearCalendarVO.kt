package insurance.vo

import java.io.Serializable

/**
 * An entry of the on/off history: a year header (tipo [ANHO]) or, through [MonthCalendarVO], a
 * month of that year (tipo [MES_TIPO]). Months sort by their MES value.
 */
open class YearCalendarVO(var year: String, val tipo: Int = MES_TIPO) : Serializable, Comparable<YearCalendarVO> {
    companion object {
        const val ANHO = 0
        const val MES_TIPO = 1
    }

    override fun compareTo(other: YearCalendarVO): Int =
        ((this as? MonthCalendarVO)?.month ?: year).compareTo((other as? MonthCalendarVO)?.month ?: other.year)
}
