package com.bralador.lib.rtfparserkit.parser.output;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the RTF header declares: the font table (number to name), the colour table and the
 * default font.
 */
public class RtfHeaderInfo {

    private HashMap<Integer, String> m_mapFontTable = new HashMap<Integer, String>();
    // ARGB colours in table order (index = \cf number).
    private List<Integer> m_listColor = new ArrayList<Integer>();
    private int m_nDefaultFont = 0;

    public HashMap<Integer, String> getFontTable() {
        return m_mapFontTable;
    }

    public List<Integer> getColorTable() {
        return m_listColor;
    }

    /**
     * Font name of \f number, or null when the table does not hold it.
     */
    public String getFontName(int nFont) {
        return m_mapFontTable.get(nFont);
    }

    /**
     * Colour of \cf number; a number outside the table gives black.
     */
    public int getColor(int nIndex) {
        if (nIndex < 0 || nIndex >= m_listColor.size())
            return 0xff000000;
        return m_listColor.get(nIndex);
    }

    public int getDefaultFont() {
        return m_nDefaultFont;
    }

    public void setDefaultFont(int nFont) {
        m_nDefaultFont = nFont;
    }
}
