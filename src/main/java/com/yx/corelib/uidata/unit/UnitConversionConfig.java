/*
 * Holds the path of UnitConversion.xml in the unit conversion directory, computed once when the
 * class loads.
 */
package com.yx.corelib.uidata.unit;

import com.yx.corelib.util.DiagnosticStorage;

/**
 * 功能：获取UnitConversion.xml的路径
 */

public class UnitConversionConfig {

    public static final String configPath = DiagnosticStorage.getUnitConversionDir() +"UnitConversion.xml";
}
