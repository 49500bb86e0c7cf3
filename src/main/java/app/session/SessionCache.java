/*
 * Holds one process-wide cache of session data (products, accounts, cards, recent operations,
 * notifications, movement lists, product details and per-user objects) that other modules read and
 * write through accessors. The single instance is created lazily by getInstance, which stamps the
 * creation time and then runs clearAll, so every data field starts empty until loadAll or the
 * individual setters fill it. loadAll stores the main lists and derives notification models from
 * the raw alert records. The finder and filter methods then search those lists by account number,
 * IBAN, card number or insurance code. Keyed tables for vectors, receipts and movements are
 * created on first insertion and set back to null by clearAll.
 */
package app.session;

import alerts2.AlertSettings;

import app.banking.OptionList;
import app.connection.ChatStatus;
import app.contact.Customer;
import app.documents.CorrespondenceData;
import app.melrato.model.Melrato;
import app.log.DebugLog;
import loans.model.LoanCreditModel;
import app.vo.ThirdPartyApplicationsResponseVO;

import com.elroro.utils.Product;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import coreutils.CoreUtils;

import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.FavoriteAccountHolder;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.vo.InvestmentFund;
import es.allatro.bancamovil.vo.LoanProduct;
import es.allatro.bancamovil.vo.LoanVO;
import es.allatro.bancamovil.vo.MobileTopUp;
import es.allatro.bancamovil.vo.PocketTransferVO;
import es.allatro.bancamovil.vo.PreauthorizedLimit;
import es.allatro.bancamovil.vo.PreauthorizedLimit2;
import es.allatro.bancamovil.vo.TransferVO;
import es.allatro.bancamovil.vo.WalletTransfer;

import insurance.vo.FlatRateSection;
import insurance.vo.InsuranceProduct;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Cache global de sesión.
 * Contiene los datos que son leídos y accesibles desde diferentes módulos.
 */
public class SessionCache {
	
	/**
	 * Set only inside getInstance and never reassigned afterwards, so clearAll empties the data
	 * but the same object is reused.
	 */
	private static SessionCache instance;
	
	/**
	 * Timestamp de iniciación de sesión.
	 */
	private long creationTime = -1;

	/**
	 * Read and written through isTokenValid and setTokenValid; clearAll leaves it unchanged.
	 */
	private boolean sessionActive;

	/**
	 * Starts at -1 and is touched only by its accessors; clearAll does not reset it.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Read and written through isBusy and setBusy rather than under its own name.
	 */
	private boolean cardsRefreshed;
	
	private boolean cardsLoading = false;

	//CACHE DE DATOS
	
	private Vector products;

	/**
	 * Raw alert records exactly as passed to loadAll; notifications holds the models built from
	 * the same vector.
	 */
	private Vector<LoanVO> notificationRecords;

	/**
	 * Built by buildNotifications, so after loadAll it is an empty list, not null, when no alerts
	 * were passed.
	 */
	private ArrayList<LoanCreditModel> notifications;

	/**
	 * The clearAll run by getInstance replaces this empty vector with null, so callers see null
	 * until loadAll supplies accounts; findAccount checks for that.
	 */
	private Vector accounts = new Vector<>();

	/**
	 * The favorite name of each element decides which data class it carries, and matchesAccount
	 * and matchesCard cast on that basis.
	 */
	private Vector<Favorite> operations;
	
	private Vector cards;
	
	/**
	 * Created here and never reassigned, so clearAll empties it in place instead of nulling it.
	 */
	private Hashtable<String, Boolean> blockedCards = new Hashtable<>();
	
	/** Tabla de vectores indexados por clave */
	private Hashtable vectorsByKey;
	
	/** Tabla de listas indexadas por clave */
	private Hashtable receiptsByKey;
	
	/** Tabla de listas indexadas por alias */
	private Hashtable receiptsByAlias;
	
	/** Indica si las cuentas están cargadas o no */
	private boolean accountsLoaded;

