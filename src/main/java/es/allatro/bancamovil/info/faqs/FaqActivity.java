/*
 * Runs a help screen for frequently asked questions: it loads a list of popular questions,
 * searches titles while the user types and runs a full search on the keyboard's Done action, then
 * opens a chosen answer and sends click and rating requests to URLs from the URL manager. The
 * field step, together with faqs, searchResults, selectedAnswer and searchText, is the shared
 * state that the list and answer fragments read back through the public getters. Every request
 * goes through one OkHttpClient, and its callbacks run off the main thread, so each screen change
 * is posted with runOnUiThread. showToolbarTitle inflates the toolbar views that most other
 * methods use, so it must run before them.
 */
package es.allatro.bancamovil.info.faqs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.elroro.screen.activity.base.NCGActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AnalyticsHelper;

import app.banking.CrashReporter;
import app.log.DebugLog;
import app.persistence.PersistenceManager;
import callbacks2.ActionCallback;
import callbacks2.ResultsCallback;
import models.DatedTitle;
import models.FaqItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class FaqActivity extends NCGActivity implements FaqListFragment.OnFaqListadoListener,
		FaqAnswerFragment.OnFaqRespuestaListener {

	/**
	 * Value sent in the input-moment request header for searches fired while the user types
	 * (searchTitles with introMoment false).
	 */
	private final String temporalMoment = "temporal";
	/**
	 * Value sent in the input-moment request header when the user confirms a search with the
	 * keyboard's Done action.
	 */
	private final String introMoment = "intro";
	
	/**
	 * True while the toolbar shows the search field instead of the title; the search icon's click
	 * handler uses it to choose between clearing, collapsing and expanding.
	 */
	boolean searchActive = false;
	String searchText = "";

	/**
	 * Preference storage taken from App in onCreate; recent searches are kept in it under
	 * "BUSQUEDASRECIENTES".
	 */
	PersistenceManager storage;

	/**
	 * Hex user hash set by hashUserId and appended to every request URL; it is "UNKNOWN_USER" when
	 * no number is stored or hashing fails.
	 */
	String userId = "";

	/**
	 * onBackPressed moves down one level, and the fragment handlers set it to 2 or 3 when an
	 * answer opens.
	 */
	int step = 0; // 0=listado 1=busqueda 2=respuesta buscada 3=respuesta popular

	/**
	 * Fragment tags that showFragment uses to find an existing list or answer fragment instead of
	 * adding a second one.
	 */
	private final String listTag = "FAQ_LISTADO";
	private final String answerTag = "FAQ_RESPUESTA";

	FaqListFragment faqListFragment;
	FaqAnswerFragment answerFragment;

	/**
	 * Popular questions from loadPopularFaqs; onCategorySelected indexes into it by position.
	 */
	FaqItem[] faqs;
	/**
	 * Results of the most recent successful search; onSubcategorySelected indexes into it and a
	 * failed search leaves it unchanged.
	 */
	FaqItem[] searchResults;
	ArrayList<DatedTitle> recentSearches;
	/**
	 * Answer currently open; onFeedback reads its id, so it must be set before a rating is sent.
	 */
	FaqItem selectedAnswer;

	private Toolbar toolbar;
	private ImageView searchIcon;
	private TextView titleView;
	private EditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		storage = App.getPreferences();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// One client with 20-second connect, read and write timeouts serves every request this
		// activity makes.
		client = new OkHttpClient();
		client.setConnectTimeout(20, TimeUnit.SECONDS);
		client.setReadTimeout(20, TimeUnit.SECONDS);
		client.setWriteTimeout(20, TimeUnit.SECONDS);
		// Inflates the toolbar's custom view and binds searchEditText, searchIcon and titleView,
		// which applyTheme and the keyboard helpers need later.
		showToolbarTitle(getString(R.string.messages_SettingsTutorial));
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
			showToolbarTitle(getString(R.string.messages_SettingsTutorial));
	       	hashUserId();
	       	// onRestoreInstanceState runs before this method, so after recreation the restored
	       	// step picks the screen; a step of 3 matches no case and leaves the current fragments
	       	// as they are.
	       	switch(step) {
		        case 0: applyTheme(false);
		        	    // Popular questions are fetched only once: after a restore, faqs comes
		        	    // back from the bundle and no new request is made.
		        	    if (faqs == null) {
		        	    	showLoadingWithMessage(getString(R.string.toxo_cargando));
		        	    	loadPopularFaqs();
		        	    }
		        	    step = 0;
		        		break;
		        case 1: applyTheme(true);
		        		break;
		        // Recreates the answer screen for an answer that came from a search;
		        // selectedAnswer was restored from the bundle.
		        case 2: applyTheme(false);
		        	    answerFragment = new FaqAnswerFragment();
		            	showFragment(answerFragment, answerTag);
		            	step = 2;
		        		break;
	        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int homeId = android.R.id.home;
		int itemId = item.getItemId();
		if (itemId == homeId) {
			onBackPressed();
		}
		// Every menu item is reported as handled, but only the home button does anything.
		return true;
	}


	@Override
	public void onBackPressed() {
		showToolbarTitle(getString(R.string.messages_SettingsTutorial));
		hashUserId();
		hideKeyboard();
		// Each case rebuilds the screen one level up, and the step-- below then lowers the step to
		// match.
		switch(step) {
	        case 0: super.onBackPressed();
	        		break;
	        case 1: applyTheme(false);
	        		searchResults = null;
	        		showFragment(new FaqListFragment(), listTag);
	        		break;
	        // Going back from an answer opened from a search reopens the list with the search
	        // field still showing the last text, and step drops from 2 to 1.
	        case 2: applyTheme(true);
	        		showFragment(new FaqListFragment(), listTag);
	        		showSearchField();
	        		restoreSearchText();
	        		break;
	        // Going back from a popular answer sets step to 1 so that the decrement below lands on
	        // 0, the popular list.
	        case 3: applyTheme(false);
	        		step = 1;
	        		searchResults = null;
    				showFragment(new FaqListFragment(), listTag);
	        		break;
        }
		// After case 0 the activity is already finishing, so the step goes to -1 and no later code
		// reads it.
		step--;		
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {	
    	super.onSaveInstanceState(outState);
    	outState.putInt("ACTUAL_STEP", step);
    	// The FaqItem cast passed to putSerializable means FaqItem is Serializable; a null array
    	// or answer is stored as null and restored as null.
    	outState.putSerializable("FAQS", (FaqItem[]) faqs);
    	outState.putSerializable("BUSQUEDA", (FaqItem[]) searchResults);
    	outState.putSerializable("RESPUESTA", (FaqItem) selectedAnswer);
    	outState.putString("TEXTOBUSCADO", searchText);
    	outState.putBoolean("ESTADOBUSQUEDA", searchActive);
    }
	
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
        	// A missing step key falls back to 0, which makes onPostResume treat the screen as the
        	// popular list.
        	step = savedInstanceState.getInt("ACTUAL_STEP", 0);
        	faqs = (FaqItem[]) savedInstanceState.getSerializable("FAQS");
        	searchResults = (FaqItem[]) savedInstanceState.getSerializable("BUSQUEDA");
        	selectedAnswer = (FaqItem) savedInstanceState.getSerializable("RESPUESTA"); 	
        	searchText = savedInstanceState.getString("TEXTOBUSCADO");
        	searchActive = savedInstanceState.getBoolean("ESTADOBUSQUEDA");
        }
    }
    
    /**
     * Sets the toolbar to search mode (buscador true) or title mode, and attaches the editor
     * listeners each time it is called.
     */
    private void applyTheme(boolean buscador) {
    	searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {     
            @Override        
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {           
            	// Done runs the full search (searchFaqs) with the "intro" moment; on results it
            	// hides the keyboard and stores the typed text as a recent search.
            	if (actionId == EditorInfo.IME_ACTION_DONE) {
            		searchFaqs(searchEditText.getText().toString(), true, new ResultsCallback() {
        			@Override
        			public void onResults(FaqItem[] results) {
        				hideKeyboard();
        				saveRecentSearch(view.getText().toString());				
        			}

        			@Override
					public void onComplete() {
					}
        		},true);;
        		return true;
                }
                return false;        
            }
        });
    	
    	searchEditText.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				// Titles are suggested only once the text is longer than 3 characters, so "caja"
				// (4) sends a request but "caj" (3) does not; each such change sends one request.
				if (searchEditText.getText().toString().length() > 3) {
					searchTitles(searchEditText.getText().toString(), false, null,false);
				}
			}
		});
    	
    	// Title mode shows the title and hides the field without clearing searchText, so the next
    	// showSearchField can bring the text back.
    	if (!buscador) {
    		searchIcon.setImageResource(R.drawable.ic_buscar_focus);
    		searchEditText.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            searchActive = false;
    	}else {
    		showSearchField();
    	}
    }
    
    
    /**
     * Builds userId as the SHA-1 of the SHA-1 of the stored number; the result is 20 bytes,
     * written as 40 uppercase hex characters.
     */
    private void hashUserId() {    
    	String nactiva;
    	String userId = "UNKNOWN_USER";
    	try {    		
			
    		nactiva = App.getPreferences().getForm("NACTIVA");
			if (nactiva != null) {
				// El identificador es el doble SHA-1 del numero de activa, en hexadecimal
				MessageDigest digest1 = MessageDigest.getInstance("SHA-1"); 
				byte[] bytes1 = digest1.digest(nactiva.getBytes("UTF-8"));
		        // MessageDigest resets after digest(), so this second call hashes only the first
		        // 20-byte result.
		        byte[] hashedData = digest1.digest(bytes1);		
		    
		        StringBuilder child = new StringBuilder();
		        for (byte b : hashedData) {
		        	// Formatter treats a negative byte as unsigned, so byte -1 is written as "FF"
		        	// and every byte gives exactly two digits.
		        	child.append(String.format("%02X", b));
		        }
		        userId = child.toString();
		        DebugLog.info("AYUDA", "UserId [ "+userId+  " ]");
			}
			else {
				DebugLog.error("AYUDA", "No hay numero activa");
			}
		
    	}
		catch (Exception e) {
			DebugLog.error("AYUDA", "Exception when hashing nactiva "+e.getMessage());    		
		}
		// Assigned outside the try, so a missing number or a failure leaves "UNKNOWN_USER" rather
		// than an earlier hash.
		this.userId = userId;
	}
	
	/**
	 * Re-inflates the custom toolbar view on each call and rebinds the view fields, so any handler
	 * set on the old search icon, such as one from setConfirmAction, is replaced.
	 */
	public void showToolbarTitle(String title) {
	if(getSupportActionBar() != null) {
		getSupportActionBar().show();
		getSupportActionBar().setCustomView(R.layout.abs_faq);
		searchEditText = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.et_busqueda);
		searchIcon = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.iv_buscar);
		searchIcon.setColorFilter(Color.argb(255, 255, 255, 255));
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
										
				// The search toggle works only on list steps (0 and 1); while an answer is open a
				// tap does nothing.
				if(step < 2) {
					
					// Tapping with the field open clears non-empty text first; a second tap on the
					// empty field closes it and hides the keyboard.
					if (searchActive && searchEditText.getText().length() > 0) {
						searchEditText.setText("");
					}
					else if (searchActive && searchEditText.getText().length() == 0) {
						searchIcon.setImageResource(R.drawable.ic_buscar_focus);
		        		searchEditText.setVisibility(View.GONE);
		                titleView.setVisibility(View.VISIBLE);
		                searchActive = false;
		                hideKeyboard();
					}
					else {
						// With the field closed, a tap opens it, focuses it and raises the
						// keyboard.
						searchIcon.setImageResource(R.drawable.icon_form_cancel);
						searchEditText.setVisibility(View.VISIBLE);
						searchEditText.requestFocus();
						titleView.setVisibility(View.GONE);
						searchActive = true;
						showKeyboard();
					}
				}
				
			}
		});
	
		titleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.customTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
		titleView.setText(title);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Reads a color resource for the bar's background.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.toxo_corporate)));
	}
	}
	
	/**
	 * Makes the search icon a confirm button for the answer screen: the tap sends the answer
	 * fragment's comment as a not-useful rating and then runs the given callback.
	 */
	public void setConfirmAction(final ActionCallback callback) {
		searchIcon.setColorFilter(Color.argb(255, 255, 255, 255));
		searchIcon.setImageResource(R.drawable.icon_ok);
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FaqAnswerFragment respuesta = (FaqAnswerFragment) getSupportFragmentManager().findFragmentByTag(answerTag);
				if (respuesta != null) {
					// Skipped when no answer fragment is attached, but callback.onAction still
					// runs.
					onFeedback(respuesta.getComment(),false);
				}
				callback.onAction();
			}
		});
		
	}
	
	/**
	 * Unlike the toolbar's open tap, it also puts searchText back into the field and does not
	 * raise the keyboard.
	 */
	public void showSearchField() {
		searchIcon.setImageResource(R.drawable.icon_form_cancel);
		searchEditText.setVisibility(View.VISIBLE);
		searchEditText.requestFocus();
		searchEditText.setText(searchText);
		titleView.setVisibility(View.GONE);
		searchActive = true;
	}
	

	/**
	 * The cursor goes to the end of the restored text so typing continues after it.
	 */
	public void restoreSearchText() {
		searchEditText.setText(searchText);
		searchEditText.setSelection(searchEditText.getText().length());
	}
	
	
	
	/**
	 * Only a gl_ES locale, in any letter case, selects Galician; every other locale, es_ES
	 * included, gets "&l=es".
	 */
	public String getLanguageParam() {
		if (App.getInstance().getLocale().equalsIgnoreCase("gl_ES")) {
			return "&l=gl";
		}
		else if (App.getInstance().getLocale().equalsIgnoreCase("es_ES")) {
			return "&l=es";
		}
		return "&l=es";
	}

	/**
	 * Reuses a fragment already registered under the tag instead of the one passed in; in that
	 * case the argument is discarded and the existing fragment is refreshed.
	 */
	private void showFragment(Fragment fragment, String tag) {
	    	FragmentManager fragmentManager = getSupportFragmentManager();
	    	FragmentTransaction fragmentTransaction =  fragmentManager	.beginTransaction();
        	
        	// A new fragment is added on top of whatever the container holds, while an existing
        	// one replaces the container's contents.
        	if( fragmentManager.findFragmentByTag(tag) == null) {
        		fragmentTransaction.add(R.id.frameContainer,  fragment,tag);
        	} else {
        		// The refresh call below casts to FaqBaseFragment, so any fragment found under
        		// these tags must extend it.
        		fragment =  fragmentManager.findFragmentByTag(tag);
        		fragmentTransaction.replace(R.id.frameContainer,  fragment, tag);
        		((FaqBaseFragment)fragment).refresh();
        	}
        	fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}


	private void loadPopularFaqs() {
		// Asks for at most 30 popular questions for this user hash in the current language.
		String url = UrlManagerHolder.getUrlManager().getFaqPopularURL() + userId + "&max=30" + getLanguageParam()+ "&p=7";

		
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();

		Request request = new Request.Builder()
        .url(url)
        .build();

		// enqueue returns at once and the callbacks run on an OkHttp worker thread, so fragment
		// work is posted to the UI thread.
		client.newCall(request).enqueue(new Callback() {
			@Override public void onFailure(Request request, IOException e) {
				CrashReporter.logMessage("Obteniendo preguntas populares: "+e);
				CrashReporter.recordError(e);					
				e.printStackTrace();
				DebugLog.error("FAQ_ACTIVITY", e.getMessage());
				
				// A failed load still shows the list fragment, with faqs left as it was (null on a
				// first load).
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						faqListFragment = new FaqListFragment();
						showFragment(faqListFragment, listTag);
						onReload();
					}
				});
			}

			// An error status also shows the list and closes the body before throwing; the
			// exception only ends this callback.
			@Override public void onResponse(Response response) throws IOException {
			  if (!response.isSuccessful()){		
				 CrashReporter.logMessage("Obteniendo preguntas populares: Unexpected code " + response);	
				 runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 faqListFragment = new FaqListFragment();
						 showFragment(faqListFragment, listTag);
						 onReload();
					 }
				 });
				 DebugLog.error("FAQ_ACTIVITY", "Unexpected code " + response);
				 response.body().close();
				 throw new IOException("Unexpected code " + response);
			  }
				
			  // faqs is assigned on the worker thread before the UI runnable is posted, so the new
			  // list fragment sees the parsed array.
			  FaqActivity.this.faqs = gson.fromJson(response.body().string(),FaqItem[].class);
			  runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  faqListFragment = new FaqListFragment();
					  showFragment(faqListFragment, listTag);
					  onReload();
				  }
			  });
			}
		});
	}

	/**
	 * Suggests FAQ titles for cadena. searchText is updated before the request, so back navigation
	 * restores the text even if the request fails. introMoment selects the value of the
	 * x-braroto-input_moment header.
	 */
	public void searchTitles(String cadena, boolean introMoment, final ResultsCallback callback,boolean withResults) {
			
		searchText = cadena;
		
		String url = "";
		String encodedString = "";

		URLManagerInterface urlManager = UrlManagerHolder.getUrlManager();
		
		try {
			// UTF-8 is supported on every Java platform, so the catch does not run in practice;
			// spaces become "+" and "ó" becomes "%C3%B3".
			encodedString = URLEncoder.encode(cadena, "UTF-8");
			url = urlManager.getFaqTitleSearchURL() + userId + "&q="+ encodedString + getLanguageParam()+ "&p=7";
			
		} catch (UnsupportedEncodingException ede) {
			ede.printStackTrace();
		}

		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();
		String tipoVariable = "";
		
		// The boolean chooses which moment string goes into the request header.
		if (introMoment) {
			tipoVariable = this.introMoment;
		}
		else {
			tipoVariable = this.temporalMoment;
		}

		Request request = new Request.Builder()
		.header("x-braroto-input_moment", tipoVariable )
		.url(url)
		.build();

		client.newCall(request).enqueue(new Callback() {
			@Override public void onFailure(Request request, IOException e) {
				CrashReporter.logMessage("Obteniendo busqueda: "+e);
				CrashReporter.recordError(e);					
				e.printStackTrace();
				DebugLog.error("FAQ_ACTIVITY", e.getMessage());

				showSearchOutcome(false, null, callback, cadena, withResults);
			}
			 @Override
			 public void onResponse(Response response) throws IOException {
				  if (!response.isSuccessful()){		
							CrashReporter.logMessage("Obteniendo busqueda: Unexpected code " + response);
							
							showSearchOutcome(false, null, callback, cadena, withResults);
							DebugLog.error("FAQ_ACTIVITY", "Unexpected code " + response);
							// This is thrown after the UI update has been posted, so the list and
							// the callback are not affected by it.
							throw new IOException("Unexpected code " + response);
							
					  }
					
					 else { 
					  	// The body is read and parsed on the worker thread, and only the parsed
					  	// array is handed to the UI thread.
					  	showSearchOutcome(true, gson.fromJson(response.body().string(),FaqItem[].class), callback, cadena, withResults);
						
					  }			
			}	
		});
	}
	
	/**
	 * Hands a search's outcome to the main thread: every outcome moves to the search step, except
	 * while an answer is open. A search that succeeded stores its results and passes them to the
	 * callback; one that failed only completes the callback, and the list is given the previous
	 * searchResults, so it keeps showing the last successful results.
	 */
	private void showSearchOutcome(final boolean succeeded, final FaqItem[] results, final ResultsCallback callback, final String cadena, final boolean withResults) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A search result arriving while an answer is open (step 2 or 3) updates the data
				// but does not move back to the search step.
				if (step < 2) {
					step = 1;
				}
				if (succeeded) {
					searchResults = results;
				}
				if (callback != null) {
					if (succeeded) {
						callback.onResults(searchResults);
					} else {
						callback.onComplete();
					}
				}
				if (getSupportFragmentManager().findFragmentByTag(listTag)  != null) {
					((FaqListFragment)getSupportFragmentManager().findFragmentByTag(listTag)).showSearchResults(searchResults,cadena,withResults);
				}
			}
		});
	}

	/**
	 * Same flow as searchTitles but against the full search URL; the keyboard's Done action calls
	 * it with the "intro" moment and a callback that saves the text as a recent search.
	 */
	public void searchFaqs(String cadena, boolean introMoment, final ResultsCallback callback,boolean withResults) {		
		
		searchText = cadena;
		
		String url = "";
		String encodedString = "";

		URLManagerInterface urlManager = UrlManagerHolder.getUrlManager();
		
		try {
			// Same encoding as searchTitles; the query and language go after the user hash.
			encodedString = URLEncoder.encode(cadena, "UTF-8");
			url = urlManager.getFaqSearchURL() + userId + "&q="+ encodedString + getLanguageParam()+ "&p=7";
			
		} catch (UnsupportedEncodingException ede) {
			ede.printStackTrace();
		}

		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();
		String tipoVariable = "";
		
		if (introMoment) {
			tipoVariable = this.introMoment;
		}
		else {
			tipoVariable = this.temporalMoment;
		}

		Request request = new Request.Builder()
		.header("x-braroto-input_moment", tipoVariable )
		.url(url)
		.build();
		
		// Success and failure both end in showSearchOutcome on the UI thread, which decides
		// whether searchResults changes.
		client.newCall(request).enqueue(new Callback() {
			@Override public void onFailure(Request request, IOException e) {
				CrashReporter.logMessage("Obteniendo busqueda: "+e);
				CrashReporter.recordError(e);					
				e.printStackTrace();
			   DebugLog.error("FAQ_ACTIVITY", e.getMessage());
							
				showSearchOutcome(false, null, callback, cadena, withResults);
			}
			 @Override
			 public void onResponse(Response response) throws IOException {
				  if (!response.isSuccessful()){		
							CrashReporter.logMessage("Obteniendo busqueda: Unexpected code " + response);

							showSearchOutcome(false, null, callback, cadena, withResults);
							DebugLog.error("FAQ_ACTIVITY", "Unexpected code " + response);
							throw new IOException("Unexpected code " + response);
							
					  }
					
					 else { 
					  	showSearchOutcome(true, gson.fromJson(response.body().string(),FaqItem[].class), callback, cadena, withResults);
						
					  }			
			}	
		});
	}

	

	/**
	 * Keeps at most three recent searches: a title already stored, in any letter case, is not
	 * added again and its date is not updated.
	 */
	public void saveRecentSearch(String cadena) {
	
		ArrayList<DatedTitle> lista = getRecentSearches();
		Date data = new Date();
		DatedTitle last = new DatedTitle();
		last.setDate(data);
		last.setTitle(cadena);	
		boolean addItem = true;
				
		// A null list means nothing has been stored yet, so an empty list is started.
		if (lista != null) {
			for (int i=0;i<lista.size();i++) {
				if (lista.get(i).getTitle().equalsIgnoreCase(cadena)){
					addItem = false;
					break;
				}
			}
		}
		else {
			lista = new ArrayList<DatedTitle>();
		}
	
		if (addItem) {
			// Con tres busquedas guardadas se sustituye la mas antigua
			if (lista.size() == 3) {
				// Finds the oldest entry by date; with dates 10:00, 09:00 and 11:00 the loop picks
				// index 1, and that entry gets the new title and time.
				Date dataPos = lista.get(0).getDate();
				int pos = 0;
				for (int i=1; i<lista.size();i++) {
					if (dataPos.after(lista.get(i).getDate())) {
						dataPos = lista.get(i).getDate();
						pos = i;
					}
				}
				lista.get(pos).setTitle(last.getTitle());
				lista.get(pos).setDate(last.getDate());
			}
			else {
				lista.add(last);
			}
		}
		// The whole list is written back even when nothing was added.
		storage.storeObject("BUSQUEDASRECIENTES", lista);	
	}

	public void loadRecentSearches() {
		// Unchecked cast of whatever is stored under the key; the field stays null when nothing
		// was saved.
		this.recentSearches = (ArrayList<DatedTitle>)storage.getObject("BUSQUEDASRECIENTES");
	}
	
	public FaqItem[] getFaqs() {
		return this.faqs;
	}
	
	public FaqItem[] getSearchResults() {
		return this.searchResults;
	}
	
	
	/**
	 * Reads storage again on every call, so it reflects the latest saveRecentSearch.
	 */
	public ArrayList<DatedTitle> getRecentSearches() {
		loadRecentSearches();
		return this.recentSearches;
	}
	
	public FaqItem getSelectedAnswer() {
		return this.selectedAnswer;
	}
	
	
	public String getSearchText() {
		return this.searchText;
	}
	
	public void setSearchText(String text) {
		this.searchText = text;
	}

	/**
	 * Created in onCreate and shared by every request of this activity.
	 */
	OkHttpClient client;



	/**
	 * Sends a rating of 1 for useful or 2 for not useful, with the URL-encoded comment, for the id
	 * of selectedAnswer.
	 */
	@Override
	public void onFeedback(String comment, boolean useful) {
		String url = "";

		if ( useful) {
			AnalyticsHelper.logEventWithParam("Ayuda_Inbenta_Valoracion", "valoracion_satisfactoria", "TRUE");
		}else {
			AnalyticsHelper.logEventWithParam("Ayuda_Inbenta_Valoracion", "valoracion_satisfactoria", "FALSE");
		}
		
		// A null comment is sent as an empty comment parameter.
		if (comment == null) {
			comment = "";
		}
		URLManagerInterface urlManager = UrlManagerHolder.getUrlManager();
		try {
			url = urlManager.getFaqRatingURL()+userId+"&idata="+selectedAnswer.getId()+"&rating="+(useful ? 1:2)+"&comment="+URLEncoder.encode(comment,"UTF-8")+ getLanguageParam()+ "&p=7";

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		Request request = new Request.Builder()
		.url(url)
		.build();

		// The outcome is only logged; nothing on screen changes after a rating.
		client.newCall(request).enqueue(new Callback() {
			@Override public void onFailure(Request request, IOException e) {
				CrashReporter.logMessage("Calificando respuesta: "+e);
				CrashReporter.recordError(e);					
				e.printStackTrace();
				DebugLog.error("FAQ_ACTIVITY", e.getMessage());
					
			}
			
			@Override public void onResponse(Response response) throws IOException {
			  if (!response.isSuccessful()){		
				CrashReporter.logMessage("Calificando respuesta: Unexpected code " + response);	
				DebugLog.error("FAQ_ACTIVITY", "Unexpected code " + response);
				throw new IOException("Unexpected code " + response);
			  }
			}
		});
		
	}


	/**
	 * Opens the popular answer at position pos of faqs, sets step 3 and reports the click to the
	 * click URL.
	 */
	@Override
	public void onCategorySelected(int pos) {
		AnalyticsHelper.logEventWithParam("Ayuda_Inbenta_Detalle", "popular", "TRUE");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToolbarTitle(getString(R.string.messages_SettingsTutorial));
				}
			});
			
			hideKeyboard();
			String url = UrlManagerHolder.getUrlManager().getFaqClickURL() + userId + "&inbenta-id=";
		
			// Set before the answer fragment is shown, so Back returns to the popular list.
			step = 3;
		
			selectedAnswer = faqs[pos];
	
			url += selectedAnswer.getInbentaId()+ getLanguageParam()+ "&p=7";
					
		
			Request request = new Request.Builder()
				.url(url)
				.build();
	
			// The click request goes out in the background; its body is closed on any response,
			// and its outcome never blocks opening the answer.
			client.newCall(request).enqueue(new Callback() {
				@Override public void onFailure(Request request, IOException e) {
					CrashReporter.logMessage("Haciendo click en una respuesta popular: "+e);
					CrashReporter.recordError(e);
				}
	
				@Override public void onResponse(Response response) {
						if (response.isSuccessful()){		
						}
						else {
							CrashReporter.logMessage("Haciendo click en una respuesta popular: Unexpected code " + response);
						}
						try {
							response.body().close();
						} catch (Exception e) {
							DebugLog.error("FAQ_ACTIVITY", e.getMessage());
						}
				}
		});
		
	   // Reuses an existing answer fragment if one is registered under the tag and refreshes it to
	   // show the new selectedAnswer.
	   answerFragment = new FaqAnswerFragment();
	   showFragment(answerFragment,answerTag);
	}

	/**
	 * Like onCategorySelected, but pos indexes searchResults and step becomes 2, so Back returns
	 * to the search list.
	 */
	@Override
	public void onSubcategorySelected(int pos) {
		
		AnalyticsHelper.logEventWithParam("Ayuda_Inbenta_Detalle", "popular", "FALSE");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToolbarTitle(getString(R.string.messages_SettingsTutorial));			
				}
			});
		
			
			hideKeyboard();
			String url = UrlManagerHolder.getUrlManager().getFaqClickURL() + userId + "&inbenta-id=";

			step = 2;
	
			// Reads the array from the last successful search, which the list fragment was
			// showing.
			selectedAnswer = searchResults[pos];			
	
			url += selectedAnswer.getInbentaId()+ getLanguageParam()+ "&p=7";
		
			Request request = new Request.Builder()
				.url(url)
				.build();

			client.newCall(request).enqueue(new Callback() {
				@Override public void onFailure(Request request, IOException e) {
					CrashReporter.logMessage("Haciendo click en una respuesta buscada: "+e);
					CrashReporter.recordError(e);
				}
	
				@Override public void onResponse(Response response) {
						if (response.isSuccessful()){		
						}
						else {
							CrashReporter.logMessage("Haciendo click en una respuesta buscada: Unexpected code " + response);
						}
						try {
							response.body().close();
						} catch (Exception e) {
							DebugLog.error("FAQ_ACTIVITY", e.getMessage());
						}
				}
			});

		answerFragment = new FaqAnswerFragment();
		showFragment(answerFragment, answerTag);
	}

	
	/**
	 * Opens an answer from an item passed in directly instead of a position, with the same step 2
	 * and click request as a searched answer.
	 */
	@Override
	public void onFaqSelected(FaqItem faqItem) {
		
		AnalyticsHelper.logEventWithParam("Ayuda_Inbenta_Detalle", "popular", "FALSE");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToolbarTitle(getString(R.string.messages_SettingsTutorial));			
				}
			});
		
			
			hideKeyboard();
			String url = UrlManagerHolder.getUrlManager().getFaqClickURL() + userId + "&inbenta-id=";

			step = 2;
	
			selectedAnswer = faqItem;			
	
			url += selectedAnswer.getInbentaId() + getLanguageParam() + "&p=7";
		
			Request request = new Request.Builder()
				.url(url)
				.build();

			client.newCall(request).enqueue(new Callback() {
				@Override public void onFailure(Request request, IOException e) {
					CrashReporter.logMessage("Haciendo click en una respuesta buscada: "+e);
					CrashReporter.recordError(e);
				}
	
				@Override public void onResponse(Response response) {
						if (response.isSuccessful()){		
						}
						else {
							CrashReporter.logMessage("Haciendo click en una respuesta buscada: Unexpected code " + response);
						}
						try {
							response.body().close();
						} catch (Exception e) {
							DebugLog.error("FAQ_ACTIVITY", e.getMessage());
						}
				}
			});

		answerFragment = new FaqAnswerFragment();
		showFragment(answerFragment, answerTag);
		
	}


	
	@Override
	protected String getLogTag() {
		return "FAQ_ACTIVITY";
	}

	   /**
	    * Uses the search field's window token, so showToolbarTitle must have bound searchEditText
	    * first.
	    */
	   public void hideKeyboard() {
		   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		   if (imm != null) {
			   imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		   }
	    }

		/**
		 * Asks for the keyboard on the search field; the toolbar calls it after focusing the
		 * field.
		 */
		public void showKeyboard() {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE) ;
			if (manager != null) {
				manager.showSoftInput(searchEditText, 0);
			}
		}
}
