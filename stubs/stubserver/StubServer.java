// Replacement server for the app's firm servers (not the firm's code): one small program on
// 127.0.0.1 that answers the MIS adapters, the news and agreement pages, the CSP article adapter
// and the quote socket from an in-memory state seeded from stubs/server-data.json.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Starts and stops the replacement server: HTTP on {@link #HTTP_PORT} (R.array.server), the quote
 * socket on {@link #QUOTE_PORT} (R.array.ts_server) and the CSP/portal host on {@link #CSP_PORT}
 * (the port the app's fixed csp.example / portal.example URLs name).
 */
public final class StubServer {

    public static final int HTTP_PORT = 18080;
    public static final int QUOTE_PORT = 18090;
    public static final int CSP_PORT = 81;

    public final ServerState state;
    private final HttpServer http;
    private HttpServer csp;
    private final QuoteServer quote;

    private StubServer(ServerState state) throws IOException {
        this.state = state;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        Router router = new Router(state);
        http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 50);
        http.createContext("/", router);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        try {
            csp = HttpServer.create(new InetSocketAddress(local, CSP_PORT), 50);
            csp.createContext("/", router);
            csp.setExecutor(Executors.newCachedThreadPool());
            csp.start();
        } catch (IOException e) {
            // Ports below 1024 need privileges; without them only the CSP articles are missing.
            System.err.println("stubserver: CSP port " + CSP_PORT + " not available: " + e);
            csp = null;
        }
        quote = new QuoteServer(state, local, QUOTE_PORT);
        quote.start();
    }

    /** Starts the server on the data file stubs/server-data.json (or -Dstubserver.data=FILE). */
    public static StubServer start() throws IOException {
        String path = System.getProperty("stubserver.data", "stubs/server-data.json");
        return new StubServer(ServerState.load(new File(path)));
    }

    /**
     * The code shown by the captcha image the server handed out last (what a user reads off the
     * screen); waits up to 5 s for the image request to arrive.
     */
    public String latestCaptcha() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            synchronized (state) {
                if (state.lastCaptcha != null) {
                    return state.lastCaptcha;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Changes one of the server's settings (the data file's "settings"), as its operator would. */
    public void setSetting(String key, String value) {
        synchronized (state) {
            state.data.getJSONObject("settings").put(key, value);
        }
    }

    public void stop() {
        http.stop(0);
        if (csp != null) {
            csp.stop(0);
        }
        quote.stop();
        state.stop();
    }
}
