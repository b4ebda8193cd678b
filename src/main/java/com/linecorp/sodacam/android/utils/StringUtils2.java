/*
 * Null-tolerant string helpers. They cover a split that drops empty tokens, equality and emptiness
 * checks that accept null, and a reflective dump of an object's own instance fields for logging.
 */
package com.linecorp.sodacam.android.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import unnamed.TaggedLogger;

public final class StringUtils2 {

	private static final TaggedLogger LOG = new TaggedLogger("food");

	/**
	 * Returns null for null and an empty array for an empty string. Runs of separators collapse,
	 * and leading or trailing separators yield nothing: splitting "a,,b," on ',' gives ["a", "b"],
	 * and ",," gives an empty array. match records whether the current token has any characters,
	 * so a separator closes a token only when it is non-empty.
	 */
	public static String[] split(String str, char separatorChar) {
		if (str == null) {
			return null;
		}
		final int len = str.length();
		if (len == 0) {
			return new String[0];
		}
		final List<String> list = new ArrayList<String>();
		int i = 0;
		int start = 0;
		boolean match = false;
		while (i < len) {
			if (str.charAt(i) == separatorChar) {
				if (match) {
					list.add(str.substring(start, i));
					match = false;
				}
				start = ++i;
				continue;
			}
			match = true;
			i++;
		}
		if (match) {
			list.add(str.substring(start, i));
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Two nulls are equal; a null and any string are not.
	 */
	public static boolean equals(String str1, String str2) {
		if (str1 == null)
			return str2 == null;
		return str1.equals(str2);
	}

	public static boolean isEqual(String str1, String str2) {
		return equals(str1, str2);
	}

	/** The string, or "" for null. */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
    
    /**
     * Lists only the fields declared by the runtime class itself, not inherited ones, and skips
     * static and transient fields and names containing '$'. The output is the class name and "[",
     * then one tab-indented name:value line per field, then "]". Values print through toString,
     * and nulls print as (null). A null target throws NullPointerException.
     */
    public static String dumpFields(Object target) {
		final StringBuffer sb = new StringBuffer();
		Class<?> cls = target.getClass();
		sb.append(cls.getCanonicalName());
		sb.append("[");
		sb.append("\n");
		Field [] fields = cls.getDeclaredFields();
		final boolean suppress = true;
		AccessibleObject.setAccessible(fields, suppress );
		for( Field field : fields ) {
			boolean eval = (field.getName().indexOf('$') != -1)
					|| Modifier.isTransient(field.getModifiers())
					|| Modifier.isStatic(field.getModifiers());
			if ( eval ) {
				continue;
			}
			try {
				Object o = field.get(target);
				sb.append("\t").append(field.getName()).append(":");
				if (o != null) {
					sb.append(o);
				} else {
					sb.append("(null)");
				}
				sb.append("\n");
			} catch (IllegalAccessException e) {
				LOG.error("", e);
			}
		}
		sb.append("]");
		return sb.toString();
	}

	// true when the string holds anything besides tabs, line breaks and spaces
	public static boolean isNotBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return false;
		}
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);
			// Other whitespace, such as a form feed or a non-breaking space, counts as content
			// here.
			if (ch != '\t' && ch != '\n' && ch != '\r' && ch != ' ') {
				return true;
			}
		}
		return false;
	}
}
