/*
 * Inherits all behaviour from BuyFiveItemClickListener for the sell page.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

/**
 * 卖出页点下方五档（买1～买5）的一档：把该档价格填入价格框。
 */
final class SaleFiveItemClickListener extends BuyFiveItemClickListener {

    SaleFiveItemClickListener(BuySellFragment screen) {
        super(screen);
    }
}
