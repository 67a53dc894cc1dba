/*
 * Lets the user reorder, tick and remove the saved optional instruments of the current account
 * type. startRefresh runs QuoteTask, which reads the comma-separated codes held by optionalStore,
 * queries their prices off the UI thread, then builds Item rows into OptionalAdapter on the
 * DragSortListView. If the server returns a different code list, the stored list is overwritten at
 * once and a dialog names the codes that were dropped. Ticked codes live in selectedCodes, which
 * getView reads back when rows are redrawn. On back, the on-screen order is compared with the
 * stored one to decide whether to ask about saving; updateList writes the order back.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.UtilHelper;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.widget.dialog.TranDialog;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.NormalMarketList;
import com.quarilia.mit_atrade.market.MarketApi;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.third.dslv.DragSortListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 修改自选会员
 */
public class AtyEditOptional extends AtyBaseMenu implements View.OnClickListener, BasePriceListView.RowClickListener {
	private static final String TAG = "ActiyEditOptional";
	/**
	 * 主界面
	 */
	private Button editButton;
	private TextView titleView;
	/**
	 * 列表数据及列表控件
	 */
	DragSortListView listView;
	OptionalAdapter adapter;
	/**
	 * Rows rebuilt by each QuoteTask run; the adapter is created over this same list.
	 */
	private ArrayList<Item> items;

	/**
	 * Despite the name, filled from marketList.getWareNames() and used as each row's display name.
	 */
	private List<String> codes;
	/**
	 * Filled from marketList.getWareIds() and used as each row's code, the value that is stored
	 * and compared.
	 */
	private List<String> albums;
	/**
	 * 自选会员
	 */
	PrefStringList optionalStore;
	/**
	 * Chooses the request key in loadQuotes; set in initViews only when the is_sepcial_optional
	 * resource is exactly "true".
	 */
	private boolean specialOptional = false; // 是否支持特别自选
	/**
	 * 多选：多选品种，多选删除按钮
	 */
	Set<String> selectedCodes;
	Button deleteButton;

	/**
	 * 帮助类
	 */
	UtilHelper helper;

	TranDialog.Builder editDialog;

	/**
	 * 拖拽排序
	 */
	private DragSortListView.DropListener dropListener = new ItemMoveListener(this);

	private DragSortListView.DragListener dragListener = new DragLogListener(this);

	private DragSortListView.RemoveListener removeListener = new ItemRemoveListener(this);

	/**
	 * Built in onPostExecute as the stored codes the server no longer returned, two per line; set
	 * back to null once its dialog is shown.
	 */
	private String codesText;

	Handler handler;

	Runnable runnable;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TranDialog.Builder bd = new TranDialog.Builder(this);
			bd.setMessage("顺序已编辑，是否保存？");
			bd.setTitle("信息提示");
			bd.setPositiveButton("确定", new SaveAndOpenListener(this));
			bd.setNegativeButton("取消", new OpenOptionalListener(this));
			// Codes in the current on-screen order, as left by dragging; null when the list is
			// empty.
			String[] reArr = getItemCodes(listView.getAdapter());
			// Unchanged order goes straight back to AtyOptional with no dialog; any difference
			// asks whether to save.
			if (optionalStore.matchesItems(reArr)) {
				openActivity(AtyOptional.class, false);
				super.onBackPressed();
			} else {
				bd.create().show();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void registerActivity() {
		ATradeApp.getInstance().addActivity(this);
	}

	/**
	 * A null or blank string returns false. The match is exact and case-sensitive, and regions
	 * must not be null.
	 */
	public static boolean contains(String s, String[] regions) {
		if (s == null || s.trim().length() == 0) {
			return false;
		}
		for (int i = 0; i < regions.length; i++) {
			if (s.equals(regions[i]))
				return true;
		}
		return false;
	}

	/**
	 * Collects each item's toString(); for Item that is its code, so the result is the code list
	 * in adapter order, e.g. rows coded "A1","B2" give ["A1","B2"]. Both a null adapter and an
	 * empty one give null, so callers must handle null.
	 */
	static String[] getItemCodes(ListAdapter adapter) {
		if (adapter == null) {
			return null;
		}
		if (adapter.getCount() > 0) {
			String[] r = new String[adapter.getCount()];
			for (int i = 0; i < adapter.getCount(); i++) {
				r[i] = (adapter.getItem(i)).toString();
			}
			return r;
		}
		return null;
	}

	@Override
	protected final void initViews() {
		helper = new UtilHelper();
		optionalStore = new PrefStringList(this, ATradeApp.accountType);
		editButton = (Button) findViewById(R.id.ibtnEdit);
		editButton.setOnClickListener(new EditClickListener(this));
		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setText("编辑自选");

		selectedCodes = new HashSet<String>();
		listView = (DragSortListView) findViewById(R.id.dslv);
		listView.setDragListener(dragListener);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);

		// Any other resource value leaves specialOptional false.
		String spekStr = getResources().getString(R.string.is_sepcial_optional);
		if ("true".equals(spekStr))
			specialOptional = true;

	}

