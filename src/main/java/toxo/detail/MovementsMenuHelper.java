/*
 * Shows a product's favourites menu item only when the product has saved operations, and makes a
 * click on it open a FavoritesDialog for that product; a null item is ignored.
 */
package toxo.detail;

import android.content.Context;
import android.view.MenuItem;

import com.elroro.vo.ProductVO;

import es.allatro.bancamovil.vo.Favorite;

import es.allatro.bancamovil.dialogs.FavoritesDialog;

import java.util.Vector;

public class MovementsMenuHelper
{
   /**
    * Muestra el boton de favoritos solo si hay favoritos para el producto.
    */
   public static void setupHistoryItem(final Context context, Vector<Favorite> historicOperations, MenuItem historyItem, final ProductVO product)
   {
      if (historyItem != null)
      {
         if (historicOperations == null || historicOperations.isEmpty())
         {
            historyItem.setVisible(false);
            // Clearing the listener drops one set earlier for a different product.
            historyItem.setOnMenuItemClickListener(null);
         }
         else
         {
            historyItem.setVisible(true);
            historyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
               @Override
               public boolean onMenuItemClick(MenuItem item)
               {
                  FavoritesDialog favoritesDialog = new FavoritesDialog(context, product);
                  favoritesDialog.show();
                  // Returning false leaves the click unconsumed after the dialog opens.
                  return false;
               }
            });
         }
      }
   }
}
