/*
 * Chooses the bubble class for a message from the sender's role and the view type. REQUESTOR gets
 * the Req views and every other person type gets the Res views. Camera messages reuse the image
 * views. VT_INNER_MOVE and any unhandled type return null, so callers must check the result before
 * using it.
 */
package net.pelrolix.message.msgview;

import net.pelrolix.message.act.MessageActivity;

public class MessageViewFactory {
	MessageActivity mContext;

	public MessageViewFactory(MessageActivity context) {
		mContext = context;
	}

	public MessageView createMessageView(PersonType personType, ViewType viewType) {
		if (personType == PersonType.REQUESTOR) {
			switch (viewType) {
			case VT_TEXT:
				return new TextReqThumbnailView(mContext);
			case VT_IMAGE:
				return new ImageReqThumbnailView(mContext);
			case VT_VIDEO:
				return new VideoReqThumbnailView(mContext);
			case VT_CAMERA:
				return new ImageReqThumbnailView(mContext);
			case VT_MISSION:
				return new MissionReqThumbnailView(mContext);
			// Falls through to default, so this case ends in the null return below.
			case VT_INNER_MOVE:
				// 클래스 내 이동의 경우 표시하지 않음
			default:
				break;
			}

		} else {
			switch (viewType) {
			case VT_TEXT:
				return new TextResThumbnailView(mContext);
			case VT_IMAGE:
				return new ImageResThumbnailView(mContext);
			case VT_VIDEO:
				return new VideoResThumbnailView(mContext);
			case VT_CAMERA:
				return new ImageResThumbnailView(mContext);
			case VT_MISSION:
				return new MissionResThumbnailView(mContext);
			case VT_INNER_MOVE:
				// 클래스 내 이동의 경우 표시하지 않음
			default:
				break;
			}

		}
		return null;
	}

	public enum ViewType {
		// 요청/응답 및 메시지 타입을 확인해서 어떤 형식의 뷰를 보이게 할것인지 설정하는 enum
		VT_TEXT(0), VT_MISSION(1), VT_IMAGE(2), VT_VIDEO(3), VT_CAMERA(4), VT_INNER_MOVE(5);

		/**
		 * Fixed codes 0 to 5, readable via getNum. The factory switches on the constant itself,
		 * not on this number.
		 */
		private int num;

		private ViewType(int num) {
			this.num = num;
		}

		public int getNum() {
			return num;
		}
	}
}
