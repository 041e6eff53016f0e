package com.bralador.lib.rtfparserkit.parser.standard;

import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.rtfparserkit.parser.standard.StandardRtfParser;
import com.rtfparserkit.rtf.Command;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Tokenizes RTF with rtfparserkit's StandardRtfParser and lets the controller build the tree.
 */
public class RtfParser {

    private RtfHeaderInfo m_objHeaderInfo = null;

    /**
     * Returns the root of the group tree (depth 0; the \rtf1 group is its child).
     */
    public RtfParseMap parse(RtfStreamSource source, RtfController controller) throws IOException {
        StandardRtfParser objParser = new StandardRtfParser() {
            private int m_nFont = 0;

            @Override
            public void processCommand(Command command, int parameter, boolean hasParameter, boolean optional) {
                super.processCommand(command, parameter, hasParameter, optional);
                if (command == Command.f)
                    m_nFont = parameter;
                // A font table entry gives its charset after \f: select the font again so that
                // its name is read in that charset.
                else if (command == Command.fcharset)
                    super.processCommand(Command.f, m_nFont, true, false);
            }
        };
        try {
            objParser.parse(source, controller);
        } catch (IllegalStateException | NoSuchElementException e) {
            // unbalanced braces
            throw new IOException("Malformed RTF", e);
        }
        m_objHeaderInfo = controller.getRtfHeaderInfo();
        return controller.getRoot();
    }

    public RtfHeaderInfo getRtfHeaderInfo() {
        return m_objHeaderInfo;
    }
}
