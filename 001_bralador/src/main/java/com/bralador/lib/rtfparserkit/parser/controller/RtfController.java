/*
 * Events arrive in tokenizer order and are kept on a stack of frames, one per open RTF group;
 * processDocumentStart must push the root frame before any other event is handled. A group's first
 * command decides, through setDestination, whether its content is shown or hidden, is a \pn list
 * marker, or is the font or colour table. The tables fill RtfHeaderInfo, which later \f and \cf
 * commands read. Character commands change the frame's state, which newRun copies into each run.
 * Paragraph commands change frame fields that closeParagraph applies on \par, at the end of the
 * \rtf1 group and at document end.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;

import com.bralador.lib.rtfparserkit.parser.RtfFont;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.rtfparserkit.parser.IRtfListener;
import com.rtfparserkit.rtf.Command;
import com.rtfparserkit.rtf.CommandType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the RtfParseMap tree from the tokenizer's events. Each shown RTF group becomes a node;
 * text between commands becomes run nodes (one depth below their group) that keep the character
 * attributes set in their group. Paragraph attributes (alignment, line space, list) are written
 * into every run of a paragraph when the paragraph ends, since RTF may give them after the text.
 */
public class RtfController implements IRtfListener {

    /**
     * Frame kinds: SHOW groups get nodes and runs, HIDDEN groups drop their text and commands, and
     * FONTTBL and COLORTBL feed the header info.
     */
    private static final int KIND_SHOW = 0;
    private static final int KIND_HIDDEN = 1;
    private static final int KIND_FONTTBL = 2;
    private static final int KIND_COLORTBL = 3;
    // Old-style list numbering (\pn): its level belongs to the enclosing paragraph.
    private static final int KIND_PN = 4;

    /**
     * One per open group; the paragraph fields are copied from the parent at group start, so a
     * nested group begins with the enclosing paragraph's settings.
     */
    private class Frame {
        int nDepth;
        int nKind = KIND_SHOW;
        // Group node (null in hidden groups).
        RtfParseMap node;
        // Character attributes set in this group so far.
        RtfParseMap state = new RtfParseMap(0);
        // Run that takes the next text (null after a command or a group).
        RtfParseMap run;
        /**
         * Set inside \pntext or \listtext, so runs made there become list headers.
         */
        boolean bHeader = false;
        /**
         * True until the group's first token; only a command arriving then can name the group's
         * destination.
         */
        boolean bFirst = true;
        Paint.Align align = Paint.Align.LEFT;
        int nLineSpace = 0;
        /**
         * 1-based list level, 0 outside lists.
         */
        int nListLevel = 0;
        /**
         * Last \ilvl value, kept even before \ls so either order gives the same level.
         */
        int nIlvl = 0;
    }

    private RtfHeaderInfo m_objHeaderInfo = new RtfHeaderInfo();
    private RtfParseMap m_objRoot = null;
    /**
     * push and peek work at the head, so iteration runs from the innermost group outwards, which
     * the \pn handling relies on.
     */
    private ArrayDeque<Frame> m_stack = new ArrayDeque<Frame>();
    // Runs of the paragraph being read.
    private List<RtfParseMap> m_listParaRuns = new ArrayList<RtfParseMap>();

    /**
     * Number and name of the font entry being read; the name collects characters until ';' or the
     * end of the entry group.
     */
    private int m_nFontNum = 0;
    private StringBuilder m_sbFontName = new StringBuilder();
    private int m_nRed = 0, m_nGreen = 0, m_nBlue = 0;
    /**
     * False when the entry being read had no colour command, which makes it the "auto" colour.
     */
    private boolean m_bColorSet = false;

    public RtfParseMap getRoot() {
        return m_objRoot;
    }

    public RtfHeaderInfo getRtfHeaderInfo() {
        return m_objHeaderInfo;
    }

