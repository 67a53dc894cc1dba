// Part of the replacement server for the app's firm servers (stubs/stubserver, see StubServer).
package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The quote socket: accepts the connections BackGoService opens to marketHost. */
final class QuoteServer {

    private final ServerState state;
    private final ServerSocket server;
    private volatile boolean running = true;

    QuoteServer(ServerState state, InetAddress address, int port) throws IOException {
        this.state = state;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port), 50);
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    new QuoteSession(state, socket).start();
                } catch (IOException e) {
                    if (running) {
                        e.printStackTrace();
                    }
                }
            }
        }, "stubserver-quote-accept");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }
}
