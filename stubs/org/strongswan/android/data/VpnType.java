// Stand-in for the strongSwan VPN engine's profile type: the two IKEv2 authentication kinds.
package org.strongswan.android.data;

public enum VpnType { IKEV2_EAP, IKEV2_CERT }
