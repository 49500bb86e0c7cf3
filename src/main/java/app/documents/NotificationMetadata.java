package app.documents;

import java.util.Hashtable;

/**
 * Esta clase representa el campo "METADATOS" de una notificacion.
 */
public class NotificationMetadata {

	/**
	 * These literals must match the keys in the incoming map. Renaming one makes its field
	 * silently stay null.
	 */
	private final String metadataKey = "METADATOS";
	private final String typeKey = "TIPO";
	private final String tokenKey = "TOKEN";
	private final String textKey = "TEXTO";
	private final String titleKey = "TITULO";
	private final String urlKey = "URL";
	private final String countKey = "COUNT";
	private final String cardKey = "TARJETA";
	private final String movementKeyName = "CLAVE_MOVIMIENTO";
	private final String actionKey = "ACCION";
	private final String impactUrl1Key = "URL_IMPACTO_1";
	private final String impactUrl2Key = "URL_IMPACTO_2";
	private final String impactUrl3Key = "URL_IMPACTO_3";
	private final String iconUrlKey = "URL_ICONO";
	private final String lottieUrlKey = "URL_LOTTIE";
	private final String loopLottieKey = "LOOP_LOTTIE";
	private final String ttlKey = "TTL";
	private final String campaignKey = "CAMPANA";
	private final String senderKey = "EMISOR";
	private final String priorityKey = "PRIORIDAD";
	private final String showDialogKey = "MOSTRAR_DIALOGO";
	
	private String type;
	private String token;
	private String text;
	private String title;
	private String url;
	private String count;
	private String cardType;
	private String movementKey;
	private String action;
	private String impactUrl1;
	private String impactUrl2;
	private String impactUrl3;
	private String iconUrl;
	private String lottieUrl;
	/**
	 * Kept as the raw string. It is not converted to a boolean here.
	 */
	private String loopLottie;
	/**
	 * Kept as the raw string. It is not parsed into a number here.
	 */
	private String ttl;
	private String campaign;
	private String sender;
	private String priority;
	private String showDialog;
	
	/**
	 * The constructor always overwrites this default, so the initial true never survives
	 * construction.
	 */
	private boolean hasMetadata = true;
	
	/**
	 * Constructor
	 * @param nd - Estructura que puede contener el campo "METADATOS".
	 */
	public NotificationMetadata(Hashtable nd) {
		// Hashtable cannot hold null values, so when the key is present the value fetched below is
		// non-null.
		setHasMetadata(nd.containsKey(metadataKey));
		
		if (getHasMetadata()) {
			// The block must be a nested Hashtable; any other type throws ClassCastException.
			Hashtable md = (Hashtable)nd.get(metadataKey);
			// A missing key gives null for that field. A non-String value throws
			// ClassCastException and aborts construction.
			setType((String)md.get(typeKey));
			setToken((String)md.get(tokenKey));
			
			setText((String)md.get(textKey));
			setTitle((String)md.get(titleKey));
			setUrl((String)md.get(urlKey));
			setCount((String)md.get(countKey));
			setCardType((String)md.get(cardKey));
			setMovementKey((String)md.get(movementKeyName));
			setAction((String)md.get(actionKey));
			setImpactUrl1((String)md.get(impactUrl1Key));
			setImpactUrl2((String)md.get(impactUrl2Key));
			setImpactUrl3((String)md.get(impactUrl3Key));
			setIconUrl((String)md.get(iconUrlKey));
			setLottieUrl((String)md.get(lottieUrlKey));
			setLoopLottie((String)md.get(loopLottieKey));
			setTtl((String)md.get(ttlKey));
			campaign = (String)md.get(campaignKey);
			sender = (String)md.get(senderKey);
			priority = (String)md.get(priorityKey);
			showDialog = (String)md.get(showDialogKey);
			
		}
	}
	
	/**
	 * Devuelve el tipo de notificacion.
	 * @return
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Modifica el tipo de notificacion.
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Devuelve el Token de la notificacion.
	 * @return
	 */
	public String getToken() {
		return token;
	}
	
	/**
	 * Modifica el Token de la notificacion.
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * Obtiene la cadena descriptiva del elemento.
	 * @return
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Modifica la cadena descriptiva del elemento.
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Modifica el titulo de la notificacion.
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param count
	 */
	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * @return cardType
	 */
	public String getCardType() {
		return cardType;
	}
	
	/**
	 * Establece el tipo de tarjeta a la que afecta el movimiento.
	 * @param cardType
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * @return movementKey
	 */
	public String getMovementKey() {
		return movementKey;
	}

	/**
	 * @param movementKey
	 */
	public void setMovementKey(String movementKey) {
		this.movementKey = movementKey;
	}

	/**
	 * @return action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return the impactUrl1
	 */
	public String getImpactUrl1() {
		return impactUrl1;
	}

	/**
	 * @param impactUrl1 the impactUrl1 to set
	 */
	public void setImpactUrl1(String impactUrl1) {
		this.impactUrl1 = impactUrl1;
	}

	/**
	 * @return the impactUrl2
	 */
	public String getImpactUrl2() {
		return impactUrl2;
	}

	/**
	 * @param impactUrl2 the impactUrl2 to set
	 */
	public void setImpactUrl2(String impactUrl2) {
		this.impactUrl2 = impactUrl2;
	}

	/**
	 * @return the impactUrl3
	 */
	public String getImpactUrl3() {
		return impactUrl3;
	}

	/**
	 * @param impactUrl3 the impactUrl3 to set
	 */
	public void setImpactUrl3(String impactUrl3) {
		this.impactUrl3 = impactUrl3;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * @param iconUrl the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @return the lottieUrl
	 */
	public String getLottieUrl() {
		return lottieUrl;
	}

	/**
	 * @param lottieUrl the lottieUrl to set
	 */
	public void setLottieUrl(String lottieUrl) {
		this.lottieUrl = lottieUrl;
	}

	/**
	 * @return the loopLottie
	 */
	public String getLoopLottie() {
		return loopLottie;
	}

	/**
	 * @param loopLottie the loopLottie to set
	 */
	public void setLoopLottie(String loopLottie) {
		this.loopLottie = loopLottie;
	}

	/**
	 * @return	TRUE si el mensaje de notificaciones trae un bloque METADATOS, FALSE en caso contrario
	 */
	public boolean getHasMetadata() {
		return hasMetadata;
	}
	
	/**
	 * @param ttl the ttl to set
	 */
	public void setTtl(String ttl) {
		this.ttl = ttl;
	}
	
	/**
	 * Establece si "esto" trae informacion.
	 * @param hasMetadata	TRUE si esto trae informacion, FALSE en caso contrario
	 */
	public void setHasMetadata(boolean hasMetadata) {
		this.hasMetadata = hasMetadata;
	}

	public String getTtl() {
		return ttl;
	}

	public String getCampaign() {
		return campaign;
	}

	public String getSender() {
		return sender;
	}

	public String getPriority() {
		return priority;
	}

	/**
	 * Raw text; "true" in any case asks for the detail dialog.
	 */
	public String getShowDialog() {
		return showDialog;
	}
}
