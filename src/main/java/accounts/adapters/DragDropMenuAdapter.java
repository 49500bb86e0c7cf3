/*
 * Shows an editable tab order as a drag-and-drop list. The map from list position to tab id drives
 * both the row count and each row's title, which comes from ProductMenuController. Drop and remove
 * events rewrite that same map in place. A drop also saves both moved tabs' new positions through
 * the controller.
 */
package accounts.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ericharlow.DragNDrop.DropListener;
import com.ericharlow.DragNDrop.RemoveListener;

import app.menu.ProductMenuController;

import es.caixagalicia.activamovil.R;

import java.util.HashMap;

public final class DragDropMenuAdapter extends BaseAdapter implements DropListener, RemoveListener {
	private ProductMenuController helper;
	private int[] layoutIds;
	private int[] itemIds;
	private LayoutInflater inflater;
	/**
	 * Keys must be the contiguous positions 0 to n-1, because getCount uses the map's size and
	 * rows are looked up by position; this is the caller's own map, not a copy, so edits here are
	 * visible to the caller.
	 */
	private HashMap<Integer, Integer> positionMap;
	
	public DragDropMenuAdapter(Activity activity, HashMap<Integer, Integer> positionMap) {
		super();
		this.helper = new ProductMenuController(activity);
		init(activity, new int[] { R.layout.menu_position_row } , new int[] {R.id.menu_position_item}, positionMap);
	}

	private void init(Context context, int[] layoutIds, int[] itemIds, HashMap<Integer, Integer> positionMap) {
		inflater = LayoutInflater.from(context);
		this.itemIds = itemIds;
		this.layoutIds = layoutIds;
		this.positionMap = positionMap;
	}

	public int getCount() {
		return positionMap.size();
	}

	public Object getItem(int position) {
		return lookup(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public Integer lookup(int position) {
		return positionMap.get(position);
	}
	
	/**
	 * Recycled rows keep their ViewHolder in the tag, so only a new row pays for findViewById.
	 */
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;
		if (row == null) {
			row = inflater.inflate(layoutIds[0], null);

			holder = new ViewHolder();

			holder.label   = (TextView) row.findViewById(itemIds[0]);
		
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.label.setText(helper.getTabTitle(positionMap.get(position)));
	
		return row;
	}

	/**
	 * Removes the entry and shifts every later key down by one to keep the keys contiguous; for
	 * example {0:A,1:B,2:C} with which=1 becomes {0:A,1:C}.
	 */
	public void onRemove(int which) {
		if (which < 0 || which > positionMap.size()) return;
		int size = positionMap.size();
		positionMap.remove(which);
		for (int i = which + 1; i < size; i++) {
			positionMap.put(i - 1, positionMap.remove(i));
		}
	}

	/**
	 * A drop swaps the two entries rather than inserting; for example from=0, to=2 on
	 * {0:A,1:B,2:C} gives {0:C,1:B,2:A}, and A is saved at position 2 and C at 0.
	 */
	public void onDrop(int from, int to) {
		Integer fromTabId = positionMap.get(from);
		Integer toTabId = positionMap.get(to);
		positionMap.put(from, toTabId);
		positionMap.put(to, fromTabId);

		helper.applyTabSetting(fromTabId, to);
		helper.applyTabSetting(toTabId, from);
	}

	static class ViewHolder {
		TextView label;
	}
}
