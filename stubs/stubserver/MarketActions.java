package stubserver;

/** The Market area's adapters of the replacement server. */
final class MarketActions {

    private MarketActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
