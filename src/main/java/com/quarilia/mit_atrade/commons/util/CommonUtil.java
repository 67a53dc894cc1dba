/*
 * Shared helpers for the trading screens. They provide colour constants read once from app
 * resources, checks on server response maps keyed by "STATE" and "MSG", price-direction colouring,
 * full-width to half-width text conversion, "HH:mm" minute arithmetic and a TextView styler. The
 * colour constants are read through ATradeApp.getContext() when the class is initialised, so the
 * application context must exist before any member of this class is first used. compareColor and
 * applyTextStyle pick from the same colour constants, so changing one colour affects both.
 * isStateSuccess builds on hasState, while the other methods stand alone.
 */
package com.quarilia.mit_atrade.commons.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.sxjl.xsjy.fts.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 公共工具类
 */
public final class CommonUtil
{

	/**
	 * TYPE_ values select a text colour and FORMAT_ values select a text layout in applyTextStyle.
	 * They are passed as separate parameters, so a TYPE_ and a FORMAT_ value never compete. The
	 * fields are not final, so the comparisons there use whatever value they hold at call time.
	 */
	public static int TYPE_YELLOW = 1000;
	public static int TYPE_WHITE = 1001;
	public static int TYPE_LIGHT_GRAY = 1002;
	public static int FORMAT_NUMBER = 1003;
	public static int FORMAT_TEXT = 1004;
	public static int FORMAT_DATE = 1005;
	public static int TYPE_GREEN = 1006;
	public static int FORMAT_TIME = 1007;
	public static int TYPE_SIGNED = 1008;
	public static int FORMAT_TRIM_ZERO = 1009;
	public static int FORMAT_DECIMAL_PART = 1010;
	public static int FORMAT_PERCENT = 1011;    //百分比格式
	public static int TYPE_RED = 1011;

	// 涨
	public static final int RED_COLOR = ATradeApp.getContext().getResources().getColor(R.color.red);
	// 跌
	public static final int GREEN_COLOR = ATradeApp.getContext().getResources().getColor(R.color.green);
	// 平
	public static final int GRAY_COLOR = ATradeApp.getContext().getResources().getColor(R.color.gray);
	public static final int WHITE_COLOR = ATradeApp.getContext().getResources().getColor(R.color.white);

	public static final int WHITE2_COLOR = ATradeApp.getContext().getResources().getColor(R.color.white2);

	public static final int YELLOW_COLOR = ATradeApp.getContext().getResources().getColor(R.color.yellow);

	public static final int LIGHT_GRAY_COLOR = ATradeApp.getContext().getResources().getColor(R.color.light_gray);

	public static final int LIGHT_GRAY2_COLOR = ATradeApp.getContext().getResources().getColor(R.color.light_gray2);

	public static final int SELECT_COLOR = ATradeApp.getContext().getResources().getColor(R.color.select_hex);
	public static final int PAGE_DEFAULT_COLOR = ATradeApp.getContext().getResources().getColor(R.color.page_default);

	/**
	 * 获取网络状态是否连接，true已连接，false未连接
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		// The result is true only when a Wi-Fi NetworkInfo is returned, one of Wi-Fi or mobile
		// reports available, and one of them reports connected.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isAvailable = false;
		if (wifi != null && (wifi.isAvailable() || (mobile != null && mobile.isAvailable())))
		{
			if (wifi.isConnected() || (mobile != null && mobile.isConnected()))
			{
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	/**
	 * 计算两个"HH:mm"时间之间的分钟数，结束时间早于开始时间时按跨天计算
	 */
	@SuppressLint("SimpleDateFormat")
	public static Long getMinutesBetween(String srcStr, String destStr)
	{
		// Each time becomes a number by dropping the colon after a leading 9, e.g. "09:30" gives
		// 90930 and "10:15" gives 91015. The comparison therefore orders zero-padded times by
		// clock value.
		long fSrcHours = Long.parseLong("9" + srcStr.replace(":", ""));
		long fDestHours = Long.parseLong("9" + destStr.replace(":", ""));
		String[] srcHoursStr = srcStr.split(":");
		String[] destHoursStr = destStr.split(":");
		if (fSrcHours < fDestHours) {
			// Hours strictly between count 60 each, plus the minutes left in the start hour and
			// the minutes into the end hour. For example, 09:30 to 10:15 gives (10-9-1)*60 +
			// (60-30+15) = 45.
			return (long) ((Integer.valueOf(destHoursStr[0]) - Integer.valueOf(srcHoursStr[0]) - 1) * 60 + (60 - Integer.valueOf(srcHoursStr[1]) + Integer
					.valueOf(destHoursStr[1])));
		} else if (fSrcHours == fDestHours) {
			return 0L;
		} else {
			// An end earlier than the start counts as the next day. For example, 23:00 to 01:30
			// gives 60 (to 24:00) plus 90 (from 00:00), which is 150. Both recursive calls take
			// the first branch because each end is later than its start.
			return getMinutesBetween(srcStr, "24:00") + getMinutesBetween("00:00", destStr);
		}
	}

