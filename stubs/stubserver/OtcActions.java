package stubserver;

/** The Otc area's adapters of the replacement server. */
final class OtcActions {

    private OtcActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
