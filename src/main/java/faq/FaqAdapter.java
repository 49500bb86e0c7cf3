/*
 * Lists FAQ titles in a RecyclerView and reports taps by index through IndexCallback. The adapter
 * uses the caller's list as its displayed items and keeps a copy taken at construction. restoreAll
 * and showTopThree rewrite the displayed list in place from that copy without notifying the view,
 * so callers must refresh it afterwards.
 */
package faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

import models.FaqItem;
import callbacks2.IndexCallback;
import viewholders.SearchTitleHolder;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<SearchTitleHolder> {

  private List<FaqItem> items;
  private List<FaqItem> allItems;
  private IndexCallback listener;

  public FaqAdapter(List<FaqItem> items, IndexCallback listener) {
    this.items = items;
    this.listener = listener;
    allItems = new ArrayList<>();
    allItems.addAll(items);
  }

  @Override
  public SearchTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);
    return new SearchTitleHolder(view);
  }

  @Override
  public void onBindViewHolder(SearchTitleHolder holder, final int position) {
    holder.title.setText(items.get(position).getTitle());
    holder.title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reports the position captured at bind time, which is an index into the displayed list.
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

  public void restoreAll() {
    items.clear();
    items.addAll(allItems);
  }

  /**
   * Keeps the first three saved items, or all of them when there are fewer; with two saved items,
   * both are shown.
   */
  public void showTopThree() {
    items.clear();
    if(allItems.size() >= 3) {
      for(int i = 0; i<3;i++) {
        items.add(allItems.get(i));
      }
    } else {
      for(int i = 0; i<allItems.size() ;i++) {
        items.add(allItems.get(i));
      }
    }
  }

}
