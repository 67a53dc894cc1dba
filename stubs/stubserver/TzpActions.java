package stubserver;

/** The Tzp area's adapters of the replacement server. */
final class TzpActions {

    private TzpActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
