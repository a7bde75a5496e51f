/*
 * Describes one item in a one-key upgrade list: display image and name, number, version text and
 * version number, a size string, a length and an update flag. All fields are plain properties
 * without validation; the text fields start null and fileLength starts at 0 until set.
 */
package com.yx.corelib.model;

public class UpgradeOneKey {

    private String upgradeImage;
    private String upgradeName;
    private String upgradeNum;
    private String upgradeVersion;
    private String upgradeVersionNum;
    /**
     * The size is kept as text, while fileLength holds a number; nothing here keeps the two in
     * step.
     */
    private String upgradeSize;
    /**
     * Read by isbUpdate and written by setbUpdate; false until set.
     */
    private boolean bUpdate;
    /**
     * An int, so lengths above Integer.MAX_VALUE, about 2 GB, cannot be stored here.
     */
    private int fileLength;

    public int getFileLength() {
        return fileLength;
    }

    public String getUpgradeImage() {
        return upgradeImage;
    }

    public String getUpgradeName() {
        return upgradeName;
    }

    public String getUpgradeNum() {
        return upgradeNum;
    }

    public String getUpgradeSize() {
        return upgradeSize;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public String getUpgradeVersionNum() {
        return upgradeVersionNum;
    }

    public boolean isbUpdate() {
        return bUpdate;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setUpgradeImage(String upgradeImage) {
        this.upgradeImage = upgradeImage;
    }

    public void setUpgradeName(String upgradeName) {
        this.upgradeName = upgradeName;
    }

    public void setUpgradeNum(String upgradeNum) {
        this.upgradeNum = upgradeNum;
    }

    public void setUpgradeSize(String upgradeSize) {
        this.upgradeSize = upgradeSize;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public void setUpgradeVersionNum(String upgradeVersionNum) {
        this.upgradeVersionNum = upgradeVersionNum;
    }

    public void setbUpdate(boolean bUpdate) {
        this.bUpdate = bUpdate;
    }
}
