package stubserver;

import java.io.IOException;
import java.net.Socket;

/** One quote-socket connection. */
final class QuoteSession extends Thread {

    private final ServerState state;
    private final Socket socket;

    QuoteSession(ServerState state, Socket socket) {
        super("stubserver-quote-session");
        setDaemon(true);
        this.state = state;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            byte[] buffer = new byte[4096];
            while (socket.getInputStream().read(buffer) >= 0) {
                // The protocol is answered in a later step.
            }
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
