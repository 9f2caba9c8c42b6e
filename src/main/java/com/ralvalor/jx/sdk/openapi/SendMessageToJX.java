/*
 * Request and response types for sharing to JX: JXAPIImpl.sendReq reads a Req's scene, msgFrom
 * list and JXMediaMessage, and reports the outcome as errCode on a Resp.
 */
package com.ralvalor.jx.sdk.openapi;

import com.ralvalor.jx.sdk.modelbase.BaseReq;
import com.ralvalor.jx.sdk.modelbase.BaseResp;
import com.ralvalor.jx.sdk.modelmsg.JXMediaMessage;

import java.util.ArrayList;

public class SendMessageToJX {
	
	/**
	 * JX客户端返回第三方的消息。
	 */
	public static class Resp extends BaseResp {
		@Override
		public boolean checkArgs() {
			return false;
		}

		@Override
		public int getType() {
			// Resp reports type 0 whatever the outcome.
			return 0;
		}
	}

	public static class Req extends BaseReq {
		/** JX 好友会话 session */
		public static final int JXSceneSession = 0;
		/** JX 朋友圈 */
		public static final int JXSceneTimeline = 1;

		/**
		 * 目标场景。 JXSceneSession 表示聊天界面(默认)。 JXSceneTimeline 表示朋友圈。
		 */
		public int scene = JXSceneSession;

		/**
		 * 发送给哪些人。
		 */
		public ArrayList<String> msgFrom;

		/**
		 * JX媒体内容。
		 */
		private JXMediaMessage message;

		/** 来源 */
		public String from;

		/**
		 * 初始化。
		 */
		public Req(JXMediaMessage message) {
			this.message = message;
		}

		/**
		 * 获取 JX媒体数据。
		 */
		public JXMediaMessage getMessage() {
			return message;
		}

		/**
		 * 检查参数。
		 */
		@Override
		public boolean checkArgs() {
			return false;
		}

		/**
		 * 获取本对象的类型。
		 */
		@Override
		public int getType() {
			// The type is the message's own type, or 0 when message is null; sendReq itself
			// switches on the message's type directly.
			return message != null ? message.getType() : 0;
		}
	}
}
