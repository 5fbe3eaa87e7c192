/*
 * Exercises the ad flow end to end against a local HTTP server that answers as the ad network. The
 * proxy properties send the app's fixed ad addresses to that server. The server records the last
 * path segment of each request, and the tests compare that request list with what each scenario
 * should cause. Class setup starts the game once and keeps a snapshot of the startup requests and
 * the stored user agent. load() repeats RalriLia's ad request and waits for its thread to finish.
 */
package ralriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.AdManager;
import unnamed.PreferenceStore;

/**
 * The ad jobs, through the AdManager that RalriLia creates at start and the same calls again. The
 * ad network's fixed addresses reach a server on this machine through the proxy properties.
 */
public class AdsTest {
    /**
     * This colour fills the served ad image. A banner pixel of this colour shows that the ad
     * replaced the default banner.
     */
    static final int AD_COLOUR = 0x00a0ff;
    static final String HOST = "http://api.adnetwork.example/Advertisement/1.1/";
    /**
     * The server thread appends to this list while the test thread reads it, hence a copy-on-write
     * list.
     */
    static final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Both answers are volatile because tests change them on the test thread and the server thread
     * reads them.
     */
    static volatile String userAgentAnswer = "Mozilla/5.0 (Test phone)";
    static volatile String adsAnswer;
    static HttpServer server;
    static List<String> atStart;
    static String storedAtStart;

