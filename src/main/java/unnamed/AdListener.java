package unnamed;

import java.util.Vector;

/**
 * Told by AdManager when an ad request ends.
 */
public interface AdListener {

	/**
	 * @param ads the ad's image, url, beacon url and text, or empty when no ad was found.
	 */
	void adsReceived(Vector ads);

	/**
	 * RalriLia only prints the code; the banners stay as they are.
	 */
	void adsReceivedError(int code);
}
