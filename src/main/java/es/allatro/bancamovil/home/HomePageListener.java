package es.allatro.bancamovil.home;

/**
 * Interface delegate for the Home page
 *
 */
public interface HomePageListener {
	
	/**
	 * Each home page implements these to reload, start and stop itself.
	 */
	public void reloadPage();
	
	public void onPageStart ();
	
	public void onPageStop ();
	
	
}
