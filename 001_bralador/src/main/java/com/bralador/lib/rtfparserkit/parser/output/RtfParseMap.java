package com.bralador.lib.rtfparserkit.parser.output;

import android.graphics.Paint;

import java.util.HashMap;

/**
 * One node of the parsed RTF tree: an RTF group (children numbered from 0 in document order) or a
 * text run. A node keeps only the attributes set for it; the rest come from its parent through
 * setUnChangedAttribute.
 */
public class RtfParseMap {

    public static final int ATTR_FONT = 1;
    public static final int ATTR_SIZE = 2;
    public static final int ATTR_COLOR = 4;
    public static final int ATTR_BOLD = 8;
    public static final int ATTR_ITALIC = 16;
    public static final int ATTR_UNDERLINE = 32;
    public static final int ATTR_STRIKE = 64;
    public static final int ATTR_ALIGN = 128;
    public static final int ATTR_LINESPACE = 256;
    public static final int ATTR_LIST = 512;

    private int m_nGroupDepth;
    private boolean m_bOptional = false;
    private HashMap<Integer, RtfParseMap> m_mapContents = new HashMap<Integer, RtfParseMap>();
    private StringBuilder m_sbText = new StringBuilder();
    // The run ends with \par or \line.
    private boolean m_bLineEnd = false;

    // Attributes set for this node (ATTR_ bits).
    private int m_nSetAttr = 0;
    private String m_strFont = null;
    // Half-points, as RTF's \fs (24 = 12 pt).
    private float m_fFontSize = 24;
    private int m_nColor = 0xff000000;
    private boolean m_bBold = false;
    private boolean m_bItalic = false;
    private boolean m_bUnderLine = false;
    private boolean m_bStrikeThrough = false;
    private Paint.Align m_Align = Paint.Align.LEFT;
    // RTF \sl in twips (0 = single).
    private int m_nLineSpace = 0;
    private boolean m_bList = false;
    private boolean m_bListHeader = false;
    // 0 outside lists, else 1-based level.
    private int m_nListLevel = 0;

    public RtfParseMap(int nGroupDepth) {
        m_nGroupDepth = nGroupDepth;
    }

    /**
     * Takes from parent every attribute this node did not set.
     */
    public void setUnChangedAttribute(RtfParseMap parent) {
        copyAttribute(parent, ~m_nSetAttr);
    }

    /**
     * Copies the attributes src set (for a new node under src's group) and marks them set here.
     */
    public void setChangedAttribute(RtfParseMap src) {
        copyAttribute(src, src.m_nSetAttr);
        m_nSetAttr |= src.m_nSetAttr;
    }

    private void copyAttribute(RtfParseMap src, int nMask) {
        if ((nMask & ATTR_FONT) != 0) m_strFont = src.m_strFont;
        if ((nMask & ATTR_SIZE) != 0) m_fFontSize = src.m_fFontSize;
        if ((nMask & ATTR_COLOR) != 0) m_nColor = src.m_nColor;
        if ((nMask & ATTR_BOLD) != 0) m_bBold = src.m_bBold;
        if ((nMask & ATTR_ITALIC) != 0) m_bItalic = src.m_bItalic;
        if ((nMask & ATTR_UNDERLINE) != 0) m_bUnderLine = src.m_bUnderLine;
        if ((nMask & ATTR_STRIKE) != 0) m_bStrikeThrough = src.m_bStrikeThrough;
        if ((nMask & ATTR_ALIGN) != 0) m_Align = src.m_Align;
        if ((nMask & ATTR_LINESPACE) != 0) m_nLineSpace = src.m_nLineSpace;
        if ((nMask & ATTR_LIST) != 0) {
            m_bList = src.m_bList;
            m_bListHeader = src.m_bListHeader;
            m_nListLevel = src.m_nListLevel;
        }
    }

    public void addContentsGroup(RtfParseMap child) {
        m_mapContents.put(m_mapContents.size(), child);
    }

    public boolean hasContentsGroup() {
        return m_mapContents.size() > 0;
    }

    public HashMap<Integer, RtfParseMap> getContentsGroup() {
        return m_mapContents;
    }

    public int getGroupDepth() {
        return m_nGroupDepth;
    }

    public boolean isOptional() {
        return m_bOptional;
    }

    public void setOptional(boolean bOptional) {
        m_bOptional = bOptional;
    }

    public boolean hasContentText() {
        return m_sbText.length() > 0;
    }

    public String getContentText() {
        return m_sbText.toString();
    }

    public void appendContentText(String strText) {
        m_sbText.append(strText);
    }

    /**
     * The run ends with a break (\par or \line): the layout adds "\n" to its text.
     */
    public boolean isNextLine() {
        return m_bLineEnd;
    }

    /**
     * The run ends its layout line (\par or \line).
     */
    public boolean isParagraph() {
        return m_bLineEnd;
    }

    public void setLineEnd() {
        m_bLineEnd = true;
    }

    public String getFont() {
        return m_strFont;
    }

    public void setFont(String strFont) {
        m_strFont = strFont;
        m_nSetAttr |= ATTR_FONT;
    }

    public float getFontSize() {
        return m_fFontSize;
    }

    public void setFontSize(float fFontSize) {
        m_fFontSize = fFontSize;
        m_nSetAttr |= ATTR_SIZE;
    }

    public int getColor() {
        return m_nColor;
    }

    public void setColor(int nColor) {
        m_nColor = nColor;
        m_nSetAttr |= ATTR_COLOR;
    }

    public boolean isBold() {
        return m_bBold;
    }

    public void setBold(boolean bBold) {
        m_bBold = bBold;
        m_nSetAttr |= ATTR_BOLD;
    }

    public boolean isItalic() {
        return m_bItalic;
    }

    public void setItalic(boolean bItalic) {
        m_bItalic = bItalic;
        m_nSetAttr |= ATTR_ITALIC;
    }

    public boolean isUnderLine() {
        return m_bUnderLine;
    }

    public void setUnderLine(boolean bUnderLine) {
        m_bUnderLine = bUnderLine;
        m_nSetAttr |= ATTR_UNDERLINE;
    }

    public boolean isStrikeThrough() {
        return m_bStrikeThrough;
    }

    public void setStrikeThrough(boolean bStrikeThrough) {
        m_bStrikeThrough = bStrikeThrough;
        m_nSetAttr |= ATTR_STRIKE;
    }

    public Paint.Align getAlign() {
        return m_Align;
    }

    public void setAlign(Paint.Align align) {
        m_Align = align;
        m_nSetAttr |= ATTR_ALIGN;
    }

    public int getLineSpace() {
        return m_nLineSpace;
    }

    public void setLineSpace(int nLineSpace) {
        m_nLineSpace = nLineSpace;
        m_nSetAttr |= ATTR_LINESPACE;
    }

    public boolean isList() {
        return m_bList;
    }

    public boolean isListHeader() {
        return m_bListHeader;
    }

    public int getListLevel() {
        return m_nListLevel;
    }

    public void setList(boolean bList, boolean bListHeader, int nListLevel) {
        m_bList = bList;
        m_bListHeader = bListHeader;
        m_nListLevel = nListLevel;
        m_nSetAttr |= ATTR_LIST;
    }
}
