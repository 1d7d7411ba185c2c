/*
 * Shows a confirmation dialog with a message and two buttons, built from the base_dialog layout.
 * setMessage may be called before or after onCreate: the text is kept in msg and copied into the
 * view once it exists. Clicking either button dismisses the dialog and then calls the matching
 * listener set by setPositiveButton or setNegativeButton.
 */
package com.dalnorix.gxtv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.gxtv.R;

public class AlterDialog extends Dialog {

	private TextView content;
	private DialogInterface.OnClickListener mPositiveButtonListener;
	private DialogInterface.OnClickListener mNegativeButtonListener;
	private String msg;

	public AlterDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AlterDialog(Context context, int theme) {
		super(context, theme);
	}

	public AlterDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_dialog);
		content = (TextView) findViewById(R.id.base_dialog_title);
		content.setText(msg);
		TextView cancel = (TextView) findViewById(R.id.base_dailog_cancel);
		cancel.setOnClickListener(onClickListener);
		TextView ok = (TextView) findViewById(R.id.base_dailog_ok);
		ok.setOnClickListener(onClickListener);
	}

	public void setPositiveButton(DialogInterface.OnClickListener onClickListener) {
		mPositiveButtonListener = onClickListener;
	}

	public void setNegativeButton(DialogInterface.OnClickListener onClickListener) {
		mNegativeButtonListener = onClickListener;
	}

	/**
	 * Before onCreate the TextView is still null, so only msg is stored and onCreate applies it
	 * later.
	 */
	public void setMessage(String message) {
		msg = message;
		if (content != null) {
			content.setText(message);
		}
	}
	
	public void show() {
    	super.show();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissal comes first, so a button without a listener still closes the dialog;
			// listeners receive this dialog together with BUTTON_NEGATIVE or BUTTON_POSITIVE.
			dismiss();
			switch (v.getId()) {
			case R.id.base_dailog_cancel:
				if (mNegativeButtonListener != null) {
					mNegativeButtonListener.onClick(AlterDialog.this,
							BUTTON_NEGATIVE);
				}
				break;

			case R.id.base_dailog_ok:

				if (mPositiveButtonListener != null) {
					mPositiveButtonListener.onClick(AlterDialog.this,
							BUTTON_POSITIVE);
				}
				break;
			}
		}
	};

}
