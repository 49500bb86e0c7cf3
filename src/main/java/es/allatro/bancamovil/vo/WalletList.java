/*
 * Builds a list of WalletRange entries from the MONEDEROS vector of a response table; the result
 * always holds a non-null, possibly empty, vector.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class WalletList implements Serializable {

    private Vector<WalletRange> wallets;

    public static WalletList fromHashtable(Hashtable<String, Object> hashtable) {
        WalletList list = new WalletList();
        Vector walletlist = (Vector) hashtable.get("MONEDEROS");
        list.setWallets(new Vector<WalletRange>());
        if (walletlist != null) {
            // Each element must be a Hashtable, otherwise the unchecked cast fails with
            // ClassCastException; response order is preserved.
            for (Hashtable wallet : (Vector<Hashtable>) walletlist) {
                WalletRange item = new WalletRange(wallet);
                list.getWallets().add(item);
            }
        }
        return list;
    }

    public Vector<WalletRange> getWallets() {
        return wallets;
    }

    public void setWallets(Vector<WalletRange> wallets) {
        this.wallets = wallets;
    }
}