    @Override
    public void processDocumentStart() {
        // Depth 0 root; the \rtf1 group becomes its first child at depth 1.
        m_objRoot = new RtfParseMap(0);
        Frame frame = new Frame();
        frame.node = m_objRoot;
        m_stack.push(frame);
    }

    @Override
    public void processDocumentEnd() {
        // With balanced braces only the root frame is left here, so pending runs get the root's
        // paragraph attributes.
        closeParagraph(m_stack.peek());
        // The default font name, or null when the table lacks it; children take it through
        // setUnChangedAttribute when they never set a font.
        m_objRoot.setFont(m_objHeaderInfo.getFontName(m_objHeaderInfo.getDefaultFont()));
    }

    @Override
    public void processGroupStart() {
        Frame parent = m_stack.peek();
        // A nested group ends the parent's first-token chance, and dropping the run makes later
        // text start a new run after the group node, keeping children in document order.
        parent.bFirst = false;
        parent.run = null;
        Frame frame = new Frame();
        frame.nDepth = parent.nDepth + 1;
        // Children of a \pn group are hidden; children of the font table stay FONTTBL so each {\f0
        // ...;} entry still feeds the table.
        frame.nKind = parent.nKind == KIND_PN ? KIND_HIDDEN : parent.nKind;
        frame.bHeader = parent.bHeader;
        frame.align = parent.align;
        frame.nLineSpace = parent.nLineSpace;
        frame.nListLevel = parent.nListLevel;
        frame.nIlvl = parent.nIlvl;
        // Only shown groups get a node; it starts with the parent's character state marked as set.
        if (frame.nKind == KIND_SHOW) {
            frame.node = new RtfParseMap(frame.nDepth);
            frame.node.setChangedAttribute(parent.state);
            parent.node.addContentsGroup(frame.node);
        }
        m_stack.push(frame);
    }

    @Override
    public void processGroupEnd() {
        Frame frame = m_stack.pop();
        // An entry whose name has no trailing ';' is still stored when its group closes.
        if (frame.nKind == KIND_FONTTBL)
            addFont();
        // The \rtf1 group ends the last paragraph.
        if (frame.nDepth == 1)
            closeParagraph(frame);
    }

    @Override
    public void processCharacterBytes(byte[] data) {
        // StandardRtfParser hands text on as strings.
    }

    @Override
    public void processBinaryBytes(byte[] data) {
    }

    @Override
    public void processString(String string) {
        Frame frame = m_stack.peek();
        frame.bFirst = false;
        switch (frame.nKind) {
        case KIND_SHOW:
            appendText(frame, string);
            break;
        case KIND_FONTTBL:
            // Each ';' ends an entry; addFont trims the collected name.
            for (char c : string.toCharArray()) {
                if (c == ';')
                    addFont();
                else
                    m_sbFontName.append(c);
            }
            break;
        case KIND_COLORTBL:
            // Components arrive as commands, so only ';' matters here; e.g. \red255\green0\blue0;
            // adds 0xff000000 | (255 << 16) = 0xffff0000.
            for (char c : string.toCharArray()) {
                if (c != ';')
                    continue;
                // An entry with no components is "auto", drawn black.
                m_objHeaderInfo.getColorTable().add(m_bColorSet ? 0xff000000 | (m_nRed << 16) | (m_nGreen << 8) | m_nBlue : 0xff000000);
                m_nRed = m_nGreen = m_nBlue = 0;
                m_bColorSet = false;
            }
            break;
        }
    }

