/*
 * Fills the header of an account detail screen and drives its action bar items. The constructor
 * looks up the IBAN, balance, available balance, type caption, account icon and transition layout
 * once. addMenuItems then creates the edit, credit info, favourites and copy items. showAccount
 * writes an account's values into the views and calls updateMenuItems to show, hide and rewire
 * those items for that account. addMenuItems must run before updateMenuItems has any effect, since
 * each item is skipped while it is still null.
 */
package toxo.detail;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.allatro.bancamovil.vo.Favorite;

import app.account.IbanFormatter;
import loans.model.LoanCreditModel;
import loans.LoansNavigation;
import app.log.DebugLog;
import app.navigation.AccountsEditAction;
import app.navigation.LoansCreditsAction;
import app.session.SessionCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

public class AccountDetailViewHelper
{
   /**
    * Activity used for strings and clipboard access, and as the context for the actions started
    * from the menu.
    */
   private ToxoMovimientosDetailActivity  activity;

   /**
    * Created on first use by getFormatter; null until an account is shown.
    */
   private IbanFormatter                  formatter;

   private SimpleDateFormat               dateFormat;

   private SimpleDateFormat               monthFormat;

   /**
    * Holder with the header views found once in bindViews and read by showAccount.
    */
   private AccountViews                   views;

   /**
    * This item and the three below stay null until addMenuItems runs; updateMenuItems checks each
    * one before touching it.
    */
   private MenuItem                       bookmarkItem;

   private MenuItem                       copyIbanItem;

   private MenuItem                       editItem;

   private MenuItem                       creditInfoItem;

   public AccountDetailViewHelper(ToxoMovimientosDetailActivity activity, View root, int cuentaColor)
   {
      this.activity = activity;

      // Views are bound first so showAccount can write to them straight away.
      this.views = bindViews(root, cuentaColor);

      this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");
      this.monthFormat = new SimpleDateFormat("MM/yyyy");
   }

   /**
    * Rescata las referencias a todas las vistas que se muestran en el detalle de cuenta y las almacena en la clase para poder acceder a ellas cuando sea necesario.
    */
   private AccountViews bindViews(View root, int cuentaColor)
   {
      AccountViews newViews = new AccountViews();

      newViews.ibanText = (TextView) root.findViewById(R.id.textViewCuentaIban);
      newViews.balanceText = (TextView) root.findViewById(R.id.textViewSaldo);
      newViews.availableText = (TextView) root.findViewById(R.id.textViewDisponible);
      newViews.captionText = (TextView) root.findViewById(R.id.layoutIbanCaption);
      newViews.typeImage = (ImageView) root.findViewById(R.id.imgTipoCuenta);
      newViews.transitionLayout = root.findViewById(R.id.transitionLayout);

      // Transition names exist only from Lollipop on; the colour suffix makes them differ per
      // account, e.g. colour 3 gives fondoCuenta3 and imagenCuenta3.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      {
         newViews.transitionLayout.setTransitionName("fondoCuenta" + cuentaColor);
         newViews.typeImage.setTransitionName("imagenCuenta" + cuentaColor);
      }

      // Long-pressing the IBAN copies the text as displayed, that is the formatted IBAN, not the
      // raw value copied by the menu item.
      newViews.ibanText.setOnLongClickListener(new View.OnLongClickListener()
      {
         @Override
         public boolean onLongClick(View view)
         {
            TextView textView = (TextView) view;
            UiUtils.copyToClipboard(activity, activity.getString(R.string.clipboard_iban), String.valueOf(textView.getText()));
            // Returning false leaves the long click unconsumed, so other long-click handling on
            // the view can still run.
            return false;
         }
      });

