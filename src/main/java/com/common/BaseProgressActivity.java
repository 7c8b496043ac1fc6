package com.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.task.BaseTask;

/**
 * Base of the controller screens: typed view lookups and one progress dialog at a time.
 */
public abstract class BaseProgressActivity extends Activity {

	private ProgressDialog progressDialog;

	public abstract void initView();

	public LinearLayout findLinearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	public RelativeLayout findRelativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	public void showProgressDialog() {
		hideProgressDialog();
		if (!isFinishing()) {
			progressDialog = ProgressDialog.show(this, null, null, true, true);
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Cancelling the dialog, with the back key for example, cancels the task it waits for.
	 */
	public void showProgressDialogWithTask(final BaseTask task) {
		showProgressDialog();
		if (progressDialog != null) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (task != null) {
						task.cancel(true);
					}
				}
			});
		}
	}

	public void hideProgressDialogWithTask() {
		hideProgressDialog();
	}
}
