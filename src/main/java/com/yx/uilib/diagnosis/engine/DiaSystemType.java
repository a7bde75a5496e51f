/*
 * Maps a menu's type string to one of twelve integer system categories, with DEFAULT_TYPE as the
 * fallback. parseDiaSystemType compares the string against fixed names using exact, case-sensitive
 * equals. Any other spelling, a null type or a null menu all yield DEFAULT_TYPE.
 */
package com.yx.uilib.diagnosis.engine;

import com.yx.corelib.xml.model.Menu;

/**
 * @Description : 用于标识每个系统的类别
 */
public class DiaSystemType
{
   // 默认的类别
   public static final int DEFAULT_TYPE = 1;
   /**
    * Codes 2 to 13 each match exactly one type string in parseDiaSystemType, and 1 is returned for
    * everything else.
    */
   public static final int UREAPUMP = 2;
   public static final int NITROGEN_OXYGEN_SENSOR = 3;
   public static final int SENSOR_TEST = 4;
   public static final int EGR_TEST = 5;
   public static final int INJECTOR_TEST = 6;
   public static final int METERING_VALVE_TEST = 7;
   public static final int OTHER_VALVE_TEST = 8;
   public static final int MOTOR_TEST = 9;
   public static final int TEMPERATURE_SENSOR_TEST = 10;
   public static final int LIQUIDLEVEL_SENSOR_TEST = 11;
   public static final int PRESSURE_SENSOR_TEST = 12;
   public static final int SENSOR_SIGNAL_TEST = 13;

   /**
    * 解析 menu 的 type
    */
   public static int parseDiaSystemType(Menu menu)
   {
      // A null menu or null type skips every comparison and falls through to DEFAULT_TYPE.
      if (menu != null) {
         if (menu.getType() != null) {
            if ("ureapump".equals(menu.getType())) {
               return UREAPUMP;
            } else if ("Nitrogen_oxygen_sensor".equals(menu.getType())) {
               return NITROGEN_OXYGEN_SENSOR;
            } else if ("sensor_test".equals(menu.getType())) {
               return SENSOR_TEST;
            } else if ("egr_test".equals(menu.getType())) {
               return EGR_TEST;
            } else if ("injector_test".equals(menu.getType())) {
               return INJECTOR_TEST;
            } else if ("metering_valve_test".equals(menu.getType())) {
               return METERING_VALVE_TEST;
            } else if ("other_valve_test".equals(menu.getType())) {
               return OTHER_VALVE_TEST;
            } else if ("motor_test".equals(menu.getType())) {
               return MOTOR_TEST;
            } else if ("temperature_sensor_test".equals(menu.getType())) {
               return TEMPERATURE_SENSOR_TEST;
            } else if ("liquidlevel_sensor_test".equals(menu.getType())) {
               return LIQUIDLEVEL_SENSOR_TEST;
            } else if ("pressure_sensor_test".equals(menu.getType())) {
               return PRESSURE_SENSOR_TEST;
            } else if ("sensor_signal_test".equals(menu.getType())) {
               return SENSOR_SIGNAL_TEST;
            }
         }
      }
      // Reached for any unrecognised type. For example "UreaPump" returns 1, because only the
      // lowercase "ureapump" matches.
      return DEFAULT_TYPE;
   }

}
