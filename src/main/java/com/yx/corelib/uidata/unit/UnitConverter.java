/*
 * Converts a displayed value between metric and imperial units according to the stored preference.
 * The constructor reads the preferred system and parses the unit pairs once. convert then finds
 * the pair whose metric or imperial caption matches the value's unit. It rewrites the value and
 * unit in place to the preferred side, formatted to that side's decimal count. The default system,
 * an unknown unit or a null table leave the value untouched.
 */
package com.yx.corelib.uidata.unit;

import android.content.Context;

import com.yx.corelib.util.LogUtil;

import java.text.NumberFormat;
import java.util.List;

/**
 * 功能：单位转换器
 */

public class UnitConverter {

    private Context context;

    /**
     * Captured once at construction, so a later preference change needs a new converter.
     */
    private String unitSystem;

    private List<UnitPair> units;

    private UnitPreferences prefs;

    public UnitConverter(Context context) {
        this.context = context;
        this.prefs = new UnitPreferences(context);
        loadUnits();
    }

    /**
     * Linear search in file order. The first pair with a matching caption wins; if none matches,
     * the result is null.
     */
    private UnitPair findUnit(String unit) {
        UnitPair unitPair;
        int i = 0;
        for (; ; ) {
            if (i >= this.units.size()) {
                unitPair = null;
                break;
            }
            unitPair = this.units.get(i);
            if (matchesUnit(unitPair, unit)) {
                break;
            }
            i += 1;
        }
        return unitPair;
    }


    /**
     * Uses the default locale and at most fractionDigits decimals. For example, 1234.5678 with "2"
     * gives "1,234.57" in an English locale, grouping separator included.
     */
    private String formatValue(Double value, String fractionDigits) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits
                (Integer.parseInt(fractionDigits));
        return numberFormat.format(value);
    }

    /**
     * Maps stored code 0, 1 or 2 to metric, imperial or default. Any other code gives null.
     */
    private String currentUnitSystem() {
        switch (this.prefs.getUnit()) {
            default:
                return null;
            case 0:
                return "metric";
            case 1:
                return "imperial";
            case 2:
                return "default";
        }
    }

    /**
     * Any system other than imperial targets the metric side.
     */
    private void convertValue(UnitPair unitPair, UnitValue unitValue, String unitSystem) {
        UnitItem targetUnit;
        if (unitSystem.equalsIgnoreCase("imperial")) {
            targetUnit = unitPair.getImperial();
        } else {
            targetUnit = unitPair.getMetric();
        }
        Double fValue = 0.0D;
        // If the value is already in the target unit, nothing changes.
        if (unitValue.getUnit().equalsIgnoreCase(
                targetUnit.getCaption())) {
            return;
        }
        // The unit and value are changed only after parsing succeeds. If parsing fails, both are
        // left as they were.
        String strValue = targetUnit.getDecimal();
        try {
            // A ℃ target treats the input as Fahrenheit: 212 gives (212 - 32) / 1.8 = 100.
            if (targetUnit.getCaption().equalsIgnoreCase("℃")) {
                fValue = (Double.parseDouble(unitValue.getValue()) - 32)/1.8;
            } else if (targetUnit.getCaption().equalsIgnoreCase("℉")) {
                // A ℉ target treats the input as Celsius: 100 gives 1.8 × 100 + 32 = 212.
                fValue = 1.8 * Double.parseDouble(unitValue.getValue())+32;
            } else {
                // Other units scale by the target's multiple: 10 with a multiple of 0.621 gives
                // 6.21.
                double d = Double.parseDouble(unitValue.getValue());
                fValue = d * Double.parseDouble(
                        targetUnit.getMultiple());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        unitValue.setUnit(targetUnit.getCaption());
        unitValue.setValue(formatValue(Double.valueOf(fValue), strValue));
    }

    private void loadUnits() {
        this.unitSystem = currentUnitSystem();
        this.units = UnitConfigParser.parseUnits(UnitConversionConfig.configPath);
        LogUtil.debug("lisi",this.units + "");
    }

    private boolean matchesUnit(UnitPair unitPair, String unit) {
        return (unitPair.getImperial().getCaption().equalsIgnoreCase(unit))
                || (unitPair.getMetric().getCaption().equalsIgnoreCase(unit));
    }

    /**
     * Changes unitValue in place, so the caller reads the converted value back from it.
     */
    public void convert(UnitValue unitValue) {
        if (this.unitSystem.equalsIgnoreCase("default")) {
            return;
        }
        String str = unitValue.getUnit();
        if (this.units == null) {
            return;
        }
        UnitPair unitPair = findUnit(str);
        if (unitPair == null) {
            return;
        }
        convertValue(unitPair, unitValue, this.unitSystem);
    }
}
