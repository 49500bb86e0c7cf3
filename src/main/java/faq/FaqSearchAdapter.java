/*
 * Shows FAQ search results with the searched text in bold inside each title, and reports taps by
 * index. The query is fixed at construction and applied in onBindViewHolder through
 * highlightMatches.
 */
package faq;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

import models.FaqItem;
import callbacks2.IndexCallback;
import viewholders.SearchTitleHolder;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class FaqSearchAdapter extends RecyclerView.Adapter<SearchTitleHolder> {

  private Context context;
  private List<FaqItem> items;
  private List<FaqItem> filteredItems;
  private IndexCallback listener;
  private String query;

  public FaqSearchAdapter(Context context, String searchedText, List<FaqItem> items, IndexCallback listener) {
    this.items = items;
    this.listener = listener;
    this.context = context;
    this.query = searchedText;
    filteredItems = new ArrayList<>();
    filteredItems.addAll(items);
  }

  @Override
  public SearchTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_busqueda, parent, false);
    return new SearchTitleHolder(view);
  }

  @Override
  public void onBindViewHolder(SearchTitleHolder holder, final int position) {

    holder.title.setText(highlightMatches(query, items.get(position).getTitle()));
    holder.title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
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


  /**
   * Matches against a copy of the title that is decomposed to NFD, stripped of combining marks and
   * lowercased, so accents and case do not block a match; the spans still go on the original text.
   * Each match becomes bold, and the next search starts after the previous span, so matches never
   * overlap. For query "cuenta" and title "Mi Cuenta", start is 3, bold covers 3 to 9, and the
   * next search returns -1. A null or empty query returns the title untouched.
   */
  public CharSequence highlightMatches(String query, String text) {
    if (query != null) {
      if(query.equalsIgnoreCase(""))
        return text;
      else {
        // se busca sobre el texto sin acentos y en minusculas
        String textNormalize = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        int start = textNormalize.indexOf(query);
        if (start < 0) {
          return text;
        } else {
          Spannable spannable = new SpannableString(text);
          while (start >= 0) {
            StyleSpan highlightSpan = new StyleSpan(Typeface.BOLD);
            // Clamps both ends to the original text's length so setSpan never gets an index past
            // its end.
            int spanStart = Math.min(start, text.length());
            int spanEnd = Math.min(start + query.length(), text.length());
            spannable.setSpan(highlightSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = textNormalize.indexOf(query, spanEnd);
          }
          return spannable;
        }
      }
    }
    return text;
  }


}
