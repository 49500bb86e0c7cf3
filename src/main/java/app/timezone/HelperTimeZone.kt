package app.timezone

import android.content.Context
import app.dialogs.TimeZoneChangeDialog
import com.elroro.CoreFacade
import com.lanvoto.SegurosIntegrationHolder
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Helper para la gestión del cambio de zona horaria de los usuarios de la app.
 */
class HelperTimeZone {

	companion object {
		fun checkTimezoneChange(context: Context, nucSeguro: String) {
			// Without a reference offset, nothing is compared, stored or shown.
			if (SegurosIntegrationHolder.getIntegration().timeZoneReferencia != null) {
				// Obtenemos el timezone actual
				val fmt = SimpleDateFormat("Z")
				// The "Z" pattern gives the current offset, such as "+0100", so a summer time
				// shift also counts as a change.
				val timezoneActual: String = fmt.format(Date())
				if (timezoneActual != SegurosIntegrationHolder.getIntegration().timeZoneReferencia) {
					// Si el timezone guardado es nulo o tiene un valor diferente al timezone actual, se mostrará el diálogo informativo de cambio
					// de timezone y se guardará con la clave de la póliza seleccionada el timezone actual.
					val storedTimezone = CoreFacade.getPersistenceManager2().getForm("APP_TIMEZONE-" + nucSeguro).orEmpty()
					if (storedTimezone.isEmpty() || storedTimezone != timezoneActual) {
						// Saved before the dialog is shown, so each policy sees it once per new
						// offset.
						CoreFacade.getPersistenceManager2().storeForm("APP_TIMEZONE-" + nucSeguro, timezoneActual)
						val diaTimeZoneChange = TimeZoneChangeDialog(context)
						diaTimeZoneChange.show()
					}
				}
			}
		}

	}

}
