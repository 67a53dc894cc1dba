package stubserver;

/** The Chart area's adapters of the replacement server. */
final class ChartActions {

    private ChartActions() {
    }

    static void register(Router router, ServerState state) {
    }
}
