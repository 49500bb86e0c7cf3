/*
 * Holds the criteria for a virtual-card list query: the owning card, start and end times in epoch
 * milliseconds where 0 means unset, paging references, a status and a default-range flag. Setting
 * either date by hand clears the flag. Turning the flag on fills the range from six months before
 * now up to now.
 */
package virtualcard;

import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class VirtualCardFilter implements Serializable {

	private TarjetaVO card;
	private long startDate = 0;
	private long endDate = 0;
	private String moreReference;
	private String lessReference;
	private boolean defaultRange;
	private String status;

	public String getCardNetworkId() {
		return card.getNetworkId();
	}

	public TarjetaVO getCard() {
		return card;
	}

	public void setCard(TarjetaVO card) {
		this.card = card;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
		this.defaultRange = false;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
		this.defaultRange = false;
	}

	public String getMoreReference() {
		return moreReference;
	}

	public void setMoreReference(String moreReference) {
		this.moreReference = moreReference;
	}

	public String getLessReference() {
		return lessReference;
	}

	public boolean isDefaultRange() {
		return defaultRange;
	}

	public void setDefaultRange(boolean defaultRange) {
		this.defaultRange = defaultRange;
		if (defaultRange)
			applyDefaultRange();
	}

	private void applyDefaultRange() {

		Date end = new Date();

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -6);

		Date start = cal.getTime();

		this.setEndDate(end.getTime());
		this.setStartDate(start.getTime());
		// Both setters above clear defaultRange, so it is set back to true after them; without
		// this line setDefaultRange(true) would end with the flag false.
		this.defaultRange = true;

	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}	

}
