package app.documents

import es.allatro.bancamovil.vo.DeferredSignatureSummary
import java.util.Hashtable

/**
 * The mailbox as loaded: the current page of messages and the summary of pending signature and
 * document requests and files.
 */
class CorrespondenceData {
    var messagePage: MessagePage? = null
    // the list and the search results read it on every new holder: none pending until the bank's summary is set
    var signatureSummary: DeferredSignatureSummary? = DeferredSignatureSummary(Hashtable())
}