	/** Indica si las últimas operaciones están cargadas o no */
	private boolean operationsLoaded;

	private float balanceScale;
	
	/** Cacheo de movimientos indexados por clave de cuenta. */
	private Hashtable<String, ArrayList<Melrato>> movementsByAccount;

	/**
	 * Every detail method reaches this table through getDetailsByKey, which recreates it if it is
	 * null.
	 */
	private Hashtable<String, Product> detailsByKey = new Hashtable<>();
	
	/**
	 * Read and written through getSettings and setSettings; clearAll does not reset it.
	 */
	private ChatStatus filterState;
	
	private PreauthorizedLimit2 profile;
	
	/**
	 * Exposed as getTokenState and setTokenState; cleared by clearAll.
	 */
	private PreauthorizedLimit settings;
	
	/**
	 * Exposed as getSecurityState and setSecurityState; cleared by clearAll.
	 */
	private LoanProduct config;
	
	private CorrespondenceData userPreferences;
	
	private Vector<FundPlan> transferTemplates;
	
	private String userName;
	
	private Vector<InvestmentFund> scheduledPayments;
	
	private String lastLogin;
	
	private FlatRateSection productList;
	
	/**
	 * Exposed as getUpdater, setUpdater and clearUpdater; cleared by clearAll.
	 */
	private Customer securityState;
	
	/**
	 * Exposed as getConfig, setConfig and clearConfig; clearAll does not reset it.
	 */
	private AlertSettings tokenState;
	
	/** Cache cargada */
	private boolean cacheLoaded;
	
	private ThirdPartyApplicationsResponseVO actionListener;
	
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private SessionCache() {
		initialize();
	}
	
	public static SessionCache getInstance() {
		// Only the first call builds the object, and it then runs clearAll, which also clears the
		// CoreUtils cache.
		if (instance == null) {
			DebugLog.debugWithTag("CACHE_GLOBAL", "Creating new Cache Global");
			instance = new SessionCache();
			instance.clearAll();
		}	
		return instance;
	}

	public Hashtable<String, ArrayList<Melrato>> getMovementsByAccount() {
		return movementsByAccount;
	}
	
	public void putMovements(String key, ArrayList<Melrato> movements) {
		// The table is created on first insertion. A later put with the same key replaces that
		// account's list.
		if (movementsByAccount == null){
			movementsByAccount = new Hashtable<String, ArrayList<Melrato>>();
		}
		movementsByAccount.put(key, movements);
	}
	
	public void clearMovements() {
		// Afterwards getMovementsByAccount returns null until the next putMovements.
		this.movementsByAccount = null;
	}
	
	public Vector getProducts() {
		return products;
	}
	
	public CuentaVO findAccount(String ibanOrNumber) {
		if (accounts != null) {
			for (final CuentaVO a : (Vector<CuentaVO>) accounts) {
				// Matches either the account number or the IBAN, ignoring case. The first account
				// in vector order wins, and the result is null when accounts is null or nothing
				// matches.
				if (a.getNumeroCuenta().equalsIgnoreCase(ibanOrNumber) || a.getIban().equalsIgnoreCase(ibanOrNumber)) {
					return a;
				}
			}
		}
		return null;
	}
	
	public Vector getAccounts() {
		return accounts;
	}
	
	public Vector<Favorite> getOperations() {
		return operations;
	}
	
	public Vector<Favorite> getOperationsByAccount(String accountNum){
		// Always a new vector with the matching operations in their original order. It is empty,
		// not null, when operations is null.
		Vector<Favorite> lista = new Vector<Favorite>();

		if (this.operations != null){
			for (int i = 0; i < this.operations.size(); ++i) {
				if(matchesAccount(this.operations.get(i), accountNum)) {
					lista.add(this.operations.get(i));
				}
			}
		}
		return lista;
	}

