package com.bralador.lib.rtfparserkit.parser;

import java.util.HashMap;

/**
 * A font that a parsed RTF font table names. getInstance gives null for any other name.
 */
public class RtfFont {

    private static HashMap<String, RtfFont> s_mapFont = new HashMap<String, RtfFont>();

    // Size of the font's glyphs relative to the RTF point size.
    private float m_fFontScale = 1.0f;

    public static RtfFont getInstance(String strName) {
        return s_mapFont.get(strName);
    }

    /**
     * Called for each font table entry.
     */
    public static RtfFont register(String strName) {
        RtfFont objFont = s_mapFont.get(strName);
        if (objFont == null) {
            objFont = new RtfFont();
            s_mapFont.put(strName, objFont);
        }
        return objFont;
    }

    public float getFontScale() {
        return m_fFontScale;
    }
}