	/**
	 * 判断是否有STATE
	 * 
	 * @param aaMap
	 *            Map<String,Object>
	 */
	public static <K, V> boolean hasState(Map<K, V> aaMap)
	{
		// Returns true only when the map is non-null, not empty by MapUtil.isEmpty, and holds a
		// non-null value under "STATE".
		if (aaMap != null)
		{
			if (!MapUtil.isEmpty(aaMap))
			{
				if (aaMap.containsKey("STATE"))
				{
					if (aaMap.get("STATE") != null)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断返回结果是否成功
	 * 
	 * @param aaMap
	 *            Map<String,Object>
	 */
	public static <K, V> boolean isStateSuccess(Map<K, V> aaMap)
	{
		if (CommonUtil.hasState(aaMap))
		{
			if (aaMap.get("STATE") != null)
			{
				// Success means the STATE value's string form, after trimming, is exactly "0". An
				// Integer 0 passes because its toString is "0", but "00" or "0.0" do not.
				return "0".equals(aaMap.get("STATE").toString().trim());
			}
		}
		return false;
	}

	/**
	 * 根据价格来对应转换颜色
	 * 
	 * @param curPrice
	 *            原价格
	 * @param newPrice
	 *            要比较的价格
	 */
	public static int compareColor(String curPrice, String newPrice)
	{
		// Input that NumberUtil.isNumeric rejects is replaced by "0" before parsing, so
		// Double.valueOf only sees text that this check accepted.
		if (!NumberUtil.isNumeric(curPrice))
		{
			curPrice = "0";
		}
		if (!NumberUtil.isNumeric(newPrice))
		{
			newPrice = "0";
		}
		Double currDouble = Double.valueOf(curPrice);
		Double newDouble = Double.valueOf(newPrice);
		// This test compares text, not numbers, so a current price of exactly "0" (given or
		// substituted) always gives white. A value such as "0.00" goes on to the numeric
		// comparisons instead.
		if ("0".equals(curPrice))
		{
			return CommonUtil.WHITE_COLOR;
		}
		else if (currDouble.doubleValue() == newDouble.doubleValue())
		{
			return CommonUtil.WHITE_COLOR;
		}
		else if (currDouble > newDouble)
		{
			return CommonUtil.RED_COLOR;
		}
		else
		{
			return CommonUtil.GREEN_COLOR;
		}

	}
	
	/**
	 * 全角字符转半角
	 * @param s
	 */
	public static String toHalfWidth(String s){
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			// U+3000 is the ideographic space. Characters U+FF01 to U+FF5E are the full-width
			// forms of ASCII '!' to '~', and subtracting 65248 (0xFEE0) maps each one to its ASCII
			// counterpart, so U+FF21 becomes 'A'.
			if (c[i] == '\u3000')
			{
				c[i] = ' ';
			}
			else if (c[i] > '\uFF00' && c[i] < '\uFF5F')
			{
				c[i] = (char) (c[i] - 65248);

			}
		}
		String returnString = new String(c);
		return returnString;
	}
	
	
	/**
	 * 将部分全角符号替换为半角符号，并清除换行和特殊字符
	 * @param contentStr
	 */
	public static String normalizeBrackets(String contentStr) throws PatternSyntaxException
	{
		// String.replaceAll treats its first argument as a regular expression, which is why the
		// method declares PatternSyntaxException. These patterns hold no metacharacters, so every
		// occurrence is replaced literally.
		contentStr = contentStr.replaceAll("【", "[");
		contentStr = contentStr.replaceAll("】", "]");
		contentStr = contentStr.replaceAll("！", "!");
		contentStr = contentStr.replaceAll("\n", "");
		// The character class removes every 『 and 』. trim() runs after that removal, so whitespace
		// left exposed at either end is dropped too.
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(contentStr);
		String returnString = m.replaceAll("").trim();
		return returnString;
	}

	/**
	 * 判断是否含有提示信息(MSG)
	 * 
	 * @param aaMap
	 *            Map<String,Object>
	 */
	public static <K, V> boolean hasMessage(Map<K, V> aaMap)
	{
		// True only for a non-null MSG whose trimmed string form is non-empty. A null map, an
		// empty map, a missing key or a blank MSG all give false.
		if (aaMap != null && aaMap.size() > 0)
		{
			if (aaMap.containsKey("MSG"))
			{
				if (aaMap.get("MSG") != null)
				{
					if (!"".equals(aaMap.get("MSG").toString().trim()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 实现文本颜色和格式
	 * 
	 * @param textView
	 * @param type
	 * @param value
	 * @param format
	 */
	public static void applyTextStyle(TextView textView, int type, String value, int format)
	{
		// Colour is chosen from type first. A type matching no branch leaves the TextView's
		// current colour as it was.
		if (type == TYPE_YELLOW)
		{
			textView.setTextColor(CommonUtil.YELLOW_COLOR);
		}
		else if (type == TYPE_WHITE)
		{
			textView.setTextColor(CommonUtil.WHITE_COLOR);
		}
		else if (type == TYPE_LIGHT_GRAY)
		{
			textView.setTextColor(CommonUtil.LIGHT_GRAY_COLOR);
		}
		else if (type == CommonUtil.TYPE_RED)
		{
			textView.setTextColor(CommonUtil.RED_COLOR);
		}
		else if (type == CommonUtil.TYPE_GREEN)
		{
			textView.setTextColor(CommonUtil.GREEN_COLOR);
		}
		else if (type == CommonUtil.TYPE_SIGNED)
		{
			// TYPE_SIGNED parses value with Double.valueOf, so non-numeric text throws
			// NumberFormatException before any text is set. Negative values are green, positive
			// red and zero white.
			double value_num = Double.valueOf(value);
			if (value_num < 0)
			{
				textView.setTextColor(CommonUtil.GREEN_COLOR);
			}
			else if (value_num > 0)
			{
				textView.setTextColor(CommonUtil.RED_COLOR);
			}
			else if (value_num == 0)
			{
				textView.setTextColor(CommonUtil.WHITE_COLOR);
			}
		}
		// Negative-zero spellings become "0" so the shown text carries no minus sign, and the
		// value is then formatted to 2 decimals by NumberUtil.formatDecimal.
		if (format == FORMAT_NUMBER)
		{
			if (value.equals("-0.00") || value.equals("-0.0") || value.equals("-0.") || value.equals("-0"))
			{
				value = "0";
			}
			value = NumberUtil.formatDecimal(value, 2);
		}
		else if (format == FORMAT_PERCENT)
		{
			if (value.equals("-0.00") || value.equals("-0.0") || value.equals("-0.") || value.equals("-0"))
			{
				value = "0";
			}
			value = NumberUtil.formatDecimal(value, 2);
		}
		else if (format == FORMAT_TEXT)
		{
			// Plain text is shown as given and skips the shared setText at the end.
			textView.setText(value);
			return;
		}
		else if (format == FORMAT_DATE)
		{
			// The value needs at least 8 characters. For example, "12345678" is shown as
			// "1234-56-78", and shorter input throws StringIndexOutOfBoundsException.
			value = value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6, 8);
		}
		else if (format == FORMAT_TIME)
		{
			// Colons go into an HHmmss value, e.g. "093015" becomes "09:30:15", and a 5-digit
			// value without the leading zero, e.g. "93015", becomes "9:30:15". Any other length is
			// shown unchanged.
			if (value.length() == 6)
			{
				value = value.substring(0, 2) + ":" + value.substring(2, 4) + ":" + value.substring(4, 6);
			}
			else if (value.length() == 5)
			{
				value = value.substring(0, 1) + ":" + value.substring(1, 3) + ":" + value.substring(3, 5);
			}
			else
			{
				textView.setText(value);
				return;
			}
		}
		else if (format == FORMAT_TRIM_ZERO)
		{
			// Every zero spelling, signed or unsigned, is shown as "0".
			if (value.equals("0.00") || value.equals("0.0") || value.equals("0.") || value.equals("0") || value.equals("-0.00")
					|| value.equals("-0.0") || value.equals("-0.") || value.equals("-0"))
			{
				value = "0";
			}
			else
			{
				if (value.endsWith(".0"))
				{
					value = value.substring(0, value.indexOf(".") - 2);
				}
				else if (value.length() > 2)
				{
					value = value.substring(0, value.indexOf(".") + 1);
				}
			}
			textView.setText(value);
			return;
		}
		else if (format == FORMAT_DECIMAL_PART)
		{
			// Any zero spelling shows "0". In the else branch, "12.34" yields "34", and a value
			// with no dot is shown whole because indexOf returns -1.
			if (value.equals("0.00") || value.equals("0.0") || value.equals("0.") || value.equals("0") || value.equals("-0.00")
					|| value.equals("-0.0") || value.equals("-0.") || value.equals("-0"))
			{
				textView.setText("0");
				return;
			}
			if (value.endsWith(".0"))
			{
				value = value.substring(value.indexOf(".") - 2, value.length() - 2);
			}
			else
			{
				value = value.substring(value.indexOf(".") + 1);
			}
		}
		else
		{
			// An unknown format code only sets the colour, and the text is left as it was.
			return;
		}
		textView.setText(value);
	}

}
