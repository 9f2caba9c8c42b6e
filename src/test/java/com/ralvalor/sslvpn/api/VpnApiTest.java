/*
 * Tests the VPN client API against SafeTfProvider, a provider registered under VpnApi.URI's
 * authority that keeps gateways and a security card. install sets the client package's
 * versionCode, which decides whether VpnManager gives a VpnStandard or a VpnApi50Impl. configured
 * sets up a 5.x client with two loopback gateways for the gateway tests. Asynchronous start
 * results reach the tests as strings through the callback's queue.
 */
package com.ralvalor.sslvpn.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ralvalor.safeclient.SafeTfProvider;
import com.ralvalor.sslvpn.bean.ErrorInfo;
import com.ralvalor.sslvpn.bean.VerifyTime;

import java.math.BigInteger;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VpnApiTest {
	private final Application ctx = RuntimeEnvironment.getApplication();
	private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
	/**
	 * Each callback turns its result into a string on a queue, so a test can wait for it with a
	 * timeout: "success", "timeout", or the code and message.
	 */
	private final VpnStartCallback cb = new VpnStartCallback() {
		public void onSuccess() { answers.add("success"); }
		public void onFailed(int code, String msg) { answers.add(code + " " + msg); }
		public void onTimeout() { answers.add("timeout"); }
	};
	private SafeTfProvider card;

	/** 安装安全接入(和它的安全卡)的提供者 */
	private VpnApi client() {
		// This registers the provider under the authority of VpnApi.URI, so the API's calls reach
		// it. card keeps the instance so tests can compare against its card id, certificate, keys
		// and file.
		card = Robolectric.setupContentProvider(SafeTfProvider.class, VpnApi.URI.getAuthority());
		return VpnManager.getVPNInstance(ctx);
	}

	private void install(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.ralvalor.safeclient";
		info.versionCode = versionCode;
		shadowOf(ctx.getPackageManager()).installPackage(info);
	}

	private VpnApi50 configured() {
		install(50000001);
		VpnApi50 api = (VpnApi50) client();
		assertTrue(api.startVpnByJson("[{mark:gw1,address:'127.0.0.1:4001'},{mark:gw2,address:'127.0.0.1:4002'}]"));
		return api;
	}

	@Test
	public void getVPNInstanceByClientVersion() {
		// With no client package installed and with versionCode 41000000, the standard
		// implementation is expected. Only 50000001 gives VpnApi50Impl.
		assertTrue(VpnManager.getVPNInstance(ctx) instanceof VpnStandard);
		install(41000000);
		assertTrue(VpnManager.getVPNInstance(ctx) instanceof VpnStandard);
		install(50000001);
		assertTrue(VpnManager.getVPNInstance(ctx) instanceof VpnApi50Impl);
	}

	@Test
	public void gateways() {
		VpnApi50 api = configured();
		assertEquals("gw2", api.getGateWayList().get(1).getMark());
		assertEquals(0, api.startSafeClient(asList("gw1")));
		assertTrue(api.getVPNTunnelState());
		VerifyTime time = api.getLastVerifyTime(asList("gw1")).get(0);
		assertEquals("gw1", time.getMark());
		// The verify time is text of the form yyyyMMdd HH:mm:ss, as the provider formats it.
		assertTrue(time.getTime().matches("\\d{8} \\d\\d:\\d\\d:\\d\\d"));
		// A null mark list is expected to cover both gateways. Only gw1 was started, so gw1
		// reports 0 and gw2 reports a nonzero error.
		List<ErrorInfo> errors = api.getErrorInfo(null);
		assertEquals(0, errors.get(0).getErrorCode());
		assertNotEquals(0, errors.get(1).getErrorCode());
		assertEquals("127.0.0.1:4002", api.getMonitorServerAddress(asList("gw2")).get(0).getAddress());
		api.stopSafeClient(asList("gw1"));
		assertFalse(api.getVPNTunnelState());
		// gw9 is not configured, so the start is refused with a nonzero code.
		assertNotEquals(0, api.startSafeClient(asList("gw9")));
	}

	@Test
	public void startSafeClientWithCallback() throws Exception {
		VpnApi50 api = configured();
		assertNotEquals(0, api.startSafeClientWithCallback(asList("gw9"), cb));
		// The refused start is also reported through onFailed, with VpnApi.FAILED and "启动失败".
		assertEquals(VpnApi.FAILED + " 启动失败", answers.poll(5, TimeUnit.SECONDS));
		assertEquals(0, api.startSafeClientWithCallback(asList("gw1"), cb));
		assertEquals("success", answers.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void noMarksGoThroughDefaultTunnel() {
		VpnApi50 api = configured();
		// A null mark list is expected to start the client and leave it CONNECTED, and an empty
		// list in stopSafeClient to bring the tunnel down.
		assertEquals(0, api.startSafeClient(null));
		assertEquals(VpnState.CONNECTED, api.getStatus());
		api.stopSafeClient(new ArrayList<String>());
		assertFalse(api.getVPNTunnelState());
	}

	@Test
	public void tunnelThroughVpnStandard() throws Exception {
		VpnApi api = client();
		assertEquals(0, api.start(cb, 5000));
		assertEquals("success", answers.poll(5, TimeUnit.SECONDS));
		assertEquals(VpnState.CONNECTED, api.getStatus());
		// The last verify time is in epoch milliseconds and must fall within the last minute.
		assertTrue(System.currentTimeMillis() - api.getLastVerifyTime() < 60000);
		assertEquals("127.0.0.1:443", api.getMonitorAddress());
		assertEquals(0, api.startTunClient());
		assertEquals(0, api.stopTunClient());
		assertEquals(0, api.stop());
		assertNotEquals(VpnState.CONNECTED, api.getStatus());
		// After stop nothing is connected, so the tunnel client cannot start.
		assertNotEquals(0, api.startTunClient());
		// start without a callback followed by killSafeClient must also leave the status not
		// connected.
		api.start();
		api.killSafeClient();
		assertNotEquals(VpnState.CONNECTED, api.getStatus());
	}

	@Test
	public void cardThroughVpnStandard() throws Exception {
		VpnApi api = client();
		assertEquals(0, api.verifyPIN(SafeTfProvider.PIN, 1));
		assertNotEquals(0, api.verifyPIN("000000", 1));
		assertEquals(card.cardId, api.getCardID());
		// The serial number comes as hex text and is parsed to a BigInteger, so case and leading
		// zeros do not affect the comparison.
		assertEquals(card.cert.getSerialNumber(), new BigInteger(api.getDefaultCertSN(), 16));
		assertArrayEquals(card.cert.getEncoded(), api.getDefaultCert());
		byte[] buf = new byte[4096];
		// len is a one-element array used as an out-parameter for the number of bytes written to
		// buf.
		int[] len = new int[1];
		assertEquals(0, api.readCert(buf, new byte[0], len));
		assertArrayEquals(card.cert.getEncoded(), Arrays.copyOf(buf, len[0]));
		byte[] id = card.cardId.getBytes();
		// The card id is sent as the key and 16 as the length, and the first 16 bytes of the
		// card's file are expected back.
		assertEquals(0, api.readFile(id, id.length, 16, buf));
		assertArrayEquals(Arrays.copyOf(card.file, 16), Arrays.copyOf(buf, 16));
		assertEquals(card.policeManId, api.readPoliceManID());

		byte[] data = "to sign".getBytes();
		// RSAPrikeyCalc is checked by decrypting its output with the certificate's public key
		// under PKCS#1 padding, which must give the input back.
		assertEquals(0, api.RSAPrikeyCalc(data, buf, data.length, id, len));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, card.cert.getPublicKey());
		assertArrayEquals(data, rsa.doFinal(buf, 0, len[0]));
		assertEquals(0, api.SM2Sign(data, new byte[0], 0, buf, data.length, id, len));
		// SM2Sign is checked by verifying its output with SM3withSM2 from BouncyCastle against the
		// card's SM2 public key.
		Signature sm2 = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
		sm2.initVerify(card.sm2.getPublic());
		sm2.update(data);
		assertTrue(sm2.verify(buf, 0, len[0]));
	}

	@Test
	public void clientNotInstalled() throws Exception {
		VpnApi api = VpnManager.getVPNInstance(ctx);
		// Without the client or its provider, start returns APP_NOT_INSTALLED and still calls
		// onFailed. getCardID then gives null.
		assertEquals(VpnApi.APP_NOT_INSTALLED, api.start(cb, 5000));
		assertEquals(VpnApi.FAILED + " 启动失败", answers.poll(5, TimeUnit.SECONDS));
		assertNotEquals(VpnState.CONNECTED, api.getStatus());
		assertNull(api.getCardID());
	}
}
