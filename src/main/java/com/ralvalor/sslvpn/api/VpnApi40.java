/*
 * Declares the 4.0 API, adding no methods to VpnApi.
 */
package com.ralvalor.sslvpn.api;

public interface VpnApi40 extends VpnApi {

}
