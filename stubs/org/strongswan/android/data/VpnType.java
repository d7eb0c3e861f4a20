// Stand-in for the strongSwan VPN engine's profile type: IKEv2 with EAP authentication.
package org.strongswan.android.data;

public enum VpnType { IKEV2_EAP }
