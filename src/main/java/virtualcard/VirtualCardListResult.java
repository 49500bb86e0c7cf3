/*
 * Holds one reply page of virtual cards together with the filter that produced it and the paging
 * references returned alongside.
 */
package virtualcard;

import com.elroro.vo.Card;

import java.io.Serializable;
import java.util.Vector;

public class VirtualCardListResult implements Serializable {

	private VirtualCardFilter filter;
	private String moreReference;
	private String lessReference;
	private Vector<Card> cards;

	public VirtualCardFilter getFilter() {
		return filter;
	}

	public void setFilter(VirtualCardFilter filter) {
		this.filter = filter;
	}

	public String getMoreReference() {
		return moreReference;
	}

	public void setMoreReference(String moreReference) {
		this.moreReference = moreReference;
	}

	public void setLessReference(String lessReference) {
		this.lessReference = lessReference;
	}

	public Vector<Card> getCards() {
		// The list is created on the first call, so getCards never returns null and callers can
		// add to it directly.
		if (cards == null)
			cards = new Vector<Card>();
		return cards;
	}

}
