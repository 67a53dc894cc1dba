package com.quarilia.mit_atrade.commons.util.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON 工具类：把 JSON 对象转成字段 Map，以及把 JSON（或 Map.toString() 的文本）排版成多行便于日志查看。
 */
public final class JsonFormatter
{

	private JsonFormatter()
	{
	}

	/**
	 * 把 JSON 对象字符串转成 Map：键为顶层字段名，值为字段值的文本。嵌套的对象和数组保留为它们的 JSON
	 * 文本，数字和布尔值转成其文本，JSON null 转成 null。
	 * <p>
	 * 传入 null、空串或不是 JSON 对象的文本时返回空 Map（调用方据此判断"非按约定传递的json数据"）。
	 * 返回的 Map 可修改。
	 */
	public static Map<String, String> toMap(String json)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (json == null || json.trim().length() == 0)
		{
			return map;
		}
		JSONObject object;
		try
		{
			object = new JSONObject(json);
		} catch (JSONException e)
		{
			return map;
		}
		Iterator<String> keys = object.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			Object value = object.opt(key);
			map.put(key, value == null || value == JSONObject.NULL ? null : value.toString());
		}
		return map;
	}

	/**
	 * 排版：在 { [ 之后和 , 之后换行，在 } ] 之前换行，每层缩进一个 indent。引号内的字符原样保留，
	 * 原有的换行和分隔后的空白被排版取代。可用于 JSON 文本，也可用于 Map.toString() 的文本。
	 * <p>
	 * 例如 format("{A=1, B=[x, y]}", " ") 得到：
	 * <pre>
	 * {
	 *  A=1,
	 *  B=[
	 *   x,
	 *   y
	 *  ]
	 * }
	 * </pre>
	 */
	public static String format(String text, String indent)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder out = new StringBuilder(text.length() * 2);
		int depth = 0;
		boolean inQuote = false;
		boolean lineStart = false;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (inQuote)
			{
				out.append(c);
				if (c == '\\' && i + 1 < text.length())
				{
					out.append(text.charAt(++i));
				} else if (c == '"')
				{
					inQuote = false;
				}
				continue;
			}
			// 刚换过行时跳过原有的空白
			if (lineStart && Character.isWhitespace(c))
			{
				continue;
			}
			switch (c)
			{
			case '"':
				inQuote = true;
				out.append(c);
				lineStart = false;
				break;
			case '{':
			case '[':
				out.append(c);
				depth++;
				newLine(out, indent, depth);
				lineStart = true;
				break;
			case '}':
			case ']':
				depth = Math.max(0, depth - 1);
				newLine(out, indent, depth);
				out.append(c);
				lineStart = false;
				break;
			case ',':
				out.append(c);
				newLine(out, indent, depth);
				lineStart = true;
				break;
			default:
				out.append(c);
				lineStart = false;
				break;
			}
		}
		return out.toString();
	}

	private static void newLine(StringBuilder out, String indent, int depth)
	{
		out.append('\n');
		for (int i = 0; i < depth; i++)
		{
			out.append(indent);
		}
	}
}
