/*
 * Base class for revoke lists that have one checkbox per row. Subclasses build rows and call
 * bindBox with each row's key from keyOf. The adapter keeps its own set of checked keys, so a
 * recycled row shows the right state. Each user change updates that set, calls onBoxChanged and
 * posts a message to the handler. notifyDataSetChanged removes keys whose rows are gone and
 * reports every previously checked key to onRefreshKey before the list redraws.
 */
package com.quarilia.mit_atrade.trapattern.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 带勾选框的撤单列表的基类（JQ 的 RevokeAdapter、OTC 的 OtcRevokeAdapter）：每行的勾选框以行的选中键
 * （keyOf）为 tag。适配器自己记着勾选的键，行被复用时照样显示；勾选框每次变化向 handler 发 what，arg1
 * 为 selectedArg（选中）或 deselectedArg（取消），obj 为键。列表刷新（notifyDataSetChanged）时，已不在
 * 列表里的键被丢掉，每个之前勾选的键再交给 onRefreshKey。
 */
public abstract class RevokeListAdapter<T> extends BaseListAdapter<T> {

    private final Handler handler;
    private final int what;
    private final int selectedArg;
    private final int deselectedArg;
    /**
     * A HashSet, so checking the same key twice keeps it once and removal is by key equality.
     */
    private final Set<String> checkedKeys = new HashSet<String>();

    protected RevokeListAdapter(Context context, ArrayList<T> items, Handler handler, int what, int selectedArg,
            int deselectedArg) {
        super(context, items);
        this.handler = handler;
        this.what = what;
        this.selectedArg = selectedArg;
        this.deselectedArg = deselectedArg;
    }

    /** 行的选中键 */
    protected abstract String keyOf(Map<String, String> row);

    @SuppressWarnings("unchecked")
    @Override
    public void notifyDataSetChanged() {
        // Called by the BaseListAdapter constructor too, before checkedKeys is set.
        if (checkedKeys != null && items != null) {
            Set<String> present = new HashSet<String>();
            for (T item : items) {
                // Items are cast to Map<String, String>, so a subclass whose items are not maps
                // fails here with a ClassCastException.
                present.add(keyOf((Map<String, String>) item));
            }
            // Example: checked {A, B} and a new list holding A and C; B is removed, then
            // onRefreshKey(A, true) and onRefreshKey(B, false) are called. Removal goes through
            // the iterator, so the set can change during the loop.
            for (Iterator<String> it = checkedKeys.iterator(); it.hasNext();) {
                String key = it.next();
                boolean kept = present.contains(key);
                if (!kept) {
                    it.remove();
                }
                onRefreshKey(key, kept);
            }
        }
        // The base refresh runs last, so rows are redrawn from the already pruned set.
        super.notifyDataSetChanged();
    }

    /** 列表刷新后对每个之前勾选的键调用，kept 为它仍在列表里；默认什么也不做 */
    protected void onRefreshKey(String key, boolean kept) {
    }

    /** 向 handler 发 what：arg1 为 selectedArg 或 deselectedArg，obj 为键 */
    protected final void post(String key, boolean selected) {
        // obtainMessage sets the handler as target, so sendToTarget delivers to that handler.
        Message msg = handler.obtainMessage(what);
        msg.arg1 = selected ? selectedArg : deselectedArg;
        msg.obj = key;
        msg.sendToTarget();
    }

    protected final boolean isChecked(String key) {
        return checkedKeys.contains(key);
    }

    /**
     * 把勾选框绑到键上。先不带监听器设好勾选状态，显示复用的行时不发消息；之后的每次变化记下、
     * 交给 onBoxChanged(row, 选中与否) 并发给 handler。
     */
    protected final void bindBox(CheckBox box, String key, View row) {
        // Clearing the listener first stops setChecked below from firing the previous row's
        // listener and posting a change the user never made.
        box.setOnCheckedChangeListener(null);
        // The tag must be set before the listener, because BoxListener reads the key from the tag
        // at change time.
        box.setTag(key);
        box.setChecked(checkedKeys.contains(key));
        box.setOnCheckedChangeListener(new BoxListener(row));
    }

    /** 勾选框变化时调用；默认什么也不做 */
    protected void onBoxChanged(View row, boolean checked) {
    }

    private final class BoxListener implements CompoundButton.OnCheckedChangeListener {
        private final View row;

        BoxListener(View row) {
            this.row = row;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The key comes from the tag, not from the creating row, so it follows whatever key
            // bindBox last set on this box.
            String key = (String) buttonView.getTag();
            if (isChecked) {
                checkedKeys.add(key);
            } else {
                checkedKeys.remove(key);
            }
            // The subclass hook runs before the message is sent, with the checked set already
            // updated.
            onBoxChanged(row, isChecked);
            post(key, isChecked);
        }
    }
}
