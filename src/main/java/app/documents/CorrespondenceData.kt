package app.documents

import es.allatro.bancamovil.vo.DeferredSignatureSummary

/**
 * The mailbox as loaded: the current page of messages and the summary of pending signature and
 * document requests and files.
 */
class CorrespondenceData {
    var messagePage: MessagePage? = null
    var signatureSummary: DeferredSignatureSummary? = null
}
