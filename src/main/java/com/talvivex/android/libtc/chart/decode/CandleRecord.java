/*
 * One candle record: open, close, high and low prices, moving-average slots, and the same moment
 * stored as three formatted strings plus a millisecond timestamp. Four entry points fill it from
 * different inputs. applyOffsets reads a letter-tagged string relative to a compact template date.
 * fromJson reads values scaled by a power of ten and an epoch time. The two parseDelimited methods
 * read '#'-separated fields with the same scaling. All of them share the static formatters below,
 * so every record's strings use the same three patterns.
 */
package com.talvivex.android.libtc.chart.decode;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CandleRecord {

    private static final String TAG = CandleRecord.class.getSimpleName();
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.CHINA);
    /**
     * parseDelimitedWithTime reads these units in this order: day, hour, minute, second.
     */
    private static final String[] timeUnits = {"d", "h", "m", "s"};
    /** example: 2014-08-26 07:00:00 */
    String dateTime;
    /** example: 2014-08-26 */
    String dateOnly;
    /** example: 20140826070000 */
    String compactDate;
    /** 时间戳(毫秒) */
    long timestamp;
    /** 开盘价 */
    float open;
    /** 收盘 */
    float close;
    /** 最高 */
    float high;
    /** 最低 */
    float low;
    /** 5天均线 */
    float ma5;
    /** 10天均线 */
    float ma10;
    /** 20天均线 */
    float ma20;

    /**
     * Resets every flag so that only the marker just seen is marked afterwards; a null array is
     * ignored.
     */
    private void clearFlags(boolean flags[]) {
        if (flags != null) {
            int len = flags.length;
            for (int i = 0; i < len; ++i) {
                flags[i] = false;
            }
        }
    }

    /**
     * Returns 0 when the array is null, when the index is past its end, or when the text is not a
     * number; an empty errorMsg suppresses the warning.
     */
    static float parseFloatAt(String sa[], int index, String errorMsg) {
        if (sa != null && index < sa.length) {
            try {
                return Float.parseFloat(sa[index]);
            } catch (NumberFormatException ex) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.w(TAG, errorMsg);
                }
            }
        }
        return 0;
    }

    static int parseIntOrZero(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException ex) {
                Log.w(TAG, "cannot cast to int: " + str);
            }
        }
        return 0;
    }

    static void insertAt(StringBuilder sb, int offset, String str) {
        // Inserts only when offset is before the end, so an offset equal to the length, which
        // would append, is ignored.
        if (sb != null && offset < sb.length()) {
            sb.insert(offset, str);
        }
    }

    static Date parseDateTime(String str) {
        try {
            // Returns null instead of throwing when the text does not match yyyy-MM-dd HH:mm:ss.
            return dateTimeFormat.parse(str);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * 用偏移量处理时间和k线四个信息.
     *
     * @param date    模板日期
     * @param offset  偏移
     * @param dataFmt 数据串，各字段值以字母o、c、h、l、s标记在其前面
     * @throws Exception 解析失败时抛出
     */
    public void applyOffsets(String date, float offset, String dataFmt)
            throws Exception {
        // The appended 's' acts as a final marker, so the last buffered value is flushed. Each
        // marker stores the text gathered since the previous marker into that marker's field and
        // starts a new buffer. Example: "o10c12h15l9s60" with offset 0.5 gives open 10.5, close
        // 12.5, high 15.5 and low 9.5, and sets the time to the template plus 60 seconds.
        char ds[] = (dataFmt + 's').toCharArray();
        boolean flags[] = new boolean[]{false, false, false, false, false};
        char fs[] = new char[]{'o', 'c', 'h', 'l', 's'};
        int i, flen, dlen;
        StringBuilder sb = new StringBuilder();
        boolean done;

        dlen = ds.length;
        for (int j = 0; j < dlen; ++j) {
            char d = ds[j];
            done = false;
            flen = fs.length;
            for (i = 0; i < flen; ++i) {
                if (d == fs[i]) {
                    done = true;
                    // Text before the first marker is dropped because no flag is set yet; an empty
                    // value, as in "oc12", makes Float.parseFloat throw a NumberFormatException
                    // out of this method.
                    if (flags[0]) {
                        open = Float.parseFloat(sb.toString()) + offset;
                    } else if (flags[1]) {
                        close = Float.parseFloat(sb.toString()) + offset;
                    } else if (flags[2]) {
                        high = Float.parseFloat(sb.toString()) + offset;
                    } else if (flags[3]) {
                        low = Float.parseFloat(sb.toString()) + offset;
                    } else if (flags[4]) {
                        // The value after 's' is whole seconds added to the template, parsed as
                        // yyyyMMddHHmmss; an unparseable template throws ParseException. Unlike
                        // the prices, this value gets no offset.
                        long rawTimestamp = compactDateFormat.parse(date).getTime();
                        int seconds = Integer.parseInt(sb.toString());
                        // The 1000L literal keeps the multiplication in long, so large second
                        // counts do not overflow int.
                        long diffMillis = seconds * 1000L;
                        rawTimestamp += diffMillis;
                        Date curDate = new Date(rawTimestamp);
                        dateTime = dateTimeFormat.format(curDate);
                        dateOnly = dateFormat.format(curDate);
                        compactDate = compactDateFormat.format(curDate);
                        timestamp = curDate.getTime();
                    }

                    clearFlags(flags);
                    flags[i] = true;
                    sb.setLength(0);
                    break;
                }
            }

            if (!done) {
                sb.append(d);
            }
        }
    }

    /**
     * 用JSON字符串初始化
     *
     * @param jobj       JSON对象
     * @param precission 小数精度
     * @return 初始化成功返回true
     */
    public boolean fromJson(JSONObject jobj, int precission) {
        if (jobj != null) {
            String datetime = jobj.optString("datetime");
            // A non-numeric datetime makes Long.parseLong throw a NumberFormatException, which is
            // not caught here; a negative value returns false before any field changes.
            long datetimeval = Long.parseLong(datetime);
            if (datetimeval < 0) {
                return false;
            }
            if (precission < 0) {
                precission = 2;
            }
            // Each price is divided by 10^precision, so 123456 with precision 2 gives 1234.56; a
            // missing key yields NaN from optDouble.
            open = (float) (jobj.optDouble("open") / Math.pow(10.0, precission));
            low = (float) (jobj.optDouble("low") / Math.pow(10.0, precission));
            high = (float) (jobj.optDouble("high") / Math.pow(10.0, precission));
            close = (float) (jobj.optDouble("close") / Math.pow(10.0, precission));
            Date d = new Date(datetimeval);
            dateTime = dateTimeFormat.format(d);
            dateOnly = dateFormat.format(d);
            compactDate = compactDateFormat.format(d);
            // The timestamp keeps the raw milliseconds, while the strings are formatted in the
            // default time zone.
            timestamp = datetimeval;
            return true;
        }
        return false;
    }

    /**
     * 用'#'分隔的数值初始化字串
     *
     * @param str        用'#'分隔的行字符串
     * @param offset     偏移量
     * @param d          以当天为参数
     * @param precission 数值精度
     */
    public void parseDelimited(String str, float offset, Date d, int precission) {
        if (!TextUtils.isEmpty(str)) {
            String sa[] = str.split("#");
            // Fields used are 2 open, 3 close, 4 low and 5 high, with the offset added before
            // dividing. "x#y#1234#1250#1200#1260" with offset 0 and precision 2 gives open 12.34,
            // close 12.5, low 12.0 and high 12.6.
            open = (float) ((parseFloatAt(sa, 2, "") + offset) / Math.pow(10.0, precission));
            low = (float) ((parseFloatAt(sa, 4, "") + offset) / Math.pow(10.0, precission));
            high = (float) ((parseFloatAt(sa, 5, "") + offset) / Math.pow(10.0, precission));
            close = (float) ((parseFloatAt(sa, 3, "") + offset) / Math.pow(10.0, precission));
            // With a null date the time fields keep their previous values.
            if (d != null) {
                dateTime = dateTimeFormat.format(d);
                dateOnly = dateFormat.format(d);
                compactDate = compactDateFormat.format(d);
                timestamp = d.getTime();
            }
        }
    }

    /**
     * 用'#'分隔的数值初始化字串
     *
     * @param str        用'#'分隔的行字符串
     * @param offset     偏移量
     * @param d          以当天为参数
     * @param precission 数值精度
     */
    public void parseDelimitedWithTime(String str, float offset, Date d, int precission) {
        if (!TextUtils.isEmpty(str)) {
            String sa[] = str.split("#");
            // Uses the same scaling as parseDelimited, but with fields 0 open, 1 close, 2 low and
            // 3 high, plus an optional relative time in field 4.
            open = (float) ((parseFloatAt(sa, 0, "") + offset) / Math.pow(10.0, precission));
            low = (float) ((parseFloatAt(sa, 2, "") + offset) / Math.pow(10.0, precission));
            high = (float) ((parseFloatAt(sa, 3, "") + offset) / Math.pow(10.0, precission));
            close = (float) ((parseFloatAt(sa, 1, "") + offset) / Math.pow(10.0, precission));
            // 计算每项的时间
            if (sa.length >= 5 && !TextUtils.isEmpty(sa[4]) && d != null) {
                String time = sa[4];
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(d.getTime());
                for (int i = 0, timeSize = timeUnits.length; i < timeSize; i++) {
                    String timeUnit = timeUnits[i];
                    // Each unit is looked up in order and consumed together with its number, so
                    // "1d2h30m" adds 1 day, then 2 hours, then 30 minutes to d. A unit that is
                    // absent or at index 0 is skipped, and a non-integer prefix adds 0. "30m1d"
                    // therefore adds 0 days and consumes the whole string.
                    int index = time.indexOf(timeUnit);
                    if (index > 0) {
                        int timeDiff = parseIntOrZero(time.substring(0, index));
                        switch (i) {
                            case 0:
                                calendar.add(Calendar.DATE, timeDiff);
                                break;
                            case 1:
                                calendar.add(Calendar.HOUR_OF_DAY, timeDiff);
                                break;
                            case 2:
                                calendar.add(Calendar.MINUTE, timeDiff);
                                break;
                            case 3:
                                calendar.add(Calendar.SECOND, timeDiff);
                                break;
                        }
                        index ++;
                        time = time.substring(index, time.length());
                    }
                }
                Date date = calendar.getTime();
                dateTime = dateTimeFormat.format(date);
                dateOnly = dateFormat.format(date);
                compactDate = compactDateFormat.format(date);
                timestamp = date.getTime();
            }
        }
    }
}
