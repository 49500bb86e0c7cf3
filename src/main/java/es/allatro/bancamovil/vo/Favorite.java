/*
 * Wraps a saved favorite: an id, a description, a name that selects the payload type, and the
 * payload as a HashtableConvertible. The Hashtable constructor picks the payload class from the
 * name. The other constructor takes an already built payload and leaves id and description null.
 */
package es.allatro.bancamovil.vo;

import app.model.HashtableConvertible;

import java.io.Serializable;
import java.util.Hashtable;

public class Favorite implements Serializable {

	private String favoriteId;
	private String description;
	private String favoriteName;
	private HashtableConvertible favoriteData;

	public Favorite(Hashtable data){
		
		super();
		this.favoriteId = (String) data.get("FAVORITO_ID");
		this.description = (String) data.get("FAVORITO_DESC");
		this.favoriteName = (String) data.get("FAVORITO_NOMBRE");
		Hashtable favoriteDataHashtable = (Hashtable) data.get("FAVORITO_DATOS");
		// FAVORITO_NOMBRE must be present because equals is called on it; names are matched
		// exactly and case-sensitively. A name not listed here leaves favoriteData null. Each
		// branch hands the FAVORITO_DATOS Hashtable to that payload type's constructor.
		if (favoriteName.equals("Transferencias")) {
			TransferVO transferVO = new TransferVO(favoriteDataHashtable);
			this.favoriteData = transferVO;
		}
		else if (favoriteName.equals("RecargaMoviles")) {
			MobileTopUp mobileTopUp = new MobileTopUp(favoriteDataHashtable);
			this.favoriteData = mobileTopUp;
		}
		else if(favoriteName.equals("PagoMoviles")){
			FavoriteAccountHolder accountHolder = new FavoriteAccountHolder(favoriteDataHashtable);
			this.favoriteData = accountHolder;
		}
		else if(favoriteName.equals("BloqueoTarjetas")){
			CardReplacementVO cardReplacementVO = new CardReplacementVO(favoriteDataHashtable);
			this.favoriteData = cardReplacementVO;
		}
		else if(favoriteName.equals("LimiteEnCajeros")){
			CardLimitFavorite cardLimitFavorite= new CardLimitFavorite(favoriteDataHashtable);
			this.favoriteData = cardLimitFavorite;
		}
		else if(favoriteName.equals("ModalidadPago")){
			PaymentModalityFavorite paymentModalityFavorite = new PaymentModalityFavorite(favoriteDataHashtable);
			this.favoriteData = paymentModalityFavorite;
		}
		else if(favoriteName.equals("TraspasosC") || favoriteName.equals("TraspasosT")){
			PocketTransferVO pocketTransferVO = new PocketTransferVO(favoriteDataHashtable);
			this.favoriteData = pocketTransferVO;
		}
		else if (favoriteName.equals("RecargaTJMonedero")) {
			WalletTransfer walletTransfer = new WalletTransfer(favoriteDataHashtable);
			this.favoriteData = walletTransfer;
		}
	}

    public Favorite(String favName, HashtableConvertible favData) {
        this.favoriteId = null;
        this.description = null;
        this.favoriteName = favName;
        this.favoriteData = favData;
    }
	
	public HashtableConvertible getFavoriteData() {
		return this.favoriteData;
	}

	public void setFavoriteData(HashtableConvertible favoriteData) {
		this.favoriteData = favoriteData;
	}

	public String getFavoriteId() {
		return this.favoriteId;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String aDes) {
		this.description = aDes;
	}

	public String getFavoriteName() {
		return this.favoriteName;
	}
	
	/**
	 * Returns the description, which is null for favorites built with the two-argument constructor
	 * until setDescription is called.
	 */
	public String toString(){
		return description;
	}

}
