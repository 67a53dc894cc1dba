/*
 * Keeps two lists: every saved account in prefs order, and the subset currently shown in the
 * dropdown. The constructor and the filter fill the shown list, skipping blank entries. A row's
 * delete button calls removeAccount, which edits both lists, rewrites the comma-joined prefs value
 * and refreshes the view. The filter rebuilds the shown list from the full list on each input
 * change.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页账号输入框的下拉列表：列出保存在 prefs 里的账号（逗号分隔的列表，键由登录页按模式给出），
 * 按输入的开头筛选；每行的“删除”把该账号从列表和 prefs 里去掉。
 */
public class AccountAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /** 保存的全部账号，顺序与 prefs 中一致（可能含开头的空项） */
    private final List<String> accounts;
    /** 当前显示的账号（筛选结果） */
    private List<String> shownAccounts;
    private final String prefsKey;
    private AccountFilter filter;

    public AccountAdapter(Context context, ArrayList<String> accounts, String prefsKey) {
        this.context = context;
        // The caller's list is held as is, not copied, so removals here also change the list the
        // caller passed in.
        this.accounts = accounts;
        this.prefsKey = prefsKey;
        this.shownAccounts = new ArrayList<String>();
        for (String account : accounts) {
            // Blank entries, such as the leading empty item, stay in accounts but are never shown.
            if (account.trim().length() > 0) {
                shownAccounts.add(account);
            }
        }
    }

    @Override
    public int getCount() {
        return shownAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return shownAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.login_account_item, parent, false);
        }
        final String account = shownAccounts.get(position);
        ((TextView) convertView.findViewById(R.id.tv_login_account_item)).setText(account);
        // The listener is set again on every bind, because recycled rows would otherwise delete
        // the account they showed before.
        convertView.findViewById(R.id.tv_login_account_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAccount(account);
            }
        });
        return convertView;
    }

    /**
     * 删除一个保存的账号，并把余下的列表写回 prefs
     */
    private void removeAccount(String account) {
        // List.remove drops only the first equal entry, so a duplicated account keeps its other
        // copies.
        accounts.remove(account);
        shownAccounts.remove(account);
        StringBuilder builder = new StringBuilder();
        // Blank entries are written back too, so the prefs layout is kept. Example: ["", "a", "b"]
        // with "a" removed is saved as ",b".
        for (int i = 0; i < accounts.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(accounts.get(i));
        }
        PreferenceStore.saveString(context, prefsKey, builder.toString());
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every input change goes through the same filter.
        if (filter == null) {
            filter = new AccountFilter();
        }
        return filter;
    }

    /** 按输入的开头筛选账号 */
    private final class AccountFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> matched = new ArrayList<String>();
            // A null constraint becomes an empty prefix, which matches every non-blank account.
            String prefix = constraint == null ? "" : constraint.toString().trim();
            // The loop walks a copy, because performFiltering runs on a worker thread while
            // removeAccount changes accounts on the UI thread.
            for (String account : new ArrayList<String>(accounts)) {
                // Matching is a case-sensitive startsWith. Example: prefix "13" matches "1380" but
                // not " 13".
                if (account.trim().length() > 0 && account.startsWith(prefix)) {
                    matched.add(account);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shownAccounts = (List<String>) results.values;
            // With no match the data is invalidated rather than just changed, so the dropdown
            // treats the list as gone.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This string is what the text box receives when a row is chosen.
            return (String) resultValue;
        }
    }
}
