package insurance.vo

/** The states an on/off coverage can be in, as the server names them in ESTADO. */
enum class CoverageStatus { ENCENDIDO, APAGADO, PROTEGIDO }
