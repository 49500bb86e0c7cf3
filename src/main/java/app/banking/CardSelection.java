/*
 * Records which card is selected, together with its index and the index of the page it sits on; a
 * plain holder with no checks, and both indexes read zero until set.
 */
package app.banking;

import com.elroro.vo.TarjetaVO;

import java.io.Serializable;

public class CardSelection implements Serializable {

    private TarjetaVO card;
    private int index;
    private int pageIndex;


    public TarjetaVO getCard() {
        return this.card;
    }
    public void setCard(TarjetaVO card) {
        this.card = card;
    }

    public int getIndex() {
        return this.index;
    }
    public void setIndex(int index) {
        this.index = index;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

}
