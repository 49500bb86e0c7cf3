/*
 * Lists recent FAQ search titles in a RecyclerView and reports a tap as the row's index through
 * IndexCallback, leaving the caller to look up the entry.
 */
package faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

import models.DatedTitle;
import callbacks2.IndexCallback;
import viewholders.SearchItemHolder;

import java.util.ArrayList;

public class RecentSearchAdapter extends RecyclerView.Adapter<SearchItemHolder> {

  private ArrayList<DatedTitle> items;
  IndexCallback listener;

  public RecentSearchAdapter(ArrayList<DatedTitle> items, IndexCallback listener) {
    // Keeps the caller's list by reference, so changes to it show once the caller notifies the
    // adapter; a null list shows no rows.
    this.items = items;
    this.listener = listener;
  }

  @Override
  public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_busqueda_recienta, parent, false);
    return new SearchItemHolder(view);
  }

  @Override
  public void onBindViewHolder(SearchItemHolder holder, final int position) {
    holder.title.setText(items.get(position).getTitle());
    holder.title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Sends the bound position, which is an index into the list given at construction.
        listener.onSelected(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    if (items != null) {
      return items.size();
    }
    return 0;
  }
}
