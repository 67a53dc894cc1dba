package com.quarilia.mit_atrade.third.wheelview;

/**
 * 滚轮选中项变化的监听。
 */
public interface OnWheelChangedListener {

    /**
     * 选中项从 oldValue 变为 newValue（都是项的下标）时调用。
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