    @Override
    public void processCommand(Command command, int parameter, boolean hasParameter, boolean optional) {
        Frame frame = m_stack.peek();
        // Read before clearing, so only the group's very first token can be a destination.
        boolean bFirst = frame.bFirst;
        frame.bFirst = false;

        // \* before a word the tokenizer does not know comes on its own.
        if (bFirst && (optional || command == Command.optionalcommand || command.getCommandType() == CommandType.Destination)) {
            setDestination(frame, command, optional || command == Command.optionalcommand);
            return;
        }

        if (frame.nKind == KIND_FONTTBL) {
            // Only \f matters here: it stores any pending name under the old number, then sets the
            // number for the next name.
            if (command == Command.f) {
                addFont();
                m_nFontNum = parameter;
            }
            return;
        }
        if (frame.nKind == KIND_COLORTBL) {
            if (command == Command.red) m_nRed = parameter;
            else if (command == Command.green) m_nGreen = parameter;
            else if (command == Command.blue) m_nBlue = parameter;
            // Any command in the table marks the entry as set, not only the three components.
            m_bColorSet = true;
            return;
        }
        if (frame.nKind == KIND_PN) {
            // The level goes to the paragraph that holds the \pn group.
            Frame para = null;
            // The first frame other than the \pn frame is the group that directly holds it.
            for (Frame f : m_stack) {
                if (f != frame) { para = f; break; }
            }
            // \pnlvlN gives level N; bullet and body markers count as level 1.
            if (command == Command.pnlvlN) para.nListLevel = parameter;
            else if (command == Command.pnlvlblt || command == Command.pnlvlbody) para.nListLevel = 1;
            return;
        }
        if (frame.nKind != KIND_SHOW)
            return;

        // A bare \b or \b1 turns on, and any zero parameter turns off; e.g. \i0 gives false.
        boolean bOn = !hasParameter || parameter != 0;
        switch (command) {
        case par:
        case line:
            // An empty run is made when needed so the break is kept even with no text before it.
            if (frame.run == null)
                frame.run = newRun(frame);
            frame.run.setLineEnd();
            frame.run = null;
            // Only \par closes the paragraph, so runs split by \line share one set of paragraph
            // attributes.
            if (command == Command.par)
                closeParagraph(frame);
            break;
        case tab:
        case nonbreakingspace:
            // Tabs and non-breaking spaces become one plain space in the current run.
            appendText(frame, " ");
            break;
        case b:
            charState(frame).setBold(bOn);
            break;
        case i:
            charState(frame).setItalic(bOn);
            break;
        case ul:
            charState(frame).setUnderLine(bOn);
            break;
        case ulnone:
            charState(frame).setUnderLine(false);
            break;
        case strike:
            charState(frame).setStrikeThrough(bOn);
            break;
        case fs:
            // A bare \fs resets to 24 half-points, 12 pt.
            charState(frame).setFontSize(hasParameter ? parameter : 24);
            break;
        case f:
            // null when the font number is not in the table.
            charState(frame).setFont(m_objHeaderInfo.getFontName(parameter));
            break;
        case cf:
            charState(frame).setColor(m_objHeaderInfo.getColor(parameter));
            break;
        case plain:
            // The defaults are marked as set, so they override what the group would otherwise
            // inherit.
            RtfParseMap state = charState(frame);
            state.setFont(m_objHeaderInfo.getFontName(m_objHeaderInfo.getDefaultFont()));
            state.setFontSize(24);
            state.setColor(0xff000000);
            state.setBold(false);
            state.setItalic(false);
            state.setUnderLine(false);
            state.setStrikeThrough(false);
            break;
        case ql:
        // Justified text is laid out as left-aligned.
        case qj:
            frame.align = Paint.Align.LEFT;
            break;
        case qc:
            frame.align = Paint.Align.CENTER;
            break;
        case qr:
            frame.align = Paint.Align.RIGHT;
            break;
        case sl:
            frame.nLineSpace = parameter;
            break;
        // Resets only this frame's paragraph fields; the character state is untouched.
        case pard:
            frame.align = Paint.Align.LEFT;
            frame.nLineSpace = 0;
            frame.nListLevel = 0;
            frame.nIlvl = 0;
            break;
        case ls:
            // A positive list id makes the level the current \ilvl plus one; e.g. \ilvl1\ls2 gives
            // level 2, and \ls0 leaves the list.
            frame.nListLevel = parameter > 0 ? frame.nIlvl + 1 : 0;
            break;
        case ilvl:
            frame.nIlvl = parameter;
            // After \ls, a later \ilvl moves the level too: \ls2\ilvl1 also gives 2.
            if (frame.nListLevel > 0)
                frame.nListLevel = parameter + 1;
            break;
        case deff:
            // Read by \plain and at document end.
            m_objHeaderInfo.setDefaultFont(parameter);
            break;
        default:
            break;
        }
    }

