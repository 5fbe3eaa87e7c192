package unnamed;

/**
 * Reads JSON values from a text, one character at a time.
 */
public final class JsonReader {

	private final String text;
	private int index;

	public JsonReader(String text) {
		this.text = text;
	}

	/**
	 * Returns and consumes the next character that is not blank, or 0 at the end of the text.
	 */
	public final char nextNonBlank() {
		char c;
		do {
			// index advances even past the end, so back() after a 0 makes the next call return 0
			// again.
			c = this.index < this.text.length() ? this.text.charAt(this.index) : 0;
			this.index++;
		} while (c != 0 && c <= ' ');
		return c;
	}

	/**
	 * Steps back one character, so the last character that nextNonBlank returned is read again.
	 */
	public final void back() {
		this.index--;
	}

	/**
	 * Reads the value at the position: a String, a Long or Double, Boolean, null, a JsonParser
	 * for an object or a JsonArray for an array.
	 */
	public final Object readValue() throws JsonException {
		char c = this.nextNonBlank();
		switch (c) {
			case '"':
				return this.readString();
			case '{':
				// Steps back so the nested parser reads the opening bracket itself.
				this.back();
				return new JsonParser(this);
			case '[':
				this.back();
				return new JsonArray(this);
			default:
		}
		// nextNonBlank has already consumed the word's first character.
		int start = this.index - 1;
		// A word ends at a delimiter, a quote, whitespace or the end of the text.
		while (this.index < this.text.length() && ",:]};\" \t\r\n".indexOf(this.text.charAt(this.index)) < 0) {
			this.index++;
		}
		// At the end of the text nextNonBlank gave 0 and start equals the length, so the word is
		// "" and is rejected below.
		String word = this.text.substring(start, Math.min(this.index, this.text.length()));
		if (word.equals("true")) {
			return Boolean.TRUE;
		} else if (word.equals("false")) {
			return Boolean.FALSE;
		} else if (word.equals("null")) {
			return null;
		}
		try {
			// Whole numbers that fit a long become Long. Fractions, exponents and overflow fall to
			// Double, e.g. "1.5" or "1e3".
			return new Long(Long.parseLong(word));
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(word);
			} catch (NumberFormatException e2) {
				throw this.error("Unexpected value '" + word + "'");
			}
		}
	}

	private String readString() throws JsonException {
		StringBuffer sb = new StringBuffer();
		while (true) {
			if (this.index >= this.text.length()) {
				throw this.error("Unterminated string");
			}
			char c = this.text.charAt(this.index++);
			if (c == '"') {
				return sb.toString();
			} else if (c != '\\') {
				sb.append(c);
				continue;
			} else if (this.index >= this.text.length()) {
				throw this.error("Unterminated string");
			}
			c = this.text.charAt(this.index++);
			switch (c) {
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'u':
					try {
						// Fewer than four characters left makes substring throw, and it is
						// reported as a bad escape like non-hex digits.
						sb.append((char) Integer.parseInt(this.text.substring(this.index, this.index + 4), 16));
					} catch (Exception e) {
						throw this.error("Bad \\u escape");
					}
					this.index += 4;
					break;
				default:
					// Any other escaped character, such as a quote, slash or backslash, stands for
					// itself.
					sb.append(c);
			}
		}
	}

	public final JsonException error(String message) {
		// index is just past the character that failed.
		return new JsonException(message + " at character " + this.index);
	}
}
