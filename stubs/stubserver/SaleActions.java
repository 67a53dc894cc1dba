package stubserver;

/** The Sale area's adapters of the replacement server. */
final class SaleActions {

    private SaleActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