	@Override
	protected final void startRefresh() {
		// Each refresh starts a new task; the request and the list rebuild both happen inside
		// QuoteTask.
		new QuoteTask().execute((Void) null);
	}

	/**
	 * 保存编辑后的自选列表；列表为空时清除默认首页和默认下单品种
	 */
	void updateList() {
		if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
			// A non-empty list is saved in its displayed order, so drag reordering is what
			// persists.
			String[] arr = getItemCodes(listView.getAdapter());
			optionalStore.setItems(arr);
		} else {
			// An empty list also clears the in-memory default start page and order kinds; the
			// stored preference keys are removed only for the five account types handled below.
			optionalStore.setItems((String[]) null);
			ATradeApp.appData.setStartPage(null);
			ATradeApp.appData.setOrderKinds(null);
			if (AccountType.JQ.equals(ATradeApp.accountType)) {
				PreferenceStore.remove(this, "jqDefaultStartPage");
				PreferenceStore.remove(this, "defaultOrderKinds");
			} else if (AccountType.OTC.equals(ATradeApp.accountType)) {
				PreferenceStore.remove(this, "otcDefaultStartPage");
				PreferenceStore.remove(this, "otcDefaultOrderKinds");
			} else if (AccountType.TZP.equals(ATradeApp.accountType)) {
				PreferenceStore.remove(this, "tzpDefaultStartPage");
				PreferenceStore.remove(this, "tzpDefaultOrderKinds");
			} else if (AccountType.NFXG.equals(ATradeApp.accountType)) {
				PreferenceStore.remove(this, "nfxgDefaultStartPage");
				PreferenceStore.remove(this, "nfxgDefaultOrderKinds");
			} else if (AccountType.SALE.equals(ATradeApp.accountType)) {
				PreferenceStore.remove(this, "saleDefaultStartPage");
				PreferenceStore.remove(this, "saleDefaultOrderKinds");
			}
		}
	}

	/**
	 * Binds each Item to the jazz_artist_list_item layout; ArrayAdapter itself writes
	 * item.toString(), the code, into artist_albums_textview.
	 */
	class OptionalAdapter extends ArrayAdapter<Item> {
		/** 所属界面（勾选监听经由它修改选中集合和删除按钮） */
		final AtyEditOptional activity = AtyEditOptional.this;

		public OptionalAdapter(List<Item> objects) {
			super(AtyEditOptional.this, R.layout.jazz_artist_list_item,
					R.id.artist_albums_textview, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates a row or reuses convertView; a holder is created only for a
			// freshly inflated view, and recycled views keep the holder in their tag.
			View view = super.getView(position, convertView, parent);
			if (view != convertView && view != null) {
				ViewHolder holder = new ViewHolder();
				holder.nameView = (TextView) view
						.findViewById(R.id.artist_name_textview);
				holder.checkBox = (CheckBox) view.findViewById(R.id.cbDSLV);

				view.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) view.getTag();
			String name = (getItem(position)).name;
			holder.nameView.setText(name);

			// Rows are recycled, so the checkbox must be set on every bind from selectedCodes
			// rather than left from an earlier row.
			if (selectedCodes
					.contains((getItem(position)).code)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// The tag carries the row's code so the change listener knows which code to add or
			// remove.
			holder.checkBox.setTag((getItem(position)).code);
			holder.checkBox.setOnCheckedChangeListener(new SelectionChangedListener(this));

			return view;
		}
	}

	private final class ViewHolder {
		public TextView nameView;
		public CheckBox checkBox;
	}

	/**
	 * One list row; toString returns the code because both getItemCodes and ArrayAdapter's text
	 * rely on it.
	 */
	final class Item {
		public String name;
		public String code;

		@Override
		public final String toString() {
			return code;
		}
	}

	private final class QuoteTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected final Object doInBackground(Void... params) {
			return loadQuotes();
		}

		@Override
		protected final void onPostExecute(Object o) {
			Map<String, Object> result = (Map<String, Object>) o;
			// An empty map from loadQuotes (nothing stored or a failed request) takes the else
			// branch and leaves the list unchanged.
			if (CommonUtil.isStateSuccess(result)) {
				try {
					NormalMarketList marketList = new NormalMarketList((List<Map<String, String>>) result.get("DATAS"));
					codes = new ArrayList<String>();
					albums = new ArrayList<String>();
					// With no ware ids both lists stay empty, so no rows are built.
					if (marketList.getWareIds() != null) {
						albums = marketList.getWareIds();
						codes = marketList.getWareNames();
					}
					items = new ArrayList<Item>();
					// A row is added only when its name has an id at the same index; e.g. 3 names
					// and 2 ids give 2 rows, and the third gets the placeholder code but is never
					// added.
					for (int index = 0; index < codes.size(); index++) {
						Item item = new Item();
						item.name = codes.get(index);
						if (index < albums.size()) {
							item.code = albums.get(index);
							items.add(item);
						} else {
							item.code = "No albums listed";
						}

					}

					adapter = new OptionalAdapter(items);
					// Null when no rows were built.
					String[] arr = getItemCodes(adapter);
					String stoValue = optionalStore.getStoredValue();
					String tempOld[] = null;
					if (stoValue != null) {
						tempOld = stoValue.split(",");
					}
					// The stored list is replaced by the codes the server returned before the user
					// saves anything; any old code missing from that result goes into codesText.
					if (!optionalStore.matchesItems(arr)) {
						optionalStore.setItems(arr);
						codesText = "";
						int count = 0;
						// count alternates 0/1 so a newline follows every second dropped code.
						// E.g. stored "a,b,c" and returned ["b"]: "a" adds 'a' (count 1), "c" adds
						// 'c' plus a newline (count 0), giving "'a''c'\n".
						for (int i = 0; i < tempOld.length; i++) {
							if (arr == null || !contains(tempOld[i], arr)) {
								if (count % 2 == 1) {
									codesText = codesText + "'" + tempOld[i]
											+ "'\n";
									count = 0;
								} else {
									codesText = codesText + "'" + tempOld[i]
											+ "'";
									count++;
								}
							}
						}
					}

					synchronized (adapter) {
						listView.setAdapter(adapter);
					}

				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(TAG, "解析自选行情数据出错 - 5" + e.getMessage()
							+ result);
				}

			} else {
				AppLog.debug(TAG, "请求自选行情数据出错 - 3" + result);
			}
			// Runs after both success and failure; the dialog builder is created once and reused,
			// and clearing codesText keeps the next refresh from repeating the message unless new
			// codes drop out.
			if (codesText != null && !codesText.equals("")) {
				if (editDialog == null) {
					editDialog = new TranDialog.Builder(AtyEditOptional.this);
				}
				editDialog.setMessage("代码：\n" + codesText + "已从行情服务器撤下。");
				editDialog.setTitle("信息提示");
				editDialog.setPositiveButton("确定", new ConfirmListener(AtyEditOptional.this));
				editDialog.create().show();
				codesText = null;
			}

		}

		/**
		 * This runs on the background thread. Nothing stored, or any exception, returns an empty
		 * map, which onPostExecute handles through CommonUtil.isStateSuccess.
		 */
		private Map<String, Object> loadQuotes() {
			Map<String, Object> result = new HashMap<String, Object>();
			Map<String, String> maps = new HashMap<String, String>();
			MarketApi api = new MarketApi();
			try {
				String codes = optionalStore.getStoredValue();
				// A blank stored value sends no request, so the result stays an empty map.
				if (codes != null && !codes.trim().equals("")) {
					maps.put("SUBMARKET",
							getResources().getString(
									R.string.quotation_sub_market));

					// Special mode sends the codes under "XS" for SALE accounts or under the
					// account type's name otherwise; normal mode uses "WARES".
					if (specialOptional) {    // 特别自选（买卖双方）
						if (ATradeApp.accountType.equals(AccountType.SALE)) {
							maps.put("XS", codes.trim());
						}else {
							maps.put(ATradeApp.accountType.toString(), codes.trim());
						}
					} else {
						maps.put("WARES", codes.trim());
					}

					// A failed cast or request is caught below and leaves result as the empty map.
					result = (HashMap<String, Object>) api.queryMarketPrice(maps);
				} else {
					AppLog.debug(TAG, "1、=====>没有自选品种" + result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.debug(TAG, "获取自选行情发生错误 - 1" + e.getMessage());
			}
			return result;
		}
	}

	@Override
	public final void onRowClick(int position) {
		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public final int getLayoutId() {
		return R.layout.edit_optional;
	}

	@Override
	public final int getPageType() {
		return 1;  //编辑自选
	}
}
