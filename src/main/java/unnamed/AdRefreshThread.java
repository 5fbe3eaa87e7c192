/*
 * Runs AdManager.fetchAds on a thread of its own. Any exception is swallowed, so a failed load
 * simply ends the thread.
 */
package unnamed;

/**
 * Loads an advertisement for the AdManager.
 */
final class AdRefreshThread extends Thread {

	private final AdManager adManager;
	
	AdRefreshThread(AdManager adManager){
		this.adManager = adManager;
	}
	
	public final void run(){
		try {
			AdManager.fetchAds(this.adManager);
		} catch(Exception e) {}
	}
	
}
