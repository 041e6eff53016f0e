package com.bralador.lib.rtfparserkit.parser;

import com.rtfparserkit.parser.IRtfSource;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;

/**
 * RTF bytes for the tokenizer, read from a Reader. A character above 127 (raw text such as
 * Hangul in a UTF-8 file) is handed on as the RTF escape \\uN? so no code page can spoil it.
 */
public class RtfStreamSource implements IRtfSource {

    private Reader m_objReader;
    private ArrayDeque<Integer> m_queue = new ArrayDeque<Integer>();

    public RtfStreamSource(Reader reader) {
        m_objReader = reader;
    }

    @Override
    public int read() throws IOException {
        if (!m_queue.isEmpty())
            return m_queue.pollFirst();
        int c = m_objReader.read();
        if (c < 128)
            return c;
        String strEscape = "\\u" + (short) c + "?";
        for (int i = 1; i < strEscape.length(); i++)
            m_queue.addLast((int) strEscape.charAt(i));
        return strEscape.charAt(0);
    }

    @Override
    public void unread(int c) throws IOException {
        m_queue.addFirst(c);
    }

    @Override
    public int read(byte[] b) throws IOException {
        int n = 0;
        while (n < b.length) {
            int c = read();
            if (c < 0)
                break;
            b[n++] = (byte) c;
        }
        return n == 0 && b.length > 0 ? -1 : n;
    }
}
