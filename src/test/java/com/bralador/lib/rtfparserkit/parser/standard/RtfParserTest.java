/*
 * Checks the RTF parser on small bodies wrapped in a fixed header with a font table, a panose
 * group, an info group and an ignorable destination. parse builds the tree, and runs flattens it
 * into the runs a view lays out. The tests cover header reading, hidden groups, attribute
 * inheritance, list markers and levels, and brace errors.
 */
package com.bralador.lib.rtfparserkit.parser.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Paint;

import com.bralador.lib.rtfparserkit.parser.RtfFont;
import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RtfParserTest {

    // Shown runs in layout order, with attributes inherited as RichTextAtomView does.
    private static void runs(RtfParseMap node, List<RtfParseMap> out) {
        // Optional children are skipped together with their whole subtree; children are added
        // before the node itself, so a parent's own text follows its children's runs.
        for (int key = 0; key < node.getContentsGroup().size(); key++) {
            RtfParseMap child = node.getContentsGroup().get(key);
            if (child.isOptional()) continue;
            // The child takes the parent's attributes it did not set itself before it recurses, so
            // the underlined character also gets font f1 and size 32.
            child.setUnChangedAttribute(node);
            runs(child, out);
        }
        // Only nodes with text or a line break become runs; empty groups add nothing.
        if (node.hasContentText() || node.isNextLine()) out.add(node);
    }

    private List<RtfParseMap> parse(RtfParser parser, String body) throws Exception {
        RtfParseMap root = parser.parse(new RtfStreamSource(new StringReader("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}"
                + "{\\f1\\fcharset129 \\'b8\\'bc\\'c0\\'ba;}{\\*\\panose 0}}{\\info{\\title T}}{\\*\\x hidden}" + body + "}")), new RtfController());
        assertEquals(1, root.getContentsGroup().get(0).getGroupDepth());
        List<RtfParseMap> out = new ArrayList<RtfParseMap>();
        runs(root, out);
        return out;
    }

    @Test
    public void readsHeaderHidesDestinationsAndInherits() throws Exception {
        RtfParser parser = new RtfParser();
        // Paragraph formatting given after the text (as some writers do) still applies to it.
        List<RtfParseMap> runs = parse(parser, "{\\f1\\fs32 {\\ul \uD55C} x}\\qc\\sl360\\par\\pard y\\line z");

        // Index 1 maps to the name written with code-page escapes under fcharset129.
        assertEquals("맑은", parser.getRtfHeaderInfo().getFontTable().get(1));
        // A name that appears in no font table gives null, not a default font.
        assertNull(RtfFont.getInstance("Not In A Table"));

        // The five runs are the underlined character, " x", the paragraph break, the run ending in
        // the line break, and "z".
        assertEquals(5, runs.size());
        RtfParseMap first = runs.get(0);
        assertEquals("한", first.getContentText());
        assertTrue(first.isUnderLine());
        assertEquals("맑은", first.getFont());
        assertEquals(32f, first.getFontSize(), 0f);
        assertEquals(Paint.Align.CENTER, first.getAlign());
        assertEquals(360, first.getLineSpace());
        assertEquals(" x", runs.get(1).getContentText());
        assertTrue(!runs.get(1).isUnderLine() && runs.get(2).isParagraph() && !runs.get(2).hasContentText());
        // After \pard the font falls back to the default f0 and the alignment resets to LEFT.
        assertEquals("Arial", runs.get(3).getFont());
        assertEquals(Paint.Align.LEFT, runs.get(3).getAlign());
        assertTrue(runs.get(3).isNextLine());
        assertEquals("z", runs.get(4).getContentText());
    }

    @Test
    public void marksListHeadersAndLevels() throws Exception {
        // The \listtext and \pntext groups supply the visible numbers; \ls1\ilvl1 and \pnlvlblt
        // set list membership and level.
        List<RtfParseMap> runs = parse(new RtfParser(), "{\\listtext\\pard\\plain 1.\\tab}\\pard\\ls1\\ilvl1 one\\par"
                + "{\\pntext 2.\\tab}{\\*\\pn\\pnlvlblt}two\\par\\pard three\\par");

        assertEquals("1. ", runs.get(0).getContentText());
        assertTrue(runs.get(0).isListHeader());
        // Levels are one-based: \ilvl1 yields 2, \pnlvlblt yields 1, and after \pard "three" is
        // back at 0.
        assertEquals(2, runs.get(0).getListLevel());
        assertTrue(runs.get(1).isList() && !runs.get(1).isListHeader());
        assertEquals(2, runs.get(1).getListLevel());
        assertTrue(runs.get(2).isListHeader());
        assertEquals(1, runs.get(3).getListLevel());
        assertEquals("three", runs.get(4).getContentText());
        assertEquals(0, runs.get(4).getListLevel());
    }

    @Test
    public void unbalancedBracesAreAnIOException() throws Exception {
        // One string closes more groups than it opens and the other leaves a group open; both must
        // throw.
        for (String rtf : new String[] {"{\\rtf1 x}}", "{\\rtf1 {x"}) {
            try {
                new RtfParser().parse(new RtfStreamSource(new StringReader(rtf)), new RtfController());
                fail(rtf);
            } catch (IOException e) {
                // reported as the stream error the callers catch
            }
        }
    }
}
