/*
 * Calls repaint on the chart view it was made for, each time it runs.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 * 在图表视图所在线程上重画图表（MyGraphicalView.requestRedraw 投递）。
 */
final class RedrawRunnable implements Runnable {

	final MyGraphicalView view;

	RedrawRunnable(MyGraphicalView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.repaint();
	}
}
