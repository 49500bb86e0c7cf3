/*
 * Handles the PDF and share actions raised by the movements list. Each one downloads the document
 * at the given url with a PdfDownloadTask while the activity shows a downloading indicator. On
 * success the bytes are saved or shared through PdfHelper; on error, the error table and screen
 * action go to the activity's onResponse. In both outcomes the progress indicator is dismissed
 * first and the follow-up work is posted to the UI thread.
 */
package toxo.detail;

import android.app.Activity;

import com.elroro.utils.PdfHelper;

import net.calsato.PdfDownloadTask;

import app.callback.ResponseListener;
import activa.model.ModelAction;
import app.movements.SectionedMovementsAdapter;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;

import java.util.Hashtable;

public class ExportHelper extends BaseToxoHelper implements SectionedMovementsAdapter.MovementActionListener
{
   public ExportHelper(ToxoMovimientosDetailActivity activity)
   {
      super(activity);
   }

   @Override
   public void onPdfClick(String url)
   {
      // The indicator is shown before the download starts, and both listener branches dismiss it.
      getActivity().showDownloadingDocument();

      final Activity activity = getActivity();
      PdfDownloadTask pdfDownloadTask = new PdfDownloadTask(url, new ResponseListener()
      {
         @Override
         public void onResponse(final Hashtable errorTable, final ModelAction.ScreenAction screenAction)
         {
            getActivity().dismissProgress();
            activity.runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  getActivity().onResponse(errorTable, screenAction);
               }
            });
         }

         @Override
         public void onResponse(final Object result)
         {
            getActivity().dismissProgress();
            activity.runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  // The success result must be a byte array, since it is cast directly.
                  byte[] pdf = (byte[]) result;
                  new PdfHelper(activity).savePdf(pdf);
               }
            });
         }
      });
      // Nothing is downloaded until onStart is called.
      pdfDownloadTask.onStart();
   }

   @Override
   public void onShareClick(String url)
   {
      getActivity().showDownloadingDocument();

      final Activity activity = getActivity();
      PdfDownloadTask pdfDownloadTask = new PdfDownloadTask(url, new ResponseListener()
      {
         @Override
         public void onResponse(final Hashtable errorTable, final ModelAction.ScreenAction screenAction)
         {
            getActivity().dismissProgress();
            activity.runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  getActivity().onResponse(errorTable, screenAction);
               }
            });
         }

         @Override
         public void onResponse(final Object result)
         {
            getActivity().dismissProgress();
            activity.runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  byte[] pdf = (byte[]) result;
                  // Same download flow as onPdfClick; only the final step differs, sharing the
                  // bytes instead of saving them.
                  new PdfHelper(activity).sharePdf(pdf);
               }
            });
         }
      });
      pdfDownloadTask.onStart();
   }
}
