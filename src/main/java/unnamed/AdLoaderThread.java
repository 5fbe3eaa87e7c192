package unnamed;

/**
 * Fetches the device user agent for the AdManager.
 */
final class AdLoaderThread extends Thread {

	private final AdManager adManager;
	
	AdLoaderThread(AdManager adManager){
		this.adManager = adManager;
	}
	
	/**
	 * Exceptions are swallowed so the joining constructor always resumes.
	 */
	public final void run(){
		try {
			AdManager.fetchUserAgent(this.adManager);
		} catch(Exception e) {}
	}
	
}
