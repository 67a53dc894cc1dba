/*
 * When the field it is attached to gains focus and no certificate type with an ID has been chosen,
 * it shows a toast and empties certNumEdit, so a number cannot be typed before a type is picked.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;

final class SignUpFocusListener implements View.OnFocusChangeListener
{
	final AtySignUp signUp;
	SignUpFocusListener(final AtySignUp signUp)
	{
		this.signUp = signUp;
	}
	
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus)
	{
		if(hasFocus)
		{
			// Any selection with an ID lets focus through; losing focus is never checked.
			if(signUp.certTypeSelection!=null && signUp.certTypeSelection.containsKey("ID")==true)
			{
				return;
			}
			ToastUtil.showToast(signUp,"请先选择证件类型！");
			signUp.certNumEdit.setText("");
		}
	}
}