      return newViews;
   }

   /**
    * Añade los botones de edición, información, favoritos y copia de IBAN a la barra de acción.
    */
   public void addMenuItems(Menu menu)
   {
      // All items use group 0 and id 0, so they are told apart only by the click listener
      // updateMenuItems attaches to each; the order values 0, 0, 1 and 2 set their position.
      editItem = menu.add(0, 0, 0, activity.getString(R.string.title_Favoritos));
      editItem.setIcon(R.drawable.icono_editar_cuenta);
      // Starts hidden; updateMenuItems shows it only for a non-credit account.
      editItem.setVisible(false);
      MenuItemCompat.setShowAsAction(editItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

      creditInfoItem = menu.add(0, 0, 0, activity.getString(R.string.title_activity_toxo_movimientos_detail));
      creditInfoItem.setIcon(R.drawable.crouton_info);
      creditInfoItem.setVisible(false);
      // Always placed in the bar when visible, unlike the other items, which appear there only if
      // there is room.
      MenuItemCompat.setShowAsAction(creditInfoItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

      bookmarkItem = menu.add(0, 0, 1, activity.getString(R.string.title_Favoritos));
      bookmarkItem.setIcon(R.drawable.home_bookmark_icon_enabled);
      bookmarkItem.setVisible(false);
      MenuItemCompat.setShowAsAction(bookmarkItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

      copyIbanItem = menu.add(0, 0, 2, activity.getString(R.string.title_copiar_portapapeles));
      copyIbanItem.setIcon(R.drawable.ic_content_copy);
      // The only item visible from the start; without an account its click does nothing.
      copyIbanItem.setVisible(true);
      MenuItemCompat.setShowAsAction(copyIbanItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
   }

   /**
    * Carga la cuenta recibida en la vista.
    */
   public void showAccount(final CuentaVO account, int cuentaColor)
   {
      // Runs first so that a null account hides the items before the method logs and returns.
      updateMenuItems(account);

      if (account != null)
      {
         // Re-applies the transition names because the colour can differ from the one passed to
         // the constructor.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
         {
            views.transitionLayout.setTransitionName("fondoCuenta" + cuentaColor);
            views.typeImage.setTransitionName("imagenCuenta" + cuentaColor);
         }

         views.ibanText.setText(getFormatter().formatAccount(account));

         views.captionText.setText(account.getTipo());

         // Amount and currency are joined by a space, e.g. 120,50 and EUR give "120,50 EUR",
         // before the suffix styling is applied.
         UiUtils.setSmallSuffixText(account.getSaldo() + " " + account.getMoneda(), views.balanceText);
         UiUtils.setSmallSuffixText(account.getSaldoDisponible() + " " + account.getMoneda(), views.availableText);
         // The icon is chosen from the account number.
         app.di2.UiUtils.setAccountTypeIcon(views.typeImage, account.getNumeroCuenta());
      }
      else
      {
         DebugLog.warn("ToxoCuentaDetailFragment", "Cuenta es null");
      }
   }

   /**
    * Actualiza los botones de la barra de acción para esta cuenta.
    */
   public void updateMenuItems(final CuentaVO account)
   {
      // Favourites visibility is delegated: the item shows only when the session cache holds saved
      // operations for this account number.
      if (bookmarkItem != null)
      {
         if (account != null)
         {
            Vector<Favorite> favorites = SessionCache.getInstance().getOperationsByAccount(account.getNumeroCuenta());

            MovementsMenuHelper.setupHistoryItem(activity, favorites, bookmarkItem, account);
         }
         else
         {
            bookmarkItem.setVisible(false);
         }
      }

      if (editItem != null)
      {
         // Edit and credit info exclude each other: a credit account shows only the info item, any
         // other account only the edit item, and a null account neither.
         if (account != null && !account.isCuentaCredito())
         {
            editItem.setVisible(true);
            editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
               @Override
               public boolean onMenuItemClick(MenuItem item)
               {
                  new AccountsEditAction(activity, account).execute();
                  return true;
               }
            });
         }
         else
         {
            editItem.setVisible(false);
         }
      }

      if (copyIbanItem != null)
      {
         // The listener is replaced on every call, so a click copies the IBAN of the account last
         // passed in; this item is never hidden here.
         copyIbanItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
         {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
               if (account != null)
               {
                  UiUtils.copyToClipboard(activity, activity.getString(R.string.clipboard_iban), account.getIban());
               }

               return true;
            }
         });
      }

      if (creditInfoItem != null)
      {
         if (account != null && account.isCuentaCredito())
         {
            creditInfoItem.setVisible(true);
            creditInfoItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
               @Override
               public boolean onMenuItemClick(MenuItem item)
               {
                  // Builds a one-entry list holding just this account number with type CRTO, and
                  // opens the loans screen at index 0.
                  LoanCreditModel itemData = new LoanCreditModel();
                  itemData.setNumber(account.getNumeroCuenta());
                  itemData.setType("CRTO");

                  ArrayList<LoanCreditModel> list = new ArrayList<LoanCreditModel>();
                  list.add(itemData);

                  LoansNavigation navigation = new LoansNavigation(list, 0);
                  new LoansCreditsAction(activity, navigation).execute();

                  return true;
               }
            });
         }
         else
         {
            creditInfoItem.setVisible(false);
         }
      }
   }

   /**
    * Obtiene el formateador de IBAN.
    *
    * @return El formateador de IBAN.
    */
   private IbanFormatter getFormatter()
   {
      // Lazily creates one formatter, which is reused for every later account.
      if (formatter == null)
      {
         formatter = new IbanFormatter();
      }

      return formatter;
   }

   /**
    * Plain holder of the bound header views; the outer class reads its fields directly.
    */
   class AccountViews
   {
      private TextView ibanText;

      private TextView captionText;

      private TextView balanceText;

      private TextView availableText;

      private ImageView typeImage;

      private View     transitionLayout;
   }
}
