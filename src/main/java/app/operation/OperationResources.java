/*
 * Maps the name of a favourite operation to its icon, its button background and its title, so the
 * three lookups must list the same names. Six names are recognised, and TraspasosC and TraspasosT
 * share one set of resources. Any other name gives -1 for the drawables and an empty title.
 */
package app.operation;

import android.content.Context;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.Favorite;

public class OperationResources {

  public static int getOperationIcon(Favorite operation) {
    // Names are compared exactly and with case, and a null favourite name throws
    // NullPointerException here.
    if (operation.getFavoriteName().equals("PagoMoviles")) {
      return R.drawable.operaciones_halcash;
    } else if (operation.getFavoriteName().equals("RecargaMoviles")) {
      return R.drawable.operaciones_recarga_moviles;
    } else if (operation.getFavoriteName().equals("Transferencias")) {
      return R.drawable.operaciones_transferencias;
    } else if (operation.getFavoriteName().equals("TraspasosC")) {
      return R.drawable.operaciones_traspasos;
    } else if (operation.getFavoriteName().equals("TraspasosT")) {
      return R.drawable.operaciones_traspasos;
    } else if (operation
        .getFavoriteName()
        .equals("RecargaTJMonedero")) {
      return R.drawable.operaciones_recarga_monedero;
    } else {
      // -1 marks an unknown operation, so callers should test for it before using the value as a
      // drawable id.
      return -1;
    }
  }

  /**
   * The names and their order match getOperationIcon, so a new operation needs a case in all three
   * methods.
   */
  public static int getOperationBackground(Favorite operation) {
    if (operation.getFavoriteName().equals("PagoMoviles")) {
      return R.drawable.background_operations_button_halcash;
    } else if (operation.getFavoriteName().equals("RecargaMoviles")) {
      return R.drawable.background_operations_button_recarga_movil;
    } else if (operation.getFavoriteName().equals("Transferencias")) {
      return R.drawable.background_operations_button_transferencias;
    } else if (operation.getFavoriteName().equals("TraspasosC")) {
      return R.drawable.background_operations_button_traspasos;
    } else if (operation.getFavoriteName().equals("TraspasosT")) {
      return R.drawable.background_operations_button_traspasos;
    } else if (operation
        .getFavoriteName()
        .equals("RecargaTJMonedero")) {
      return R.drawable.background_operations_button_tarjetas_monedero;
    } else {
      // This is the same -1 marker as in getOperationIcon, here for a name that has no button
      // background.
      return -1;
    }
  }

  /**
   * Reads the titles from the given context's resources; the context is needed only for this
   * lookup.
   */
  public static String getOperationTitle(Favorite operation, Context context) {
    if (operation.getFavoriteName().equals("PagoMoviles")) {
      return context.getResources().getString(R.string.title_PagoMoviles);
    } else if (operation.getFavoriteName().equals("RecargaMoviles")) {
      return context.getResources().getString(R.string.title_RecargaMoviles);
    } else if (operation.getFavoriteName().equals("Transferencias")) {
      return context.getResources().getString(R.string.title_Transferencias);
    } else if (operation.getFavoriteName().equals("TraspasosC")) {
      return context.getResources().getString(R.string.title_Traspasos);
    } else if (operation.getFavoriteName().equals("TraspasosT")) {
      return context.getResources().getString(R.string.title_Traspasos);
    } else if (operation
        .getFavoriteName()
        .equals("RecargaTJMonedero")) {
      return context.getResources().getString(R.string.title_recarga_monedero);
    } else {
      // An empty title means the name matched no known operation.
      return "";
    }
  }
}
