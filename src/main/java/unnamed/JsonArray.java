/*
 * Holds an ordered list of JSON values and reads or writes it in bracketed text form. The reader
 * constructor takes values from a JsonReader until a closing bracket and stores null for an empty
 * slot before a separator. toString joins each element, formatted through JsonParser.format, with
 * commas.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray {
    private Vector data = new Vector();

    public JsonArray() {
    }

    /**
     * Any JsonException from format propagates, and toString turns it into a null result.
     */
    private String join(String separator) throws JsonException {
        int last = data.size();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < last; i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(JsonParser.format(data.elementAt(i)));
        }
        return result.toString();
    }

    public final String toString() {
        try {
            return '[' + join(",") + ']';
        } catch (Exception e) {
            return null;
        }
    }

    public JsonArray(JsonReader reader) throws JsonException {
        this();
        // The first call's result, the '[', is discarded; only the second decides whether the
        // array is empty.
        reader.nextNonBlank();
        if (reader.nextNonBlank() != ']') {
            reader.back();
            while (true) {
                // A separator where a value should be, as in "[,1]", stores a null slot and pushes
                // the separator back for the switch below, giving [null,1].
                if (reader.nextNonBlank() == ',') {
                    reader.back();
                    data.addElement(null);
                } else {
                    reader.back();
                    data.addElement(reader.readValue());
                }
                switch (reader.nextNonBlank()) {
                    case ',':
                    // A semicolon is accepted as a separator in the same way as a comma.
                    case ';':
                        // A ']' right after the separator ends the array, so "[1,]" has one entry.
                        if (reader.nextNonBlank() == ']') {
                            return;
                        }
                        reader.back();
                        continue;
                    case ']':
                        return;
                    default:
                        throw reader.error("Expected a ',' or ']'");
                }
            }
        }
    }
}
