/*
 * Click listener that asks TransferService to send a message's attachment again. It starts the
 * service with a re-upload action and the attachment as an extra, mirroring the download listener.
 */
package net.pelrolix.message.msgview;

import android.content.Intent;
import android.view.View;

import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.message.act.TransferService;
import net.pelrolix.message.dto.MessageDto;

class ImageUploadClickListenerImpl implements View.OnClickListener {
	MessageDto mMessageDto;
	MessageActivity mContext;

	public ImageUploadClickListenerImpl(MessageActivity context, MessageDto messageDto) {
		mMessageDto = messageDto;
		mContext = context;

	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(mContext, TransferService.class);
		intent.setAction("net.pelrolix.message.act.action.ACTION_ATTACH_REUPLOAD");
		// The attachment is taken from the held MessageDto when the click happens.
		intent.putExtra("net.pelrolix.message.act.action.EXTRA_ATTACHMENT", mMessageDto.getAttach());
		mContext.startService(intent);
	}
}
