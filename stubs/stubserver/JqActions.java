package stubserver;

/** The Jq area's adapters of the replacement server. */
final class JqActions {

    private JqActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
