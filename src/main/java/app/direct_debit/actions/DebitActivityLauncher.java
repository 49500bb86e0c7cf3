/*
 * Builds and starts the Intent that opens DomiciliacionesActivity. The three constructors chain,
 * and each one adds one optional value through its setter. buildIntent turns the origin, the hash
 * and the receipts flag into Bundle extras. start logs the run and then launches that Intent from
 * the held context.
 */
package app.direct_debit.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.daldaria.DomiciliacionesActivity;

public class DebitActivityLauncher extends BaseContextHelper  {
	
	private String origin;
	private String hash;
	private boolean goToReceipts;
	
	public DebitActivityLauncher(Context appContext, String origin) {
		super(appContext);
		
		setOrigin(origin);
	}
	
	public DebitActivityLauncher(Context appContext, String origin, String hash) {
		this(appContext, origin);
		
		setHash(hash);
	}
	
	public DebitActivityLauncher(Context appContext, String origin, String hash, boolean goToReceipts) {
		this(appContext, origin, hash);
		
		setGoToReceipts(goToReceipts);
	}
	
	public Intent buildIntent() {
		Bundle bundle = new Bundle();
		bundle.putString("origen", getOrigin());
		
		// A null hash adds no HASHDOMICILIACION extra at all.
		if (getHash() != null) {
			bundle.putString("HASHDOMICILIACION", getHash());
		}
		
		// The flag is written only when true, so a false value leaves IR_A_RECIBOS absent rather
		// than stored as false.
		if (isGoToReceipts()) {
			bundle.putBoolean("IR_A_RECIBOS", isGoToReceipts());
		}
		
		Intent intent = new Intent(getContext(), DomiciliacionesActivity.class);
		intent.putExtras(bundle);
		
		return intent;
	}
	
	public void start() {
		logExecution("DomiciliacionesActivityAction");
		getContext().startActivity(buildIntent());
	}
	
	public String getOrigin() {
		return origin;
	}
	
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	
	public String getHash() {
		return hash;
	}
	
	public void setHash(String hash) {
		this.hash = hash;
	}
	
	public boolean isGoToReceipts() {
		return goToReceipts;
	}

	public void setGoToReceipts(boolean goToReceipts) {
		this.goToReceipts = goToReceipts;
	}

}
