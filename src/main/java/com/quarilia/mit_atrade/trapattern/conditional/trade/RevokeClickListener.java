/*
 * Handles the revoke screen's submit button by showing a confirmation dialog whose cancel and
 * confirm buttons are bound to the owning fragment.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;

import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.sxjl.xsjy.fts.R;

final class RevokeClickListener implements View.OnClickListener
{
	final RevokeOrderFragment revokeFragment;

	RevokeClickListener(RevokeOrderFragment revokeFragment) {
		this.revokeFragment = revokeFragment;
	}

	@Override
	public final  void onClick(View view)
	{
		if (view.getId() == R.id.xg_revoke_btn_submit)
		{
			// The builder is created once and stored on the fragment; later clicks reuse it, and
			// the message and both buttons are set again on every click.
			if (revokeFragment.confirmDialog == null)
			{
				revokeFragment.confirmDialog = new CommonDialog.Builder(revokeFragment.getActivity());
				
			}
			revokeFragment.confirmDialog.setMessage("确认撤销选中的委托单？");
			revokeFragment.confirmDialog.setNegativeButton("取消", new CancelDialogListener(revokeFragment));
			revokeFragment.confirmDialog.setPositiveButton("确定",
					new ConfirmRevokeListener(revokeFragment));
			revokeFragment.confirmDialog.create(true).show();
		}
		
	}
}
