package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Advertisements Manager
 */
public final class AdManager {
    
	/**
	 * loaderThread runs the one-time user agent fetch; refreshThread runs the ad load started by
	 * load().
	 */
	private Thread loaderThread;
	private Thread refreshThread;
	private String adsUrl = "http://api.adnetwork.example/Advertisement/1.1/GetAds";
    private String userAgentUrl = "http://api.adnetwork.example/Advertisement/1.1/GetUserAgent?model=";
    private String setUserAgentUrl = "http://api.adnetwork.example/Advertisement/1.1/SetUserAgent?model=";
	private int width = 240;
    private int height = 320;
    private Image adImage = null;
    private String adUrl = "";
    private String adId = "";
    private MIDlet midlet;    
    private String showAt = "";    
    private String isAdFound = "";
    private String beaconUrl = "";
    /**
     * Shared by all instances and kept URL-encoded, because it is sent as the "ua" field of the
     * POST body.
     */
    public static String userAgent = "";
    /**
     * Unencoded user agent sent as the User-Agent header on GET requests. It stays empty when the
     * agent was taken from the preference store.
     */
    private static String userAgentHeader = "";
    private AdListener listener = null;
    private String adText;
    private String userAgentStoreKey = "deviceuseragent";
    private String appStore = "other";
    private String wrapper = "";

    /**
     * Counts user agent fetches across all instances, so only the first construction fetches.
     */
    static private int userAgentFetchCount = 0;
    private boolean userAgentFailed = false;

    /**
     * Creates a new instance of AdManager
     * @param midlet MIDlet used to open urls in the browser.
     * @param aid The unique id passed to you for all the ads.
     * @param width Width of the ad.
     * @param height Height of the ad.
     * @param listener Listener notified when ads are received.
     * @param appStore App store name sent with the ad request.
     * @param wrapper Wrapper name sent with the ad request.
     */
    public AdManager(MIDlet midlet, String aid, int width, int height, AdListener listener, String appStore, String wrapper) {
        
        try {
            this.midlet = midlet;
            this.adId = aid;
            this.width = width;
            this.height = height;
            this.listener = listener;
            this.appStore = appStore;
            this.wrapper = wrapper;
            // Re-encoding an already encoded value leaves it unchanged, since '%' is not one of
            // the escaped characters.
            AdManager.userAgent = AdManager.urlEncode(AdManager.userAgent);

            // Only the first instance fetches. The join blocks the constructor until the fetch
            // ends, so the user agent is set before this instance can request ads.
            if(AdManager.userAgentFetchCount == 0) {
            	this.loaderThread = new AdLoaderThread(this);
                this.loaderThread.start();
                try {
                	this.loaderThread.join();
                } catch (InterruptedException e) {
                	
                	e.printStackTrace();
                }
                
                // The count rises even when the fetch failed or was interrupted, so later
                // instances never retry.
                AdManager.userAgentFetchCount ++;
                System.out.println("Count of getUserAgentInThread = " + AdManager.userAgentFetchCount);
            }
            
        } catch(Exception e) {}
    }
    
    /**
     * Starts the thread which loads the advertisement.
     */
    public final void load() {
    	// Each call starts a new refresh thread. Threads from earlier calls keep running.
    	this.refreshThread = new AdRefreshThread(this);
    	this.refreshThread.start();
    }
    
    /**
     *Encodes a string for URL
     */
    private static String urlEncode(String s) {
        StringBuffer encodedStringBuffer = new StringBuffer();
        
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            switch(c) {
                case '/':
                    encodedStringBuffer.append("%2F");
                    break;
                case '<':
                    encodedStringBuffer.append("%3C");
                    break;
                case '>':
                    encodedStringBuffer.append("%3E");
                    break;
                case '-':
                    encodedStringBuffer.append("%2D");
                    break;
                case ':':
                    encodedStringBuffer.append("%3A");
                    break;
                case ' ':
                    encodedStringBuffer.append("%20");
                    break;
                default:
                    encodedStringBuffer.append(c);
            }
        }
        
