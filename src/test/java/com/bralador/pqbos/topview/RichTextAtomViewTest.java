/*
 * Tests how RichTextAtomView lays out and draws RTF text. Each test writes an RTF body and an XML
 * file to a temporary folder. The RTF body is wrapped in a fixed header with an Arial/DejaVuSans
 * font table and a one-entry red colour table. The test then builds the view in a rectangle of the
 * given width and 300 px height and measures and lays it out exactly. Assertions read back the
 * view's LineText list (run texts, paints, widths, languages and masking words) and draw onto
 * RecCanvas to check positions, paints and the first point stored on an EBookText. setUp fixes
 * GraphicLib's scales at 1 and copies the DejaVu font into the folder every view gets as its font
 * root.
 */
package com.bralador.pqbos.topview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.WordText;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextAtomViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Temporary font folder path with a trailing "/", passed to each view as its font root.
     */
    private String m_strFontRoot;

    // Records each drawText call: text, x, y and paint.
    static class RecCanvas extends Canvas {
        /**
         * Parallel lists: index n of each list belongs to the n-th drawText call. Since super is
         * not called, nothing is painted.
         */
        List<String> texts = new ArrayList<String>();
        List<float[]> points = new ArrayList<float[]>();
        List<Paint> paints = new ArrayList<Paint>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            points.add(new float[] { x, y });
            paints.add(paint);
        }
    }

    @Before
    public void setUp() throws Exception {
        // These are static fields, so each test resets them and one test's scale cannot leak into
        // the next. With a scale of 1, the expected sizes such as 14 px and the 120 px wrap width
        // hold as plain pixels.
        GraphicLib.s_fScale = GraphicLib.s_fScaleY = 1.0f;
        GraphicLib.s_fInch = 0;
        File fontDir = tmp.newFolder("font");
        // The font must exist at this host path. If it does not, Files.copy throws and every test
        // fails in setUp.
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), new File(fontDir, "DejaVuSans.ttf").toPath());
        m_strFontRoot = fontDir.getPath() + "/";
    }

    /**
     * Writes the text as UTF-8 under the temporary root. A second call with the same name replaces
     * the file.
     */
    private String write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    /**
     * The body is raw RTF paragraphs. A null xml becomes an empty "<Section/>".
     */
    private RichTextAtomView view(String body, String xml, int width) throws Exception {
        // \deff0 makes f0 (Arial) the default font, and \f1 selects DejaVuSans. Colour table index
        // 1 is 255,0,0, so \cf1 gives 0xffff0000.
        String rtf = write("a.rtf", "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}{\\f1\\fnil DejaVuSans;}}"
                + "{\\colortbl;\\red255\\green0\\blue0;}{\\*\\generator test;}\n" + body + "}");
        RichTextAtomView v = new RichTextAtomView(RuntimeEnvironment.getApplication(), rtf, write("a.xml", xml == null ? "<Section/>" : xml),
                m_strFontRoot, 1.0f, new Rectangle(0, 0, width, 300));
        // Gives the view an exact width × 300 size, as a parent would, before its lines are read.
        v.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, 300));
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, 300);
        return v;
    }

    /**
     * Concatenates a line's run texts; for example, runs "Hello " and "bold" give "Hello bold".
     */
    private static String join(LineText line) {
        StringBuilder sb = new StringBuilder();
        for (String s : line.getTexts()) sb.append(s);
        return sb.toString();
    }

    @Test
    public void laysOutRunsWithTheirPaintsAndDrawsThem() throws Exception {
        // The first paragraph is a plain run "Hello " plus a \b group "bold". The second paragraph
        // is centred (\qc), in font f1 and colour 1.
        RichTextAtomView v = view("\\pard Hello {\\b bold}\\par\n\\pard\\qc\\f1\\cf1 World\\par", null, 400);
        // Laid out a second time (as EBookText does), the text is unchanged.
        v.showRTF();
        List<LineText> lines = v.getlineTexts();
        // Two paragraphs and the empty line that showRTF adds last.
        assertEquals(3, lines.size());
        assertEquals("Hello ", lines.get(0).getTexts().get(0));
        assertEquals("bold", lines.get(0).getTexts().get(1));
        assertEquals("World\n", join(lines.get(1)));
        assertEquals(0, lines.get(2).getTexts().size());
        // 16 = "Hello " (6) + "bold" (4) + "World\n" (6).
        assertEquals(16, v.getTextLength());

        Paint plain = lines.get(0).getPaints().get(0);
        Paint bold = lines.get(0).getPaints().get(1);
        Paint red = lines.get(1).getPaints().get(0);
        // The bold run shares the platform's default bold typeface, while the f1 run gets some
        // other non-null typeface.
        assertSame(Typeface.DEFAULT_BOLD, bold.getTypeface());
        assertEquals(0xff000000, plain.getColor());
        assertEquals(0xffff0000, red.getColor());
        assertNotNull(red.getTypeface());
        assertNotSame(Typeface.DEFAULT_BOLD, red.getTypeface());
        // \fs24 at scale 1: 24 / 1.5 * 70 / 72 * 0.9
        assertEquals(14.0f, plain.getTextSize(), 0.01f);
        assertEquals(Paint.Align.CENTER, lines.get(1).getLineAlign());

        EBookText atom = new EBookText();
        RecCanvas canvas = new RecCanvas();
        // Besides drawing, this call records the first drawn point on the atom, which is checked
        // at the end.
        v.drawRTF(canvas, atom);
        assertEquals("[Hello , bold, World\n]", canvas.texts.toString());
        float[] first = canvas.points.get(0);
        // The second run starts right after the first run's measured width on the same baseline.
        assertEquals(first[0] + plain.measureText("Hello "), canvas.points.get(1)[0], 0.01f);
        // "World\n" sits on a lower line, so its y is larger.
        assertTrue(canvas.points.get(2)[1] > first[1]);
        assertSame(red, canvas.paints.get(2));
        // The second line is centred in the 400 px view.
        assertEquals((400 - lines.get(1).getWidth()) / 2, canvas.points.get(2)[0], 0.01f);
        // The atom's first point equals the first drawText call's position.
        assertEquals(first[0], atom.getM_firstX(), 0.01f);
        assertEquals(first[1], atom.getM_firstY(), 0.01f);
    }

    @Test
    public void wrapsEnglishAtSpacesAndKoreanAnywhere() throws Exception {
        String english = "the quick brown fox jumps over the lazy dog and runs far away";
        // Korean syllables with no spaces, so a break can only fall between characters.
        String korean = "가나다라마바사아자차카타파하가나다라마바사아자차카타파하";
        // A 120 px width forces several lines for each paragraph.
        RichTextAtomView v = view("\\pard " + english + "\\par " + korean + "\\par", null, 120);

        List<String> en = new ArrayList<String>();
        StringBuilder ko = new StringBuilder();
        int nKoreanLines = 0;
        for (LineText line : v.getlineTexts()) {
            String text = join(line);
            assertTrue(text, line.getWidth() <= 120);
            // Skips the empty line that ends the layout.
            if (text.length() == 0) continue;
            // A first character below 128 is ASCII, marking an English line, while Hangul
            // syllables lie far above.
            if (text.charAt(0) < 128) {
                en.add(text);
            } else {
                ko.append(text);
                nKoreanLines++;
            }
        }
        // Whole words on each line: joined by one space they give the paragraph back.
        assertTrue(en.size() > 2);
        // Joining with single spaces returns the text only if every break fell on one space and
        // that space was dropped from the line ends.
        assertEquals(english + "\n", android.text.TextUtils.join(" ", en));
        assertTrue(nKoreanLines > 1);
        // Concatenated with no separator, so no Korean character may be lost or repeated at a
        // break.
        assertEquals(korean + "\n", ko.toString());
        // A line or word of one language is marked with that language.
        assertEquals(LineText.Language.English, v.getlineTexts().get(0).getLanguage());
        // The WordText is built directly, checking its language setter and getter in isolation.
        WordText word = new WordText("a", new Paint(), "f", 1f);
        word.setLanguage(LineText.Language.English);
        assertEquals(LineText.Language.English, word.getLanguage());
    }

    @Test(timeout = 20000)
    public void wrapsAWordWiderThanTheLineAfterASpace() throws Exception {
        final String word = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
        final List<RichTextAtomView> made = new ArrayList<RichTextAtomView>();
        // Laid out on its own thread, so that a wrap that never ends fails at the time limit.
        Thread t = new Thread(() -> {
            // An exception is swallowed and leaves made empty, so made.get(0) below throws and
            // fails the test.
            try { made.add(view("\\pard ab " + word + "\\par", null, 120)); } catch (Exception e) { }
        });
        // A daemon thread stuck in an endless wrap cannot keep the JVM alive after the timeout
        // fails the test.
        t.setDaemon(true);
        t.start();
        t.join();
        StringBuilder sb = new StringBuilder();
        for (LineText line : made.get(0).getlineTexts()) sb.append(join(line));
        // The space after "ab" is gone, and the word wider than the line is split over lines yet
        // rejoins whole.
        assertEquals("ab" + word + "\n", sb.toString());
    }

    @Test
    public void xmlSetsLineHeightAndFontSize() throws Exception {
        // The paragraph sets a line height of 30 and a font size of 20, while the Run inside asks
        // for 18.
        String xml = "<Section><Paragraph LineHeight=\"30\" FontSize=\"20\"><Run FontSize=\"18\">One</Run></Paragraph></Section>";
        RichTextAtomView v = view("\\pard One\\par Two\\par", xml, 400);

        LineText line = v.getlineTexts().get(1);
        assertEquals(30, line.getLineHeight());
        assertEquals(20f, line.getFontSize(), 0f);

        RecCanvas canvas = new RecCanvas();
        // Draws through the overload that takes an extra string argument.
        v.drawRTF(canvas, new EBookText(), "0");
        assertEquals("Two\n", canvas.texts.get(1));
        assertEquals(60f, canvas.points.get(1)[1], 0f);
        assertEquals(20f, canvas.paints.get(1).getTextSize(), 0f);
    }

    @Test
    public void maskingWordsAreMadePerLine() throws Exception {
        // "four  five" has two spaces in the source.
        RichTextAtomView v = view("\\pard one two {\\b three}\\par four  five\\par", null, 400);
        // Called twice: the counts below show the second call does not add the words again.
        v.prepareTextMaskingAnimation();
        v.prepareTextMaskingAnimation();

        List<LineText> lines = v.getlineTexts();
        // The three words "one ", "two " and "three" span the plain and bold runs.
        assertEquals(3, lines.get(0).getWordTexts().size());
        assertEquals("three", lines.get(0).getWordTexts().get(2).getWordTexts());
        assertEquals(2, lines.get(1).getWordTexts().size());
        // The word keeps one trailing space, although the source has two.
        assertEquals("four ", lines.get(1).getWordTexts().get(0).getWordTexts());
        assertEquals("five\n", lines.get(1).getWordTexts().get(1).getWordTexts());
        // The empty last line gets no masking words.
        assertEquals(0, lines.get(2).getWordTexts().size());
    }
}
