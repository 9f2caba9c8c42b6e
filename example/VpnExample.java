import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ralvalor.safeclient.SafeTfProvider;
import com.ralvalor.sslvpn.api.VpnApi;
import com.ralvalor.sslvpn.api.VpnApi50;
import com.ralvalor.sslvpn.api.VpnManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VPN API example under Robolectric: on a device with the VPN client 5.x installed (the
 * stand-in provider of stubs/), it gets the API instance, configures a gateway, starts it and
 * prints the tunnel state.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(VpnExample.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers SafeTfProvider under the authority of VpnApi.URI, so provider calls to that
        // URI reach it in this process.
        Robolectric.setupContentProvider(SafeTfProvider.class, VpnApi.URI.getAuthority());
        PackageInfo client = new PackageInfo();
        client.packageName = "com.ralvalor.safeclient";
        client.versionCode = 50000001;
        shadowOf(app.getPackageManager()).installPackage(client);

        // The cast throws ClassCastException if getVPNInstance picks another implementation for
        // the installed package and versionCode.
        VpnApi50 vpn = (VpnApi50) VpnManager.getVPNInstance(app);
        System.out.println("instance: " + vpn.getClass().getSimpleName());
        System.out.println("configured: " + vpn.startVpnByJson("[{\"mark\":\"gw1\",\"address\":\"127.0.0.1:4001\"}]"));
        // "gw1" must match the mark given in the JSON above.
        System.out.println("started: " + vpn.startSafeClient(Arrays.asList("gw1")));
        System.out.println("tunnel connected: " + vpn.getVPNTunnelState());
    }
}
