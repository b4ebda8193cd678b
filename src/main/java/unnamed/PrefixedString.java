package unnamed;

public class PrefixedString {

	private String prefix;

	private String value;

	public PrefixedString(String value) {

		// Splits at the first colon: "a:b:c" gives prefix "a" and value "b:c". A null input throws
		// NullPointerException.
		int idx = value.indexOf(':');

		if (idx >= 0) {
			prefix = value.substring(0, idx);
			value = value.substring(idx + 1);
		} else {
			prefix = "";
		}

		this.value = value;
	}

	/**
	 * @return
	 * 		prefix String or empty string if there is no prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	public boolean hasPrefix() {
		// A leading colon yields an empty prefix, so this returns false.
		return prefix != null && prefix.length() > 0;
	}

}
