/*
 * Classifies the boot loader named in the shared DiagnosticStorage.vdiBean by case-insensitive
 * substring checks on its XBOOT string. Each check logs the value it reads.
 */
package com.yx.corelib.util;

import com.yx.corelib.model.VDIBean;

public class BootChecker {

    /*
     * gdc20uboot or g60+boot
     */
    public static boolean isGdc20Boot() {
        VDIBean bean = DiagnosticStorage.vdiBean;
        if (bean != null) LogUtil.info("cdz", "xBoot=" + bean.getXBOOT());
        // Lower-casing first means a value such as "GDC20UBOOT_A" matches. A null bean or a null
        // XBOOT gives false.
        return bean != null && bean.getXBOOT() != null && (bean.getXBOOT().toLowerCase().contains("gdc20uboot") || bean.getXBOOT().toLowerCase().contains("g60+boot"));
    }

    /*
     * xBootC90 or GDBoot
     */
    public static boolean isXbootC90Boot() {
        VDIBean bean = DiagnosticStorage.vdiBean;
        if (bean != null) LogUtil.info("cdz", "xBoot=" + bean.getXBOOT());
        return bean != null && bean.getXBOOT() != null && (bean.getXBOOT().toLowerCase().contains("xbootc90") || bean.getXBOOT().toLowerCase().contains("gdboot"));
    }

    /**
     * 兼容的boot  包含xbootc90，gdboot，以及isGdc20Boot识别的boot
     */
    public static boolean isBootCompatible(VDIBean vdiBean) {
        if (vdiBean != null) LogUtil.info("cdz", "xBoot=" + vdiBean.getXBOOT());
        // The global bean is checked first, so a gdc20uboot or g60+boot there makes any argument
        // compatible, even null. Otherwise only the passed bean's XBOOT is tested for xbootc90 or
        // gdboot.
        if (isGdc20Boot()) return true;
        return vdiBean != null && vdiBean.getXBOOT() != null && (vdiBean.getXBOOT().toLowerCase().contains("xbootc90") || vdiBean.getXBOOT().toLowerCase().contains("gdboot"));
    }
}
