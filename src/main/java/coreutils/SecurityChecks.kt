/*
 * Lists native libraries mapped into the current process whose paths contain any of a fixed set of
 * name fragments. systemLibs reads the process memory map, riskItems supplies the fragments, and
 * suspiciousLibraries matches them case-insensitively, reporting at most one library per fragment.
 * Read failures are only logged, leaving an empty or partial result.
 */
package coreutils

import app.log.DebugLog
import om.CollectionUtils
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.util.Locale

object SecurityChecks {
    /**
     * Obtiene las librerias asociadas al sistema
     *
     * @return Libreria cargadas en el sistema
     */
    private val systemLibs: ArrayList<String>
        get() {
            val libs: ArrayList<String> = ArrayList<String>()
            try {
                val fileName = "/proc/" + android.os.Process.myPid() + "/maps"
                BufferedReader(FileReader(fileName)).use { br ->
                    br.lineSequence().forEach { line ->
                        if (line.endsWith(".so")) {
                            // Drops only the text before the first space; the stored entry keeps
                            // the later columns along with the path, which the substring match in
                            // suspiciousLibraries tolerates.
                            val firstSpace = line.indexOf(" ")
                            libs.add(line.substring(firstSpace + 1))
                        }
                    }
                }
            } catch (e: FileNotFoundException) {
                // Errors are logged and the list gathered so far is returned.
                DebugLog.errorWithThrowable("SecurityUtils", "Error cargando librerias de sistema", e)
            } catch (e: IOException) {
                DebugLog.errorWithThrowable("SecurityUtils", "Error cargando librerias de sistema", e)
            }
            return libs
        }

    /**
     * Obtiene las librerias sospechosas cargadas en el sistema
     *
     * @return Librerias cargadas en el sistema que coinciden con alguna sospechosa
     */
    @JvmStatic
    val suspiciousLibraries: ArrayList<String>
        get() {
            // The map is reread on every access of suspiciousLibraries, since systemLibs is a
            // getter with no cache.
            val libs = systemLibs
            val suspiciousLibs = riskItems
            val coincidences = ArrayList<String>()
            for (suspicious in suspiciousLibs) {
                for (lib in libs) {
                    // Both sides are lowercased so for example "libFlex.so" matches the fragment
                    // "flex"; the break stops at the first match for each fragment.
                    if (lib.lowercase(Locale.getDefault()).contains(suspicious.lowercase(Locale.getDefault()))) {
                        coincidences.add(lib)
                        break
                    }
                }
            }
            return coincidences
        }

    /**
     * Obtiene las librerias relacionadas con muchas aplicaciones maliciosas
     *
     * @return Lista de nombre de librerias sospechosas
     */
    private val riskItems: ArrayList<String>
        get() = CollectionUtils.arrayListOf(
            arrayOf(
                "fridagadget",
                "substrateinserter",
                "libsubstrate",
                "substrateloader",
                "sslkillswitch2",
                "zzzzzliberty",
                "zzzzzzunsub",
                "cycript",
                "cyinject",
                "flex",
                "httpserverdebug",
                "substitute"
            )
        )
}
