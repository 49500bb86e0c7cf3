/*
 * Fills the header of a card detail screen and manages its action bar items and the expandable
 * settings panel. bindViews looks up the card views once, and addMenuItems creates the settings,
 * report and favourites items, all hidden. showCard writes the number, contactless icon, expiry
 * and type label, then asks CardImageLoader to draw the card image. When the image loads,
 * applyCardColors repaints the action bar, status bar, header and texts on the UI thread with the
 * card's colours. The expanded flag mirrors whether the settings panel is shown: showCard
 * reapplies it and toggleExpanded flips it after telling the activity.
 */
package toxo.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.elroro.utils.UiUtils;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.allatro.bancamovil.vo.Favorite;

import app.cardimage.CardImageData;
import app.cardimage.CardImageLoader;
import app.cardimage.CardViewHolder;
import app.di2.CardTypeUtils;
import app.navigation.CardReportAction;
import app.log.DebugLog;
import app.session.SessionCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class CardDetailViewHelper
{
   private ToxoMovimientosDetailActivity  activity;

   /**
    * Reads expiry dates in dd-MM-yyyy form; displayFormat rewrites them as a two-digit month and
    * year.
    */
   private SimpleDateFormat               parseFormat;

   private SimpleDateFormat               displayFormat;

   private CardViews                      views;

   private MenuItem                       reportItem;

   private MenuItem                       settingsItem;

   private MenuItem                       favoriteItem;

   /**
    * True while the activity shows the card settings panel; it starts false and changes only
    * through setExpanded, which toggleExpanded calls.
    */
   private boolean                        expanded = false;

   public CardDetailViewHelper(ToxoMovimientosDetailActivity activity, View root, int cardColor)
   {
      this.activity = activity;

      this.views = bindViews(root, cardColor);

      this.parseFormat = new SimpleDateFormat("dd-MM-yyyy");
      this.displayFormat = new SimpleDateFormat("MM/yy");
   }

   /**
    * Rescata las referencias a todas las vistas que se muestran en el detalle de tarjeta y las almacena en la clase para poder acceder a ellas cuando sea necesario.
    */
   private CardViews bindViews(View root, int cardColor)
   {
      CardViews newViews = new CardViews();

      newViews.cardNumberText = (TextView) root.findViewById(R.id.cardNumberValue);
      newViews.accountText = (TextView) root.findViewById(R.id.layoutnumeroCuentaCaption);
      newViews.cardImage = (ImageView) root.findViewById(R.id.imagenTarjeta);
      newViews.detailLayout = root.findViewById(R.id.detalleLayout);
      newViews.chipImage = (ImageView) root.findViewById(R.id.imagenChip);
      newViews.expirationTitle = (TextView) root.findViewById(R.id.cardExpirationTitle);
      newViews.expirationValue = (TextView) root.findViewById(R.id.cardExpirationValue);
      newViews.arrowIcon = (ImageView) root.findViewById(R.id.iv_flecha);
      newViews.nfcIcon = (ImageView) root.findViewById(R.id.iv_nfc);

      // Transition names exist only from Lollipop on; the colour suffix makes them differ per
      // card, e.g. colour 2 gives imagenTarjeta2 and chipTarjeta2.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      {
         newViews.cardImage.setTransitionName("imagenTarjeta" + cardColor);
         newViews.chipImage.setTransitionName("chipTarjeta" + cardColor);
      }

      return newViews;
   }

   /**
    * Configura los botones de favoritos, informe y configuracion en la barra de acción.
    */
   public void addMenuItems(Menu menu)
   {
      // All three items share group 0 and id 0, so each is handled only by the listener
      // updateMenuItems attaches; the order values 0, 1 and 2 set their position.
      settingsItem = menu.add(0, 0, 0, activity.getString(R.string.title_configuracion_tarjeta));
      settingsItem.setIcon(R.drawable.icono_config_tarjetas);
      settingsItem.setVisible(false);
      MenuItemCompat.setShowAsAction(settingsItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

      reportItem = menu.add(0, 0, 1, activity.getString(R.string.messages_titleCardReport));
      reportItem.setIcon(R.drawable.icono_tarjeta_detail_informe);
      reportItem.setVisible(false);
      MenuItemCompat.setShowAsAction(reportItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

      favoriteItem = menu.add(0, 0, 2, activity.getString(R.string.title_Favoritos));
      favoriteItem.setIcon(R.drawable.home_bookmark_icon_enabled);
      favoriteItem.setVisible(false);
      MenuItemCompat.setShowAsAction(favoriteItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
   }

   /**
    * Carga la tarjeta recibida en el detalle de tarjeta.
    */
   public void showCard(final TarjetaVO card, int cardColor, boolean toggleSettings)
   {
      // Runs first so that a null card hides every item before the method logs and returns.
      updateMenuItems(card);

      if (card != null)
      {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
         {
            views.cardImage.setTransitionName("imagenTarjeta" + cardColor);
            views.chipImage.setTransitionName("chipTarjeta" + cardColor);
         }

         views.cardNumberText.setText(card.getFormatedNumber());

         if (card.isContactLess())
         {
            views.nfcIcon.setVisibility(View.VISIBLE);
         }
         else
         {
            views.nfcIcon.setVisibility(View.GONE);
         }

         // If the expiry does not match dd-MM-yyyy, formatExpiry shows the text unchanged.
         views.expirationValue.setText(formatExpiry(card.getCaducidad()));
         CardTypeUtils.setCardTypeLabel(card.getTipo(), activity, views.accountText);

         // The holder bundles the card image, number text and chip so the loader can draw the
         // card, with the detail layout as its background.
         CardViewHolder viewHolder = new CardViewHolder(views.cardImage, views.cardNumberText, views.chipImage);
         viewHolder.setBackgroundView(views.detailLayout);

         CardImageLoader cardImageLoader = new CardImageLoader(activity);
         // The image loads asynchronously, and colours are applied only when its data arrives,
         // through applyCardColors.
         CardImageLoader.CardImageListener imageListener = new CardImageLoader.CardImageListener()
         {
            @Override
            public void onCardImageLoaded(CardImageData cardData)
            {
               applyCardColors(cardData, views);
            }
         };

         DisplayMetrics metrics = new DisplayMetrics();
         activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

         cardImageLoader.displayCardImage(card, viewHolder, imageListener, null, metrics);

         // Re-applies the current panel state for the new card before any toggle. With expanded
         // false and toggleSettings true, the panel is first shown closed and then opened, leaving
         // expanded true.
         activity.showConfiguracionTarjeta(isExpanded(), card);

         if (toggleSettings)
         {
            toggleExpanded(card);
         }
      }
      else
      {
         DebugLog.warn("ToxoTarjetaDetailFragment", "Tarjeta es null");
      }
   }

   /**
    * Aplica los colores de la tarjeta a la barra de acción y a los textos e iconos del detalle.
    *
    * @param cardData La información relativa a una tarjeta concreta.
    */
   private void applyCardColors(final CardImageData cardData, final CardViews views)
   {
      // Skipped once the activity is finishing, because the image data can arrive after the screen
      // has started closing.
      if (activity != null && !activity.isFinishing())
      {
         // Posting through runOnUiThread runs the repaint on the UI thread, whichever thread the
         // loader callback comes from.
         activity.runOnUiThread(new Runnable()
         {
            @Override
            public void run()
            {
               int bgColor, textColor;

               // Null or empty colour strings fall back to a fixed background and white text; a
               // non-empty string that Color.parseColor cannot read throws
               // IllegalArgumentException.
               if (cardData.getBackgroundColor() != null && !cardData.getBackgroundColor().isEmpty())
               {
                  bgColor = Color.parseColor(cardData.getBackgroundColor());
               }
               else
               {
                  bgColor = Color.parseColor("#ff215098");
               }

               if (cardData.getFrontTextColor() != null && !cardData.getFrontTextColor().isEmpty())
               {
                  textColor = Color.parseColor(cardData.getFrontTextColor());
               }
               else
               {
                  textColor = Color.parseColor("#ffffffff");
               }

               // Skipped when getSupportActionBar() returns null.
               if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null)
               {
                  ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(bgColor));
               }

               // The status bar, header and content scrim get the same background as the action
               // bar, while the label, icons and expiry texts take the text colour.
               UiUtils.setStatusBarColor2(activity, bgColor);

               views.accountText.setTextColor(textColor);
               views.arrowIcon.setColorFilter(textColor);
               views.nfcIcon.setColorFilter(textColor);
               views.expirationTitle.setTextColor(textColor);
               views.expirationValue.setTextColor(textColor);

               activity.setContentScrimColor(bgColor);
               activity.setHeaderColor(bgColor);
            }
         });
      }
   }

   /**
    * Actualiza los botones de la barra de acción para la tarjeta.
    */
   public void updateMenuItems(final TarjetaVO tarjeta)
   {
      // A null card hides all three items; a non-null card shows report and settings and leaves
      // favourites to updateFavoriteItem.
      if (tarjeta != null)
      {
         if (reportItem != null)
         {
            reportItem.setVisible(true);
            reportItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
               @Override
               public boolean onMenuItemClick(MenuItem item)
               {
                  AnalyticsHelper.logEvent("Tarjetas_Detalle_Informe_Gastos");
                  CardReportAction.create(activity, tarjeta).launch();
                  // Returning false leaves the click unconsumed, so the menu's default handling
                  // still runs after the report is launched.
                  return false;
               }
            });
         }

         if (settingsItem != null)
         {
            settingsItem.setVisible(true);
            settingsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
               @Override
               public boolean onMenuItemClick(MenuItem item)
               {
                  // The settings item only opens or closes the panel for this card, through
                  // toggleExpanded.
                  toggleExpanded(tarjeta);
                  return false;
               }
            });
         }

         updateFavoriteItem(tarjeta);
      }
      else
      {
         if (reportItem != null)
         {
            reportItem.setVisible(false);
         }
         if (settingsItem != null)
         {
            settingsItem.setVisible(false);
         }
         if (favoriteItem != null)
         {
            favoriteItem.setVisible(false);
         }
      }
   }

   /**
    * Returns the expiry in MM/yy form; when parsing fails, the ParseException is caught and the
    * original value is returned.
    */
   private String formatExpiry(String expiry)
   {
      try
      {
         Date expirationDate = parseFormat.parse(expiry);
         expiry = displayFormat.format(expirationDate);
      }
      catch (ParseException e)
      {
      }

      return expiry;
   }

   /**
    * Indica si los detalles de tarjeta se estan mostrando o no.
    *
    * @return true si los detalles se estan mostrando. False en otro caso.
    */
   public boolean isExpanded()
   {
      return expanded;
   }

   /**
    * Establece si los detalles de tarjeta se estan mostrando o no.
    *
    * @param expanded true si los detalles se estan mostrando. False en otro caso.
    */
   public void setExpanded(boolean expanded)
   {
      this.expanded = expanded;
   }

   /**
    * Muestra u oculta los detalles de tarjeta según corresponda.
    *
    * @param tarjeta La tarjeta seleccionada actualmente.
    */
   public void toggleExpanded(TarjetaVO tarjeta)
   {
      // The activity is told the new state before the flag flips, so it receives !expanded;
      // starting from false, it shows the panel and the flag becomes true.
      activity.showConfiguracionTarjeta(!isExpanded(), tarjeta);
      setExpanded(!isExpanded());
   }

   /**
    * tarjeta must not be null, since it is dereferenced once the favourites item exists.
    */
   public void updateFavoriteItem(TarjetaVO tarjeta)
   {
      if (favoriteItem != null)
      {
         // A card counts as enabled unless it can be switched off and is currently off: apagable
         // true with encendida false gives false, and any other combination gives true.
         boolean isCardEnabledOnPlatform = (tarjeta.isApagable() && tarjeta.isEncendida()) || !tarjeta.isApagable();

         Vector<Favorite> cardOperations = SessionCache.getInstance().getOperationsByCard(tarjeta.getNumeroTarjeta());

         // Shows the item only when the session cache holds operations for this card number; the
         // check below may then hide it again.
         MovementsMenuHelper.setupHistoryItem(activity, cardOperations, favoriteItem, tarjeta);

         // Comprobación si tarjeta está activa/inactiva
         if (favoriteItem.isVisible() && !isCardEnabledOnPlatform)
         {
            favoriteItem.setVisible(false);
         }
      }
   }

   /**
    * Plain holder for the bound views, read directly by the outer class and captured by the image
    * listener.
    */
   class CardViews
   {
      private TextView cardNumberText;

      private TextView accountText;

      private TextView expirationTitle;

      private TextView expirationValue;

      private ImageView cardImage;

      private ImageView chipImage;

      private ImageView arrowIcon;

      private ImageView nfcIcon;

      private View detailLayout;
   }
}
