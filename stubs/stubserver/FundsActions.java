package stubserver;

/** The Funds area's adapters of the replacement server. */
final class FundsActions {

    private FundsActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
