/*
 * Shows and hides one app-wide progress dialog held in a static field, so at most one is on screen
 * at a time. Both show methods return early while the current dialog is showing. dismissProgress
 * hides whichever dialog was created last.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;

import com.quarilia.mit_atrade.commons.widget.dialog.CommonProgressDialog;
import com.sxjl.xsjy.fts.R;

/**
 * 显示对话框
 */
public final class ProgressDialogUtil
{
	/**
	 * 进度对话框
	 */
	private static CommonProgressDialog progressDialog = null;

	/**
	 * 显示进度条
	 */
	public static void showProgress(Context context)
	{
		// A dialog that is already visible is kept, even if it was made for another Context.
		if (progressDialog != null && progressDialog.isShowing())
		{
			return;
		}
		progressDialog = new CommonProgressDialog(context, R.style.CommonProgressDialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
	}
	
	/**
	 * 可以传自定义风格进来
	 * @param context
	 * @param style
	 */
	public static void showProgressWithStyle(Context context,String style)
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			return;
		}
		// A blank style falls back to R.style.CommonProgressDialog. style must not be null, since
		// trim() is called on it.
		if("".equals(style.trim())){
			progressDialog = new CommonProgressDialog(context, R.style.CommonProgressDialog);
		}else{
			progressDialog = new CommonProgressDialog(context, style);
		}
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	public static void dismissProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
}
