// Stand-in for the strongSwan VPN engine's profile: the settings of one connection.
package org.strongswan.android.data;

import java.util.ArrayList;
import java.util.UUID;

public class VpnProfile {
    private String name, gateway, username, password, remoteId;
    private VpnType vpnType;
    private ArrayList<String> disAllowApps = new ArrayList<>();
    private UUID uuid = UUID.randomUUID();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGateway() { return gateway; }
    public void setGateway(String gateway) { this.gateway = gateway; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getRemoteId() { return remoteId; }
    public void setRemoteId(String remoteId) { this.remoteId = remoteId; }
    public VpnType getVpnType() { return vpnType; }
    public void setVpnType(VpnType vpnType) { this.vpnType = vpnType; }
    public ArrayList<String> getDisAllowApps() { return disAllowApps; }
    public void setDisAllowApps(ArrayList<String> disAllowApps) { this.disAllowApps = disAllowApps; }
    public UUID getUuid() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
}
