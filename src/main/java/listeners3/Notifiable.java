/*
 * Callback interface with one no-argument method that signals a change.
 */
package listeners3;

public interface Notifiable {

	public void notifyChanged();
	
}
