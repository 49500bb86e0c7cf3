/*
 * Hooks for selecting or removing a BolsilloVO item at a list position.
 */
package app.callbacks;

import com.elroro.vo.BolsilloVO;

public interface ItemActionListener {
    void onItemSelected(BolsilloVO data, Integer position);
    void onItemRemoved(BolsilloVO data, Integer position);
}
