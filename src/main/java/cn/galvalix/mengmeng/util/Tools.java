/*
 * Static helpers for an Android app: weather descriptions become icon file names, lunar or
 * Gregorian month and day labels are built for pickers, dates and times are formatted or stepped
 * forward, and bitmaps are converted, masked or hashed. There are no fields, so no state is shared
 * between calls and nothing needs to be called in a set order. The lunar helpers rely on
 * LunarCalendar for leap-month and month-length data, and getAllDays expects the 1-based position
 * of an entry in the list getAllMonth returns. The Gregorian day list gets its length from
 * getMonthDays.
 */
package cn.galvalix.mengmeng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * 天气文字转成对应的图标文件名
     */

    public static String getWeatherFileName(String weatherText) {
        String oldFile = weatherText + "@2x.png";
        // The map is rebuilt on every call from the string below. Entries are separated by '$',
        // and each entry splits on ',' into a key and a file name. Some keys share a file name.
        Map<String, String> allKeyValues = new LinkedHashMap<String, String>();
        String allItem = "小到中雨转小雨@2x.png,weather_0100.png$中到大雨转中雨@2x.png,weather_0100.png$中雨@2x.png,weather_0002.png$" +
                "中雨转多云@2x.png,weather_0003.png$中雨转大暴雨@2x.png,weather_0004.png$" +
                "中雨转大雨@2x.png,weather_0005.png$" +
                "中雨转小雨@2x.png,weather_0006.png$" +
                "中雨转暴雨@2x.png,weather_0007.png$" +
                "中雨转特大暴雨@2x.png,weather_0008.png$" +
                "中雨转阴@2x.png,weather_0009.png$" +
                "中雪@2x.png,weather_0010.png$" +
                "中雪转大雪@2x.png,weather_0011.png$" +
                "中雪转小雪@2x.png,weather_0012.png$" +
                "中雪转暴雪@2x.png,weather_0013.png$" +
                "冻雨@2x.png,weather_0014.png$" +
                "多云@2x.png,weather_0015.png$" +
                "多云转中雨@2x.png,weather_0016.png$" +
                "多云转大雨@2x.png,weather_0017.png$" +
                "多云转小雨@2x.png,weather_0018.png$" +
                "多云转晴@2x.png,weather_0019.png$" +
                "多云转阴@2x.png,weather_0020.png$" +
                "多云转阵雨@2x.png,weather_0021.png$" +
                "多云转雷阵雨@2x.png,weather_0022.png$" +
                "大暴雨@2x.png,weather_0023.png$" +
                "大暴雨转中雨@2x.png,weather_0024.png$" +
                "大暴雨转大雨@2x.png,weather_0025.png$" +
                "大暴雨转小雨@2x.png,weather_0026.png$" +
                "大暴雨转暴雨@2x.png,weather_0027.png$" +
                "大暴雨转特大暴雨@2x.png,weather_0028.png$" +
                "大暴雪转中雪@2x.png,weather_0029.png$" +
                "大雨@2x.png,weather_0030.png$" +
                "大雨转中雨@2x.png,weather_0031.png$" +
                "大雨转多云@2x.png,weather_0032.png$" +
                "大雨转大暴雨@2x.png,weather_0033.png$" +
                "大雨转小雨@2x.png,weather_0034.png$" +
                "大雨转暴雨@2x.png,weather_0035.png$" +
                "大雨转特大暴雨@2x.png,weather_0036.png$" +
                "大雨转阴@2x.png,weather_0037.png$" +
                "大雪@2x.png,weather_0038.png$" +
                "大雪转中雪@2x.png,weather_0039.png$" +
                "大雪转小雪@2x.png,weather_0040.png$" +
                "大雪转暴雪@2x.png,weather_0041.png$" +
                "小雨@2x.png,weather_0042.png$" +
                "小雨转中雨@2x.png,weather_0043.png$" +
                "小雨转多云@2x.png,weather_0044.png$" +
                "小雨转大暴雨@2x.png,weather_0045.png$" +
                "小雨转大雨@2x.png,weather_0046.png$" +
                "小雨转晴@2x.png,weather_0047.png$" +
                "小雨转暴雨@2x.png,weather_0048.png$" +
                "小雨转特大暴雨@2x.png,weather_0049.png$" +
                "小雨转阴@2x.png,weather_0050.png$" +
                "小雪@2x.png,weather_0051.png$" +
                "小雪转中雪@2x.png,weather_0052.png$" +
                "小雪转大雪@2x.png,weather_0053.png$" +
                "小雪转暴雪@2x.png,weather_0054.png$" +
                "强沙尘暴@2x.png,weather_0055.png$" +
                "扬沙@2x.png,weather_0056.png$" +
                "晴@2x.png,weather_0057.png$" +
                "暴雨@2x.png,weather_0058.png$" +
                "暴雨转中雨@2x.png,weather_0059.png$" +
                "暴雨转大暴雨@2x.png,weather_0060.png$" +
                "暴雨转大雨@2x.png,weather_0061.png$" +
                "暴雨转小雨@2x.png,weather_0062.png$" +
                "暴雪@2x.png,weather_0063.png$" +
                "暴雪转中雪@2x.png,weather_0064.png$" +
                "暴雪转大雪@2x.png,weather_0065.png$" +
                "暴雪转小雪@2x.png,weather_0066.png$" +
                "沙尘暴@2x.png,weather_0067.png$" +
                "浮尘@2x.png,weather_0068.png$" +
                "特大暴雨@2x.png,weather_0069.png$" +
                "特大暴雨转中雨@2x.png,weather_0070.png$" +
                "特大暴雨转大暴雨@2x.png,weather_0071.png$" +
                "特大暴雨转大雨@2x.png,weather_0072.png$" +
                "特大暴雨转小雨@2x.png,weather_0073.png$" +
                "通用@2x.png,weather_0074.png$" +
                "阴@2x.png,weather_0075.png$" +
                "阴转中雨@2x.png,weather_0076.png$" +
                "阴转多云@2x.png,weather_0077.png$" +
                "阴转大雨@2x.png,weather_0078.png$" +
                "阴转小雨@2x.png,weather_0079.png$" +
                "阴转阵雨@2x.png,weather_0080.png$" +
                "阴转雷阵雨@2x.png,weather_0081.png$" +
                "阵雨@2x.png,weather_0082.png$" +
                "阵雨转中雨@2x.png,weather_0083.png$" +
                "阵雨转多云@2x.png,weather_0084.png$" +
                "阵雨转大雨@2x.png,weather_0085.png$" +
                "阵雨转小雨@2x.png,weather_0086.png$" +
                "阵雨转阴@2x.png,weather_0087.png$" +
                "降雪@2x.png,weather_0088.png$" +
                "雨夹雪@2x.png,weather_0089.png$" +
                "雷阵雨@2x.png,weather_0090.png$" +
                "雷阵雨伴有冰雹@2x.png,weather_0091.png$" +
                "雷阵雨转中雨@2x.png,weather_0092.png$" +
                "雷阵雨转多云@2x.png,weather_0093.png$" +
                "雷阵雨转大雨@2x.png,weather_0094.png$" +
                "雷阵雨转小雨@2x.png,weather_0095.png$" +
                "雷阵雨转暴雨@2x.png,weather_0096.png$" +
                "雷阵雨转阴@2x.png,weather_0097.png$" +
                "雾@2x.png,weather_0098.png$" +
                "霾@2x.png,weather_0099.png$" +
                "霾转晴@2x.png,weather_0099.png$" +
                "霾转多云@2x.png,weather_0099.png";
        String[] all = allItem.split("\\$");
        String[] itemKeyValue;

        for (int i = 0; i < all.length; i++) {
            itemKeyValue = all[i].split(",");

            allKeyValues.put(itemKeyValue[0], itemKeyValue[1]);
        }
        // Text that is not in the table gives null, so callers must handle a missing icon.
        return allKeyValues.get(oldFile);
    }

    public static String[] getAllMonth(int year, boolean isShowLunar) {
        if (isShowLunar) {
            // A result of 0 is treated as a year with no leap month, which gives 12 entries. Any
            // other result adds a 13th slot.
            int leapMonth = LunarCalendar.leapMonth(year);
            int s = 0;
            String mMonthArray[];
            if (leapMonth == 0) {
                mMonthArray = new String[12];
            } else {
                mMonthArray = new String[13];
            }
            for (int j = 1; j <= 12; j++) {
                if (j == leapMonth) {
                    mMonthArray[s++] = LunarCalendar.getChinaMonthString(j);
                    // The leap month is placed right after its base month and prefixed with 闰.
                    // This ordering is what getAllDays relies on when it converts a list position
                    // back to a month.
                    mMonthArray[s++] = "闰" + LunarCalendar.getChinaMonthString(j);
                } else {
                    mMonthArray[s++] = LunarCalendar.getChinaMonthString(j);
                }
            }
            return mMonthArray;
        } else {
            // Gregorian months are just the numbers "1" to "12", with no padding.
            String mMonthArray[] = new String[12];
            for (int j = 1; j <= 12; j++) {
                mMonthArray[j - 1] = String.valueOf(j);
            }
            return mMonthArray;

        }
    }

    public static String[] getAllDays(int year, int selectedMonth, boolean isShowLunar) {

        if (isShowLunar) { // 农历
            // 计算农历天数
            int leapMonth = LunarCalendar.leapMonth(year);
            int tempMonth;// 扣除闰月后的农历月份
            if (leapMonth > 0) {
                // Months come from getAllMonth's list, where the leap month sits right after its
                // base month. With leapMonth 4, indexes 1..4 map to months 1..4, index 5 is the
                // leap month with its own day count, and index 6 maps back to month 5.
                if (selectedMonth <= leapMonth) {
                    tempMonth = selectedMonth;
                } else {
                    tempMonth = selectedMonth - 1;
                }
            } else {
                tempMonth = selectedMonth;
            }
            // The entry just after the base month is the leap month itself, so its length comes
            // from leapDays rather than monthDays. In that case tempMonth is computed but not
            // used.
            int tempDayCount = leapMonth > 0 && selectedMonth == leapMonth + 1
                    ? LunarCalendar.leapDays(year) : LunarCalendar.monthDays(year, tempMonth);

            String mDayArray[] = new String[tempDayCount];
            for (int j = 1; j <= tempDayCount; j++) {
                mDayArray[j - 1] = LunarCalendar.getChinaDayString(j);
            }
            return mDayArray;
        } else {// 公历

            // For Gregorian months, selectedMonth is 1 to 12, and the length comes from the
            // platform Calendar.
            int days = getMonthDays(year, selectedMonth);

            String mDayArray[] = new String[days];
            for (int j = 0; j < days; j++) {
                mDayArray[j] = "" + (j + 1);
            }
            return mDayArray;
        }
    }

    public static int getMonthDays(int year, int month) {
        // Calendar.getInstance starts from the current time in the default zone. Only the year,
        // day and month are overwritten, and the time of day does not affect the maximum.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so callers pass 1-12 and this subtracts one.
        // Day-of-month goes to 1 first, so that on the 31st, February does not roll forward
        // before getActualMaximum is read.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);

        return cal.getActualMaximum(Calendar.DATE);
    }

    /**
     * 将bmp转化为byte数组
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written all the pixel data to the stream, so
        // the returned bytes are complete. The caller must not use bmp after passing true.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and toByteArray was already called
            // before it.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        Log.e("", "SD Card : " + status);
        // Only the fully mounted, read-write state counts. A read-only mount returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // The output is always ARGB_8888 so that the area outside the rounded shape can be
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // The corner radius is half the width, after integer division. For a 100x100 bitmap, the
        // radius is 50 and the result is a circle.
        final float roundPx = bitmap.getWidth() / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rectangle acts as a mask. Only its alpha matters, and the RGB of the colour
        // is never seen in the result.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // The transfer mode is set after the mask is drawn. SRC_IN then keeps source pixels only
        // where the mask is opaque, so drawing the bitmap first would leave it square.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static String getMD5(String s) {
        char str[] = null;
        char hexDigits[] = {                        // 用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            // getBytes uses the platform default charset, so the same text hashes the same way
            // only while that charset stays the same.
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is promoted to a sign-extended int, and the mask keeps only the high
                // nibble. For example, 0xAB (-85) becomes 0xFFFFFFAB; shifting right by 4 and
                // masking gives 0xA, so the output is "A" then "B". Sixteen digest bytes give 32
                // upper-case hex characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(str);
    }

    /**
     * 计算传入日期的下一天
     */
    public static String getNextSolarDay(String time) {
        // The Chinese year, month and day markers are stripped, and the remaining parts are split
        // on '-'. Both "2024-2-28" and "2024年-2月-28日" therefore parse as year 2024, month 2, day
        // 28.
        time = time.replace("年", "");
        time = time.replace("月", "");
        time = time.replace("日", "");
        String times[] = time.split("-");
        int year = Integer.parseInt(times[0]);
        int month = Integer.parseInt(times[1]);
        int day = Integer.parseInt(times[2]);

        int gYear = year;
        int gMonth = month;
        int gDay = day;
        if (month == 2 && day == 28) {
            boolean leapYear;//是否为闰年
            // This is the Gregorian leap rule. For example, 2024-2-28 becomes 2024-2-29, while
            // 2023-2-28 becomes 2023-3-1.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                leapYear = true;
            } else {
                leapYear = false;
            }
            if (leapYear) {
                gDay = 29;
            } else {
                gDay = 1;
                gMonth += 1;
            }
        } else if (month == 2 && day == 29) {
            gDay = 1;
            gMonth += 1;
        } else if (day == 31 && (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)) {
            gDay = 1;
            gMonth += 1;

        } else if (day == 30 && (month == 4 || month == 6 || month == 9 || month == 11)) {
            gDay = 1;
            gMonth += 1;

        } else {
            gDay = day + 1;
        }

        // Only a December 31 input reaches month 13, and it rolls into the next year. For example,
        // 2024-12-31 becomes 2025-1-1. The output is never zero-padded.
        if (gMonth == 13) {
            gMonth = 1;
            gYear += 1;
            gDay = 1;
        }
        return gYear + "-" + gMonth + "-" + gDay;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, because a drawable paints only within its bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    public static String getNowTime() {
        // The time uses the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
        return df.format(new Date());
    }
    public static String getNowDate() {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd");//设置日期格式
        return df.format(new Date());
    }

    public static String getLunarTime() {
        String time[] = {"子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时"};
        Date d = new Date();
        // getHours returns 0 to 23, and each name covers two hours starting at midnight. For
        // example, 14 gives index 7, which is 未时.
        int hours = d.getHours();
        return time[hours / 2];
    }

    public static String getWeek(int week) {
        // Negative values are clamped to index 0 (日). The array runs Sunday-first, from 0 to 6.
        if (week < 0)
            week = 0;
        String w[] = {"日", "一", "二", "三", "四", "五", "六"};
        return "周" + w[week];
    }
    public static SpannableStringBuilder getTextViewStringBuilder(Context mContext, String allStr, String split, int drawableID) {
        SpannableStringBuilder builder = new SpannableStringBuilder(allStr);
        // The split argument is compiled as a regular expression, so characters such as '.' or '['
        // must be escaped to be matched literally.
        Pattern pattern = Pattern.compile(split);
        Matcher matcher = pattern.matcher(allStr);
        while (matcher.find()) {
            // Every match is covered by its own ImageSpan of the drawable. The exclusive flags
            // stop text typed at either edge from being absorbed into the image.
            builder.setSpan(new ImageSpan(mContext, drawableID), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;

    }

    public static String getLevelByJSON(String str) {
        String level = null;
        try {
            JSONObject obj = new JSONObject(str);
            // The input must look like {"energy":{"level":...}}. Malformed JSON or a missing key
            // is caught and yields null.
            level = obj.getJSONObject("energy").getString("level");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return level;
    }
    public static String getSelfPowerIntroduce(String selfPower,JSONObject obj){
        return null;
    }

    public static String getCalendarString(Calendar calendar){
        // Calendar.MONTH is zero-based, so January 15, 2024 comes out as "2024,0,15".
        return calendar.get(Calendar.YEAR) + "," + calendar.get(Calendar.MONTH) + "," + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getDateSolar() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        return dateFormat.format(new Date());
    }
    /**
     * 获取第二日公历
     */
    public static String getNextDateSolar() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date nowDate = new Date();
        Calendar cl = Calendar.getInstance();
        cl.setTime(nowDate);
        // The Calendar is lenient, so day+1 past the month end rolls over. For example, January 31
        // gives "02/01" of the same year.
        cl.set(Calendar.DATE, cl.get(Calendar.DATE) + 1);
        return dateFormat.format(cl.getTime());
    }

    public static String getBetweenSolar(Date dateStart,Date dateEnd){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        // Both ends use the MM/dd/yyyy pattern and are joined with '~'.
        return dateFormat.format(dateStart) + "~" + dateFormat.format(dateEnd);
    }

    /**
     * Maps a single numeral from 一 to 十 onto 1 to 10. Anything else, including a compound such as
     * 十一, returns 0.
     */
    public static int getDayIndex(String number){
        String chineseNumber[] = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        int result =0;
        for(int i =0;i<chineseNumber.length;i++){
            if(chineseNumber[i].equals(number)){
                result = i+1;
                break;
            }
        }
        return result;
    }

    public static String getSolarTime(String time, String desc) {
        String descParts[] = desc.split("-");
        // Only the text after the last '-' in desc is used as the branch name. From time, only the
        // part before the first space is kept.
        String hourName = descParts[descParts.length - 1];
        String temps[] = time.split(" ");
        String temp = temps[0];
        String AllTimes[] = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
        String tempTime = "";
        for (int i = 0; i < AllTimes.length; i++) {
            if (AllTimes[i].contains(hourName)) {
                // Each branch's index times two gives its starting hour. For example, 午 is index 6
                // and gives "12", while 寅 is index 2 and gives "4", which is padded below to "04".
                // So "2024-5-1 10:00" with desc "x-寅" gives "2024-5-1-04".
                tempTime = i * 2 + "";
            }
        }
        if(tempTime.length()<=1){
            tempTime ="0"+tempTime;
        }

        return temp + "-" + tempTime;
    }


}
