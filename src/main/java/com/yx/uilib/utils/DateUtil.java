/*
 * Converts between Date objects, epoch milliseconds and formatted text, builds day, week and month
 * strings relative to now, and measures the gap between two times. Callers reach the instance
 * methods through getInstance. Methods that need the current time go through getDate, which adds
 * the span offset, and getCalendar wraps that result so the offset helpers start from it. Most
 * conversions build a new SimpleDateFormat on each call, while the public formatter fields are
 * shared by every caller of the single instance. Some conversions fix the zone to GMT+8 and others
 * use the device default zone.
 */
package com.yx.uilib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 时间相关工具类
 */
public class DateUtil {
    private static DateUtil instance = null;

    private DateUtil() {

    }

    /**
     * 取单例
     */
    public static DateUtil getInstance() {
        // Creates the instance on first use and returns that same object on every later call.
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    /**
     * Unit codes read by formatToTimeMillis and, through it, by judgeData; any other value makes
     * formatToTimeMillis return -1.
     */
    public final static int SECOND = 1;
    public final static int MINUTE = 2;
    public final static int HOUR = 3;
    public final static int DAY = 4;

    public static final String sdfString1 = "yyyy-MM-dd";

    /**
     * Takes the absolute value of a random UUID's string hash and zero-pads it to 15 digits behind
     * a leading "1", giving a 16-character id; for example, hash 12345 becomes "1000000000012345".
     */
    public static String getOrderIdByUUId() {
        int machineId = UUID.randomUUID().toString().hashCode();
        if (machineId < 0) {
            machineId = -machineId;
        }
        return "1" + String.format("%015d", new Object[]{machineId});
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because DAY_OF_WEEK counts from 1 for Sunday
     * through 7 for Saturday.
     */
    private static String[] WEEK = {"星期天", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六"};
    public String commonFormat = "yyyy-MM-dd HH:mm:ss";
    public final SimpleDateFormat sdf = new SimpleDateFormat(commonFormat);
    public final SimpleDateFormat simpleDateFormat_HHmm = new SimpleDateFormat("HH:mm");
    public final SimpleDateFormat sdfSub = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    // 精确到天的日期格式
    public final SimpleDateFormat sdfSub1 = new SimpleDateFormat("yyyy-MM-dd");
    // 精确到天的另一种日期格式
    public final SimpleDateFormat sdfDateSimple = new SimpleDateFormat("yyyyMMdd");
    /**
     * Offset in milliseconds: getDate adds it to the device clock, and getAndroidDate subtracts it
     * again.
     */
    private long span = 0;
    private final static int WEEKDAYS = 7;

    /**
     * 计算获得 mm:ss
     */
    public String computSecond(long times) {
        // Input is a count of seconds, and whole hours are dropped: 3725 gives minute 125 / 60 = 2
        // and second 5, so the result is "02:05".
        long second = times % 60;
        long minite = times % 3600 / 60;
        return (minite < 10 ? ("0" + minite) : minite) + ":" + (second < 10 ? ("0" + second) : second);
    }

    /**
     * Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00". Values below
     * 10 get a leading zero.
     */
    public String computSecondToFullTime(long times) {
        long hour = times / 3600;
        long minute = times % 3600 / 60;
        long seconds = times % 60;
        return (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute) + ":" + (seconds < 10 ? ("0" + seconds) : seconds);
    }

    /**
     * 把日期类型转换为日期字符串
     */
    public String convertDateToString(Date datetime, String formatStr) {
        // A null date yields null, and a null pattern falls back to the full "yyyy-MM-dd HH:mm:ss"
        // form; output is always rendered in GMT+8.
        if (datetime == null) {
            return null;
        }
        if (formatStr == null) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String s = sdf.format(datetime);
        return s;
    }

    /**
     * 将时间字符串按照各位分割转换自定义的字符串
     */
    public String convertFormatDataToString(String date_all) {
        // Expects "yyyy-MM-dd HH:mm:ss" text and keeps only the day plus hour, minute and second,
        // so day "05" with time "13:07:09" becomes "05130709". Year and month are discarded.
        String[] first = date_all.split(" ");
        String[] date = first[0].split("-");
        String[] times = first[1].split(":");
        String result = date[2] + times[0] + times[1] + times[2];
        return result;
    }

    /**
     * 把指定格式(inPatter)的日期字符串转换成指定格式(outPattern)的日期字符串
     */
    public String convertStringDateToFormatString(String dateStr, String inPattern, String outPattern) {
        // Empty or null input gives "", not null. Parsing happens in GMT+8 and formatting in the
        // default zone. Unparseable input becomes 0 and prints as the epoch.
        if (dateStr == null || "".equals(dateStr)) {
            return "";
        }
        Long lon = formatDateStringToLong(dateStr, inPattern);
        String newDateStr = formatDateLongToString(lon, outPattern);
        return newDateStr;
    }

    public String dateToWeek(Date datetime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(datetime);
        // Prefixes the weekday name with month and day, separated by two spaces.
        int w = cal.get(Calendar.DAY_OF_WEEK);
        if (w < 1 || w > 7) {
            return null;
        }
        return convertDateToString(datetime, "MM-dd") + "  " + WEEK[w - 1];
    }

    /**
     * 把Long类型的日期转换成指定格式类型的日期字符串
     */
    public String formatDateLongToString(Long dateNum, String pattern) {
        // Formats in the device default zone, unlike formatDateStringToLong, which parses in
        // GMT+8.
        Date date = new Date(dateNum.longValue());
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        String sDate = sDateFormat.format(date);
        return sDate;
    }

    /**
     * 把指定格式类型的日期格式字串装欢为Long类型的日期
     */
    public Long formatDateStringToLong(String strDate, String pattern) {
        SimpleDateFormat _sdp = new SimpleDateFormat(pattern);
        Date _date = null;
        try {
            // Parses as GMT+8 wall-clock time. Any ParseException returns 0, so callers cannot
            // tell a failure from the epoch itself.
            _sdp.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            _date = _sdp.parse(strDate);
            return _date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (long) 0;
    }

    /**
     * 把String转换成Date
     */
    public Date formatStringToDate(String strDate, String pattern) {
        SimpleDateFormat _sdp = new SimpleDateFormat(pattern);
        Date _date = null;
        try {
            // Parses in the default zone and returns null when the text does not match the
            // pattern.
            _date = _sdp.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return _date;
    }

    /**
     * 返回与android系统时间保持同步了的日历对象
     */
    public Calendar getAndroidCalendar(Calendar calendar) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getAndroidDate(calendar.getTime()));
        return cal;
    }

    /**
     * 返回与android系统时间保持同步了的日期
     */
    public Date getAndroidDate(Date date) {
        // Undoes the offset that getDate adds, turning an offset-adjusted time back into device
        // time.
        Date result = new Date(date.getTime() - span);
        return result;
    }

    /**
     * 获取日历实例
     */
    public Calendar getCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        return cal;
    }

    /**
     * 获取当前系统的时间
     */
    public Date getDate() {
        Date date = new Date();
        // Every "now" in this class except getTimeScopeByState comes from here, so changing span
        // shifts all of them.
        Date result = new Date(date.getTime() + span);
        return result;
    }

    /**
     * 获取当前的日期字符串
     */
    public String getDateString() {
        Date date = getDate();
        return sdf.format(date);
    }

    /**
     * 得到当前的时间字符串
     */
    public String getDateStringByFormatString(String format) {
        Date date = getDate();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 返回Calendar的年月日字符串
     */
    public String getDayCalendar(Calendar calendar) {
        // The zeros in the sdfSub pattern are literal text, so the result is the calendar's day
        // followed by " 00:00:00" whatever its actual time.
        return sdfSub.format(calendar.getTime());
    }

    /**
     * 获取两个时间段时间差（秒）
     */
    public long getIntervalSecond(String startTime, String endTime, String format) {
        // Returns the absolute difference in whole seconds, truncated toward zero. A parse failure
        // returns 0, the same value as two equal times.
        long intervalTime = 0;
        SimpleDateFormat dfs = new SimpleDateFormat(format);
        try {
            long begin = dfs.parse(startTime).getTime();
            long end = dfs.parse(endTime).getTime();
            intervalTime = Math.abs((end - begin) / (1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intervalTime;
    }

    /**
     * 根据天数偏移获取日期
     */
    public String getSpecifyDateStringByDayOffset(int offset) {
        Calendar calendar = getCalendar();
        // The result keeps only the date; getDayCalendar replaces the time with "00:00:00".
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return getDayCalendar(calendar);
    }

    /**
     * 获得偏离当前时间(offset)分钟的日期字符串
     */
    public String getSpecifyDateStringByMinuteOffset(int offset) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.MINUTE, offset);
        // Seconds are a literal "00", so the result is truncated to the minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return sdf.format(calendar.getTime());
    }

    /**
     * 根据月份偏移获取日期
     */
    public String getSpecifyDateStringByMonthOffset(int offset) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.MONTH, offset);
        return getDayCalendar(calendar);
    }

    /**
     * 根据周数偏移获取日期
     */
    public String getSpecifyDateStringByWeekOffset(int offset) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.WEEK_OF_YEAR, offset);
        // Moves back to the Monday of the target week, counting Sunday as the last day of the
        // week: Sunday (1) becomes 8. Wednesday (4) gives 2 - 4 = -2, landing on Monday; Sunday
        // gives -6, landing on the Monday before it.
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == 1) {
            dayWeek = 8;
        }
        int dayMeg = 2 - dayWeek;
        calendar.add(Calendar.DAY_OF_YEAR, dayMeg);
        return getDayCalendar(calendar);
    }

    public String getTimeByHHmm(long time) {
        // Sets the zone on the shared simpleDateFormat_HHmm field, so it stays GMT+8 for any other
        // user of that field.
        simpleDateFormat_HHmm.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String s = simpleDateFormat_HHmm.format(time);
        return s;
    }

    /**
     * Returns begin and end as yyyyMMdd for TODAY, CURRENTMONTH or THREEMONTH, and null for any
     * other value. The month-based cases read the device clock through GregorianCalendar instead
     * of getDate.
     */
    public TimeScope getTimeScopeByState(String state) {
        TimeScope time = new TimeScope();
        if ("TODAY".equals(state)) {
            time.setBeginDate(convertDateToString(getDate(), "yyyyMMdd"));
            time.setEndDate(convertDateToString(getDate(), "yyyyMMdd"));

        } else if ("CURRENTMONTH".equals(state)) {
            Calendar cal = new GregorianCalendar();
            // Uses roll rather than add, so stepping back one day from the 1st wraps to the last
            // day of the same month. In a 30-day month this gives the 30th without changing the
            // month.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            time.setBeginDate(convertDateToString(cal.getTime(), "yyyyMMdd"));
            cal.roll(Calendar.DAY_OF_MONTH, -1);
            time.setEndDate(convertDateToString(cal.getTime(), "yyyyMMdd"));

        } else if ("THREEMONTH".equals(state)) {
            Calendar cal = new GregorianCalendar();
            // THREEMONTH begins on the same day-of-month three months back and ends today.
            cal.add(Calendar.MONTH, -3);
            time.setBeginDate(convertDateToString(cal.getTime(), "yyyyMMdd"));
            time.setEndDate(convertDateToString(getDate(), "yyyyMMdd"));

        } else {
            return null;
        }
        return time;
    }

    /**
     * Inner, non-static holder for a begin and end date string, so creating one needs an outer
     * DateUtil instance.
     */
    public class TimeScope {

        private String beginDate;//开始日期
        private String endDate;// 结束日期

        public String getBeginDate() {
            return beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }

    /**
     * 判断时间间隔是否超过多久
     *
     * @param judgeValue 间隔时间 int类型
     * @param judgeType  时间类型1s minute hour day
     * @param beginTime  开始时间
     * @param endTime    结束时间
     * @return true 超出间隔时间，false 未超过间隔时间
     */
    public boolean judgeData(int judgeValue, int judgeType, Date beginTime, Date endTime) {
        long begin = beginTime.getTime();
        long end = endTime.getTime();
        // The check is strictly greater-than. For example, judgeValue 5 with MINUTE gives 300000
        // ms, and a gap of exactly 5 minutes returns false. An unknown unit gives -1 and a
        // non-positive value gives 0, so any nonzero gap then returns true.
        long jugetTime = formatToTimeMillis(judgeValue, judgeType);
        return Math.abs(begin - end) > jugetTime;
    }

    public String getDateString(Date date) {
        return sdf.format(date);
    }

    /**
     * Empty input, as judged by MethodUtils, returns "". Text that fails to parse becomes 0, which
     * prints as "08:00" in GMT+8.
     */
    public String getTimeByHHmm(String formatStr) {
        String r = "";
        if (!MethodUtils.getInstance().judgeStrIsEmpty(formatStr)) {
            long l = formatDateStringToLong(formatStr, "yyyy-MM-dd HH:mm:ss");//格式化时间
            r = getTimeByHHmm(l);
        }
        return r;
    }

    /**
     * Scales to seconds according to the unit and then to milliseconds; for example, 1.5 with HOUR
     * gives 5400 s and then 5400000.
     */
    public long formatToTimeMillis(double time, int timeType) {
        if (time <= 0)
            return 0;
        switch (timeType) {
            case SECOND:
                break;
            case MINUTE:
                time = time * 60;
                break;
            case HOUR:
                time = time * 60;
                time = time * 60;
                break;
            case DAY:
                time = time * 24;
                time = time * 60;
                time = time * 60;
                break;
            default:
                return -1;
        }
        return (long) (time * 1000);
    }

}