	public Vector<Favorite> getOperationsByCard(String pan) {
		// Same shape as getOperationsByAccount, filtering with matchesCard instead.
		Vector<Favorite> lista=new Vector<Favorite>();
		if (operations != null){
			for (int i = 0; i < operations.size(); ++i) {
				if(matchesCard(operations.get(i), pan)) {
					lista.add(operations.get(i));
				}
			}
		}
		return lista;
	}

	public Vector<LoanVO> getNotificationRecords() {
		return notificationRecords;
	}
	
	public ArrayList<LoanCreditModel> getNotifications() {
		return notifications;
	}

	public void setProfile(PreauthorizedLimit2 profiles) {
		this.profile = profiles;
	}

	public PreauthorizedLimit2 getProfile() {
		return this.profile;
	}


	/**
	 * Actualiza una tarjeta con los valores del parámetro tarjeta.
	 * @param card tarjeta con los valores nuevos
	 */
	public void updateCard(TarjetaVO card){
		// Finds the cached card with the same number, ignoring case. The loop has no break, so if
		// the number appears twice the last copy is the one updated.
		TarjetaVO cardLocal = null;
		if (cards == null) {
			return;
		}
		for (final TarjetaVO t : (Vector<TarjetaVO>) cards) {
			if (t.getNumeroTarjeta().equalsIgnoreCase(card.getNumeroTarjeta())) {
				cardLocal=t;
			}
		}
		// An unknown card number leaves the cache untouched.
		if (cardLocal == null) {
			return;
		}
		// Only these five values are copied onto the cached object in place, and its other fields
		// keep their values. Any holder of that TarjetaVO sees the change.
		cardLocal.setBloqueada(card.getBloqueada());
		cardLocal.setEncendida(card.isEncendida());
		cardLocal.setOcultas(card.getOcultas());
		cardLocal.setRestriccionOperatoria(card.getRestriccionOperatoria());
		cardLocal.setApagable(card.isApagable());
	}

	public TarjetaVO findCard(String cardNum) {
		if (cards != null) {
			for (final TarjetaVO t : (Vector<TarjetaVO>) cards) {
				// Case-insensitive, first match wins; null when cards is null or nothing matches.
				if (t.getNumeroTarjeta().equalsIgnoreCase(cardNum)) {
					return t;
				}
			}
		}
		return null;
	}
	
	public TarjetaVO findCardFor(TarjetaVO card) {
		return findCard(card.getNumeroTarjeta());
	}

	public Vector getCards () {
		return cards;
	}
	
	public void putVectorByKey(String key, Vector v) {
		// Created on first use. A put on an existing key replaces the stored vector rather than
		// merging it.
		if (vectorsByKey == null) {
			vectorsByKey = new Hashtable();
		}
		vectorsByKey.put(key, v);
	}
	
	public void putReceiptByKey(String key, OptionList receipt) {
		if (receiptsByKey == null) {
			receiptsByKey = new Hashtable();
		}
		receiptsByKey.put(key, receipt);
	}

	public void putReceiptByAlias(String key, OptionList receipt) {
		if (receiptsByAlias == null) {
			receiptsByAlias = new Hashtable();
		}
		receiptsByAlias.put(key, receipt);
	}
	
	public void addVectorByKey(String key, Vector v) {
		// If the key is absent, the given vector itself is stored. Otherwise its elements are
		// appended to the stored vector in place. For example, with "A" holding [x],
		// addVectorByKey("A", [y, z]) leaves [x, y, z] under "A" in the very vector first passed
		// for "A".
		if (vectorsByKey == null) {
			vectorsByKey = new Hashtable();
		}
		Vector stored = (Vector) vectorsByKey.get(key);
		if (stored == null) {
			vectorsByKey.put(key, v);
		} else {
			stored.addAll(v);
		}
	}
	
	public Vector getVectorByKey(String key) {
		// Returns null both when the table was never created and when the key is missing.
		return vectorsByKey == null ? null : (Vector) vectorsByKey.get(key);
	}
	
	public OptionList getReceiptByKey(String key) {
		return receiptsByKey == null ? null : (OptionList) receiptsByKey.get(key);
	}
	
