package com.ralvalor.safeclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralvalor.sslvpn.api.VpnApi;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Stand-in for the VPN client app "安全接入" (package com.ralvalor.safeclient) with its TF security
 * card: the ContentProvider behind VpnApi.URI. It keeps the client's gateways (one "default" on
 * loopback until startVpnByJson sets others), which are started and when each was verified, the
 * VPN service flag (startTunClient), and the card: id, PIN, RSA key with a self-signed certificate,
 * SM2 key, a data file and the police man ID. Answers carry the result under "ret" ("result" for
 * getVPNTunnelState) and OUT bytes under "data". Codes: 0 done, 1 bad request, 2 refused, 3 tunnel
 * not connected. No tunnel is really opened.
 */
public class SafeTfProvider extends ContentProvider {

    public static final String PIN = "123456";

    public String cardId;
    public String policeManId;
    public byte[] file = new byte[64];
    public KeyPair rsa;
    public KeyPair sm2;
    public X509Certificate cert;

    private final Provider bc = new BouncyCastleProvider();
    private final Gson gson = new Gson();
    private Map<String, Gateway> gateways = new LinkedHashMap<>();
    private boolean tun;

    /** A gateway of the client's configuration. */
    static class Gateway {
        String mark;
        String address;
        transient boolean started;
        transient long verified;
    }

    @Override
    public boolean onCreate() {
        setGateways("[{\"mark\":\"default\",\"address\":\"127.0.0.1:443\"}]");
        try {
            SecureRandom random = new SecureRandom();
            cardId = new BigInteger(64, random).toString(16);
            policeManId = String.format("%06d", random.nextInt(1000000));
            random.nextBytes(file);
            KeyPairGenerator rsaGen = KeyPairGenerator.getInstance("RSA");
            rsaGen.initialize(2048);
            rsa = rsaGen.generateKeyPair();
            KeyPairGenerator sm2Gen = KeyPairGenerator.getInstance("EC", bc);
            sm2Gen.initialize(new ECGenParameterSpec("sm2p256v1"));
            sm2 = sm2Gen.generateKeyPair();
            X500Name name = new X500Name("CN=" + policeManId);
            long now = System.currentTimeMillis();
            cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                    new BigInteger(64, random), new Date(now), new Date(now + 365L * 86400000), name, rsa.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(rsa.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        String param = extras == null ? null : extras.getString("param");
        try {
            switch (method) {
                case "startVpnByJson":
                    out.putInt("ret", setGateways(param));
                    break;
                case "gateWayList":
                    out.putString("ret", each(gson.toJson(gateways.keySet()), "address", g -> g.address));
                    break;
                case "startSafeClient":
                    List<String> marks = Arrays.asList(gson.fromJson(param, String[].class));
                    if (!gateways.keySet().containsAll(marks)) {
                        out.putInt("ret", 2);
                        break;
                    }
                    for (String mark : marks) {
                        start(gateways.get(mark));
                    }
                    break;
                case "stopSafeClient":
                    for (String mark : gson.fromJson(param, String[].class)) {
                        if (gateways.containsKey(mark)) {
                            gateways.get(mark).started = false;
                        }
                    }
                    break;
                case "getLastVerifyTime":
                    out.putString("ret", each(param, "time",
                            g -> g.verified == 0 ? null : new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date(g.verified))));
                    break;
                case "getVPNTunnelState":
                    out.putBoolean("result", connected());
                    break;
                case "getErrorCode":
                    out.putString("ret", each(param, "errorCode", g -> g.started ? 0 : 3));
                    break;
                case "getMonitorServerAddress":
                    out.putString("ret", each(param, "address", g -> g.address));
                    break;
                case "start":
                    gateways.values().forEach(this::start);
                    out.putInt("ret", gateways.isEmpty() ? 2 : 0);
                    break;
                case "stop":
                case "killSafeClient":
                    gateways.values().forEach(g -> g.started = false);
                    tun = false;
                    break;
                case "getStatus":
                    out.putInt("ret", connected() ? VpnApi.CONNECTED : VpnApi.FAILED);
                    break;
                case "getVerifyTime":
                    out.putLong("ret", gateways.values().stream().mapToLong(g -> g.verified).max().orElse(0));
                    break;
                case "getMonitorAddress":
                    out.putString("ret", gateways.isEmpty() ? null : gateways.values().iterator().next().address);
                    break;
                case "startTunClient":
                    tun = connected();
                    out.putInt("ret", tun ? 0 : 3);
                    break;
                case "stopTunClient":
                    out.putInt("ret", tun ? 0 : 2);
                    tun = false;
                    break;
                case "verifyPIN":
                    out.putInt("ret", PIN.equals(extras.getString("pin")) ? 0 : 2);
                    break;
                case "getCardID":
                    out.putString("ret", cardId);
                    break;
                case "getDefaultCertSN":
                    out.putString("ret", cert.getSerialNumber().toString(16));
                    break;
                case "getDefaultCert":
                    out.putByteArray("ret", cert.getEncoded());
                    break;
                case "readCert":
                    out.putByteArray("data", cert.getEncoded());
                    break;
                case "readFile":
                    out.putByteArray("data", Arrays.copyOf(file, Math.min(file.length, extras.getInt("lenLevel"))));
                    break;
                case "readPoliceManID":
                    out.putString("ret", policeManId);
                    break;
                case "RSAPrikeyCalc":
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, rsa.getPrivate());
                    out.putByteArray("data", cipher.doFinal(extras.getByteArray("tansData")));
                    break;
                case "SM2Sign":
                    Signature signature = Signature.getInstance("SM3withSM2", bc);
                    signature.initSign(sm2.getPrivate());
                    signature.update(extras.getByteArray("tansData"));
                    out.putByteArray("data", signature.sign());
                    break;
                default:
                    return null;
            }
        } catch (Exception e) {
            out.putInt("ret", 1);
        }
        return out;
    }

    /** Sets the gateways of a JSON array of {mark, address}; 1 if it isn't one. */
    private int setGateways(String json) {
        Gateway[] list;
        try {
            list = gson.fromJson(json, Gateway[].class);
        } catch (JsonParseException e) {
            return 1;
        }
        if (list == null) {
            return 1;
        }
        Map<String, Gateway> set = new LinkedHashMap<>();
        for (Gateway g : list) {
            if (g.mark == null || g.address == null) {
                return 1;
            }
            set.put(g.mark, g);
        }
        gateways = set;
        return 0;
    }

    private void start(Gateway g) {
        g.started = true;
        g.verified = System.currentTimeMillis();
    }

    private boolean connected() {
        return gateways.values().stream().anyMatch(g -> g.started);
    }

    /** A JSON array of {mark, key: value} for the known gateways of a JSON array of marks. */
    private String each(String marks, String key, Function<Gateway, Object> value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String mark : gson.fromJson(marks, String[].class)) {
            Gateway g = gateways.get(mark);
            if (g != null) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("mark", mark);
                entry.put(key, value.apply(g));
                list.add(entry);
            }
        }
        return gson.toJson(list);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
