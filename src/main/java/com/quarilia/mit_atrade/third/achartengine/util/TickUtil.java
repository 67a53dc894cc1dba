package com.quarilia.mit_atrade.third.achartengine.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 坐标轴刻度工具：按"整齐"的步长（1、2、5 乘以 10 的幂）算出一段范围内的刻度值。
 */
public final class TickUtil {

	private TickUtil() {
	}

	/**
	 * Returns about {@code count} tick values between start and end, on a step of 1, 2 or 5 times a
	 * power of ten. For example 0..100 with 5 ticks gives 0, 20, 40, 60, 80, 100. A count of 0 or
	 * less, or an empty or non-finite range, gives no ticks.
	 */
	public static List<Double> computeLabels(double start, double end, int count) {
		List<Double> labels = new ArrayList<Double>();
		if (count <= 0 || Double.isNaN(start) || Double.isNaN(end) || Double.isInfinite(start)
				|| Double.isInfinite(end)) {
			return labels;
		}
		double min = Math.min(start, end);
		double max = Math.max(start, end);
		if (max - min == 0) {
			labels.add(min);
			return labels;
		}
		double step = niceStep((max - min) / count);
		double first = Math.ceil(min / step) * step;
		// The last tick may overshoot by rounding noise, so it is compared with a small tolerance.
		for (double value = first; value <= max + step / 1000; value += step) {
			// Rounding to the step's own precision keeps values like 0.30000000000000004 out.
			labels.add(roundToStep(value, step));
		}
		return labels;
	}

	/**
	 * Copies the values into an array, so callers can iterate while the source collection changes.
	 */
	public static Double[] toDoubleArray(Collection<Double> values) {
		return values.toArray(new Double[values.size()]);
	}

	private static double niceStep(double rawStep) {
		double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
		double fraction = rawStep / magnitude;
		double nice;
		if (fraction <= 1) {
			nice = 1;
		} else if (fraction <= 2) {
			nice = 2;
		} else if (fraction <= 5) {
			nice = 5;
		} else {
			nice = 10;
		}
		return nice * magnitude;
	}

	private static double roundToStep(double value, double step) {
		int decimals = Math.max(0, (int) -Math.floor(Math.log10(step)));
		double factor = Math.pow(10, decimals);
		return Math.round(value * factor) / factor;
	}
}
