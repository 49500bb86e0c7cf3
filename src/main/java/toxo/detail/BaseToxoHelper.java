package toxo.detail;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;

/**
 * Clase base de los helpers que agrupan lógica para la actividad de movimientos.
 */
public abstract class BaseToxoHelper
{
   private static String                   tag = "ToxoMovimientosHelper";

   private ToxoMovimientosDetailActivity activity;

   /**
    * Constructor de la clase.
    *
    * @param activity La actividad sobre la que opera el helper.
    */
   public BaseToxoHelper(ToxoMovimientosDetailActivity activity)
   {
      super();
      setActivity(activity);
   }

   /**
    * Obtiene la actividad de movimientos sobre la que opera el Helper.
    *
    * @return La actividad de movimientos.
    */
   public ToxoMovimientosDetailActivity getActivity()
   {
      return activity;
   }

   /**
    * Establece la actividad de movimientos sobre la que operará el Helper.
    *
    * @param activity La actividad de movimientos.
    */
   public void setActivity(ToxoMovimientosDetailActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Obtiene la etiqueta de log con el nombre del Helper.
    *
    * @return La etiqueta del helper.
    */
   protected String getLogTag()
   {
      // Combines the activity's log tag with the helper's fully qualified class name, so each
      // subclass logs under its own tag. Requires the activity to be set.
      return getActivity().getLogTag() + " Helper " + this.getClass().getName().trim();
   }
}
