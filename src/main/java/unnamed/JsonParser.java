package unnamed;

import java.util.Vector;

/**
 * A parsed JSON object. Its keys and values are kept in the order of the text.
 */
public final class JsonParser {

	private Vector keys = new Vector();
	private Vector values = new Vector();

	public JsonParser(String text) throws JsonException {
		this(new JsonReader(text));
	}

	JsonParser(JsonReader reader) throws JsonException {
		// nextNonBlank gives 0 at the end of the text, so empty text fails here too.
		if (reader.nextNonBlank() != '{') {
			throw reader.error("A JSON object must begin with '{'");
		}
		// An empty object ends at once. Otherwise back() returns the first character to the loop.
		if (reader.nextNonBlank() == '}') {
			return;
		}
		reader.back();
		while (true) {
			if (reader.nextNonBlank() != '"') {
				throw reader.error("Expected a key");
			}
			// Puts the quote back, because readValue must see it to read a string.
			reader.back();
			String key = (String) reader.readValue();
			if (reader.nextNonBlank() != ':') {
				throw reader.error("Expected a ':' after a key");
			}
			// Duplicate keys are all kept; getString's indexOf finds the first.
			this.keys.addElement(key);
			this.values.addElement(reader.readValue());
			switch (reader.nextNonBlank()) {
				case ',':
					continue;
				case '}':
					return;
				default:
					throw reader.error("Expected a ',' or '}'");
			}
		}
	}

	/**
	 * @return the value of the key as text; null is "null".
	 * @throws JsonException when the object has no such key.
	 */
	public final String getString(String key) throws JsonException {
		int i = this.keys.indexOf(key);
		if (i < 0) {
			throw new JsonException("No value for " + key);
		}
		return String.valueOf(this.values.elementAt(i));
	}

	/**
	 * Gives a value as JSON text: null as null, strings quoted and escaped, others as their own
	 * text.
	 */
	public static String format(Object value) {
		if (value == null) {
			return "null";
		} else if (!(value instanceof String)) {
			return value.toString();
		}
		String s = (String) value;
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\t') {
				sb.append("\\t");
			} else if (c < ' ') {
				String hex = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
