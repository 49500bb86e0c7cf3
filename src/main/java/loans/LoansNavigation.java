package loans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import loans.model.LoanCreditModel;

/**
 * What the loans screen opens on: the loans it lists and the index of the one shown first.
 */
public class LoansNavigation implements Serializable {

    private final ArrayList<LoanCreditModel> items;
    private final int index;

    public LoansNavigation(List<LoanCreditModel> items, int index) {
        this.items = new ArrayList<>(items);
        this.index = index;
    }

    public ArrayList<LoanCreditModel> getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }
}
