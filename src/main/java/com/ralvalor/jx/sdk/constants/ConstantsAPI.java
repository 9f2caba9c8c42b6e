/*
 * Intent action names, the JX package and share service class, and the Bundle keys that JXAPIImpl
 * uses to address JX and pack register and share requests.
 */
package com.ralvalor.jx.sdk.constants;

/**
 * 常量信息
 *
 */
public interface ConstantsAPI {

    /**警信 share 服务*/
    String ACTION_SHARE = "android.intent.action.share.START_SERVICE";

    /** JX  package 名称*/
    String JX_PACKAGE = "com.ralvalor.jxclient";

    /** JX Service 名称 */
    String SERVICE_SHARE = "com.ralvalor.jxclient.share.JXShareIntentService";

    /** JX 注册服务 */
    String ACTION_REGISTERAPP = "android.intent.action.share.REGISTERAPP";

    /**分享到警信  SCENE*/
    String SHARE_TO = "android.intent.bundle.SHARETO";

    /**分享文件类型*/
    String FILE_TYPE="android.intent.bundle.TYPE";

    /**分享来源*/
    String SHARE_FROM = "android.intent.bundle.FROM";

    /**分享文件title*/
    String FILE_TITLE="android.intent.bundle.TITLE";

    /**分享文件description*/
    String FILE_DESCRIPTION="android.intent.bundle.DESCRIPTION";

    /**分享文件缩略图*/
    String FILE_THUMBDATA="android.intent.bundle.THUMBDATA";

    /**分享文件路径*/
    String FILE_PATH="android.intent.bundle.FILEPATH";

    /**分享文件缩略图路径*/
    String FILE_THUMBPATH="android.intent.bundle.THUMBPATH";

    /**登陆状态*/
    String LOGIN_STATE="android.intent.bundle.LOGINSTATE";

    /**分享文字内容*/
    String TEXT_CONTENT="android.intent.bundle.TEXT_CONTENT";

    /**
     * Bundle key for JXOpenJXObject.personId, sent only for message type 16.
     */
    String PERSON_ID="com.ralvalor.jxclient.personid";

    /**
     * Bundle key for the SendMessageToJX.Req recipient list, put only when that list is non-null
     * and non-empty.
     */
    String MSG_FROM = "android.intent.bundle.MSG_FROM";
}