	public OptionList getReceiptByAlias(String key) {
		return receiptsByAlias == null ? null : (OptionList) receiptsByAlias.get(key);
	}

	public void setSettings(ChatStatus settings) {
		this.filterState = settings;
	}

	public ChatStatus getSettings() {
		return filterState;
	}

	public void loadAll(Vector products, Vector alerts, Vector accounts, Vector lastOperations, Vector cards) {
		// The vectors are stored as given, not copied. The loaded flags are not touched here, so
		// callers set accountsLoaded and operationsLoaded themselves.
		this.products 			= products;
		this.notificationRecords= alerts;
		// Derived from the same alerts argument, so records and models stay in step.
		this.notifications 		= buildNotifications(alerts);
		this.accounts 			= accounts;
		this.operations 		= lastOperations;
		this.cards 				= cards;
	}	
	
	/**
	 * Resets the data fields. It leaves creationTime, the loaded flags, sessionActive,
	 * selectedIndex, cardsRefreshed, cardsLoading, balanceScale, filterState and tokenState as
	 * they were.
	 */
	public void clearAll() {
		productList		= null;
		products 		= null;
		notificationRecords	= null;
		notifications 	= null;
		accounts 		= null;
		operations 		= null;
		cards 			= null;
		vectorsByKey 	= null;
		blockedCards.clear();
		receiptsByAlias = null;
		// Goes through getDetailsByKey, so this clear never hits a null field.
		getDetailsByKey().clear();
		receiptsByKey 	= null;
		setTransferTemplates(null);
		userName		= null;
		setScheduledPayments(null);
		lastLogin		= null;
		profile 		= null;
		settings 		= null;
		config 			= null;
		movementsByAccount = null;
		securityState	= null;
		userPreferences = null;
		actionListener	= null;
		// Empties the shared CoreUtils cache as well, so every clearAll, including the one run by
		// getInstance, affects it.
		CoreUtils.INSTANCE.getCache().clearCache();
	}
	public void clearProductList() {
		setProductList(null);
	}

	private void initialize() {
		setCreationTime(new Date().getTime());
	}

	/**
	 * Metodo para saber qué operaciones pertenecen a una tarjeta concreta
	 */
	private boolean matchesCard(Favorite myFavorite,String pan) {
		// Only three favorite kinds can have a card origin; any other name returns false. The card
		// number comparison is exact and case-sensitive, unlike findCard.
		if(myFavorite.getFavoriteName().equals("RecargaMoviles")){
			MobileTopUp recargaTelefonica = (MobileTopUp)myFavorite.getFavoriteData();
			if(recargaTelefonica.getOrigin() instanceof TarjetaVO) {
				TarjetaVO this_card=(TarjetaVO)recargaTelefonica.getOrigin();
				if(this_card.getNumeroTarjeta().equals(pan))
					return true;
			}
		}

		else if(myFavorite.getFavoriteName().equals("TraspasosT")){
			PocketTransferVO traspasoT=(PocketTransferVO)myFavorite.getFavoriteData();
			if(traspasoT.getOrigin() instanceof TarjetaVO) {
				TarjetaVO this_card=(TarjetaVO)traspasoT.getOrigin();
				if(this_card.getNumeroTarjeta().equals(pan))
					return true;
			}
		}else if(myFavorite.getFavoriteName().equals("RecargaTJMonedero")){
			WalletTransfer movViva=(WalletTransfer)myFavorite.getFavoriteData();
			if(movViva.getOrigin() instanceof TarjetaVO) {
				TarjetaVO this_card=(TarjetaVO)movViva.getOrigin();
				if(this_card.getNumeroTarjeta().equals(pan))
					return true;
			}
		}
		return false;
	}

