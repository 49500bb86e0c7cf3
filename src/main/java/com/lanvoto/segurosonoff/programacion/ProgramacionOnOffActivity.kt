/*
 * Lets the user edit a weekly on/off pattern and a set of single dates for the identifier passed
 * in the NUC_SEGURO extra. On resume it fetches the week with ProgramacionSemanalAction, paints
 * the seven day views, then fetches the dated schedule with DateScheduleQueryAction and marks
 * those dates on a multi-select calendar. Both results are held in programacionSemana and
 * programacionFechas, which every later tap reads and changes. Tapping a day flips it locally and
 * sends the whole week; checking or unchecking a date adds or deletes it on the server and mirrors
 * that change in the nested year, month and day lists. Callbacks post to the UI thread before
 * touching views, and a request for which CoreFacade.checkTimeout returns true ends the screen
 * with a toast.
 */
package com.lanvoto.segurosonoff.programacion

import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import activa.model.ModelAction.ScreenAction
import app.oblebex.DateScheduleAddAction
import app.oblebex.DateScheduleDeleteAction
import app.oblebex.DateScheduleQueryAction
import app.oblebex.ProgramacionSemanalAction
import app.oblebex.WeeklyScheduleUpdateAction
import com.elroro.CoreFacade
import app.callback.RequestListener
import com.elroro.screen.activity.base.BaseActivity
import com.lanvoto.R
import insurance.vo.DayScheduleVO
import com.lanvoto.vo.MesProgramacionOnOffVO
import insurance.vo.ScheduleCalendarsVO
import com.lanvoto.vo.ProgramacionSemanalSeguroOnOffVO
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Hashtable

class ProgramacionOnOffActivity : BaseActivity() {

    /**
     * Built in onCreate but attached to the calendar only at the end of pintarProgramacionFechas,
     * so date taps made before the stored dates are painted do not reach altaFecha or bajaFecha.
     */
    var changeListener: OnDateSelectedListener? = null

    /**
     * Read from the intent in onCreate, where a missing extra becomes an empty string; it is
     * passed unchanged to every request.
     */
    lateinit var nucSeguro: String

    /**
     * Null until the week request answers or a saved state restores it; onResume uses that null to
     * decide whether to fetch. setValorDiaSemana dereferences it with !!, so day taps assume it is
     * loaded.
     */
    var programacionSemana: ProgramacionSemanalSeguroOnOffVO? = null

    /**
     * calendars maps the year, as the decimal string of Calendar.YEAR, to a list of months; each
     * month holds a 1-based mes and a list of days with their day number and apiId.
     */
    var programacionFechas: ScheduleCalendarsVO? = null

    /**
     * Codes 1 to 7 run from Monday to Sunday and only select a field of the week model; they
     * differ from Calendar.DAY_OF_WEEK, where Sunday is 1.
     */
    val LUNES = 1

    val MARTES = 2

    val MIERCOLES = 3

    val JUEVES = 4

    val VIERNES = 5

    val SABADO = 6