    /**
     * The first command of a group names what the group holds.
     */
    private void setDestination(Frame frame, Command command, boolean optional) {
        // Unknown destinations and every \* group without a named exception are hidden.
        int nKind = KIND_HIDDEN;
        // \pn is checked before the optional flag, so a \pn group is treated the same with or
        // without \*.
        if (command == Command.pn) {
            nKind = KIND_PN;
        } else if (!optional) {
            switch (command) {
            // The document group and field results stay shown and unflagged, so a field's
            // displayed result keeps its text.
            case rtf:
            case field:
            case fldrslt:
                return;
            case pntext:
            // Shown, but runs made inside become list headers.
            case listtext:
                frame.bHeader = true;
                return;
            case fonttbl:
                nKind = KIND_FONTTBL;
                break;
            case colortbl:
                nKind = KIND_COLORTBL;
                break;
            default:
                break;
            }
        }
        // The node stays among its parent's children but is flagged, so tree readers can skip
        // hidden or table groups.
        if (frame.nKind == KIND_SHOW)
            frame.node.setOptional(true);
        // Groups inside the font table stay font table entries unless optional (\*\panose...).
        if (frame.nKind != KIND_FONTTBL || nKind == KIND_HIDDEN || nKind == KIND_PN)
            frame.nKind = nKind;
    }

    /**
     * A character attribute change ends the current run.
     */
    private RtfParseMap charState(Frame frame) {
        // Runs already made keep the attributes they copied; only runs made after this call see
        // the change.
        frame.run = null;
        return frame.state;
    }

    private void appendText(Frame frame, String strText) {
        // Strings with no command between them share one run.
        if (frame.run == null)
            frame.run = newRun(frame);
        frame.run.appendContentText(strText);
    }

    private RtfParseMap newRun(Frame frame) {
        // A run sits one depth below its group; its list flags are provisional until
        // closeParagraph rewrites them.
        RtfParseMap run = new RtfParseMap(frame.nDepth + 1);
        run.setChangedAttribute(frame.state);
        run.setList(false, frame.bHeader, 0);
        frame.node.addContentsGroup(run);
        m_listParaRuns.add(run);
        return run;
    }

    /**
     * Writes the paragraph attributes of frame into the runs read since the last paragraph end.
     */
    private void closeParagraph(Frame frame) {
        // This includes runs from nested groups that have already closed, all taking the
        // attributes of the frame that ends the paragraph.
        for (RtfParseMap run : m_listParaRuns) {
            run.setAlign(frame.align);
            run.setLineSpace(frame.nLineSpace);
            // A header run with no list level found still gets level 1, e.g. a \pntext marker
            // without \pnlvl.
            if (run.isListHeader())
                run.setList(true, true, Math.max(1, frame.nListLevel));
            else
                run.setList(frame.nListLevel > 0, false, frame.nListLevel);
        }
        // Emptied so a second close with no new runs changes nothing.
        m_listParaRuns.clear();
    }

    private void addFont() {
        // Trimming drops the spaces between the commands and the name.
        String strName = m_sbFontName.toString().trim();
        m_sbFontName.setLength(0);
        // An empty name, from a bare ';' or a repeated call, stores nothing.
        if (strName.length() == 0)
            return;
        // A repeated font number replaces the earlier name.
        m_objHeaderInfo.getFontTable().put(m_nFontNum, strName);
        RtfFont.register(strName);
    }
}
