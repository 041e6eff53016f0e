package com.bralador.lib.rtfparserkit.parser.controller;

/**
 * List flags and indent shared by LineText and WordText.
 */
public class LineTextAttrib {

    // The line belongs to a list paragraph.
    private boolean m_bList = false;
    // The line starts with the list's number or bullet.
    private boolean m_bListHeader = false;
    // Indent of the list body (width of the header text).
    private float m_fLeftPadding = 0;

    public void setList(boolean bList) {
        m_bList = bList;
    }

    public boolean isListHeader() {
        return m_bListHeader;
    }

    public void setListHeader(boolean bListHeader) {
        m_bListHeader = bListHeader;
    }

    public void setLeftPadding(float fLeftPadding) {
        m_fLeftPadding = fLeftPadding;
    }
}
