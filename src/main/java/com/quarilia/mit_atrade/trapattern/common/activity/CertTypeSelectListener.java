/*
 * When a row of the certificate-type popup is tapped, it writes that row's NAME into certTypeView
 * and stores its ID and NAME in certTypeSelection, then dismisses the popup. The position must
 * index the same list that getCertTypeList(accountType) returns, or the wrong type or an
 * out-of-range error results.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.HashMap;

final class CertTypeSelectListener implements AdapterView.OnItemClickListener
{
	final AtySignUp signUp;
	final PopupWindow popup;
	CertTypeSelectListener(final AtySignUp signUp,final PopupWindow popup)
	{
		this.signUp = signUp;
		this.popup = popup;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> items, View item, int position, long id)
	{
		signUp.certTypeView.setText(signUp.getCertTypeList(signUp.accountType).get(position).get("NAME").toString()); 
		if(signUp.certTypeSelection==null)
		{
			// Created on the first pick; later picks overwrite the same two keys.
			signUp.certTypeSelection = new HashMap<String,String>();
		}
		signUp.certTypeSelection.put("ID",signUp.getCertTypeList(signUp.accountType).get(position).get("ID").toString());
		signUp.certTypeSelection.put("NAME",signUp.getCertTypeList(signUp.accountType).get(position).get("NAME").toString());
		popup.dismiss();
	}
}