	/**
	 * Metodo para saber qué operaciones pertenecen a una cuenta concreta
	 */
	private boolean matchesAccount(Favorite myFavorite, String accountNum) {
		// Checks five favorite kinds. For example, a "TraspasosC" favorite whose PocketTransferVO
		// origin is a CuentaVO numbered "123" matches "123" but not "0123", because equals is
		// exact.
		if(myFavorite.getFavoriteName().equals("RecargaMoviles")) {
			MobileTopUp recargaTelefonica = (MobileTopUp)myFavorite.getFavoriteData();
			if(recargaTelefonica.getOrigin() instanceof CuentaVO) {
				CuentaVO this_account=(CuentaVO)recargaTelefonica.getOrigin();
				if(this_account.getNumeroCuenta().equals(accountNum))
					return true;
			}
		} else if(myFavorite.getFavoriteName().equals("TraspasosC") ||
				myFavorite.getFavoriteName().equals("TraspasosT")){
			PocketTransferVO traspasoC=(PocketTransferVO)myFavorite.getFavoriteData();
			if(traspasoC.getOrigin() instanceof CuentaVO) {
				CuentaVO this_account=(CuentaVO)traspasoC.getOrigin();
				if(this_account.getNumeroCuenta().equals(accountNum))
					return true;
			}
		} else if(myFavorite.getFavoriteName().equals("Transferencias")){
			TransferVO transferencia=(TransferVO)myFavorite.getFavoriteData();
			// Transfers and mobile payments read the origin account number directly, without an
			// instanceof check.
			if(transferencia.getOrigin().getNumeroCuenta().equals(accountNum))
				return true;
		} else if(myFavorite.getFavoriteName().equals("PagoMoviles")){
			FavoriteAccountHolder pagoMovil=(FavoriteAccountHolder)myFavorite.getFavoriteData();
			if(pagoMovil.getOriginAccount().getNumeroCuenta().equals(accountNum))
				return true;
		} else if(myFavorite.getFavoriteName().equals("RecargaTJMonedero")){
			WalletTransfer movViva=(WalletTransfer)myFavorite.getFavoriteData();
			if(movViva.getOrigin() instanceof CuentaVO) {
				CuentaVO this_account=(CuentaVO)movViva.getOrigin();
				if(this_account.getNumeroCuenta().equals(accountNum))
					return true;
			}
		}
		return false;
	}

	public void setAccountsLoaded(boolean accountsLoaded) {
		this.accountsLoaded = accountsLoaded;
	}

	public boolean isAccountsLoaded() {
		return accountsLoaded;
	}

	public void setOperationsLoaded(boolean operationsLoaded) {
		this.operationsLoaded = operationsLoaded;
	}

	public boolean isOperationsLoaded() {
		return operationsLoaded;
	}

