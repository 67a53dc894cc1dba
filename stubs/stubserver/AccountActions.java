package stubserver;

/** The Account area's adapters of the replacement server. */
final class AccountActions {

    private AccountActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
