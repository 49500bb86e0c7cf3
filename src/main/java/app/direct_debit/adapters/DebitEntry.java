/*
 * Pairs one debit with a list of its receipts for a list row; DebitListAdapter builds each of its
 * entries with a null receipts list.
 */
package app.direct_debit.adapters;

import app.melrato.model.Melrato;
import app.melrato.model.MelratoDetail;

import java.util.ArrayList;

class DebitEntry {
	
	private Melrato debit;
	private ArrayList<MelratoDetail> receipts;
	
	public DebitEntry(Melrato debit, ArrayList<MelratoDetail> receipts) {
		setDebit(debit);
		setReceipts(receipts);
	}

	public Melrato getDebit() {
		return debit;
	}

	public void setDebit(Melrato debit) {
		this.debit = debit;
	}

	public void setReceipts(ArrayList<MelratoDetail> receipts) {
		this.receipts = receipts;
	}
	
}
