/*
 * Turns a vector of account movements into a sectioned list grouped by each movement's formatted
 * date. Each row is bound in one of two layouts: a short row for collapsed items, or a long row
 * for the selected item with value and accounting dates, type, balance and share/PDF actions.
 * createItem wraps every movement with a selection flag, createViewHolder picks a layout by view
 * type, and bindViewHolder fills it and expects a long holder exactly when the flag is set. A row
 * click takes the toggled flag, calls deselectAll, stores the flag and redraws the list.
 */
package app.movements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.widgets.ToxoCannotScrollHorizontallButton;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.AccountMovement;

import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import app.session.SessionCache;

public class AccountMovementsAdapter extends SectionedMovementsAdapter {

  private static String TAG = "CuentasSectionedAdapter";

  /**
   * Factory that constructs the adapter and then hands the movements to setData, so callers get a
   * populated adapter from one call.
   */
  public static AccountMovementsAdapter create(
      Context context, Vector<AccountMovement> movements) {
    AccountMovementsAdapter adapter = new AccountMovementsAdapter(context);
    adapter.setData(movements);
    return adapter;
  }

  public AccountMovementsAdapter(Context context) {
    super(context);
  }

  @Override
  protected String getSectionKey(Object item) {
    AccountMovement movement = (AccountMovement) item;
    // The stored value is multiplied by 1000 because Date takes milliseconds, so it is read as
    // seconds: 86,400 becomes 86,400,000 ms. The formatted date is the section key, so movements
    // with the same formatted date share a section.
    Date timestamp = new Date(movement.getTimeStampMillis() * 1000L);
    return formatSectionDate(timestamp);
  }

  @Override
  protected MovementItem createItem(Object data, boolean expanded) {
    // The expanded flag passed in becomes the item's selection state, which bindViewHolder reads
    // to decide between the long and short holder.
    return new AccountMovementItem((AccountMovement) data, expanded);
  }

