/*
 * Calls the XML actions directly, giving inputs as plain strings and reading the returned output
 * maps by key ("result", "response", "returnResult", "type" and others). Steps that yield several
 * matches are driven by loop, which replays the call with one StepSerializableSessionObject while
 * it answers "has more". Each match therefore arrives in its own round, and a last round reports
 * "no more". The tests cover attribute and element filtering, XPath results and their types,
 * attribute reads, parser feature strings, and malformed documents or expressions.
 */
package com.hp.oo.content.actions.xml;

import com.hp.oo.sdk.content.plugin.StepSerializableSessionObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class XmlActionsTest {
    /**
     * Shared fixture: root carries attributes a and b; the kind values start with a capital or a
     * lower-case letter; the first item has text before its child; the third item has two sub
     * children.
     */
    private static final String XML = "<root a=\"1\" b=\"two\">"
            + "<item id=\"x1\" kind=\"Apple\">first<name>n1</name></item>"
            + "<item id=\"x2\" kind=\"banana\"><name>n2</name></item>"
            + "<item id=\"x3\" kind=\"apricot\"><sub kind=\"Avocado\"/><sub kind=\"cherry\"/></item></root>";

    /** Runs a step as the host does: again with the same session while it answers "has more". */
    private static List<Map<String, String>> loop(Function<StepSerializableSessionObject, Map<String, String>> step) {
        // The same session object goes to every round, so anything the step stores in it carries
        // over to the next call.
        StepSerializableSessionObject session = new StepSerializableSessionObject();
        List<Map<String, String>> rounds = new ArrayList<>();
        Map<String, String> out;
        do {
            out = step.apply(session);
            rounds.add(out);
        } while ("has more".equals(out.get("result")) && rounds.size() < 10);
        return rounds;
    }

    @Test
    public void getElementValue() {
        GetElementValueAction action = new GetElementValueAction();
        // Only the text before the first child element is expected, "hello", not "later".
        Map<String, String> out = action.getElementValue("<greeting>hello<b/>later</greeting>", null);
        assertEquals("success", out.get("result"));
        assertEquals("hello", out.get("returnResult"));
        // A mismatched end tag fails to parse, and the message is expected to name the end-tag.
        out = action.getElementValue("<greeting>hello</greet>", null);
        assertEquals("failure", out.get("result"));
        assertTrue(out.get("returnResult").contains("end-tag"));
    }

    @Test
    public void attributeFilterKeepsMatchingElementsAtEveryLevel() {
        XmlAttributeFilter action = new XmlAttributeFilter();
        // With "true", elements at every level whose kind does not begin with "a" in either case
        // are dropped with their content (the banana item, the cherry sub). Elements without a
        // kind attribute stay.
        Map<String, String> out = action.xmlAttributeFilter("Begins With", "kind", "a", XML, "true");
        assertEquals("success", out.get("response"));
        assertEquals("0", out.get("returnCode"));
        assertEquals("<root a=\"1\" b=\"two\"><item id=\"x1\" kind=\"Apple\">first<name>n1</name></item>"
                + "<item id=\"x3\" kind=\"apricot\"><sub kind=\"Avocado\" /></item></root>", out.get("xml"));
        // With "false", the expected output keeps only item x3, emptied of its children; x1, whose
        // kind begins with a capital, is gone as well.
        out = action.xmlAttributeFilter("Begins With", "kind", "a", XML, "false");
        assertEquals("<root a=\"1\" b=\"two\"><item id=\"x3\" kind=\"apricot\" /></root>", out.get("xml"));
        out = action.xmlAttributeFilter("Starts", "kind", "a", XML, "true");
        assertEquals("failure", out.get("response"));
        assertEquals("-1", out.get("returnCode"));
        assertEquals("Unknown match type: Starts", out.get("returnResult"));
    }

    @Test
    public void xPathEvaluatorGivesEachMatchWithItsType() {
        XPathEvaluatorAction action = new XPathEvaluatorAction();
        // The union selects the second item, root's b attribute and the first item's first text
        // node, one per round.
        List<Map<String, String>> rounds = loop(s -> action.xPathEvaluator(s, XML, "/root/item[2] | /root/@b | //item[1]/text()", null));
        assertEquals(4, rounds.size());
        // contains is used below because the order in which the union yields its nodes is not
        // asserted.
        StringBuilder seen = new StringBuilder();
        for (Map<String, String> r : rounds.subList(0, 3)) {
            assertEquals("has more", r.get("result"));
            seen.append(r.get("type")).append(' ').append(r.get("attributeName")).append('=').append(r.get("returnResult")).append(';');
        }
        String s = seen.toString();
        assertTrue(s, s.contains("ELEMENT item=<item id=\"x2\" kind=\"banana\"><name>n2</name></item>;"));
        assertTrue(s, s.contains("ATTRIBUTE b=two;"));
        // A text node has an empty attributeName, hence "TEXT =first".
        assertTrue(s, s.contains("TEXT =first;"));
        assertEquals("no more", rounds.get(3).get("result"));

        // A non-node result comes back in a single round, typed OTHER, with the number written as
        // a double: "3.0".
        rounds = loop(sess -> action.xPathEvaluator(sess, XML, "count(//item)", null));
        assertEquals("OTHER", rounds.get(0).get("type"));
        assertEquals("3.0", rounds.get(0).get("returnResult"));
        assertEquals("no more", rounds.get(1).get("result"));
    }

    @Test
    public void parsingFeaturesAndBadInputFail() {
        String doctype = "<!DOCTYPE root [<!ENTITY e \"x\">]><root>&e;</root>";
        String features = "http://apache.org/xml/features/disallow-doctype-decl=true";
        XPathEvaluatorAction action = new XPathEvaluatorAction();
        // With no features given, the internal entity e expands to "x".
        assertEquals("x", action.xPathEvaluator(new StepSerializableSessionObject(), doctype, "/root/text()", null).get("returnResult"));
        // Features are given as name=value; disallow-doctype-decl=true makes the same document
        // fail with a message that mentions DOCTYPE.
        Map<String, String> out = action.xPathEvaluator(new StepSerializableSessionObject(), doctype, "/root/text()", features);
        assertEquals("failure", out.get("result"));
        assertTrue(out.get("returnResult").contains("DOCTYPE"));
        // A trailing comma and newline after the pair still lead to failure for this document.
        out = new GetElementValueAction().getElementValue(doctype, features + ",\n");
        assertEquals("failure", out.get("result"));
        // A malformed expression fails instead of throwing.
        out = action.xPathEvaluator(new StepSerializableSessionObject(), XML, "/root/[", null);
        assertEquals("failure", out.get("result"));
    }

    @Test
    public void externalEntitiesOffAreNotRead() throws Exception {
        File file = File.createTempFile("entity", ".txt");
        Files.write(file.toPath(), "secret".getBytes());
        String xml = "<!DOCTYPE g [<!ENTITY e SYSTEM \"" + file.toURI() + "\">]><g>&e;</g>";
        // With empty features, the external entity is resolved and the file's content becomes the
        // value.
        assertEquals("secret", new GetElementValueAction().getElementValue(xml, "").get("returnResult"));
        // Turning off external-general-entities leaves the entity unread and the value empty.
        assertEquals("", new GetElementValueAction().getElementValue(xml,
                "http://xml.org/sax/features/external-general-entities=false").get("returnResult"));
        file.delete();
    }

    @Test
    public void elementFilterBuildsItsExpressionFromTheInputs() {
        XmlElementFilterAction action = new XmlElementFilterAction();
        // The element path root/item, filtered by child name and value n2, matches only item x2,
        // followed by the closing round.
        List<Map<String, String>> rounds = loop(s -> action.xmlElementFilter(s, XML, "root/item", true, "name", "n2", null, null, null));
        assertEquals(2, rounds.size());
        assertEquals("<item id=\"x2\" kind=\"banana\"><name>n2</name></item>", rounds.get(0).get("returnResult"));
        assertEquals("no more", rounds.get(1).get("result"));
        // The attribute filter kind=cherry on sub elements finds one sub, written with a space
        // before "/>".
        rounds = loop(s -> action.xmlElementFilter(s, XML, "sub", false, "", "", "kind", "cherry", null));
        assertEquals("<sub kind=\"cherry\" />", rounds.get(0).get("returnResult"));
        assertEquals(2, rounds.size());
        // This call ends in its first round, with no "has more" match.
        assertEquals(1, loop(s -> action.xmlElementFilter(s, XML, "sub", true, null, null, "kind", null, null)).size());
        // An empty path with attribute id gives the three items in turn, plus the closing round.
        assertEquals(4, loop(s -> action.xmlElementFilter(s, XML, "", false, null, null, "id", null, null)).size());
        // A path ending in an attribute step is rejected as a failure.
        Map<String, String> out = action.xmlElementFilter(new StepSerializableSessionObject(), XML, "item/@id", false, null, null, null, null, null);
        assertEquals("failure", out.get("result"));
    }

    @Test
    public void getAttributesWithAndWithoutName() {
        GetAttributesAction action = new GetAttributesAction();
        // With no name given, each of root's attributes comes back in its own round, in order a=1,
        // then b=two, then "no more".
        List<Map<String, String>> rounds = loop(s -> action.getAttributes(s, XML, null, null));
        assertEquals(3, rounds.size());
        assertEquals("a", rounds.get(0).get("attributeName"));
        assertEquals("1", rounds.get(0).get("returnResult"));
        assertEquals("b", rounds.get(1).get("attributeName"));
        assertEquals("two", rounds.get(1).get("returnResult"));
        assertEquals("no more", rounds.get(2).get("result"));
        // Naming b returns only its value, then the closing round.
        rounds = loop(s -> action.getAttributes(s, XML, "b", null));
        assertEquals(2, rounds.size());
        assertEquals("two", rounds.get(0).get("returnResult"));
    }
}
