package net.pelrolix.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/** 제목과 내용, 확인/취소 버튼이 있는 알림창. 버튼은 MyDialogListener 로 알린다. */
public class MyDialogFragment extends DialogFragment {
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";

	public interface MyDialogListener {
		void onOkClicked(MyDialogFragment dialog);

		void onCancelClicked(MyDialogFragment dialog);
	}

	private MyDialogListener mListener;

	/**
	 * The title and message are string resource ids kept in the arguments, so they survive when
	 * the fragment is recreated. The listener is not kept there and must be set again.
	 */
	public static MyDialogFragment newInstance(int titleRes, int messageRes) {
		MyDialogFragment f = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TITLE, titleRes);
		args.putInt(ARG_MESSAGE, messageRes);
		f.setArguments(args);
		return f;
	}

	public void setMyDialogListener(MyDialogListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt(ARG_TITLE))
				.setMessage(getArguments().getInt(ARG_MESSAGE))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener, the button still closes the dialog but nothing is
						// notified.
						if (mListener != null) {
							mListener.onOkClicked(MyDialogFragment.this);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onCancelClicked(MyDialogFragment.this);
						}
					}
				})
				.create();
	}
}