  @Override
  protected ItemHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
    View row;
    // View type 9 gets the long layout with MovementViewHolder; any other value gets the short
    // layout with MovementShortViewHolder. Passing the parent with attachToRoot false resolves
    // layout params without adding the row to the parent.
    switch (viewType) {
      case 9: // view type of the long row
        row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.toxo_movimientos_row_long, parent, false);
        return new MovementViewHolder(row);
      default:
        row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.toxo_movimientos_row_short, parent, false);
        return new MovementShortViewHolder(row);
    }
  }

  @Override
  protected void bindViewHolder(Context context,
                                int section, int position, ItemHolder holder) {
    MovementItem item = (MovementItem) getItem(section, position);
    AccountMovement movement = (AccountMovement) item.getData();

    final String movementNum = movement.getNum();
    // Same seconds-to-milliseconds scaling as getSectionKey, so the row's time matches its section
    // date.
    Date timestamp = new Date(movement.getTimeStampMillis() * 1000L);

    // A selected item is bound as a long row, so its holder must have been created for view type
    // 9; a short holder here fails the cast with ClassCastException.
    if (item.isSelected()) {
      MovementViewHolder longHolder = (MovementViewHolder)holder;
      //set date
      longHolder.subtitleText.setText(timeFormat.format(timestamp));
      //set dates
      Date valueDate = null;
      Date accountingDate = null;
      // A ParseException is swallowed and leaves the date null, so the branches below show the raw
      // string instead of the reformatted one and binding carries on.
      try { valueDate = shortDateFormat.parse(movement.getValueDate()); }
      catch (ParseException pe) {}
      try { accountingDate = shortDateFormat.parse(movement.getAccountingDate()); }
      catch (ParseException pe) {}
      if (valueDate != null) {
        longHolder.dateValue.setText(displayDateFormat.format(valueDate));
      } else {
        longHolder.dateValue.setText(movement.getValueDate());
      }
      if (accountingDate != null) {
        longHolder.dateAccounting.setText(displayDateFormat.format(accountingDate));
      } else {
        longHolder.dateAccounting.setText(movement.getAccountingDate());
      }
      //set type
      if (SessionCache.getInstance().isOperationsLoaded()) {
        // The long type text is used only once the session cache reports operations loaded; until
        // then the movement's short type is shown.
        longHolder.typeLabel.setText(movement.getTypeLong());
      } else {
        longHolder.typeLabel.setText(movement.getType());
      }
      //set buttons
      bindActions(movementNum, longHolder.shareButton, longHolder.pdfButton, longHolder.pdfLayout);
      //set balance
      longHolder.balance.setText(movement.getBalance() + " " + movement.getCurrency());
      colorAmount(context, longHolder.balance);
    } else {
      MovementShortViewHolder shortHolder = (MovementShortViewHolder)holder;
      // The indicator shows only for movements that carry a number; INVISIBLE rather than GONE
      // keeps its space, so the row layout does not shift.
      if (movementNum != null) {
        shortHolder.indicator.setVisibility(View.VISIBLE);
      } else {
        shortHolder.indicator.setVisibility(View.INVISIBLE);
      }
      shortHolder.timeLabel.setText(timeFormat.format(timestamp));
    }

    // Both holder types extend MovementRowHolder, so the shared views below are bound through this
    // one cast whatever the layout.
    MovementRowHolder parent = (MovementRowHolder)holder;

    // Every row gets its icon background tinted, but showIcon is the negation of the selection
    // flag, so only collapsed rows get the icon image set.
    applyMovementIcon(parent.typeIcon, movement, !item.isSelected());

    // getSectionSize returns the section's row count, so position + 1 equal to it marks the last
    // row. For example, with count 3 the row at position 2 is the last one.
    if (getSectionSize(section) == position + 1) {
      //last item
      parent.bottomLine.setVisibility(View.GONE);
      parent.fullIndicator.setVisibility(View.GONE);
      parent.partialIndicator.setVisibility(View.VISIBLE);
    } else {
      // Both branches set all three views because holders are reused, and a row would otherwise
      // keep the visibility left by the last row bound to it.
      parent.bottomLine.setVisibility(View.VISIBLE);
      parent.fullIndicator.setVisibility(View.VISIBLE);
      parent.partialIndicator.setVisibility(View.GONE);
    }

    //concept
    parent.conceptText.setText(movement.getConcept());
    //set amount
    parent.amountText.setText(movement.getAmount()+" "+movement.getCurrency());
    // The amount, like the balance, is the raw value, a space and the currency: amount "-35,20"
    // with currency "EUR" gives "-35,20 EUR".
    colorAmount(context, parent.amountText);
    //store data in view
    holder.itemView.setTag(R.id.toxo_cuentas_row_data, item);
    //click handling
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The item is read back from the tag set during binding, so the click acts on the item the
        // row currently shows.
        MovementItem item = (MovementItem)v.getTag(R.id.toxo_cuentas_row_data);
        // The toggled value is taken before deselectAll runs, so it reflects the item's state at
        // click time; notifyDataSetChanged then rebinds the rows with the updated flags.
        boolean newState = !item.isSelected();
        deselectAll();
        item.setSelected(newState);
        notifyDataSetChanged();
      }
    });
  }

  /**
   * Tints the icon's background with the color from iconFor and, only when showIcon is true, sets
   * the matching image.
   */
  private void applyMovementIcon(ImageView icon, AccountMovement movement, boolean showIcon) {
    ColorIcon colorIcon = iconFor(movement);
    Drawable background = icon.getBackground();
    // mutate() gives this view its own drawable state, so tinting it does not change other views
    // that share the same background resource; a background of any other drawable class is left
    // untinted.
    if (background instanceof ShapeDrawable) {
      ((ShapeDrawable) background.mutate()).getPaint().setColor(colorIcon.getColor());
    } else if (background instanceof GradientDrawable) {
      ((GradientDrawable) background.mutate()).setColor(colorIcon.getColor());
    } else if (background instanceof ColorDrawable) {
      ((ColorDrawable) background.mutate()).setColor(colorIcon.getColor());
    }
    //set icon
    if (showIcon) {
      icon.setImageDrawable(colorIcon.getIcon());
    }
  }

  /**
   * Maps the movement's type number to a color and drawable; several numbers share a branch, e.g.
   * 18, 19, 22, 51 and 80 all get card_mov_transferencias, and an unlisted number such as 3 falls
   * to the default. Each call builds a new ColorIcon and loads the drawable from resources.
   */
  private ColorIcon iconFor(AccountMovement movement) {
    ColorIcon colorIcon;
    switch (movement.getTypeNum()) {
      // Movimiento de ingreso o abono
      case 0:
      case 1:
      case 2:
      case 97:
        colorIcon = new ColorIcon(Color.parseColor("#FF9933"),
            getContext().getResources().getDrawable(R.drawable.card_mov_ingresos));
        break;
      // Movimiento de pension
      case 4:
        colorIcon = new ColorIcon(Color.parseColor("#F0C103"),
            getContext().getResources().getDrawable(R.drawable.card_mov_pensiones));
        break;
      // Movimiento de dividendo
      case 7:
        colorIcon = new ColorIcon(Color.parseColor("#99CC66"),
            getContext().getResources().getDrawable(R.drawable.card_mov_dividendos));
        break;
      // Movimiento de leasing
      case 8:
        colorIcon = new ColorIcon(Color.parseColor("#5A85D7"),
            getContext().getResources().getDrawable(R.drawable.card_mov_leasing));
        break;
      case 10:
        colorIcon = new ColorIcon(Color.parseColor("#990099"),
            getContext().getResources().getDrawable(R.drawable.card_mov_abonos));
        break;
      case 11:
      case 12:
      case 13:
        colorIcon = new ColorIcon(Color.parseColor("#FF9999"),
            getContext().getResources().getDrawable(R.drawable.card_mov_intereses));
        break;
      // Movimiento de intereses pagados
      case 14:
      case 15:
        colorIcon = new ColorIcon(Color.parseColor("#CC6633"),
            getContext().getResources().getDrawable(R.drawable.card_mov_intereses_pagados));
        break;
      // Movimiento de transferencia
      case 18:
      case 19:
      case 22:
      case 51:
      case 80:
        colorIcon = new ColorIcon(Color.parseColor("#669933"),
            getContext().getResources().getDrawable(R.drawable.card_mov_transferencias));
        break;
      // Movimiento de reintegro en efectivo
      case 20:
        colorIcon = new ColorIcon(Color.parseColor("#FF9966"),
            getContext().getResources().getDrawable(R.drawable.card_mov_reintegros_efectivo));
        break;
      // Movimiento de comisiones
      case 23:
      case 100:
      case 101:
      case 102:
        colorIcon = new ColorIcon(Color.parseColor("#9999FF"),
            getContext().getResources().getDrawable(R.drawable.card_mov_comisiones));
        break;
      // Movimiento de electricidad
      case 24:
      case 92:
        colorIcon = new ColorIcon(Color.parseColor("#993366"),
            getContext().getResources().getDrawable(R.drawable.card_mov_electricidad));
        break;
      // Movimiento de telefono
      case 25:
        colorIcon = new ColorIcon(Color.parseColor("#FF9999"),
            getContext().getResources().getDrawable(R.drawable.card_mov_telefono));

        break;
      // Movimiento de recibos
      case 26:
        colorIcon = new ColorIcon(Color.parseColor("#CC6699"),
            getContext().getResources().getDrawable(R.drawable.card_mov_recibos));

        break;
      // Movimiento de contribuciones o impuestos
      case 27:
        colorIcon = new ColorIcon(Color.parseColor("#AAAA55"),
            getContext().getResources().getDrawable(R.drawable.card_mov_contribuciones_impuestos));
        break;
      // Movimiento de cargos varios
      case 30:
        colorIcon = new ColorIcon(Color.parseColor("#99CCCC"),
            getContext().getResources().getDrawable(R.drawable.card_mov_cargos_varios));

        break;
      // Movimiento de comision
      case 31:
        colorIcon = new ColorIcon(Color.parseColor("#996699"),
            getContext().getResources().getDrawable(R.drawable.card_mov_comision));

        break;
      // Movimiento de cheques o gasolina
      case 32:
      case 93:
        colorIcon = new ColorIcon(Color.parseColor("#F0C103"),
            getContext().getResources().getDrawable(R.drawable.card_mov_cheques_gasolina));
        break;
      // Movimiento de abono de recibos
      case 37:
        colorIcon = new ColorIcon(Color.parseColor("#99CC66"),
            getContext().getResources().getDrawable(R.drawable.card_mov_abono_recibos));

        break;
      case 40:
        colorIcon = new ColorIcon(Color.parseColor("#5A85D7"),
            getContext().getResources().getDrawable(R.drawable.card_mov_compraventa_valores));

        break;
      // Movimiento de prestamos
      case 41:
        colorIcon = new ColorIcon(Color.parseColor("#990099"),
            getContext().getResources().getDrawable(R.drawable.card_mov_operaciones_prestamos));

        break;
      // Traspaso
      case 45:
      case 69:
      case 70:
      case 71:
      case 72:
        colorIcon = new ColorIcon(Color.parseColor("#FF9999"),
            getContext().getResources().getDrawable(R.drawable.card_mov_traspaso));

        break;
      // Operacion anulada
      case 47:
        colorIcon = new ColorIcon(Color.parseColor("#CC6633"),
            getContext().getResources().getDrawable(R.drawable.card_mov_anulacion_operacion));

        break;
      case 49:
      case 57:
      case 90:
        colorIcon = new ColorIcon(Color.parseColor("#FF9966"),
            getContext().getResources().getDrawable(R.drawable.card_mov_cajero_automatico));

        break;
      // Uso de las tarjetas
      case 62:
      case 85:
      case 86:
      case 87:
        colorIcon = new ColorIcon(Color.parseColor("#669933"),
            getContext().getResources().getDrawable(R.drawable.card_mov_tarjeta));

        break;
      case 64:
        colorIcon = new ColorIcon(Color.parseColor("#9999FF"),
            getContext().getResources().getDrawable(R.drawable.card_mov_comision));

        break;
      case 65:
        colorIcon = new ColorIcon(Color.parseColor("#9999FF"),
            getContext().getResources().getDrawable(R.drawable.card_mov_inem));

        break;
      // Movimiento de impuesto aplicado
      case 66:
        colorIcon = new ColorIcon(Color.parseColor("#993366"),
            getContext().getResources().getDrawable(R.drawable.card_mov_impuesto));
        break;
      case 73:
      case 81:
      case 89:
        colorIcon = new ColorIcon(Color.parseColor("#CC6699"),
            getContext().getResources().getDrawable(R.drawable.card_mov_tpv));
        break;
      case 76:
        colorIcon = new ColorIcon(Color.parseColor("#DEC3A9"),
            getContext().getResources().getDrawable(R.drawable.card_mov_penalizacion_reintegro));
        break;
      case 78:
        colorIcon = new ColorIcon(Color.parseColor("#AAAA55"),
            getContext().getResources().getDrawable(R.drawable.card_mov_cancelacion));
        break;
      case 83:
        colorIcon = new ColorIcon(Color.parseColor("#99CCCC"),
            getContext().getResources().getDrawable(R.drawable.card_mov_credito_instantaneo));
        break;
      case 88:
        colorIcon = new ColorIcon(Color.parseColor("#996699"),
            getContext().getResources().getDrawable(R.drawable.card_mov_seguros));
        break;
      case 91:
        colorIcon = new ColorIcon(Color.parseColor("#DEC3A9"),
            getContext().getResources().getDrawable(R.drawable.card_mov_recibo_agua));
        break;
      case 94:
        colorIcon = new ColorIcon(Color.parseColor("#F0C103"),
            getContext().getResources().getDrawable(R.drawable.card_mov_verificaciones));
        break;
      // Every branch assigns colorIcon before breaking, so iconFor always returns a ColorIcon,
      // with the generic drawable for any unlisted number.
      default:
        colorIcon = new ColorIcon(Color.parseColor("#cc3300"),
            getContext().getResources().getDrawable(R.drawable.card_mov_kind_generic));
        break;
    }
    return colorIcon;
  }

  /**
   * Holder for the long row; it fills the inherited MovementRowHolder views plus the detail views
   * only the long layout has.
   */
  public class MovementViewHolder extends MovementRowHolder {

    public TextView dateAccounting = null;
    public TextView dateValue = null;
    public TextView balance = null;
    public ToxoCannotScrollHorizontallButton shareButton = null;
    public ToxoCannotScrollHorizontallButton pdfButton = null;
    public LinearLayout pdfLayout = null;
    public TextView typeLabel = null;

    public MovementViewHolder(View convertView) {
      super(convertView);
      // ViewHolder items for full expansions
      subtitleText = (TextView) convertView.findViewById(R.id.movimientoHora);
      partialIndicator = convertView.findViewById(R.id.partial_indicator);
      bottomLine = convertView.findViewById(R.id.linea_inferior_movimientos);
      fullIndicator = convertView.findViewById(R.id.full_indicator);
      conceptText = (TextView) convertView.findViewById(R.id.movimientoConcepto);
      amountText = (TextView) convertView.findViewById(R.id.movimientoImporte);
      dateAccounting = (TextView) convertView.findViewById(R.id.movimientoFechaContable);
      dateValue = (TextView) convertView.findViewById(R.id.movimientoFechaValor);
      balance = (TextView) convertView.findViewById(R.id.movimientoSaldo);
      shareButton = (ToxoCannotScrollHorizontallButton) convertView.findViewById(R.id.boton_compartir);
      pdfButton = (ToxoCannotScrollHorizontallButton) convertView.findViewById(R.id.boton_pdf);
      pdfLayout = (LinearLayout) convertView.findViewById(R.id.layout_pdf);
      typeLabel = (TextView) convertView.findViewById(R.id.movimientoTipo);
      typeIcon = (ImageView) convertView.findViewById(R.id.imgTipoMovimiento);
    }
  }

  /**
   * Holder for the collapsed row; it fills the same inherited views as the long holder plus the
   * time label and the number indicator.
   */
  public class MovementShortViewHolder extends MovementRowHolder {

    public TextView timeLabel = null;
    public ImageView indicator = null;

    public MovementShortViewHolder(View convertView) {
      super(convertView);
      timeLabel = (TextView) convertView.findViewById(R.id.movimientoHora);
      indicator = (ImageView) convertView.findViewById(R.id.numIndicator);
      partialIndicator = convertView.findViewById(R.id.partial_indicator);
      fullIndicator = convertView.findViewById(R.id.full_indicator);
      bottomLine = convertView.findViewById(R.id.linea_inferior_movimientos);
      conceptText = (TextView) convertView.findViewById(R.id.movimientoConcepto);
      amountText = (TextView) convertView.findViewById(R.id.movimientoImporte);
      typeIcon = (ImageView) convertView.findViewById(R.id.imgTipoMovimiento);
    }
  }

  /**
   * Pairs one movement with a mutable selection flag, so a click can flip it in place and the next
   * bind picks the layout from it.
   */
  private class AccountMovementItem implements MovementItem {

    private AccountMovement movement;
    private boolean expanded;

    @Override
    public Object getData() {
      return getMovement();
    }

    public AccountMovementItem(AccountMovement movement, boolean selected) {
      this.movement = movement;
      this.expanded = selected;
    }

    @Override
    public boolean isSelected() {
      return expanded;
    }

    @Override
    public void setSelected(boolean expanded) {
      this.expanded = expanded;
    }

    public AccountMovement getMovement() {
      return movement;
    }
  }
}
