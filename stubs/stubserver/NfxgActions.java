package stubserver;

/** The Nfxg area's adapters of the replacement server. */
final class NfxgActions {

    private NfxgActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
