package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The JSON rules that AdManager's ad answers rest on. */
public class JsonTest {

    static String value(String json, String key) throws JsonException {
        return new JsonParser(json).getString(key);
    }

    @Test
    public void anObjectGivesEachValueAsText() throws JsonException {
        JsonParser ad = new JsonParser(" {\"url\" : \"http://a/b\", \"n\":12, \"f\":-1.5e2, \"t\":true, \"no\":false, \"z\":null, \"o\":{\"k\":[]}} ");
        assertEquals("http://a/b", ad.getString("url"));
        assertEquals("12", ad.getString("n"));
        assertEquals("-150.0", ad.getString("f"));
        assertEquals("true", ad.getString("t"));
        assertEquals("false", ad.getString("no"));
        assertEquals("null", ad.getString("z"));
        assertEquals("{}", value("{\"e\":\"{}\"}", "e"));
    }

    @Test
    public void arraysNestAndTheirCommasFollowTheReaderRules() throws JsonException {
        assertEquals("[1,[2,[]],\"s\",true,null]", value("{\"a\":[1, [2,[]], \"s\", true, null]}", "a"));
        assertEquals("[]", value("{\"a\":[ ]}", "a"));
        assertEquals("[1,2]", value("{\"a\":[1,2]}", "a"));
        assertEquals("[null,1]", value("{\"a\":[,1]}", "a"));
        assertEquals("[1]", value("{\"a\":[1,]}", "a"));
        assertEquals("[1,2]", value("{\"a\":[1;2]}", "a"));
    }

    @Test
    public void stringsKeepTheirEscapesBothWays() throws JsonException {
        String text = value("{\"s\":\"q\\\"b\\\\s\\/n\\n\\t\\u0041\"}", "s");
        assertEquals("q\"b\\s/n\n\tA", text);
        assertEquals("[\"q\\\"b\\\\s/n\\n\\tA\\u0001\"]", value("{\"a\":[\"" + "q\\\"b\\\\s/n\\n\\tA\\u0001" + "\"]}", "a"));
        assertEquals("null", JsonParser.format(null));
    }

    @Test
    public void aMissingKeyAndMalformedTextAreErrors() {
        String[] broken = {"{\"a\":1}", "", "[1]", "{\"a\" 1}", "{\"a\":1", "{\"a\":1,}", "{a:1}",
            "{\"a\":[1 2]}", "{\"a\":[1", "{\"a\":\"open}", "{\"a\":oops}", "{\"a\":\"\\u00\"}"};
        for (int i = 0; i < broken.length; i++) {
            try {
                value(broken[i], i == 0 ? "b" : "a");
                fail(broken[i]);
            } catch (JsonException expected) {
            }
        }
    }
}
