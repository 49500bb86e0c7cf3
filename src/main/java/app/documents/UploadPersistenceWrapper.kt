package app.documents

import java.io.Serializable
import upload.model.InfoPantallasObject

/**
 * Envoltura serializable que agrupa un [DocumentoSubidaFicheros] y su
 * [InfoPantallasObject] asociado.
 */
class UploadPersistenceWrapper(
  val documento: DocumentoSubidaFicheros,
  val pantallas: InfoPantallasObject,
) : Serializable
