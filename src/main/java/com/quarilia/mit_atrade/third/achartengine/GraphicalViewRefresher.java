/*
 * When run, resets the static MyGraphicalView.crosshairX shared by all views to -1, then repaints
 * the wrapped view.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 * 报价图形刷新
 */
final class GraphicalViewRefresher implements Runnable {
	final MyGraphicalView view;

	GraphicalViewRefresher(MyGraphicalView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		MyGraphicalView.crosshairX = -1;
		view.repaint(); // 重绘画图
	}
}
