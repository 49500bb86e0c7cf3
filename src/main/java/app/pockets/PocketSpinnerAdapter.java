/*
 * Adapts a list of BolsilloVO pockets for a spinner: the row count comes from the list, and each
 * row is an item_spinner_bolsillos view, recycled when one is passed in, showing only the pocket's
 * description.
 */
package app.pockets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elroro.vo.BolsilloVO;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;

public class PocketSpinnerAdapter extends BaseAdapter {
	ArrayList<BolsilloVO> pockets;
	Context context;

	public PocketSpinnerAdapter(ArrayList<BolsilloVO> dialogContent, Context context) {

		// Cargar todas las referencias
		pockets = dialogContent;
		this.context = context;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so the spinner shows nothing instead of failing.
		return (pockets != null) ? pockets.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return pockets.get(position);
	}

	@Override
	public View getView(int position, View savedView, ViewGroup parent) {
		View currentView = savedView;
		// Inflates only when no recycled view is passed in; a reused view keeps its layout and
		// only gets new text.
		if (savedView == null) {
			LayoutInflater layInflater = LayoutInflater.from(context);
			currentView = layInflater.inflate(R.layout.item_spinner_bolsillos, null);
		}

		BolsilloVO currentItem = (BolsilloVO) getItem(position);
		TextView bolsillonom = (TextView) currentView.findViewById(R.id.bolsilloid);
		bolsillonom.setText(currentItem.getDescripcion());
		return currentView;
	}

	@Override
	public long getItemId(int position) {

		// The id is the position itself, so ids change whenever the list order changes.
		return position;
	}
}
