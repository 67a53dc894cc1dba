/*
 * When run, sets the static crosshairX shared by every MyGraphicalView to -1 and repaints the held
 * view.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 *  报价图形显示刷新工具
 * 
 */
final class GraphicalViewUpdater implements Runnable {
	final MyGraphicalView graphicalView;

	GraphicalViewUpdater(MyGraphicalView view) {
		graphicalView = view;
	}

	@Override
	public final void run() {
		MyGraphicalView.crosshairX = -1;
		graphicalView.repaint();
	}
}
