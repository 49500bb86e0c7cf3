/*
 * Describes a transfer into a card wallet from an account or a card, with the chosen wallet range
 * and amount. The origin is paired with an integer type, 0 for accounts and 1 for cards, that
 * setOrigin keeps in step and toKHashtable writes out, so the origin can be rebuilt as the right
 * class when read back.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.NotifHashIdProvider;
import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Hashtable;

public class WalletTransfer extends SerializableVO implements Serializable {

    public static int accountOriginType = 0;
    public static int cardOriginType = 1;

    private NotifHashIdProvider origin;
    private CardWalletsVO cardWallet;
    private WalletRange wallet;
    private String amount;
    /**
     * -1 remains only if the table constructor finds no ORIGENTYPE; the other two constructors set
     * it through setOrigin.
     */
    private int originType = -1;

    public WalletTransfer(NotifHashIdProvider origin) {
        setOrigin(origin);
    }

    public WalletTransfer(NotifHashIdProvider origin, CardWalletsVO cardWallet, WalletRange wallet, String amount) {
        setOrigin(origin);
        setCardWallet(cardWallet);
        setWallet(wallet);
        setAmount(amount);
    }

    public WalletTransfer(Hashtable hashtable) {

        // The type must be read before ORIGEN, since it decides whether the origin becomes a
        // CuentaVO or a TarjetaVO; a non-numeric value throws NumberFormatException, and any type
        // other than 0 or 1 leaves origin null.
        if(hashtable.containsKey("ORIGENTYPE")){
            setOriginType(Integer.parseInt((String) hashtable.get("ORIGENTYPE")));
        }
        if(hashtable.containsKey("ORIGEN")){
            if(getOriginType() == accountOriginType) {
                setOrigin(new CuentaVO((Hashtable) hashtable.get("ORIGEN")));
            } else if(getOriginType() == cardOriginType) {
                setOrigin(new TarjetaVO((Hashtable) hashtable.get("ORIGEN")));
            }
        }
        setCardWallet(new CardWalletsVO((Hashtable)hashtable.get("TARJETAMONEDERO")));
        setWallet(new WalletRange((Hashtable) hashtable.get("MONEDERO")));
        setAmount((String) hashtable.get("IMPORTE"));
    }

    @Override
    public Hashtable toKHashtable() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("ORIGENTYPE", originType + "");
        // The origin must be a non-null SerializableVO subclass for this cast to succeed; amount,
        // card wallet and wallet must be non-null too.
        hashtable.put("ORIGEN", ((SerializableVO) getOrigin()).toKHashtable());
        hashtable.put("IMPORTE", getAmount());
        hashtable.put("TARJETAMONEDERO", getCardWallet().toKHashtable());
        hashtable.put("MONEDERO", getWallet().toKHashtable());
        return hashtable;
    }


    public NotifHashIdProvider getOrigin() {
        return origin;
    }

    // Setting the origin also updates the origin type (account or card)
    public void setOrigin(NotifHashIdProvider origin) {
        // A null origin falls into the else branch and is marked as a card.
        this.origin = origin;
        if(origin instanceof CuentaVO) {
            setOriginType(accountOriginType);
        } else {
            setOriginType(cardOriginType);
        }
    }

    public CardWalletsVO getCardWallet() {
        return cardWallet;
    }

    public void setCardWallet(CardWalletsVO cardWallet) {
        this.cardWallet = cardWallet;
    }

    public WalletRange getWallet() {
        return wallet;
    }

    public void setWallet(WalletRange wallet) {
        this.wallet = wallet;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getOriginType() {
        return originType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }
}