	public void setBalanceScale(float balanceScale) {
		this.balanceScale = balanceScale;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public Vector<FundPlan> getTransferTemplates() {
		return transferTemplates;
	}

	public void setTransferTemplates(Vector<FundPlan> vector) {
		this.transferTemplates = vector;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Vector<InvestmentFund> getScheduledPayments() {
		return scheduledPayments;
	}

	public void setScheduledPayments(Vector<InvestmentFund> scheduledPayments) {
		this.scheduledPayments = scheduledPayments;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public Hashtable<String, Product> getDetailsByKey() {
		// Recreated on demand, so this getter never returns null.
		if (detailsByKey == null) {
			detailsByKey = new Hashtable<String, Product>();
		}
		return detailsByKey;
	}

	public FlatRateSection getProductList() {
		return productList;
	}

	public void setProductList(FlatRateSection list) {
		this.productList = list;
	}
	
	public InsuranceProduct findProduct(String nuc) {
		if (productList != null) {
			// The items are cast through a raw Vector to InsuranceProduct. The NUC match ignores
			// case and the first match wins; the result is null when productList is null or
			// nothing matches.
			for (final InsuranceProduct p : (Vector<InsuranceProduct>) (Vector) productList.getInsuranceItems()) {
				if (p.getNuc().equalsIgnoreCase(nuc)) {
					return p;
				}
			}
		}
		return null;
	}
	
	/**
	 * Insertamos un detalle de un producto en la caché
	 * @param detail Detalle del producto
	 */
	public void putDetail(Product detail) {
		// A second put with the same code replaces the detail here.
		getDetailsByKey().put(detail.getCode(), detail);
		// The items are appended under the same code, so putting the same detail twice stores its
		// items twice in vectorsByKey.
		addVectorByKey(detail.getCode(), detail.getItems());
	}
	
	public void removeDetail(String productCode) {
		// Only the detail is removed; its items stay in vectorsByKey under the same code.
		getDetailsByKey().remove(productCode);
	}

	public Product getDetail(String productCode) {
		return getDetailsByKey().get(productCode);
	}
	
	public LoanProduct getSecurityState() {
		// Returns the LoanProduct held in config.
		return config;
	}

	public void setSecurityState(LoanProduct config) {
		this.config = config;
	}
	
	public boolean isTokenValid() {
		return sessionActive;
	}

	public void setTokenValid(boolean tokenValid) {
		this.sessionActive = tokenValid;
	}
	
	public boolean isCacheLoaded() {
		return cacheLoaded;
	}

	public void setCacheLoaded(boolean cacheLoaded) {
		this.cacheLoaded = cacheLoaded;
	}
	
	public PreauthorizedLimit getTokenState() {
		// Returns the PreauthorizedLimit held in settings.
		return settings;
	}

	public void setTokenState(PreauthorizedLimit settings) {
		this.settings = settings;
	}

	public boolean isBusy() {
		// Returns cardsRefreshed.
		return cardsRefreshed;
	}

	public void setBusy(boolean inInit) {
		this.cardsRefreshed = inInit;
	}

	public Customer getUpdater() {
		return securityState;
	}

	public void setUpdater(Customer updater) {
		this.securityState = updater;
	}
	
	public void clearUpdater() {
		setUpdater(null);
	}

	public CorrespondenceData getUserPreferences() {
		return userPreferences;
	}

	public void setUserPreferences(CorrespondenceData userPreferences) {
		this.userPreferences = userPreferences;
	}

	public AlertSettings getConfig() {
		// Returns the AlertSettings held in tokenState.
		return tokenState;
	}

	public void setConfig(AlertSettings config) {
		this.tokenState = config;
	}
	
	public void clearConfig( ) {
		setConfig(null);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public boolean isCardsLoading() {
		return cardsLoading;
	}

	public void setCardsLoading(boolean cardsLoading) {
		this.cardsLoading = cardsLoading;
	}

	public ThirdPartyApplicationsResponseVO getActionListener() {
		return actionListener;
	}
	
	public void setActionListener(ThirdPartyApplicationsResponseVO listener) {
		this.actionListener = listener;
	}

	public void clearActionListener( ) {
		setActionListener(null);
	}

	/**
	 * Each LoanVO becomes one LoanCreditModel, in the same order, copying the fields one by one.
	 */
	private ArrayList<LoanCreditModel> buildNotifications(Vector alerts) {
		// Always non-null: an empty list when alerts is null.
		ArrayList<LoanCreditModel> result = new ArrayList<LoanCreditModel>();
		if (alerts != null) {
			for (final LoanVO a : (Vector<LoanVO>) alerts) {
				final LoanCreditModel i = new LoanCreditModel();
				// Each alert yields exactly one model, in the same order as the vector.
				i.setId( a.getNotifHashId());
				i.setGuarantee(a.getGuarantee());
				i.setCurrency(a.getCurrency());
				i.setHostCurrency(a.getHostCurrency());
				i.setNumber(a.getLoanNumber());
				i.setBalance(a.getBalance());
				i.setType(a.getType());
				try {
					// Any exception while converting the cents value is caught, so this model's
					// balance cents stays unset by this step and the model is still added.
					i.setBalanceCents(Long.valueOf(a.getBalanceCents()));
				} catch (final Exception e) {
				}
				result.add(i);
			}
		}
		return result;
	}
	
}
