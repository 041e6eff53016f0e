/*
 * Parses an RTF file into a tree of RtfParseMap nodes, maps the header's font table to Typeface
 * files found under a font directory, and lays the text out as LineText rows for drawing on a
 * canvas. showRTF walks the tree through setRTFContent and setRtfText; each text node gets its own
 * Paint, is wrapped to the rectangle width by compareWidth and cutString, and is added to the line
 * being filled in lineText, with finished lines collected in lineTexts. The drawRTF overloads
 * first give each line a running maximum line size, then draw every run and store where the text
 * starts on the current EBookText or EBookFigure atom. A further path draws word by word with a
 * gradient shader for masking animation. m_Rect must be set and parsing must have succeeded before
 * showRTF or any draw call, because layout and drawing read both.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;

import com.bralador.lib.rtfparserkit.parser.RtfFont;
import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.LineText.Language;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.controller.WordText;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.parser.standard.RtfParser;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RichTextAtomView extends TextAtomView {

    /**
     * checkLanguage treats text as Korean when its default-charset byte count is exactly three
     * times its character count, which is the UTF-8 size of a Hangul syllable.
     */
    private static final int BYTE_OF_KOREAN = 3;

    private Spannable spannable;
    /**
     * Root of the parsed tree; it stays null when parsing fails, and then setRTFContent and every
     * drawRTF overload do nothing.
     */
    private RtfParseMap rtfParseMap = null;
    /**
     * Filled from the reader after parsing; its font table drives constructFontMap.
     */
    private RtfHeaderInfo rtfHeaderInfo = null;
    /**
     * Maps a font file name cut at its first dot to the full file name in fontRootPath, e.g.
     * "Body.ttf" is stored under "Body".
     */
    private HashMap<String, String> fontList = null;
    /**
     * Font-table name to loaded Typeface; getPaint falls back to MONOSPACE for names missing here.
     */
    private HashMap<String, Typeface> fontMap = null;
    private HashMap<String,String> lineHeightMap = null;
    /**
     * Paragraph LineHeight values from the companion XML in document order; setLineText applies
     * only the first one, to every line.
     */
    private List<String> lineHeightlist = null;
    /**
     * FontSize values from Paragraph and Run tags; setLineText gives every line the largest of
     * them.
     */
    private List<String> fontSizelist = null;
    
    /**
     * Prefixed directly to font file names in constructFontMap, so it needs a trailing path
     * separator.
     */
    private String fontRootPath = "";
    private float m_fScale = 1.0f;
    /**
     * Layout rectangle in unscaled units; its x, y and width are multiplied by
     * GraphicLib.s_fScaleY wherever they are used.
     */
    private Rectangle m_Rect = null;
    
    /**
     * Finished lines in layout order; showRTF replaces the list on each layout.
     */
    private List<LineText> lineTexts = null;
    /**
     * Line currently being filled; cutString and paragraph ends add it to lineTexts and start a
     * new one.
     */
    private LineText lineText = null;
    
    
    /**
     * Font size of the node last passed through getPaint; setLineText records it for the run it
     * adds.
     */
    private float m_fFontSize;
    
    /**
     * Atoms set by the drawRTF overloads; lineTextDraw writes the drawn text position into them.
     */
    private EBookText m_TextAtom;
    private EBookFigure m_FigureAtom;

    /**
     * True after a paragraph closes and false once compareWidth has wrapped a line; passed to
     * LineText.addText with each run.
     */
    private boolean isNewParagraph = true; 
    /*
     * Indent left padding amount
     */
    private float leftPadding = 0;
	/**
	 * Offsets set from outside: tempX is added to each line's start x, tempY to the starting
	 * height of a draw.
	 */
	private int tempX;
    private int tempY;
    /**
     * Number of characters appended to the TextView by the last showRTF.
     */
    private int m_TextLength = 0;
    /**
     * Characters allowed to be drawn; zero makes every drawRTF return at once, and lineTextDraw
     * with an id cuts runs past it.
     */
    private int m_ShowTextLength = 0;
    /**
     * Characters counted so far in the current draw; each drawRTF resets it to zero when it
     * finishes.
     */
    private int m_CurrentTextLength = 0;

    /**
     * When true, the line loops in drawRTF stop early; each drawRTF sets it back to false at its
     * end.
     */
    private boolean doNotDraw = false;
    private String m_strValue = null;
    /**
     * Only the figure constructor sets these; initXposition picks its alignment rules from them.
     */
    private int m_nFigureType;
    private boolean m_bIsFigure = false;

    // isOptional 이후 빈라인에 대한 처리
    private int m_beforeGroupDepth = 0;
    /**
     * Together with m_beforeGroupDepth, records the last text node laid out, for checkBlankLine.
     */
    private boolean m_beforeHasContent = false;

    /*
     * Adjust font scale factor
     */
    private float m_fFontScale = GraphicLib.s_fScaleY*1.5f;

    private int lineCount = 0;
    /**
     * GraphicLib.s_fScaleY at construction; initXposition scales line widths by the current value
     * over this one, e.g. 2.0 / 1.5 widens lines by a third.
     */
    private float m_fInitialScale = 0;
    
    /**
     * Parses and loads fonts but neither sets m_Rect nor lays out; the caller has to call setRect
     * and then showRTF. On an I/O error the stack trace is printed and rtfParseMap stays null.
     */
    public RichTextAtomView(Context context, String rtfFilePath, String fontRoot, float fScale) {
        
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = fontRoot;
        // generateFontList reads fontRootPath, so the path is stored first.
        generateFontList();
        m_fScale = fScale;
        
        m_fInitialScale = GraphicLib.s_fScaleY;
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();
        
        setMovementMethod(new ScrollingMovementMethod());
        // The reader is closed when parsing ends, on success or error.
        try (InputStreamReader is = new InputStreamReader(new FileInputStream(rtfFilePath),"UTF-8")) {
            
            RtfParser reader = new RtfParser();
            // The controller collects parse events into the returned tree root.
            rtfParseMap = reader.parse(new RtfStreamSource(is), new RtfController());
            
            // Header info is read from the reader only after parse has finished, and
            // constructFontMap needs its font table.
            rtfHeaderInfo = reader.getRtfHeaderInfo();
            constructFontMap();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Figure variant; an empty file path or font root returns before parsing, leaving rtfParseMap
     * null so nothing is drawn.
     */
    public RichTextAtomView(Context context, String rtfFilePath, String fontRoot, float fScale, Rectangle rect, int FigureType) {
        
        super(context);
        
        this.setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = fontRoot;
        generateFontList();
        m_fScale = fScale;
        setRect(rect);
        m_nFigureType = FigureType;
        m_fInitialScale = GraphicLib.s_fScaleY;
        m_bIsFigure = true;
        
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();
        
        // m_Rect and the figure type are already set here because showRTF below wraps text against
        // the rectangle width.
        if(StringLib.isEmpty(rtfFilePath) || StringLib.isEmpty(fontRoot))
            return;
        
        // The reader is closed when parsing ends, on success or error.
        try (InputStreamReader is = new InputStreamReader(new FileInputStream(rtfFilePath),"UTF-8")) {
            
            RtfParser reader = new RtfParser();
            rtfParseMap = reader.parse(new RtfStreamSource(is), new RtfController());
            
            rtfHeaderInfo = reader.getRtfHeaderInfo();
            constructFontMap();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Layout runs only when both the tree and its header were produced.
        if (rtfParseMap == null || rtfHeaderInfo == null)
            return;
        else
            showRTF();
    }
    
    /**
     * Also reads a companion XML file for line heights and font sizes; the three collections are
     * created first because setRTFXMLContent appends to them during parsing.
     */
    public RichTextAtomView(Context context, String rtfFilePath, String xmlFilePath, String fontRoot, float fScale, Rectangle rect){
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = fontRoot;
        generateFontList();
        m_fScale = fScale;
        setRect(rect);
        m_fInitialScale = GraphicLib.s_fScaleY;
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();
        lineHeightMap = new HashMap<String,String>();
        lineHeightlist = new ArrayList<String>();
        fontSizelist = new ArrayList<String>();
        
        if(StringLib.isEmpty(rtfFilePath) || StringLib.isEmpty(fontRoot))
            return;
        
        // The reader is closed when parsing ends, on success or error.
        try (InputStreamReader is = new InputStreamReader(new FileInputStream(rtfFilePath),"UTF-8")) {
            
            RtfParser reader = new RtfParser();
            rtfParseMap = reader.parse(new RtfStreamSource(is), new RtfController());
            rtfHeaderInfo = reader.getRtfHeaderInfo();
            // A failure inside setRTFXMLContent is caught there, so fonts still load and layout
            // still runs with whatever lists were gathered.
            setRTFXMLContent(xmlFilePath);
            constructFontMap();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rtfParseMap == null || rtfHeaderInfo == null)
            return;
        else
            showRTF();
    }
    
    /*
     * text masking때 해당 단어를 지정하기 위해 
     * 단어 목록이 없는 각 줄에 WordText 목록을 만드는 함수.
     */
    public void prepareTextMaskingAnimation()
    {
    	// Lines that already hold words keep them, so calling this again does not rebuild earlier
    	// word lists.
    	for(LineText objLineText : this.lineTexts)
    	{
    		if(objLineText.getWordTexts()!=null && objLineText.getWordTexts().size()!=0)
    		{
    			continue;
    		}
    		objLineText.createMaskingWordList();
    	}
    }
    /**
     * Rebuilds the layout from scratch: fresh line lists, empty TextView text, a full tree walk,
     * and then every character is shown.
     */
    public void showRTF() {
    	lineTexts = new ArrayList<LineText>();
    	lineText = new LineText();
        doNotDraw = false;
        super.setText("");
        setRTFContent(rtfParseMap);
        
        // The line still open after the walk is added here; it can be empty when the last node
        // ended a paragraph.
        lineTexts.add(lineText);
        CharSequence tempText = super.getText();
        // The length is that of the text appended during the walk, before any wrapping.
        setTextLength(tempText.length());
        setShowTextLength(tempText.length());
        invalidate();

    }
    /**
     * Same layout as showRTF(), but only the first showTextLength characters are drawn by
     * lineTextDraw with an id, which gives a typing effect.
     */
    public void showRTF(int showTextLength) {
    	lineTexts = new ArrayList<LineText>();
    	lineText = new LineText();
    	doNotDraw = false;
    	super.setText("");
    	setRTFContent(rtfParseMap);
    	lineTexts.add(lineText);
    	CharSequence tempText = super.getText();
    	setTextLength(tempText.length());
    	setShowTextLength(showTextLength);
    	invalidate();
    	
    }
    
    /**
     * Draws every line through lineTextDraw with id "0", which places lines by their own line
     * height and also writes positions into whichever atom fields are set.
     */
    protected void drawRTF(Canvas canvas) {
        
        // Drawing queue is empty
    	if (rtfParseMap == null ||
    		getWidth() == 0 || 
    		getMeasuredWidth() == 0 ||
    		lineTexts.size() == 0 ||
    		m_ShowTextLength == 0)
    	{
    		return;
    	}
        
        // Starting y: rectangle top plus top padding, both scaled, plus tempY.
        float height = m_Rect.getY() * GraphicLib.s_fScaleY + getPaddingTop() * GraphicLib.s_fScaleY;

        height += getTempY();
        float lineSize = 0.0f;
        
        // Each line gets the largest ascent seen up to and including it, e.g. ascents 20, 30, 25
        // give line sizes 20, 30, 30.
        for (LineText tempLineText : lineTexts) {

            if (doNotDraw)
                break;
            
            // Dividing by m_fFontScale matches the size conversion getPaint used for the same
            // runs.
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize() / m_fFontScale, tempLineText.getMaxFontName());
            
            Paint paint = new Paint();
            paint.setTextSize(fontSize);

            // A line count of 0 makes getLineHeight return the ascent magnitude rather than the
            // top.
            float lineHeight = getLineHeight(paint, tempLineText.getLanguage(), 0);
            if (lineSize < lineHeight) lineSize = lineHeight;
            
            tempLineText.setLineSize(lineSize);
        }
        
        // The loop also stops once doNotDraw is set from outside.
        for (int i = 0; (i < lineTexts.size()) && !doNotDraw; i++) {

        	lineTextDraw(canvas, lineTexts.get(i), height, i, "0");
        }
        
        // Resetting here lets the next frame draw and count characters from zero again.
        doNotDraw = false;
        m_CurrentTextLength = 0;
        
        // Only the starting y is compared with the rectangle height, not the end of the last line.
        if (height > m_Rect.getHeight())
            setMovementMethod(new ScrollingMovementMethod());
    }
    
    /*
     * 각 단어를 masking animation으로 그리도록 함.
     */
    protected void drawRTFwithSpannable(Canvas canvas) {
        
        // Drawing queue is empty
    	if (rtfParseMap == null ||
    		getWidth() == 0 || 
    		getMeasuredWidth() == 0 ||
    		lineTexts.size() == 0 ||
    		m_ShowTextLength == 0)
    	{
    		return;
    	}
        
        float height = m_Rect.getY() * GraphicLib.s_fScaleY + getPaddingTop() * GraphicLib.s_fScaleY;

        height += getTempY();
        float lineSize = 0.0f;
        
        for (LineText tempLineText : lineTexts) {

            if (doNotDraw)
                break;
            
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize() / m_fFontScale, tempLineText.getMaxFontName());
            
            Paint paint = new Paint();
            paint.setTextSize(fontSize);

            float lineHeight = getLineHeight(paint, tempLineText.getLanguage(), 0);
            if (lineSize < lineHeight) lineSize = lineHeight;
            
            tempLineText.setLineSize(lineSize);
        }
        
        // Word-by-word drawing needs word lists from prepareTextMaskingAnimation and an m_TextAtom
        // already set by an EBookText drawRTF overload, since its masking colour is read from
        // there.
        for (int i = 0; (i < lineTexts.size()) && !doNotDraw; i++) {

        	lineTextDrawEachWord(canvas, lineTexts.get(i), height, i);
        }
        
        doNotDraw = false;
        m_CurrentTextLength = 0;
        
        if (height > m_Rect.getHeight())
            setMovementMethod(new ScrollingMovementMethod());
    }    
    
    /**
     * Stores the figure atom first so lineTextDraw can write its position even when this call
     * returns early.
     */
    protected void drawRTF(Canvas canvas, EBookFigure m_FigureAtom, String index) {
        
        this.m_FigureAtom = m_FigureAtom;
        
        // Drawing queue is empty
        if (rtfParseMap == null || 
        	getWidth() == 0 || 
        	getMeasuredWidth() == 0 ||
        	lineTexts.size() == 0 ||
        	m_ShowTextLength == 0)
        {
        	return;
        }
        
        float height = m_Rect.getY() * GraphicLib.s_fScaleY + getPaddingTop() * GraphicLib.s_fScaleY;

        height += getTempY();
        float lineSize = 0.0f;
        
        for (LineText tempLineText : lineTexts) {

            if (doNotDraw)
                break;
            
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize() / m_fFontScale, tempLineText.getMaxFontName());
            
            Paint paint = new Paint();
            paint.setTextSize(fontSize);

            float lineHeight = getLineHeight(paint, tempLineText.getLanguage(), 0);
            if (lineSize < lineHeight) lineSize = lineHeight;
            
            tempLineText.setLineSize(lineSize);
        }
        
        for (int i = 0; (i < lineTexts.size()) && !doNotDraw; i++) {
            
            // An animation value other than "0" replaces the index as the id; lineTextDraw draws
            // text only for id "0", and any other id only advances x.
            if (!m_FigureAtom.getM_exAnimation().equals("0"))
                lineTextDraw(canvas, lineTexts.get(i), height, i, m_FigureAtom.getM_exAnimation());
            else
                lineTextDraw(canvas, lineTexts.get(i), height, i, index);
        }
        
        doNotDraw = false;
        m_CurrentTextLength = 0;
        
        if (height > m_Rect.getHeight())
            setMovementMethod(new ScrollingMovementMethod());
    }
    
    /**
     * Text-atom counterpart of the figure overload above, with the same id rules.
     */
    protected void drawRTF(Canvas canvas, EBookText m_TextAtom, String index) {
        
        this.m_TextAtom = m_TextAtom;
        
        // Drawing queue is empty
        if (rtfParseMap == null || 
        	getWidth() == 0 || 
        	getMeasuredWidth() == 0 ||
        	lineTexts.size() == 0 ||
        	m_ShowTextLength == 0)
        {
        	return;
        }
        
        float height = m_Rect.getY() * GraphicLib.s_fScaleY + getPaddingTop() * GraphicLib.s_fScaleY;

        height += getTempY();
        float lineSize = 0.0f;
        
        for (LineText tempLineText : lineTexts) {

            if (doNotDraw)
                break;
            
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize() / m_fFontScale, tempLineText.getMaxFontName());
            
            Paint paint = new Paint();
            paint.setTextSize(fontSize);

            float lineHeight = getLineHeight(paint, tempLineText.getLanguage(), 0);
            if (lineSize < lineHeight) lineSize = lineHeight;
            
            tempLineText.setLineSize(lineSize);
        }
        
        for (int i = 0; (i < lineTexts.size()) && !doNotDraw; i++) {
            
            // An animation value other than "0" overrides the caller's index.
            if (!m_TextAtom.getM_exAnimation().equals("0"))
                lineTextDraw(canvas, lineTexts.get(i), height, i, m_TextAtom.getM_exAnimation());
            else
                lineTextDraw(canvas, lineTexts.get(i), height, i, index);
        }
        
        doNotDraw = false;
        m_CurrentTextLength = 0;
        
        if (height > m_Rect.getHeight())
            setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Uses the four-argument lineTextDraw, which places lines by height and line size and records
     * only the first run's position.
     */
    protected void drawRTF(Canvas canvas, EBookFigure m_FigureAtom) {
        
        this.m_FigureAtom = m_FigureAtom;
        
        // Drawing queue is empty
        if (rtfParseMap == null || 
        	getWidth() == 0 || 
        	getMeasuredWidth() == 0 ||
        	lineTexts.size() == 0 ||
        	m_ShowTextLength == 0)
        {
            return;
        }
            
        float height = m_Rect.getY() * GraphicLib.s_fScaleY + getPaddingTop() * GraphicLib.s_fScaleY;

        height += getTempY();
        float lineSize = 0.0f;
        
        for (LineText tempLineText : lineTexts) {

            if (doNotDraw)
                break;
            
            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize() / m_fFontScale, tempLineText.getMaxFontName());
            
            Paint paint = new Paint();
            paint.setTextSize(fontSize);

            float lineHeight = getLineHeight(paint, tempLineText.getLanguage(), 0);
            if (lineSize < lineHeight) lineSize = lineHeight;
            
            tempLineText.setLineSize(lineSize);
        }
        
        // Draws every run in full; m_ShowTextLength is counted but does not cut text on this path.
        for (int i = 0; (i < lineTexts.size()) && !doNotDraw; i++) {
            lineTextDraw(canvas, lineTexts.get(i), height, i);
        }
        
        doNotDraw = false;
        m_CurrentTextLength = 0;
        
        if (height > m_Rect.getHeight())
            setMovementMethod(new ScrollingMovementMethod());
    }
    
    /**
     * Text-atom counterpart of the figure overload above.
     */
    protected void drawRTF(Canvas canvas, EBookText m_TextAtom) {
        
        this.m_TextAtom = m_TextAtom;
        
        // Drawing queue is empty
        if (rtfParseMap == null || getWidth() == 0 || getMeasuredWidth() == 0 || lineTexts.size() == 0
                || m_ShowTextLength == 0)
            return;
        
        float height = m_Rect.getY() * GraphicLib.s_fScaleY + getPaddingTop() * GraphicLib.s_fScaleY;

        height += getTempY();
        float lineSize = 0.0f;

        for (LineText tempLineText : lineTexts) {
            if (doNotDraw)
                break;

            float fontSize = getEngineFontSize(tempLineText.getMaxFontSize() / m_fFontScale, tempLineText.getMaxFontName());

            Paint paint = new Paint();
            paint.setTextSize(fontSize);

            float lineHeight = getLineHeight(paint, tempLineText.getLanguage(), 0);

            if (lineSize < lineHeight)
                lineSize = lineHeight;

            tempLineText.setLineSize(lineSize);
        }

        for (int i = 0; (i < lineTexts.size()) && !doNotDraw; i++) {
            lineTextDraw(canvas, lineTexts.get(i), height, i);
        }

        doNotDraw = false;
        m_CurrentTextLength = 0;

        if (height > m_Rect.getHeight())
            setMovementMethod(new ScrollingMovementMethod());
    }
    
    /*
     * 분리된 단어별로 animation그려주기 위함.
     */
    private void lineTextDrawEachWord(Canvas canvas, LineText tempLineText, float height, int in_line){
    	// Words prepared by LineText for masking; each carries its own paint and frame counters.
    	List<WordText> texts = tempLineText.getWordTexts();
    	in_line++;

    	float textX = initXposition(tempLineText);
    	textX += getTempX();
    	for (int index = 0; index<texts.size(); index++) {
    		
    		WordText objWordText = texts.get(index);
    		String text = texts.get(index).getWordTexts();
    		
            Paint paint = texts.get(index).getPaints();
            paint.setTextAlign(Align.LEFT);
            // Every word takes the line's font size, which overrides the size stored on the word's
            // paint.
            float fontSize = tempLineText.getFontSize();
            paint.setTextSize(fontSize);
            
            // Counted for the frame only; this path does not cut words by m_ShowTextLength.
            m_CurrentTextLength += text.length();
            
            int lineHeight = tempLineText.getLineHeight();
            float mheight = lineHeight * in_line;
            
            /*각 내용사이에 공백이 접해있기때문에 문자 그대로 받을때 공백이 사라지게 됨.
             * 따라서 첫번째단어를 제외한 나머지 단어에 공백문자를 붙이도록 하여 처리함.*/
            if(index>0)
            	text = " "+text;
            
            int nAnimationframeCount = objWordText.getnAnimationFrameCount();
            int nCurrentFrameCount = objWordText.getCurrentFrameCount(); 
            
            // A mask colour of 0 counts as unset and is replaced by red.
            int nMaskingColor = ((EBookTextAttrib)m_TextAtom.getAttrib()).getEBookMaskingInfo().getMaskColor();
            if(nMaskingColor==0)
            	nMaskingColor = Color.RED;
            
            /*
             * Gradient from the masking color to black, growing 50px per drawn frame.
             */
            Shader shader = new LinearGradient(textX,
            		mheight-(lineHeight*2), 
            		textX+(objWordText.getCurrentFrameCount()*50),
            		mheight, nMaskingColor, Color.BLACK, Shader.TileMode.CLAMP);
            
            /*
             * On the last frame the gradient spans the whole animation and ends in red.
             */
            if(nAnimationframeCount-1<=nCurrentFrameCount)
            {
            	shader = new LinearGradient(textX,
        			mheight-(lineHeight*2), 
        			textX+(objWordText.getnAnimationFrameCount()*50),
        			mheight, nMaskingColor, Color.RED, Shader.TileMode.CLAMP);
            }
			// A fresh TextPaint carries the shader, so the word's own paint is left without one.
			TextPaint textPaint = new TextPaint();
			textPaint.setTextAlign(paint.getTextAlign());
			textPaint.setTextSize(fontSize);
			textPaint.setShader(shader);
			textPaint.setTypeface(paint.getTypeface());
			
			canvas.drawText(text, textX, mheight, textPaint);
            
            // The advance is measured with the word's paint at line size and includes the added
            // leading space.
            textX += paint.measureText(text);
    	}
    }
    
    private void lineTextDraw(Canvas canvas, LineText tempLineText, float height, int in_line){
        
        // Runs keep the paints they were measured with. The first baseline sits one line size
        // (the running maximum ascent) below height; each further line sits 1.25 line sizes
        // lower (the quarter is for the descent).
        List<Paint> paints = tempLineText.getPaints();
        List<String> texts = tempLineText.getTexts();

        float textX = initXposition(tempLineText);
        textX += getTempX();
        float lineSize = tempLineText.getLineSize();
        float mheight = height + lineSize + lineSize * 1.25f * in_line;

        for (int index = 0; index<texts.size(); index++) {
            
            String text = texts.get(index);
            // Counted for the frame; this path draws every run in full.
            m_CurrentTextLength += text.length();

            Paint paint = paints.get(index);
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(text, textX, mheight, paint);
            
            // The atom being drawn (set by the calling drawRTF) keeps where its text starts.
            if (in_line == 0 && index == 0) {
                Point f_point = new Point((int)textX, (int)mheight);
                if (m_TextAtom != null) {
                    m_TextAtom.setM_firstX(textX);
                    m_TextAtom.setM_firstY(mheight);
                    m_TextAtom.setM_firstCoordinate(f_point);
                }
                if (m_FigureAtom != null) {
                    m_FigureAtom.setM_firstX(textX);
                    m_FigureAtom.setM_firstY(mheight);
                    m_FigureAtom.setM_firstCoordinate(f_point);
                }
            }
            textX += paint.measureText(text);
        }
    }

    private void lineTextDraw(Canvas canvas, LineText tempLineText, float height, int in_line, String id){
        
        List<Paint> paints = tempLineText.getPaints();
        List<String> texts = tempLineText.getTexts();

        float textX = initXposition(tempLineText);
        textX += getTempX();
        
        // Incremented so line i has its baseline at lineHeight × (i + 1), independent of the
        // height argument.
        in_line++;
        for (int index = 0; index<texts.size(); index++) {
            
            String text = texts.get(index);

            Paint paint = paints.get(index);
            paint.setTextAlign(Align.LEFT);
            float fontSize = tempLineText.getFontSize();
            // The line's font size, taken from the XML lists, overrides the size on the run's
            // paint.
            paint.setTextSize(fontSize);
            
            // While text is typed, only the first m_ShowTextLength characters are drawn.
            int nShowLength = Math.max(0, m_ShowTextLength - m_CurrentTextLength);
            // Example: show 10, count 8, run "hello" gives 2 characters, "he"; the count becomes
            // 13, so every later run draws as empty.
            m_CurrentTextLength += text.length();
            if (nShowLength < text.length())
                text = text.substring(0, nShowLength);

            int lineHeight = tempLineText.getLineHeight();
            // The y position comes only from the line height set in setLineText from the XML.
            float mheight = lineHeight * in_line;
            
            if (id.equals("0")) {
                    
                canvas.drawText(text, textX, mheight, paint);
                Log.d("rtf draw", "text : "+ text + " mHeight : " + mheight);
                
                // Each run drawn overwrites the stored position, so after drawing the atom holds
                // the last run's start; the empty catch blocks absorb the call on an atom field
                // that is still null.
                try{
                    m_FigureAtom.setM_firstX(textX);
                    m_FigureAtom.setM_firstY(mheight);
                    Point f_point = new Point();
                    f_point.x = (int)textX;
                    f_point.y = (int)mheight;
                    m_FigureAtom.setM_firstCoordinate(f_point);
                } catch (Exception e) {
                    
                }
                
                try{
                    m_TextAtom.setM_firstX(textX);
                    m_TextAtom.setM_firstY(mheight);
                    Point t_point = new Point();
                    t_point.x = (int)textX;
                    t_point.y = (int)mheight;
                    m_TextAtom.setM_firstCoordinate(t_point);
                } catch (Exception e) {
                    
                }
                
            } else if (id.equals("1")) {
            } else if (id.equals("2")) {
            }
            // The advance uses the cut text, so later runs follow the visible part.
            textX += paint.measureText(text);
        }
    }

    /**
     * Returns the start x of a line. Figures whose type is neither 1 nor 2 centre the rectangle in
     * the view and return without adding the rectangle x; every other case adds the scaled
     * rectangle x at the end.
     */
    private float initXposition(LineText lineText) {

       // viewLeft is the scaled rectangle x; viewWidth is the view's right edge taken from
       // getRight().
       float viewLeft      = m_Rect.getX() * GraphicLib.s_fScaleY;
       float viewWidth     = getRight();
       float viewLeftPadding = 0.0f;

       // Line widths were measured at construction scale, so they are rescaled to the current one.
       float fCurrentRatio = GraphicLib.s_fScaleY/m_fInitialScale;
       // modify lineText Width
       float lineWidth = lineText.getWidth() * fCurrentRatio;
       
       switch ( lineText.getLineAlign() ) {
         case LEFT:
            // Plain text, with figure type 0, matches neither branch and starts at the rectangle x
            // alone.
            if (m_bIsFigure && m_nFigureType != 1 && m_nFigureType != 2) {
                viewLeftPadding = (viewWidth - m_Rect.getWidth()) / 2;
                return viewLeftPadding;
            } else if (m_nFigureType == 1 || m_nFigureType == 2){
                viewLeftPadding = getPaddingLeft();
            }
            break;
         case CENTER:
            if (m_bIsFigure && m_nFigureType != 1 && m_nFigureType != 2) {
                viewLeftPadding = (viewWidth - m_Rect.getWidth()) / 2 + (m_Rect.getWidth() - lineWidth) /2;
                return viewLeftPadding;
            } else if (m_nFigureType == 1 || m_nFigureType == 2){
                viewLeftPadding = (viewWidth - lineWidth) / 2;
                return viewLeftPadding;
            } else {
                // Example for plain text: view width 1000, line width 400, padding 0 and rectangle
                // x 50 give 300 + 50 = 350.
                viewLeftPadding = getPaddingLeft() + (viewWidth - lineWidth) / 2;
            }
        
            break;
         case RIGHT:
            if (m_bIsFigure && m_nFigureType != 1 && m_nFigureType != 2) {
                viewLeftPadding = (viewWidth - m_Rect.getWidth()) / 2 + (m_Rect.getWidth() - lineWidth);
                return viewLeftPadding;
            } else if (m_nFigureType == 1 || m_nFigureType == 2) {
                // The rectangle x subtracted here is added back below, so the result is view width
                // minus unscaled line width, minus left padding, minus 10.
                viewLeftPadding = (viewWidth - lineText.getWidth()) - viewLeft - getPaddingLeft() - 10.0f;
            } else {
                viewLeftPadding = getPaddingLeft() + (viewWidth - lineWidth) - 10.0f;
            }
            break;
       }

       // Any alignment not handled by the switch also reaches here with an offset of 0.
       viewLeftPadding += viewLeft;
       return viewLeftPadding;
    }
    
    /**
     * Takes the full size offered by both measure specs whatever their mode, so the view fills its
     * parent instead of wrapping its text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
    }

    /**
     * Generate a list of font 
     */
    private void generateFontList() {
        
        // Several files with the same stem, e.g. "Body.ttf" and "Body.otf", share a key, and the
        // one listed last wins.
        this.fontList = new HashMap<String, String>();
        File fontsDir = new File(fontRootPath);
        if (fontsDir.isDirectory()){
            // Only runs for a real directory; otherwise the map stays empty and every font falls
            // back to MONOSPACE.
            for (String fileName : fontsDir.list()) {
                String[] fileNames = fileName.split("\\.");
                fontList.put(fileNames[0], fileName);
            }
        }
    }
    
    /**
     * Set font in HeaderInfo to real font file 
     */
    private void constructFontMap() {
        
        this.fontMap = new HashMap<String, Typeface>();
        
        // Each RTF font name is resolved to a file: an exact stem match first, then getFontFile.
        HashMap<Integer, String> fontTable = rtfHeaderInfo.getFontTable();
        
        for (String fontName : fontTable.values()) {
        
            // Exact match on the file name without its extension.
            String fontFileName = fontList.get(fontName);
            
            if (fontFileName != null) {
                fontMap.put(fontName, Typeface.createFromFile(fontRootPath + fontFileName));
                continue;
            }
            
            // Fallback by substring; no file found leaves the name out of fontMap.
            fontFileName = getFontFile(fontName);
            
            if (fontFileName != null) {
                fontMap.put(fontName, Typeface.createFromFile(fontRootPath + fontFileName));
            }
        }
    }
    
    /**
     * Among file names containing the font name, the first with "(B)" wins at once; otherwise one
     * candidate is returned as is, several yield the first with "(I)", and several without "(I)"
     * give null.
     */
    private String getFontFile(String fontName) {
        
        ArrayList<String> fontFiles = new ArrayList<String>();
        for (String s : fontList.values()) {
            if (s.contains(fontName)) {
                if (s.contains("(B)")) {
                    return s;
                } else {
                    fontFiles.add(s);
                }
            }
            
        }
        
        // Example: "Body.ttf" and "Body(I).ttf" give "Body(I).ttf", while "BodyA.ttf" and
        // "BodyB.ttf" give null.
        if (fontFiles.size() > 1 ) {
            for (int i = 0; i < fontFiles.size(); i++) {
                String s = fontFiles.get(i);
                if (s.contains("(I)")) {
                    return s;
                }
            }
        } else if (fontFiles.size() > 0) {
            return fontFiles.get(0);
        }
        return null;
    }
    
    /**
     * Picks m_fFontScale from GraphicLib.s_fInch; bounds are exclusive, so 5.1 exactly, values
     * from 4.7 to 4.99, and 5.5 or more all get 1.5. For example 5.2 gives 1.46.
     */
    private void initFontScale() {

        // Called for every tree node, so this overwrites the field's initial value before any size
        // is computed.
        if (5.1f < GraphicLib.s_fInch && GraphicLib.s_fInch < 5.5f) {
            m_fFontScale = 1.46f;
        }
        else if (4.99f < GraphicLib.s_fInch && GraphicLib.s_fInch < 5.1f) {
            m_fFontScale = 1.45f;
        } 
        else if (4.4f < GraphicLib.s_fInch && GraphicLib.s_fInch < 4.7f) {
            m_fFontScale = 1.44f;
        } 
        else if (4.0f < GraphicLib.s_fInch && GraphicLib.s_fInch < 4.4f) {
            m_fFontScale = 1.43f;
        } 
        else {
            m_fFontScale = 1.5f;
        }
    }

    /**
     * Reads LineHeight from Paragraph tags and FontSize from Paragraph and Run tags into the
     * shared lists; any exception, such as a missing file, ends reading and keeps what was
     * gathered.
     */
    private void setRTFXMLContent(String strRTFXMLpath){
        // The file is closed when reading ends, on success or error.
        try (FileInputStream objXmlIn = new FileInputStream(strRTFXMLpath)) {
            HashMap<String,String> mapLineHeight = new HashMap<String,String>();
            String strLineHeight = "";
            String strFontSize = "";
            String strContent = "";

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(objXmlIn, "UTF-8");

            int eventType = parser.getEventType();

            while( eventType != XmlPullParser.END_DOCUMENT){

                switch(eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName(); 
                    // A Paragraph start tag sets the pending line height, which the check below
                    // stores at once because strContent is never null.
                    if (startTag.equals("Paragraph"))
                    {
                        for(int i=0; i <parser.getAttributeCount();i++)
                        {
                            if(parser.getAttributeName(i).equals("LineHeight"))
                            {
                                strLineHeight = parser.getAttributeValue(i);
                            }
                            else if(parser.getAttributeName(i).equals("FontSize"))
                            {
        						strFontSize = parser.getAttributeValue(i);
            				}
                        }
                    }
                    if(startTag.equals("Run"))
                    {
                    	for(int i=0; i <parser.getAttributeCount();i++)
                        {
                            if(parser.getAttributeName(i).equals("FontSize"))
                            {
        						strFontSize = parser.getAttributeValue(i);
            				}
                        }
                        // nextText returns the run's text and leaves the parser on its end tag, so
                        // the next() below moves past it.
                        strContent = parser.nextText();
                        if(strContent == null)
                            strContent ="";
                    }
                    // Each non-empty line height is stored once and then cleared, so one paragraph
                    // adds one entry.
                    if (strLineHeight.length() > 0 && (strContent != null))
                    {
                        mapLineHeight.put(strContent, strLineHeight);
                        lineHeightMap.put(strContent, strLineHeight);
                        lineHeightlist.add(strLineHeight);
                        strLineHeight ="";
                        strContent ="";
                    }
                    // Each non-empty font size is added once and cleared, so a Paragraph followed
                    // by its Runs adds several entries.
                    if (strFontSize.length() > 0 && strFontSize != null)
                    {
                    	fontSizelist.add(strFontSize);
    					strFontSize = "";
    				}
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            Log.d("rtfcomplete", "");
        }
    }
    
    /**
     * Recursively traverse rtf tree and build tree view 
     * @param rtfViewSrc
     */
    private void setRTFContent(RtfParseMap rtfViewSrc) {
        
        // Walks the tree depth first: children come before their parent's own text, so child text
        // lands earlier in the line order.
        if (rtfViewSrc == null) 
            return;

        initFontScale();
        
        // Children are visited by integer keys 0 to size − 1, so the keys have to run contiguously
        // from zero.
        int groupDepth = rtfViewSrc.getGroupDepth();
        
        if (rtfViewSrc.hasContentsGroup()) {
            
            HashMap<Integer, RtfParseMap> contentsGroup = rtfViewSrc.getContentsGroup();
            int count = contentsGroup.size();
            for (int key = 0; key < count; key++) {
                RtfParseMap rtfContent = contentsGroup.get(key);
                int childGroupDepth = rtfContent.getGroupDepth();
                
                // Optional groups and children at the parent's own depth are skipped with their
                // whole subtree.
                if (rtfContent.isOptional() || groupDepth == childGroupDepth) {
                    continue;
                }
                
                // Called with the parent before the child is laid out.
                rtfContent.setUnChangedAttribute(rtfViewSrc);
                setRTFContent(rtfContent);
            }
            
            // The parent's own text follows all of its children.
            setRtfText(rtfViewSrc);
        } else {
            setRtfText(rtfViewSrc);
        }
    }
    
    /**
     * Set text of rtf node 
     * @param rtfContent
     */
    private void setRtfText(RtfParseMap rtfContent) {
        
        // A node adds to the layout only when it has text or a next-line flag.
        int lineSpace = rtfContent.getLineSpace();
        
        int groupDepth = rtfContent.getGroupDepth();
        
        // Nodes with neither text nor a line break leave every field unchanged, including the
        // last-node tracking below.
        if (rtfContent.hasContentText() || rtfContent.isNextLine()) {

            // showRTF lays out the same tree again, so the break is added only once.
            if (rtfContent.isNextLine() && !rtfContent.getContentText().endsWith("\n"))
                rtfContent.appendContentText("\n");

            Paint paint = getPaint(rtfContent);
            // Integer division: a line space of 250 gives 16.
            float lineSpaceFontSize = lineSpace / 15;
            String text = rtfContent.getContentText();

            // Drop a newline-only text that follows content from a deeper group
            text = checkBlankLine(text, groupDepth);

            // List nodes set up indentation; any other node resets leftPadding so an indent does
            // not carry over.
            if (rtfContent.getListLevel() > 0) {
                text = setlistLevel(rtfContent, paint);
            } else {
                leftPadding = 0;
            }

            // The TextView text gets the whole node text before wrapping, and its length later
            // becomes m_TextLength.
            super.append(text);

            // compareWidth moves every full-width piece into finished lines and returns the
            // remainder for the current line.
            text = compareWidth(text, paint, lineSpaceFontSize, rtfContent);

            // The condition holds for any non-empty remainder.
            if (!text.equals("") || text.length() != 0) {

                // A remainder of only a newline is kept only when the paragraph ends here, so a
                // stray break adds no run.
                if (text.equals("\n")) {
                    if (rtfContent.isParagraph()) {
                        Language language = checkLanguage(text);
                        setLineText(text, paint, lineSpaceFontSize, language, rtfContent);
                    }
                } else {
                    Language language = checkLanguage(text);
                    setLineText(text, paint, lineSpaceFontSize, language, rtfContent);
                }
            }

            // A paragraph always closes the current line, even an empty one.
            if (rtfContent.isParagraph()) {
                isNewParagraph = true;
                lineTexts.add(lineText);
                lineText = new LineText();
            }
            
        	// Uses the node's full content text, not the text left after checkBlankLine.
        	m_beforeGroupDepth = groupDepth;
        	if(rtfContent.getContentText().trim().length()>0){
        		m_beforeHasContent = true;
        	} else {
        		m_beforeHasContent = false;
        	}
        }
    }

    /**
     * Add the line again for each extra newline when it holds only newlines
     * @param lineText
     */
    
    public void CheckEscapeChar(LineText lineText) {
    	
		List<String> mText = lineText.getTexts();
				
		String strText = "";
		for (String text : mText) {
			strText += text;
		}
		
		String strReplaceText = strText.replace("\n", "");
		
		// Example: runs joined to "\n\n\n" hold three newlines and nothing else, so the same line
		// is added twice more.
		if((strReplaceText.length() == 0) && (getCharNumber(strText, "\n") > 1 ) ) {
			int i = 1;
			while(i < getCharNumber(strText, "\n")) {
				lineTexts.add(lineText);
				i++;
			}
		}
    }
    
    
	/**
	 * Counts matches by moving one character past each hit, e.g. "a\nb\n" with "\n" gives 2.
	 */
	int getCharNumber(String str, String c)
	{
		int lineCnt = 0; //해당 글자 수
		int fromIndex = -1; //검색시작 위치

		while(true){
			//처음부터 끝까지 문자열에서 해당 글자가 있는 곳의 인덱스 구함
			fromIndex = str.indexOf(c, fromIndex+1);

			if(fromIndex < 0){  //더이상 없음
				break;
			}
			
			lineCnt++; //해당 글자 수 +1
		}
		return lineCnt;
	}    
    /*
     * 개행문자만 있는 텍스트가 더 깊은 그룹의 내용 뒤에 오면 무시하도록 함.
     */
    private String checkBlankLine(String text, int currentGroupDepth){
    	String strValue = text;
    	
    	// Example: the previous node was at depth 3 with "abc" and this one is at depth 2 with
    	// "\n", so the newline is dropped.
    	if((text.replaceAll("\n", "").length()<1) 
    			&& currentGroupDepth < m_beforeGroupDepth
    			&& m_beforeHasContent){
    		strValue = "";
    	}
    	
    	return strValue;
    }
    
    /**
     * Create Paint to measure lines by given properties in rtf view node
     * @param rtfContent
     * @return
     */
    private Paint getPaint(RtfParseMap rtfContent) {
        
        Paint paint = new Paint();
        // Looked up by the node's font name as it appears in the font table.
        Typeface typeFace = fontMap.get(rtfContent.getFont());
        if (typeFace != null) {
            paint.setTypeface(typeFace);
        } else {
            // A font with no file falls back to MONOSPACE, which the line below then sets.
            typeFace = Typeface.MONOSPACE;
        }
        
        paint.setTypeface(typeFace);
        paint.setAntiAlias(true);
        
        m_fFontSize = rtfContent.getFontSize();
        // Example: size 24 with font scale 1.5 enters getEngineFontSize as 16.
        paint.setTextSize(this.getEngineFontSize(m_fFontSize / m_fFontScale, rtfContent.getFont()));
        
        paint.setColor(rtfContent.getColor());
        
        if (rtfContent.isBold()) {
            // Bold replaces the mapped typeface with the default bold one, so the font file is not
            // used for bold runs.
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        
        paint.setUnderlineText(rtfContent.isUnderLine());
        paint.setStrikeThruText(rtfContent.isStrikeThrough());
        
        if (rtfContent.isItalic()) {
            // Italic is drawn as a skew, not with an italic typeface.
            paint.setTextSkewX(-0.3f);
        }
        
        // Drawing sets every paint back to left alignment, so this value only lasts until then.
        paint.setTextAlign(rtfContent.getAlign());
        
        return paint;
    }

    /**
     * Set text to correspond with level of list
     * @param rtfContent
     * @param paint
     * @return
     */
    private String setlistLevel(RtfParseMap rtfContent, Paint paint) {
        
        String pnText = "   ";
        
        String text = "";
        
        // The flags go on the line being filled, and getAvailableWidth reads them.
        lineText.setList(rtfContent.isList());
        lineText.setListHeader(rtfContent.isListHeader());
        
        // A header gets three spaces per list level, e.g. level 2 adds six spaces before its text.
        if (rtfContent.isListHeader()) {

            int listLevel = rtfContent.getListLevel();
            
            for (int cnt = 0; cnt < listLevel; cnt++) {
                text += pnText;
            }
            
            text += rtfContent.getContentText();

            // The measured width of the whole header, spaces included, becomes the indent that
            // getAvailableWidth subtracts for the non-header lines after it.
            leftPadding = paint.measureText(text);

        } else {
            // Non-header list text is unchanged and keeps the indent set by the last header.
            text = rtfContent.getContentText();
        }
        
        return text;
    }
    
    /**
     * Calculate engine font point size 
     * @param fontSize
     * @param fontName
     * @return
     */
    private float getEngineFontSize(float fontSize, String fontName) {
        
        // Example without the FHD branch: size 16 at scale 1.0 gives 16 × 70 / 72 ≈ 15.56, then ×
        // 0.9 ≈ 14.0 with a font scale of 1.
        float fRes = 1.0f;

        float point_size;
        
        // The FHD branch uses 83 points instead of 70 per unit scale.
        if (GraphicLib.isGalFHD()) {
            point_size = 83.0f * GraphicLib.s_fScaleY;
            fRes = fontSize * (point_size * 1/72);
        }
        else {
            point_size = 70.0f * GraphicLib.s_fScaleY;
            fRes = fontSize * (point_size * 1/72);
        }

        // The per-font scale from RtfFont is 1.0 for fonts it does not know.
        return (float) (fRes * 0.9 * getFontScale(fontName));
    }
    
    /**
     * Compare engine's text size with view width and cut string
     * @param text
     * @param paint
     * @param lineSpaceFontSize
     * @param rtfContent
     * @return
     */
    private String compareWidth(String text, Paint paint, float lineSpaceFontSize, RtfParseMap rtfContent) {

        // Returns the part of the text left for the current line after wrapping.
        float textWidth = paint.measureText(text);
        float availableWidth = getAvailableWidth();

        String remainString;
        
        // With less than one pixel free the text is dropped from layout, though the TextView
        // already holds it.
        if (availableWidth < 1.0f) {
            remainString = "";
        } else { 
            remainString = text;
            
            // Each pass cuts one line off and closes it, so the available width is measured again
            // against the new empty line.
            while(availableWidth < textWidth) {
                
                Language language = checkLanguage(remainString);
                remainString = cutString(language, remainString, availableWidth, paint, lineSpaceFontSize, rtfContent);
                textWidth = paint.measureText(remainString);
                availableWidth = getAvailableWidth();
                // Lines opened by wrapping are not paragraph starts, so addText drops their
                // leading space.
                isNewParagraph = false;
            }
        }
        
        return remainString;
    }
    
    /**
     * Return gap between view width and width of LineText
     * @return
     */
    private float getAvailableWidth() {

        // Example: width 600 at scale 1.5 is 900; minus a line width of 300 and an indent of 40
        // leaves 560.
        float availableWidth;

        // Header lines take off padding instead of the list indent.
        if (lineText.isListHeader()) {
            availableWidth = m_Rect.getWidth()*GraphicLib.s_fScaleY - getPaddingLeft() - getPaddingRight() - lineText.getWidth();

        } else {
    
            /*
             * Indent process
             */
            availableWidth = m_Rect.getWidth()*GraphicLib.s_fScaleY - lineText.getWidth() - leftPadding;
        }

        return availableWidth;
    }
    
    /**
     * Cut the text to fit the view width, then set cutted text to LineText
     * @param language
     * @param text
     * @param availableWidth
     * @param paint
     * @param lineSpaceFontSize
     * @param rtfContent
     * @return
     */
    private String cutString(Language language, String text, float availableWidth, Paint paint, float lineSpaceFontSize, RtfParseMap rtfContent) {
        
        String applyText = "";
        // breakText counts how many characters fit in the free width, measured from the start.
        int breakPoint = paint.breakText(text, true, availableWidth, null);
        
        // When nothing fits, no run is added, the line is closed, and the whole text is returned
        // for the next line.
        if (breakPoint != 0) {
            String tempText = text.substring(0, breakPoint);
            // A space only at the start moves the whole text to the next line, which helps only when
            // this line already holds text; on an empty line it counts as no space.
            int nSpace = (tempText.lastIndexOf(" ") == 0 && lineText.getWidth() == 0) ? -1 : tempText.lastIndexOf(" ");
            // English breaks at the last space that fits, e.g. 13 fitting characters of "hello
            // world again" break at index 11, leaving " again".
            switch (language) {
            case English :
                if (nSpace >= 0) breakPoint = nSpace;
                applyText = text.substring(0, breakPoint);
                break;
            // Korean text breaks at any character, so the fitted part is used as is.
            case Korean :
                applyText = tempText;
                break;

            // Mixed text breaks at the last space only when the fitted text after it is English;
            // otherwise it uses the full fit.
            case Mixed :

                if (nSpace >= 0) breakPoint = nSpace;

                String subText = tempText.substring(breakPoint);

                // The part after the space starts with that space, which checkLanguage strips,
                // e.g. " 가나" counts as Korean.
                Language subLanguage = checkLanguage(subText);

                if (subLanguage == Language.English) {
                    if (nSpace >= 0) breakPoint = nSpace;
                }else {
                    // Measures again, which brings back the full fitting count.
                    breakPoint = paint.breakText(text, true, availableWidth, null);
                }

                applyText = text.substring(0, breakPoint);
                break;
            }
            setLineText(applyText, paint, lineSpaceFontSize, language, rtfContent);
        }

        // The line is closed even when no text was added.
        lineTexts.add(lineText);
        lineText = new LineText();

        // The remainder may start with the space that was broken at.
        return text.substring(breakPoint);

    }
    
    /**
     * checkLanguage
     * @param text
     * @return whether given text include language(Korean, English, Mixed).  
     */
    private Language checkLanguage(String text) {
        
        // Unicode separators are removed first, so text made only of spaces counts as English.
        Language language;
        String strCheckLanguage = text.replaceAll("\\p{Z}", "");
        
        // Counts use the default charset; for example "ab 가" has 5 bytes for 3 characters and is
        // Mixed.
        if (strCheckLanguage.getBytes().length == strCheckLanguage.length()) {
            language = LineText.Language.English; 
        } else if (strCheckLanguage.getBytes().length == strCheckLanguage.length() * BYTE_OF_KOREAN) { 
            language = LineText.Language.Korean;
        } else {
            language = LineText.Language.Mixed;
        }
        
        return language;
    }
    
    /**
     * Set text with its attribute to LineText 
     * @param text
     * @param paint
     * @param lineSpaceFontSize
     * @param language
     * @param rtfContent
     */
    private void setLineText(String text, Paint paint, float lineSpaceFontSize, Language language, RtfParseMap rtfContent) {

        // A run is its paint plus its text; the paint list and text list stay index-aligned, as
        // the draw code expects.
        lineText.addPaint(paint);
        // A line opened by wrapping drops the space left at its start.
        lineText.addText(text, isNewParagraph);
        lineText.setLanguage(language);

        // The line width grows by each run, which getAvailableWidth and initXposition read.
        float textWidth = paint.measureText(text);
        lineText.addWidth(textWidth);
        
        float lineHeight = getLineHeight(paint, language);
        lineText.setHeight(lineHeight);
        
        // Only the first XML line height is used, so every line gets the same one.
        if(lineHeightlist != null && lineHeightlist.size()>0)
        {
        	String strLineHeight = lineHeightlist.get(0);
            lineText.setLineHeight(Integer.parseInt(strLineHeight));
        }
        // Every line gets the largest XML font size.
        if(fontSizelist != null && fontSizelist.size()> 0)
        {
        	float fFontSize = getMaximumFloat(fontSizelist);
        	lineText.setFontSize(fFontSize);
        }
        
        lineText.setLeftPadding(leftPadding);
        // m_fFontSize was set by the getPaint call for this same node.
        lineText.addFontSize(m_fFontSize);
        lineText.addFontName(rtfContent.getFont());
        // When this run has the line's largest size, its font becomes the one the drawRTF methods
        // measure the line with.
        if (lineText.getMaxFontSize() == m_fFontSize) {
            lineText.setMaxFontName(rtfContent.getFont());
        }
        
        // The paint with the largest text size is kept on the line.
        if (lineText.isMaxFontSize(paint.getTextSize())) {
            lineText.setLargestPaint(paint);
        }

    }
    
    
    /**
     * Empty strings are skipped and the result starts at 0, e.g. "12", "18" and "" give 18.
     */
    private float getMaximumFloat(List<String> objList){
    	float result = 0;
    	for(String strValue : objList){
    		if(strValue.length() >0)
    		{
    			float fValue = Float.parseFloat(strValue);
	    		if(result < fValue)
	    			result =  fValue;
	    		
    		}
    	}
    	return result;
    }

    /**
     * Top is negative and bottom positive, so top −30 and bottom 8 give 22; the language argument
     * is not read.
     */
    public float getLineHeight(Paint paint, Language language) {

        FontMetrics fm = paint.getFontMetrics();
           
        return Math.abs(fm.top) - fm.bottom;
    }

    /**
     * A count of 0 gives the ascent magnitude, anything else the top magnitude; the drawRTF
     * methods always pass 0.
     */
    public float getLineHeight(Paint paint, Language language, int lineCnt) {

        FontMetrics fm = paint.getFontMetrics();
           
        float lineSize;
        
        if (lineCnt == 0) {
            lineSize =  fm.ascent;
        } else {
            lineSize =  fm.top;
        }

        return Math.abs(lineSize);
    }
    
    
    
    private float getFontScale(String fontName) {
        float fFontScale = 1.0f;
        // Fonts RtfFont has no entry for keep a scale of 1.0.
        RtfFont rtfFont = RtfFont.getInstance(fontName);
        if (rtfFont != null) 
            fFontScale = rtfFont.getFontScale();
        return fFontScale;
    }

    public float getLineSpace(Paint paint) {
        
        // Distance from the baseline to the lowest point of the font's glyphs.
        FontMetrics fm = paint.getFontMetrics();
        return fm.bottom;
    }
    
    /**
     * Returns the live list; showRTF replaces it, so a reference taken earlier does not follow
     * later layouts.
     */
    public List<LineText> getlineTexts() {
        return lineTexts;
    }
    
    
    public String getFontPath() {
        return fontRootPath;
    }
    
    /**
     * Changes the path only; fontList and fontMap are not rebuilt.
     */
    public void setFontPath(String fontPath) {
        this.fontRootPath = fontPath;
    }
    
    /**
     * True stops the running or next draw after the current line; every drawRTF sets it back to
     * false at its end.
     */
    public void setDrawing(boolean set)
    {
        this.doNotDraw = set;
    }
    
    public float getScale() {
        return m_fScale;
    }
    
    public void setScale(float fScale) {
        this.m_fScale = fScale;
    }
    
    /**
     * The new rectangle takes effect on layout only after the next showRTF.
     */
    public void setScale(float fScale, Rectangle rect) {
        this.m_fScale = fScale;
        setRect(rect);
    }

    public Rectangle getRect() {
        return m_Rect;
    }

    public void setRect(Rectangle m_Rect) {
        this.m_Rect = m_Rect;
    }
    
    public int getTextLength() {
        return m_TextLength;
    }
    
    public void setTextLength(int length) {
        this.m_TextLength = length;
    }
    
    public int getShowTextLength() {
        return m_ShowTextLength;
    }
    
    /**
     * Zero makes every drawRTF return without drawing.
     */
    public void setShowTextLength(int length) {
        this.m_ShowTextLength = length;
    }

    /**
     * Added to the start x of every line in all draw paths.
     */
    public int getTempX() {
        return this.tempX;
    }
    
    public void setTempX(int i) {
        this.tempX = i;
    }
    
    public int getTempY() {
        return this.tempY;
    }
    
    public void setTempY(int i) {
        this.tempY = i;
    }

    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }
}
