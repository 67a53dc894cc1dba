package com.quarilia.mit_atrade.trapattern.xsjy.trade;

/**
 * Started on its own thread by TradeServiceConnection once the quote service is bound; runs the
 * "getAllWaresMarket" subscription (WaresSubscribeRunnable) there, off the main thread.
 */
final class WaresSubscribeWorker implements Runnable {

    final TradeServiceConnection connection;

    WaresSubscribeWorker(TradeServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        // The service may have gone again before this thread ran.
        if (connection.owner.quoteService != null) {
            new WaresSubscribeRunnable(this).run();
        }
    }
}