    /**
     * The server and the proxy must be ready before Host.start, because the game requests an ad as
     * it starts.
     */
    @BeforeClass
    public static void startNetworkThenGame() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", AdsTest::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        ad("banner");
        Host.start();
        // This waits up to 250 × 20 ms = 5 s for the header pixel to turn into the ad colour,
        // which marks the startup load as finished.
        for (int i = 0; i < 250 && colour(AppConfig.headerImage) != AD_COLOUR; i++) {
            Thread.sleep(20);
        }
        // These are copied here because the @Before method clears the live list before each test.
        atStart = new ArrayList<String>(requests);
        storedAtStart = PreferenceStore.read("deviceuseragent");
    }

    static void ad(String showAt) {
        // The ad JSON carries url, image, type, text, ShowAt, isAdFound and BeaconURL. The showAt
        // argument switches between "banner" and "full".
        adsAnswer = "{\"url\":\"" + HOST + "Click\", \"image\":\"" + HOST + "Image\", \"type\":\"image\","
                + "\"text\":\"An ad\", \"ShowAt\":\"" + showAt + "\", \"isAdFound\":\"true\", \"BeaconURL\":\"" + HOST + "Beacon\"}";
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last path segment is recorded, such as GetAds or Image, so test expectations
        // stay short.
        requests.add(path.substring(path.lastIndexOf('/') + 1));
        byte[] body;
        if (path.endsWith("/GetUserAgent")) {
            body = userAgentAnswer.getBytes("UTF-8");
        } else if (path.endsWith("/GetAds")) {
            body = adsAnswer.getBytes("UTF-8");
        } else if (path.endsWith("/Image")) {
            // The image is 240 × 39, the same size that load() requests.
            BufferedImage image = new BufferedImage(240, 39, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 39; y++) {
                    image.setRGB(x, y, AD_COLOUR);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
        } else {
            // Beacon, Click and any other path get a plain "ok".
            body = "ok".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static int colour(Image image) {
        int[] pixel = new int[1];
        // This reads the pixel at (10,10) and masks off alpha so it can be compared with the RGB
        // constants.
        image.getRGB(pixel, 0, 1, 10, 10, 1, 1);
        return pixel[0] & 0xffffff;
    }

    /** Loads an ad as RalriLia does and waits for the load to end. */
    static void load() throws Exception {
        AdManager manager = new AdManager(Host.midlet, "ralriLia", 240, 39, Host.midlet, "other", "");
        manager.load();
        ((Thread) Host.get(manager, "refreshThread")).join(5000);
    }

    /** As on a new start of the phone: no user agent fetched yet in this run. */
    static void newStart() throws Exception {
        // Clearing the fetch counter and the in-memory user agent makes the next load behave like
        // a fresh start.
        Host.set(AdManager.class, "userAgentFetchCount", 0);
        AdManager.userAgent = "";
    }

    @Before
    public void clear() throws Exception {
        requests.clear();
        ad("banner");
        userAgentAnswer = "Mozilla/5.0 (Test phone)";
    }

    @Test
    public void theUserAgentIsFetchedOnceAndALaterStartReadsItFromTheStore() throws Exception {
        // On a first start, the user agent is fetched before the ad, then the image, then the
        // beacon.
        assertEquals(Arrays.asList("GetUserAgent", "GetAds", "Image", "Beacon"), atStart);
        // The stored user agent is URL-encoded: '/' becomes %2F and spaces become %20, while the
        // parentheses are kept.
        assertEquals("Mozilla%2F5.0%20(Test%20phone)", storedAtStart);
        newStart();
        PreferenceStore.write("deviceuseragent", storedAtStart);
        load();
        assertFalse(requests.contains("GetUserAgent"));
        assertEquals(storedAtStart, AdManager.userAgent);
        assertTrue(requests.contains("GetAds"));
    }

    @Test
    public void theServedAdReplacesBothBannersAndATapOnTheHeaderOpensIt() throws Exception {
        assertEquals(AD_COLOUR, colour(AppConfig.headerImage));
        assertEquals(AD_COLOUR, colour(AppConfig.footerImage));
        assertEquals(HOST + "Click", AppConfig.headerUrl);
        // leaveGame returns to the title, where a tap at (160,20) lands on the header banner.
        Host.midlet.leaveGame();
        Host.tap(160, 20);
        assertTrue(Host.opened(HOST + "Click"));
    }

    @Test
    public void theBeaconFollowsTheImageAndAFullAdFetchesItsUrl() throws Exception {
        load();
        assertEquals(Arrays.asList("GetAds", "Image", "Beacon"), requests);
        requests.clear();
        ad("full");
        load();
        assertEquals(Arrays.asList("GetAds", "Image", "Beacon", "Click"), requests);
    }

    @Test
    public void noAdABrokenAnswerOrNoServerKeepTheBanners() throws Exception {
        Image header = AppConfig.headerImage;
        String port = System.getProperty("http.proxyPort");
        // The four cases are an empty object, HTML, truncated JSON and, as null, no server at all.
        // For the last one the proxy is pointed at port 9.
        for (String answer : new String[] {"{}", "<html>busy</html>", "{\"url\": oops", null}) {
            if (answer == null) {
                System.setProperty("http.proxyPort", "9");
            } else {
                adsAnswer = answer;
            }
            load();
            // Using the answer as the message shows which case failed.
            assertSame(answer, header, AppConfig.headerImage);
            assertSame(answer, header, AppConfig.footerImage);
        }
        System.setProperty("http.proxyPort", port);
        // Only the three answers that reached the server asked for ads. None of them went on to
        // request an image or a beacon.
        assertEquals(Collections.nCopies(3, "GetAds"), requests);
        int frame = (Integer) Host.get(Host.canvas, "frameCounter");
        // Two Enter presses go from the title to the ready screen and then into play, so the frame
        // counter must advance.
        Host.key(-5);
        Host.key(-5);
        Host.steps(2);
        assertTrue("the game plays on", frame < (Integer) Host.get(Host.canvas, "frameCounter"));
    }

    @Test
    public void anUnknownPhoneIsSentToTheSetUserAgentPage() throws Exception {
        newStart();
        // With no stored agent and a "false" answer, the user agent lookup comes first and the
        // phone is sent to the SetUserAgent page.
        PreferenceStore.write("deviceuseragent", "");
        userAgentAnswer = "false";
        load();
        assertEquals("GetUserAgent", requests.get(0));
        assertTrue(Host.opened(HOST + "SetUserAgent?model="));
    }
}
