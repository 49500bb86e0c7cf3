/*
 * Shared base for request tasks. It holds the listener and URL; start2 runs the subclass's run on
 * a new thread, and subclasses report through deliverResult, which reaches the listener only while
 * cancelled is false.
 */
package app.network;

import com.braroto.abancanetwork.utils.AppLog;

public abstract class HttpRequestTask implements Runnable  {
	protected Thread thread;
	protected ResultCallback listener;
	protected  boolean cancelled;
	private boolean finished;

	protected String url;
	
	protected HttpRequestTask(ResultCallback listener, String url) {
		super();
		this.listener = listener;
		this.url = url;
	}
	
	public void start2() {
		AppLog.debug("HTTP_CLIENT", String.format("Starting %s Client ", getMethod()));
		// finished is cleared before the thread starts and set only after the listener has been
		// called.
		finished = false;
		new Thread(this).start();
    }
	
	  
	  protected synchronized void deliverResult(int responseCode, byte[] responseData, String sign) {
		if (!cancelled) {
			AppLog.debug("HTTP_CLIENT", "sendResult");
			listener.onResult(responseCode, responseData, sign);
			finished = true;
		}
    }
	  
	  protected abstract String getMethod();

}
