/*
 * Describes one available version of an upgradable item: an upgrade string, a name, a version text
 * and whether it is the version currently in use.
 */
package com.yx.corelib.model;

public class UpgradeVersion {

    private String upgrade;
    private String upgradeName;
    private String upgradeVersion;
    /**
     * Marks the entry currently in use; accessed through isbCurrentVersion and setbCurrentVersion,
     * false by default.
     */
    private boolean bCurrentVersion;

    public String getUpgrade() {
        return upgrade;
    }

    public String getUpgradeName() {
        return upgradeName;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public boolean isbCurrentVersion() {
        return bCurrentVersion;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public void setUpgradeName(String upgradeName) {
        this.upgradeName = upgradeName;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public void setbCurrentVersion(boolean bCurrentVersion) {
        this.bCurrentVersion = bCurrentVersion;
    }
}
