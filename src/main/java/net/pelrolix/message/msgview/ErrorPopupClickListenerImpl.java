/*
 * Click listener that shows a modal alert with a fixed icon and title and a message chosen by the
 * caller; its single button only dismisses the dialog.
 */
package net.pelrolix.message.msgview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import net.pelrolix.R;

class ErrorPopupClickListenerImpl implements View.OnClickListener {
	Context mContext;
	int mStringId;

	public ErrorPopupClickListenerImpl(Context context, int stringId) {
		// Must be a string resource id, because it is passed to
		// AlertDialog.Builder.setMessage(int).
		mStringId = stringId;
		mContext = context;
	}

	@Override
	public void onClick(View v) {

		new AlertDialog.Builder(mContext).setIcon(R.drawable.inslogo100)
				.setTitle(R.string.message_op23).setMessage(mStringId)
				.setPositiveButton(R.string.message_op24, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}
}
