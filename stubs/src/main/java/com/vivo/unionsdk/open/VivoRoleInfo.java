package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK's role report. */
public class VivoRoleInfo {
    public final String roleId, roleLevel, roleName, serviceAreaId, serviceAreaName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serviceAreaId = serviceAreaId;
        this.serviceAreaName = serviceAreaName;
    }
}
