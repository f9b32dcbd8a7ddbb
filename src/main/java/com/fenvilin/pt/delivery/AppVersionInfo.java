package com.fenvilin.pt.delivery;

/**
 * 版本更新信息, 由检查更新接口的返回值填入, 交给更新对话框下载安装
 */
public class AppVersionInfo {
    private String remark;      //更新说明
    private String appUrl;      //安装包下载地址
    private String version;     //新版本号
    private int upgradeFlag;    //0 可选更新, 其它为强制更新

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * The download address is set with setAppUrl and read with getDownloadUrl; both use the appUrl
     * field.
     */
    public String getDownloadUrl() {
        return appUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Any value other than 0, negatives included, means a forced update.
     */
    public int getUpgradeFlag() {
        return upgradeFlag;
    }

    public void setUpgradeFlag(int upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }
}
