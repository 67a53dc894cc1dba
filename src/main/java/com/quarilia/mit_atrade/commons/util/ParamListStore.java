/*
 * Keeps a comma-separated list of parameters as one preference string under "ParamList". add reads
 * the current string, appends the new value and saves it back, and clear overwrites it with an
 * empty string.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;

import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;

/**
 * 参数本地存储
 */
public final class ParamListStore {

	private Context context;

	
	public ParamListStore(Context context){
		this.context = context;
	}
	
	/**
	 * 清空存储
	 */
	public void clear(){
		String param = "";
		save(param);
	}
	
	/**
	 * 添加参数,在原基础上追加
	 * @param newParam
	 */
	public void add(String newParam){
		// Null or empty input is ignored. For example, adding "b" to a stored "a" saves "a,b".
		if(newParam == null || newParam.equals(""))return ;
		String param = get();
		
		if(param == null || param.equals("")){
			param = newParam;
		}else{
			param = param + "," + newParam;
		}
		save(param);
	}
	
	/**
	 * 获取参数
	 */
	public String get(){
		return PreferenceStore.getString(context, "ParamList");
	}
	
	private void save(String param){
		PreferenceStore.saveString(context, "ParamList", param);
	}

}