        return encodedStringBuffer.toString();
    }
    
    /**
     * Using the string s as a key this function gets the corresponding value from the parsed JSON and returns it,
     * or an empty string if the value cannot be read.
     * @param json instance of JsonParser
     * @param key String key
     * @return String value
     */
    private static String getJsonString(JsonParser json, String key) {
        // A JsonException gives "", so callers can compare the result with equalsIgnoreCase.
        String str = "";

        try {
            str = json.getString(key);
        } catch (JsonException e) {
        	str = "";
            e.printStackTrace();
        }
        
        return str;
    }
    
    /**
     * Takes in url of the image. Downloads the image and converts it into a {@link javax.microedition.lcdui.Image}.
     * @param s String - url of image.
     * @return javax.microedition.lcdui.Image - image of the specified url, or null if it could not be loaded.
     */
    private Image loadImage(String s) {
        // Any download or decode failure is logged and gives null. A null download ends in a
        // caught exception, not a crash.
        Image image = null;

        System.out.println("10 " + s);

        try {
            byte[] abyte0 = AdManager.httpGet(s);

            System.out.println("11" + abyte0.toString());

            if(abyte0[0] == 255 && abyte0[1] == 216)
                System.out.println("Image Length valid ");

            System.out.println("12 1");
            image = Image.createImage(abyte0, 0, abyte0.length);
            System.out.println("12");
        } catch(Exception s1) {
            System.out.println(s1.toString());
        }

        System.out.println("13");

        return image;
    }
    
    /**
     * Opens a url in the platform browser.
     * @param url String - url of link.
     */
    public final void openUrl(String url) {
    	
        try {
            // A missing handler for the url is only logged.
            this.midlet.platformRequest(url);
        } catch(ConnectionNotFoundException cfe) {
            cfe.printStackTrace();
        }
    }

    /**
     * Reads the response body until the end of the stream.
     * @param is DataInputStream - stream of the response.
     * @return byte[] - byte array of response.
     */
    private static byte[] readResponse(DataInputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads in 1 KB chunks until -1, so the response needs no Content-Length.
        byte[] buf = new byte[1024];
        int n;
        while((n = is.read(buf)) != -1) {
            baos.write(buf, 0, n);
        }
        byte[] raw = baos.toByteArray();
        baos.close();
        return raw;
    }

    /**
     * Does HTTP POST on the specified url, and gets the response as a byte array.
     * @param s String - url of link.
     * @return byte[] - byte array of response.
     */
    private byte[] postRequest(String s) {

        // The body fields are sent in the order aid, width, height, ua, AppStore, wrapper, e.g.
        // "aid=x&width=240&height=320&ua=...&AppStore=other&wrapper=". Only ua is URL-encoded.
        byte abyte0[] = null;
        HttpConnection httpconnection = null;

        try {

            try {
                httpconnection = (HttpConnection)Connector.open(s);
            } catch(Exception e) {
                // a failed open leaves the connection null
            }

            if(httpconnection == null)
                return null;

            // Set up the request properties
            httpconnection.setRequestMethod("POST");
            httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os  = httpconnection.openOutputStream();
            String body = "aid=" + this.adId + "&width=" + this.width + "&height=" + this.height + "&ua=" + AdManager.userAgent + "&AppStore=" + this.appStore + "&wrapper=" + this.wrapper;
            System.out.println(body);

            // getBytes uses the platform default encoding.
            try {
                os.write(body.getBytes());
            } finally {
                os.close();
            }

            // Get the response
            // Only status 200 yields a body. Any other status returns null.
            if(httpconnection.getResponseCode() == 200) {
                DataInputStream is = httpconnection.openDataInputStream();
                abyte0 = AdManager.readResponse(is);
                is.close();

                return abyte0;
            }

        } catch(IOException e) {
        	
            e.printStackTrace();
        } catch(Exception e) {
        	
            e.printStackTrace();
        } finally {
        	
        	try {
        		if(httpconnection != null)
        			httpconnection.close();
                System.gc();
            } catch (IOException e) {
            	
                e.printStackTrace();
            }
        }

        return abyte0;
    }

    /**
     * Does HTTP GET on the specified url, following up to five redirects, and gets the response as a byte array.
     * @param s String - url of link.
     * @return byte[] - byte array of response.
     */
    private static byte[] httpGet(String s) {

        // Follows 301, 302 and 307 up to five times, and each hop resends the User-Agent. If the
        // fifth hop still redirects, the status is not 200 and null is returned.
        byte abyte0[] = null;
        HttpConnection httpconnection = null;

        try {
            try {
                httpconnection = (HttpConnection)Connector.open(s);
            } catch(Exception e) {
                // a failed open leaves the connection null
            }

            if(httpconnection == null)
                return null;

            httpconnection.setRequestMethod("GET");
            httpconnection.setRequestProperty("User-Agent", userAgentHeader);

            // Get the response
            int responseCode = httpconnection.getResponseCode();

            int redirectCount = 0;
              while (redirectCount < 5 && (responseCode == HttpConnection.HTTP_TEMP_REDIRECT || responseCode == HttpConnection.HTTP_MOVED_TEMP || responseCode == HttpConnection.HTTP_MOVED_PERM)) {
                  // The Location header is read before close, because the old connection is
                  // replaced afterwards.
                  s = httpconnection.getHeaderField("location");
                  httpconnection.close();
                  System.gc();
                  httpconnection = (HttpConnection)Connector.open(s);
                  httpconnection.setRequestMethod("GET");
                  httpconnection.setRequestProperty("User-Agent", userAgentHeader);
                  responseCode = httpconnection.getResponseCode();
                  redirectCount++;
              }
            
            if(responseCode == HttpConnection.HTTP_OK)
            {
                DataInputStream is = httpconnection.openDataInputStream();
                abyte0 = AdManager.readResponse(is);
                is.close();

                return abyte0;
            }

        } catch(IOException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(httpconnection != null)
                    httpconnection.close();
                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return abyte0;
    }
    
    /**
     * Fetches advertisements from the server, parses the JSON response and passes the ad to the listener.
     * @param adm the AdManager to load the ad for.
     */
    static void fetchAds(AdManager adm) {
        AdManager adlab = adm;

        Vector v = new Vector();

        try {
            String s = null;

            byte[] abyte = adlab.postRequest(adlab.adsUrl);

            if(abyte != null){
            	s = new String(abyte);
            }

            // Only a body that starts with '{' and is longer than two characters is parsed. So
            // "{}" counts as no ad.
            if(s != null && s.startsWith("{") && s.length() > 2) {

                String jSON = s;
                System.out.println("Json  new = " + jSON);
                AdManager _adlab = adlab;

                // Reads url, image, text and the other fields from the JSON and loads the ad image.

                _adlab.beaconUrl = "";

                try{
	                JsonParser jArray = null;
	
	                String imgUrl = "";
	                String type = "";
	
                	jArray = new JsonParser(jSON);

                    _adlab.adUrl = (AdManager.getJsonString(jArray,"url"));
                    imgUrl = (AdManager.getJsonString(jArray,"image"));
                    type = (AdManager.getJsonString(jArray,"type"));
                    _adlab.adText = (AdManager.getJsonString(jArray,"text"));
                    _adlab.showAt = (AdManager.getJsonString(jArray, "ShowAt"));
                    _adlab.isAdFound = (AdManager.getJsonString(jArray, "isAdFound"));
                    _adlab.beaconUrl = (AdManager.getJsonString(jArray, "BeaconURL"));

                    // The beacon and the "full" fetch happen only when the ad image loaded.
                    _adlab.adImage = _adlab.loadImage(imgUrl);
                    if(_adlab.adImage != null){
                        if(!_adlab.beaconUrl.equalsIgnoreCase("false") && !_adlab.beaconUrl.equalsIgnoreCase("")){
                            _adlab.parseBeaconData(_adlab.beaconUrl);
                        }
                        if(_adlab.showAt.equalsIgnoreCase("full")){
                            // For "full" ads the ad url is requested and the response discarded.
                            AdManager.httpGet(_adlab.adUrl);
                        }
                    }
                }catch(JsonException jex){
                	System.out.println("Json Parser Ex");
                	jex.printStackTrace();
                }catch(Exception jex){
                	System.out.println("Json Parser Ex");
                	jex.printStackTrace();
                }
                System.out.println("Json Parser end");

                // If an ad was found, pass its image, url, beacon url and text to the listener.
                if(_adlab.isAdFound.equalsIgnoreCase("true")){
                    v.addElement(_adlab.adImage);
                    v.addElement(_adlab.adUrl);
                    v.addElement(_adlab.beaconUrl);
                    v.addElement(_adlab.adText);
                } 
            }
        } catch(Exception e) {
            // Failures outside the inner parse block report -1 instead of calling adsReceived.
            adlab.listener.adsReceivedError(-1);
            return;
        }
        
        adlab.listener.adsReceived(v);
    }
    
    /**
     * Requests the beacon url. The response is only logged.
     */
    void parseBeaconData(String beaconUrl){
        try{
             System.out.println("parseBeaconData = "+beaconUrl);
             byte[] abyte = AdManager.httpGet(beaconUrl);
             String beaconRes = new String(abyte);
             System.out.println("Becon Resposce = "+beaconRes);
    
        }catch(Exception eX){
            eX.printStackTrace();
        }
    }
    
    /**
     * A stored value is used first. It is stored encoded, so userAgentHeader stays empty in that
     * path.
     */
    static void fetchUserAgent(AdManager adm) {
    	
    	AdManager adlab = adm;
        
    	try {
    		AdManager _adlab = adlab;
            String ua = PreferenceStore.read(_adlab.userAgentStoreKey);
            
            if(ua.equalsIgnoreCase("")) {
            	String url = _adlab.userAgentUrl + AdManager.urlEncode(System.getProperty("microedition.platform"));
            	
            	byte[] abyte = AdManager.httpGet(url);
            	
            	String s = "";
                if(abyte != null) {
                	s = new String(abyte);
                }  else {
                	// A failed download skips the browser fallback below.
                	_adlab.userAgentFailed = true;
                }

                if(!s.equalsIgnoreCase("false") && !s.equalsIgnoreCase("")) {
                	AdManager.userAgent = s;
                	AdManager.userAgentHeader = AdManager.userAgent;
                	AdManager.userAgent = AdManager.urlEncode(AdManager.userAgent);
                	
                	// Stores the encoded form, which becomes userAgent directly on later starts.
                	PreferenceStore.write(_adlab.userAgentStoreKey, AdManager.userAgent);
                } else {
                	// The server answered "false" or nothing, so the device is sent to the
                	// set-user-agent page in the browser.
                	if(!_adlab.userAgentFailed) {
                        String urlToSetUA = _adlab.setUserAgentUrl +AdManager.urlEncode(System.getProperty("microedition.platform"));
                            
                        System.out.println("UA SET UA" +AdManager.urlEncode(System.getProperty("microedition.platform")));
                        
                        try {
                        	_adlab.midlet.platformRequest(urlToSetUA);
                        } catch(ConnectionNotFoundException cfe) {
                           cfe.printStackTrace();
                        }
                    }
                }
            } else {
            	AdManager.userAgent = ua;
            }
        } catch(Exception e) {}
    }
}