    val DOMINGO = 7


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_programacion_on_off)

        this.nucSeguro = intent.extras?.getString("NUC_SEGURO") ?: ""

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val titulo = getString(R.string.title_activity_programacion_on_off)
        configureCustomActionBar(titulo)

        // Each view passes itself as it, so cambiarDiaSemana repaints and can later roll back
        // exactly the view that was tapped.
        findViewById<TextView>(R.id.lunes).setOnClickListener { cambiarDiaSemana(LUNES, it) }
        findViewById<TextView>(R.id.martes).setOnClickListener { cambiarDiaSemana(MARTES, it) }
        findViewById<TextView>(R.id.miercoles).setOnClickListener {
            cambiarDiaSemana(
                MIERCOLES,
                it
            )
        }
        findViewById<TextView>(R.id.jueves).setOnClickListener { cambiarDiaSemana(JUEVES, it) }
        findViewById<TextView>(R.id.viernes).setOnClickListener { cambiarDiaSemana(VIERNES, it) }
        findViewById<TextView>(R.id.sabado).setOnClickListener { cambiarDiaSemana(SABADO, it) }
        findViewById<TextView>(R.id.domingo).setOnClickListener { cambiarDiaSemana(DOMINGO, it) }


        // Multiple selection lets each date be toggled on its own, and every toggle reaches
        // onDateSelected with selected true or false.
        findViewById<MaterialCalendarView>(R.id.calendarioFechas).selectionMode =
            MaterialCalendarView.SELECTION_MODE_MULTIPLE
        findViewById<MaterialCalendarView>(R.id.calendarioFechas).currentDate =
            CalendarDay.from(Date())

        // Only dates from tomorrow on can be selected
        val minimo = GregorianCalendar()
        // On the last day of a month, adding one day rolls the minimum into the next month, and in
        // December into the next year.
        minimo.time = Date()
        minimo.add(Calendar.DAY_OF_MONTH, 1)
        findViewById<MaterialCalendarView>(R.id.calendarioFechas).state().edit()
            .setMinimumDate(CalendarDay.from(minimo.time)).commit()

        changeListener = object : OnDateSelectedListener {
            override fun onDateSelected(
                widget: MaterialCalendarView, date: CalendarDay, selected: Boolean
            ) {
                // A newly checked date is added on the server; an unchecked one is deleted.
                if (selected) {
                    altaFecha(date.date)
                } else {
                    bajaFecha(date.date)
                }
            }
        }
    }

    /**
     * Does nothing when no action bar is attached; otherwise shows it with the given title and an
     * up arrow.
     */
    fun configureCustomActionBar(titulo: String) {
        if (supportActionBar != null) {
            supportActionBar!!.show()
            supportActionBar!!.setDisplayShowCustomEnabled(true)
            supportActionBar!!.title = titulo
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        // Only the week is saved; the dates are not, so after recreation onResume finds
        // programacionFechas null and requests them again.
        outState?.putSerializable("PROGRAMACION_SEMANA", programacionSemana)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
        // A restored week lets onResume skip the week request and repaint straight away.
        programacionSemana =
            savedInstanceState?.getSerializable("PROGRAMACION_SEMANA") as ProgramacionSemanalSeguroOnOffVO
    }

    override fun onResume() {
        super.onResume()

        CoreFacade.registerEvent("ScrOnOffProgramacion")

        // A week already in memory, either restored or kept from an earlier resume, skips the week
        // request and just repaints; the dates are fetched if not yet held. Otherwise the week is
        // fetched, and the dates follow it.
        if (programacionSemana == null) {
            // Paired with the onReload call in the date listener, which runs only when the chained
            // date request answers or fails.
            onLoadingStarted()
            ProgramacionSemanalAction(
                nucSeguro,
                getConsultaSemanaListener()
            ).onStart()
        } else {
            pintarProgramacionSemana()
            if (programacionFechas == null) {
                onLoadingStarted()
                consultarFechas()
            } else {
                pintarProgramacionFechas()
            }
        }
    }

    /**
     * On failure, when checkTimeout returns true, it calls onReload, shows a toast and finishes.
     * On success it stores the week, then on the UI thread paints it and starts the date request,
     * so the dates are always fetched after the week.
     */
    fun getConsultaSemanaListener(): RequestListener {
        return object : RequestListener {
            override fun send(
                method: String,
                Ko: String,
                params: Hashtable<*, *>?,
                errorScreenAct: ScreenAction?
            ) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (CoreFacade.checkTimeout(this@ProgramacionOnOffActivity, errorScreenAct)) {
                            onReload()
                            Toast.makeText(
                                this@ProgramacionOnOffActivity,
                                getString(R.string.error_generico_programacion),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    }
                })
            }

            override fun onResponse(vo: Any?) {
                // Stored before the UI post, so pintarProgramacionSemana inside the runnable reads
                // the new week.
                programacionSemana = vo as ProgramacionSemanalSeguroOnOffVO
                runOnUiThread(object : Runnable {
                    override fun run() {
                        pintarProgramacionSemana()
                        consultarFechas()
                    }
                })
            }
        }
    }

    /**
     * The answer is handled by getConsultaFechasListener; callers start the loading state before
     * calling it.
     */
    fun consultarFechas() {
        DateScheduleQueryAction(nucSeguro, getConsultaFechasListener()).onStart()
    }

    /**
     * Error handling matches the week listener. On success it stores the dates, then on the UI
     * thread calls onReload and marks them on the calendar.
     */
    fun getConsultaFechasListener(): RequestListener {
        return object : RequestListener {
            override fun send(
                method: String,
                KoId: String,
                params: Hashtable<*, *>?,
                errorScreenAct: ScreenAction?
            ) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (CoreFacade.checkTimeout(this@ProgramacionOnOffActivity, errorScreenAct)) {
                            onReload()
                            Toast.makeText(
                                this@ProgramacionOnOffActivity,
                                getString(R.string.error_generico_programacion),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    }
                })
            }

            override fun onResponse(vo: Any?) {
                programacionFechas = vo as ScheduleCalendarsVO
                runOnUiThread(object : Runnable {
                    override fun run() {
                        onReload()
                        pintarProgramacionFechas()
                    }
                })
            }
        }
    }

    fun pintarProgramacionFechas() {
        // The listener is detached so that marking the stored dates does not trigger requests
        findViewById<MaterialCalendarView>(R.id.calendarioFechas).setOnDateChangedListener(null)

        // Walks every year, month and day. Calendar months are 0-based, so a stored mes of 3
        // becomes Calendar.MONTH 2, which is March. The calendar starts from now with only the
        // date fields replaced, so the time of day is kept.
        programacionFechas?.calendars?.keys!!.forEach { anho ->
            (programacionFechas?.calendars!![anho] as ArrayList<MesProgramacionOnOffVO>).forEach { mesProgramacion ->
                mesProgramacion.dias.forEach { diaProgramacion ->
                    val calendar = GregorianCalendar()
                    calendar.set(Calendar.YEAR, anho.toInt())
                    calendar.set(Calendar.MONTH, mesProgramacion.mes!! - 1)
                    calendar.set(Calendar.DATE, diaProgramacion.day!!)
                    // Runs while the listener is detached, so marking a stored date sends no add
                    // request.
                    findViewById<MaterialCalendarView>(R.id.calendarioFechas)?.setDateSelected(
                        calendar.time,
                        true
                    )

                }
            }
        }

        // Reattached only after all stored dates are marked, so from here on every user toggle
        // goes to the server.
        findViewById<MaterialCalendarView>(R.id.calendarioFechas).setOnDateChangedListener(
            changeListener
        )
    }

    /**
     * A null week paints all seven days as unselected.
     */
    fun pintarProgramacionSemana() {
        pintaEltoSemana(findViewById<TextView>(R.id.lunes), programacionSemana?.lunes ?: false)
        pintaEltoSemana(findViewById<TextView>(R.id.martes), programacionSemana?.martes ?: false)
        pintaEltoSemana(
            findViewById<TextView>(R.id.miercoles),
            programacionSemana?.miercoles ?: false
        )
        pintaEltoSemana(findViewById<TextView>(R.id.jueves), programacionSemana?.jueves ?: false)
        pintaEltoSemana(findViewById<TextView>(R.id.viernes), programacionSemana?.viernes ?: false)
        pintaEltoSemana(findViewById<TextView>(R.id.sabado), programacionSemana?.sabado ?: false)
        pintaEltoSemana(findViewById<TextView>(R.id.domingo), programacionSemana?.domingo ?: false)
    }

    /**
     * Maps a day code to its field of the given model; a null model or a code outside 1 to 7 gives
     * false.
     */
    fun getValorDiaSemana(
        dia: Int,
        programacion: ProgramacionSemanalSeguroOnOffVO?
    ):Boolean =
        if (dia == LUNES) {
            programacion?.lunes ?: false
        } else if (dia == MARTES) {
            programacion?.martes ?: false
        } else if (dia == MIERCOLES) {
            programacion?.miercoles ?: false
        } else if (dia == JUEVES) {
            programacion?.jueves ?: false
        } else if (dia == VIERNES) {
            programacion?.viernes ?: false
        } else if (dia == SABADO) {
            programacion?.sabado ?: false
        } else if (dia == DOMINGO) {
            programacion?.domingo ?: false
        } else {
            false
        }

    /**
     * Reads from the current model, programacionSemana.
     */
    fun getValorDiaSemana(dia: Int):Boolean {
        return getValorDiaSemana(dia, programacionSemana)
    }

    /**
     * A code outside 1 to 7 changes nothing; the model must be non-null.
     */
    fun setValorDiaSemana(dia: Int, valor: Boolean) {
        if (dia == LUNES) {
            programacionSemana!!.lunes = valor
        } else if (dia == MARTES) {
            programacionSemana!!.martes = valor
        } else if (dia == MIERCOLES) {
            programacionSemana!!.miercoles = valor
        } else if (dia == JUEVES) {
            programacionSemana!!.jueves = valor
        } else if (dia == VIERNES) {
            programacionSemana!!.viernes = valor
        } else if (dia == SABADO) {
            programacionSemana!!.sabado = valor
        } else if (dia == DOMINGO) {
            programacionSemana!!.domingo = valor
        }
    }

    /**
     * true gives the selected background and false the plain one.
     */
    fun pintaEltoSemana(text: View, value: Boolean) {
        text.background = ContextCompat.getDrawable(
            this@ProgramacionOnOffActivity,
            if (value)
                R.drawable.background_dias_semana_selected
            else
                R.drawable.background_dias_semana
        )
    }

    /**
     * Changes the day at once and confirms it later. If Tuesday is off, the model and view turn on
     * before the request leaves, and the snapshot taken beforehand still holds off for a rollback.
     */
    fun cambiarDiaSemana(dia: Int, vistaDia: View) {
        // Copied before the flip, so the snapshot keeps the day's previous value.
        val estadoAnterior = programacionSemana?.copy()

        val valor = getValorDiaSemana(dia)

        setValorDiaSemana(dia, !valor)
        pintaEltoSemana(vistaDia, !valor)

        // The whole model is sent, including other days toggled whose updates have not been
        // answered yet.
        WeeklyScheduleUpdateAction(
            nucSeguro, programacionSemana!!, getActualizacionSemanaListener(
                estadoAnterior,
                dia, vistaDia
            )
        ).onStart()
    }

    /**
     * Captures the snapshot, day code and view, so each answer or failure touches only the day
     * that started this request.
     */
    fun getActualizacionSemanaListener(
        estadoAnterior: ProgramacionSemanalSeguroOnOffVO?,
        dia: Int, vistaDia: View
    ): RequestListener {
        return object : RequestListener {
            override fun send(
                method: String,
                KoId: String,
                params: Hashtable<*, *>?,
                errorScreenAct: ScreenAction?
            ) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (CoreFacade.checkTimeout(this@ProgramacionOnOffActivity, errorScreenAct)) {
                            // Skipped once the activity is closing, for example after an earlier
                            // failure already finished it.
                            if (!isFinishing) {
                                // Restore the day's previous state before leaving
                                setValorDiaSemana(dia, getValorDiaSemana(dia, estadoAnterior))
                                pintaEltoSemana(vistaDia, getValorDiaSemana(dia))
                                exitProgramacion(getString(R.string.texto_error_programacion))
                            }
                        }
                    }
                })
            }

            override fun onResponse(vo: Any?) {
                if (!isFinishing) {

                    // Only this day is copied from the server's answer, so local values of other
                    // days, which may have their own updates pending, are not overwritten. The
                    // model change and the repaint are both posted to the UI thread.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            // The server's answer is cast here and only the field for dia is read
                            // from it.
                            setValorDiaSemana(dia, getValorDiaSemana(dia, vo as ProgramacionSemanalSeguroOnOffVO))
                            pintaEltoSemana(vistaDia, getValorDiaSemana(dia))
                        }
                    })
                }
            }
        }
    }

    /**
     * The server answers with an id for the new date. A null or blank id ends the screen;
     * otherwise the date is recorded locally with that id so a later uncheck can find it.
     * nuevaFechaCalendario is called straight from onResponse, without runOnUiThread.
     */
    fun altaFecha(fecha: Date) {
        DateScheduleAddAction(nucSeguro, fecha, object : RequestListener {
            override fun send(
                method: String,
                KoId: String,
                params: Hashtable<*, *>?,
                errorScreenAct: ScreenAction?
            ) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (CoreFacade.checkTimeout(this@ProgramacionOnOffActivity, errorScreenAct)) {
                            exitProgramacion(getString(R.string.texto_error_programacion))
                        }
                    }
                })
            }

            override fun onResponse(vo: Any?) {
                // A null answer is allowed by the cast and is then handled as a blank id.
                val apiId = vo as String?

                if (apiId.isNullOrBlank()) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            exitProgramacion(getString(R.string.texto_error_programacion))
                        }
                    })
                } else {
                    nuevaFechaCalendario(
                        fecha,
                        apiId!!
                    )
                }
            }
        }).onStart()
    }

    /**
     * Finds the date's id in programacionFechas for the delete request, and on success removes the
     * date from the local lists.
     */
    fun bajaFecha(fecha: Date) {
        DateScheduleDeleteAction(nucSeguro, buscarApiID(fecha) ?: "", object : RequestListener {
            override fun send(
                method: String,
                KoId: String,
                params: Hashtable<*, *>?,
                errorScreenAct: ScreenAction?
            ) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (CoreFacade.checkTimeout(this@ProgramacionOnOffActivity, errorScreenAct)) {
                            exitProgramacion(getString(R.string.texto_error_programacion))
                        }
                    }
                })
            }

            override fun onResponse(vo: Any?) {
                borrarFechaCalendario(fecha)
            }
        }).onStart()
    }

    /**
     * Matches the year key, the 1-based month and the day. A date in March has Calendar.MONTH 2,
     * so aMes is 3. Returns the id of the matching day, or null when the year, month or day is
     * absent.
     */
    fun buscarApiID(fecha: Date): String? {
        val calendar = GregorianCalendar()
        calendar.time = fecha

        val aNyo = calendar.get(Calendar.YEAR)
        val aMes = calendar.get(Calendar.MONTH) + 1
        val aDia = calendar.get(Calendar.DATE)

        var apiID: String? = null
        // A year with no entry makes the ?. chain skip the loop, leaving apiID null.
        programacionFechas!!.calendars!![aNyo.toString()]?.forEach { mesProgramacion ->
            if (mesProgramacion.mes!! == aMes) {
                for (diaProgramacion in mesProgramacion.dias) {
                    if (diaProgramacion.day!! == aDia) {
                        apiID = diaProgramacion.apiId
                        break
                    }
                }
            }
        }

        return apiID
    }

    /**
     * Removes the matching day from its month and leaves the month in place even if it becomes
     * empty; an absent year or day changes nothing.
     */
    fun borrarFechaCalendario(fecha: Date) {
        val calendar = GregorianCalendar()
        calendar.time = fecha

        val aNyo = calendar.get(Calendar.YEAR)
        val aMes = calendar.get(Calendar.MONTH) + 1
        val aDia = calendar.get(Calendar.DATE)

        programacionFechas!!.calendars!![aNyo.toString()]?.forEach { mesProgramacion ->
            if (mesProgramacion.mes!! == aMes) {
                for (diaProgramacion in mesProgramacion.dias) {
                    if (diaProgramacion.day!! == aDia) {
                        mesProgramacion.dias.remove(diaProgramacion)

                        // Leaving the loop right after remove is needed: continuing a for-in over
                        // the list just changed would throw ConcurrentModificationException.
                        break
                    }
                }
            }
        }
    }

    /**
     * Handles three cases. A new year gets a list holding one month with this day. In a known
     * year, the day is appended to each month whose number matches. When no month matches, a new
     * month holding only this day is appended to that year.
     */
    fun nuevaFechaCalendario(fecha: Date, apiID: String) {
        val calendar = GregorianCalendar()
        calendar.time = fecha

        val aNyo = calendar.get(Calendar.YEAR)
        val aMes = calendar.get(Calendar.MONTH) + 1
        val aDia = calendar.get(Calendar.DATE)

        if (!programacionFechas?.calendars!!.containsKey(aNyo.toString())) {
            val dias = ArrayList<DayScheduleVO>()
            dias.add(
                DayScheduleVO(
                    aDia,
                    apiID
                )
            )

            val mes = MesProgramacionOnOffVO(aMes, dias)
            val meses = ArrayList<MesProgramacionOnOffVO>()
            meses.add(mes)

            programacionFechas?.calendars?.put(aNyo.toString(), meses)
        } else {
            var encontrado = false
            (programacionFechas!!.calendars!![aNyo.toString()] as ArrayList<MesProgramacionOnOffVO>).forEach { mesProgramacion ->
                if (mesProgramacion.mes!! == aMes) {
                    mesProgramacion.dias.add(
                        DayScheduleVO(
                            aDia,
                            apiID
                        )
                    )

                    encontrado = true
                }
            }
            if (!encontrado) {
                val dias = ArrayList<DayScheduleVO>()
                dias.add(
                    DayScheduleVO(
                        aDia,
                        apiID
                    )
                )

                val mes = MesProgramacionOnOffVO(aMes, dias)
                programacionFechas?.calendars!!.get(aNyo.toString())?.add(mes)
            }

        }
    }

    /**
     * Used by the later request failures; the long toast shows after the activity finishes.
     */
    fun exitProgramacion(mensaje: String) {
        Toast.makeText(this@ProgramacionOnOffActivity, mensaje, Toast.LENGTH_LONG).show()
        finish()
    }

    companion object
}
