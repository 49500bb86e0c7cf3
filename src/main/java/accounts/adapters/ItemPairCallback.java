/*
 * Callback receiving a selected index and its view/string pairs.
 */
package accounts.adapters;

import android.view.View;

import androidx.core.util.Pair;

public interface ItemPairCallback {
	public void onSelection(int selection, Pair<View, String>[] Pairs);
}
