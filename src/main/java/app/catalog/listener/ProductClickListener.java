package app.catalog.listener;

/**
 * Eventos para un producto seleccionado.
 *
 * @see app.catalog.adapter.ProductListAdapter
 */

public interface ProductClickListener {
    /**
     * Positions are indexes into the adapter's product list. Card clicks come only from the card
     * catalogue.
     */
    void onContractClick(int position);

    void onMoreInfoClick(int position);

    void onCardClick(int position);
}
