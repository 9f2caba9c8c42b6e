/*
 * Implements the VPN 4.x API by making each method one ContentResolver.call on VpnApi.URI.
 * Arguments are packed into a Bundle under fixed keys, and the answer is read from the key "ret".
 * Byte results come back under "data" and are copied by fill into arrays the caller supplies. A
 * missing provider or a null answer becomes a Bundle holding APP_NOT_INSTALLED: int methods then
 * return that code, while string and byte-array methods get null and the long method gets 0.
 */
package com.ralvalor.sslvpn.api;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

/**接口调用者使用与VPN 4.x交互的API,每个接口调用一次安全接入的提供者(VpnApi.URI)
 * 
 * */
public class VpnStandard implements VpnApi40 {

	/** 提供者返回结果的键 */
	private static final String RESULT_KEY = "ret";

	/** 提供者返回的数据的键,用来填充OUT数组 */
	private static final String DATA_KEY = "data";

	private static final String THIS_FILE = "VpnStandard";

	/**
	 * Taken once from the Context passed to the constructor, and it is the class's only state.
	 */
	private ContentResolver contentResolver;

	public VpnStandard(Context context) {
		this.contentResolver = context.getContentResolver();
	}

	/** 调用提供者的方法,返回结果;找不到安全接入时,结果为APP_NOT_INSTALLED */
	private Bundle call(String method, Bundle extras) {
		Log.i(THIS_FILE, "调用安全接入 " + method);
		Bundle result = null;
		try {
			// ContentResolver.call throws IllegalArgumentException when no provider matches the
			// URI, and it is caught so that every method receives the fallback Bundle below
			// instead.
			result = contentResolver.call(URI, method, null, extras);
		} catch (IllegalArgumentException e) {
			Log.e(THIS_FILE, "安全接入未安装", e);
		}
		if (result == null) {
			result = new Bundle();
			result.putInt(RESULT_KEY, APP_NOT_INSTALLED);
		}
		return result;
	}

	/** 把返回的数据拷贝到buffer,长度写到length[0](length可以为null)
	 * @return 返回错误码
	 */
	private int fill(Bundle result, byte[] buffer, int[] length) {
		byte[] data = result.getByteArray(DATA_KEY);
		if (data != null) {
			// Copies the whole data array from index 0, so buffer must be at least as long, or
			// arraycopy throws IndexOutOfBoundsException. With no data, buffer and length stay
			// untouched and only the code is returned.
			System.arraycopy(data, 0, buffer, 0, data.length);
			if (length != null) {
				length[0] = data.length;
			}
		}
		return result.getInt(RESULT_KEY);
	}

	@Override
	public int start() {
		return call("start", null).getInt(RESULT_KEY);
	}

	@Override
	public int start(final VpnStartCallback startCallback, final long timeOut) {
		// Runs the plain start first. A non-zero code calls onFailed with FAILED and is returned
		// before any thread starts, so on that path neither onSuccess nor onTimeout is called.
		int ret = start();
		if (ret != 0) {
			startCallback.onFailed(FAILED, "启动失败");
			return ret;
		}
		// 在子线程中等待连接建立,只回调一次:onSuccess或onTimeout
		new Thread() {
			public void run() {
				long startTime = System.currentTimeMillis();
				// Polls getStatus, one provider call each time, every 200 ms until the state is
				// CONNECTED. timeOut is in milliseconds of elapsed wall time, checked after each
				// poll that is not yet connected.
				while (getStatus() != VpnState.CONNECTED) {
					if (System.currentTimeMillis() - startTime > timeOut) {
						startCallback.onTimeout();
						return;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Callbacks run on this worker thread, not on the caller's thread.
				startCallback.onSuccess();
			}
		}.start();
		// Here 0 only means that start succeeded. The connection outcome arrives later through the
		// callback.
		return 0;
	}

	@Override
	public int stop() {
		return call("stop", null).getInt(RESULT_KEY);
	}

	@Override
	public VpnState getStatus() {
		// The provider returns the status as an int under "ret", and VpnState.valueOf turns it
		// into the enum.
		return VpnState.valueOf(call("getStatus", null).getInt(RESULT_KEY));
	}

	@Override
	public int readCert(byte[] certBuffer, byte[] certId, int[] certLength) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("certId", certId);
		return fill(call("readCert", bundle), certBuffer, certLength);
	}

	@Override
	public String getCardID() {
		return call("getCardID", null).getString(RESULT_KEY);
	}

	@Override
	public String getDefaultCertSN() {
		return call("getDefaultCertSN", null).getString(RESULT_KEY);
	}

	@Override
	public byte[] getDefaultCert() {
		return call("getDefaultCert", null).getByteArray(RESULT_KEY);
	}

	/** 提供者的方法名为getVerifyTime,getLastVerifyTime是5.0按网关获取认证时间的方法 */
	@Override
	public long getLastVerifyTime() {
		return call("getVerifyTime", null).getLong(RESULT_KEY);
	}

	@Override
	public int verifyPIN(String pin, int pinType) {
		Bundle bundle = new Bundle();
		bundle.putString("pin", pin);
		bundle.putInt("pinType", pinType);
		return call("verifyPIN", bundle).getInt(RESULT_KEY);
	}

	@Override
	public int RSAPrikeyCalc(byte[] tansData, byte[] plainData, int dataLen,
			byte[] cardID, int[] infoLen) {
		Bundle bundle = new Bundle();
		// Only the first dataLen bytes of tansData are sent, and Arrays.copyOf pads with zeros
		// when dataLen exceeds the array's length. The returned data fills plainData, and its
		// length goes into infoLen[0].
		bundle.putByteArray("tansData", Arrays.copyOf(tansData, dataLen));
		bundle.putByteArray("cardID", cardID);
		return fill(call("RSAPrikeyCalc", bundle), plainData, infoLen);
	}

	@Override
	public int SM2Sign(byte[] tansData, byte[] session, int type,
			byte[] plainData, int dataLen, byte[] cardID, int[] infoLen) {
		Bundle bundle = new Bundle();
		// tansData is trimmed to dataLen as in RSAPrikeyCalc, and session, type and cardID are
		// passed as given.
		bundle.putByteArray("tansData", Arrays.copyOf(tansData, dataLen));
		bundle.putByteArray("session", session);
		bundle.putInt("type", type);
		bundle.putByteArray("cardID", cardID);
		return fill(call("SM2Sign", bundle), plainData, infoLen);
	}

	@Override
	public int readFile(byte[] cardID, int cardlen, int lenLevel, byte[] plain) {
		Bundle bundle = new Bundle();
		// cardID is trimmed to cardlen before sending. fill gets no length array, so the number of
		// bytes written into plain is not reported back.
		bundle.putByteArray("cardID", Arrays.copyOf(cardID, cardlen));
		bundle.putInt("lenLevel", lenLevel);
		return fill(call("readFile", bundle), plain, null);
	}

	@Override
	public String getMonitorAddress() {
		return call("getMonitorAddress", null).getString(RESULT_KEY);
	}

	@Override
	public int startTunClient() {
		return call("startTunClient", null).getInt(RESULT_KEY);
	}

	@Override
	public int stopTunClient() {
		return call("stopTunClient", null).getInt(RESULT_KEY);
	}

	@Override
	public void killSafeClient() {
		// The answer is discarded, so a missing provider goes unreported here.
		call("killSafeClient", null);
	}

	@Override
	public String readPoliceManID() throws Exception {
		// When the provider is missing, this returns null rather than throwing.
		return call("readPoliceManID", null).getString(RESULT_KEY);
	}
}
