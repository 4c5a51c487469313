package net.pelrolix.message.msgview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.pelrolix.message.act.TransferService;
import net.pelrolix.message.dto.MessageDto;

/**
 *
 * @desc 메시지 내용에 따라 다르게 동작해야하는 경우가 있어,
 *  생성자에 메시지 내용을 전달 할 수 있도록 한다.
 */
class VideoDownloadClickListenerImpl implements View.OnClickListener {

	MessageDto mMessageDto;
	Context mContext;

	/**
	 * The message is captured here, so a click downloads the attachment it held when the view was
	 * bound.
	 */
	public VideoDownloadClickListenerImpl(Context context, MessageDto messageDto) {
		mMessageDto = messageDto;
		mContext = context;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(mContext, TransferService.class);
		// The action and extra key are literal strings that TransferService has to match.
		intent.setAction("net.pelrolix.message.act.action.ACTION_ATTACH_DOWNLOAD");
		intent.putExtra("net.pelrolix.message.act.action.EXTRA_ATTACHMENT", mMessageDto.getAttach());

		mContext.startService(intent);


	}
}
