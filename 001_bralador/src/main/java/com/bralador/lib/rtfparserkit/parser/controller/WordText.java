/*
 * Holds one space-delimited word made by LineText.createMaskingWordList. It stores the word's
 * text, the paint, font name and size it was created with, frame counters for an animation, and a
 * SpannableString of its text. Most members are plain holders that mirror LineText's; the height
 * and the maximum font size only grow.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;
import android.text.SpannableString;

import java.util.List;

public class WordText extends LineTextAttrib {

    public enum Language {
        English,
        Korean,
        Mixed
    }

    /**
     * Both frame counters start at 0 and are only stored and returned here; nothing in this class
     * advances or compares them.
     */
    private int nAnimationFrameCount;
    private int nCurrentFrameCount;
    private boolean isCurrentAnimationObject;
    private String mWordText;

    /**
     * Built once from the constructor's text, and setWordTexts does not rebuild it. After LineText
     * appends a space through setWordTexts, the span's text lacks that space until setSpannable
     * replaces it.
     */
    private SpannableString objSpanString;

    private Paint mPaint;
    private String mFontName;
    private LineText.Language mLanguage;


    private float mFontSize;
    /**
     * The constructor leaves this list null, so addFontSize throws unless setFontSizes has
     * supplied a list first. getFontSize returns mFontSize, not an entry of this list.
     */
    private List<Float> mFontSizes;
    /**
     * Starts at 0 and rises only through setMaxFontSize and addFontSize; it is not seeded from the
     * constructor's fontSize.
     */
    private float mMaxFontSize;
    private String mMaxFontName;

    private float mWidth;
    private float mHeight;
    private float mLineSpace;
    private Paint mLargestPaint;
    private Paint.Align lineAlign;

    private float mLineSize;

    public WordText(String wordText, Paint paint, String fontName, float fontSize) {
        nAnimationFrameCount = 0;
        nCurrentFrameCount = 0;
        isCurrentAnimationObject = false;


        mWordText = wordText;
        mPaint = paint;
        mFontName = fontName;
        // Language stays null until setLanguage is called. Width, height and line space start at 0
        // and alignment at LEFT, whatever paint was given.
        mLanguage = null;

        mFontSize = fontSize;

        mWidth = 0;
        mHeight = 0;
        mLineSpace = 0;
        lineAlign = Paint.Align.LEFT;

        objSpanString = new SpannableString(wordText);

    }

    public void setCurrentAnimationObject(boolean value) {
        this.isCurrentAnimationObject = value;
    }

    public boolean isCurrentAnimationObject() {
        return isCurrentAnimationObject;
    }

    public void setAnimationFrameCount(int nCount) {
        this.nAnimationFrameCount = nCount;
    }

    public int getnAnimationFrameCount() {
        return this.nAnimationFrameCount;
    }

    public void setCurrentFrameCount(int nCount) {
        this.nCurrentFrameCount = nCount;
    }

    public int getCurrentFrameCount() {
        return this.nCurrentFrameCount;
    }

    public void setSpannable(SpannableString objSpan) {
        objSpanString = objSpan;
    }

    public SpannableString getSpannable() {
        return objSpanString;
    }

    public void addWidth(float width) {
        mWidth += width;
    }


    public String getWordTexts() {
        return mWordText;
    }

    public void setWordTexts(String text) {
        mWordText = text;
    }

    public Paint getPaints() {
        return mPaint;
    }

    public void setPaints(Paint paint) {
        mPaint = paint;
    }

    /**
     * Returns the same single name as getFontName, because a word holds one font name, not a list.
     */
    public String getFontNames() {
        return mFontName;
    }

    public void setFontNames(String fontName) {
        mFontName = fontName;
    }

    public String getFontName() {
        return mFontName;
    }

    public LineText.Language getLanguage() {
        return mLanguage;
    }

    public void setLanguage(LineText.Language language) {
        // The first language set is kept as is; a different one later makes the word Mixed.
        if (mLanguage == null || mLanguage == language) {
            mLanguage = language;
        } else {
            mLanguage = LineText.Language.Mixed;
        }
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public float getHeight() {
        return mHeight;
    }

    /**
     * A smaller height is ignored, so the value only rises.
     */
    public void setHeight(float height) {
        if (mHeight < height) {
            mHeight = height;
        }
    }

    public float getLineSpace() {
        return mLineSpace;
    }

    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
    }

    public Paint getLargestPaint() {
        return mLargestPaint;
    }

    public void setLargestPaint(Paint paint) {
        mLargestPaint = paint;
    }

    public Paint.Align getLineAlign() {
        return lineAlign;
    }

    public void setLineAlign(Paint.Align align) {
        lineAlign = align;
    }


    public List<Float> getFontSizes() {
        return mFontSizes;
    }

    public void setFontSizes(List<Float> fontSizes) {
        mFontSizes = fontSizes;
    }

    public void addFontSize(float nFontSize) {
        mFontSizes.add(nFontSize);
        setMaxFontSize(nFontSize);
    }

    public float getFontSize() {
        return mFontSize;
    }


    public float getMaxFontSize() {
        return mMaxFontSize;
    }

    public void setMaxFontSize(float fMaxFontSize) {
        if (mMaxFontSize < fMaxFontSize)
            mMaxFontSize = fMaxFontSize;
    }

    public String getMaxFontName() {
        return mMaxFontName;
    }

    public void setMaxFontName(String maxFontName) {
        mMaxFontName = maxFontName;
    }

    /**
     * A size equal to the current maximum counts as the maximum. With no sizes added the maximum
     * is 0, so any non-negative size returns true.
     */
    public boolean isMaxFontSize(float nFontSize) {
        if (mMaxFontSize > nFontSize) {
            return false;
        } else {
            return true;
        }
    }

    public float getLineSize() {
        return mLineSize;
    }

    /**
     * LineText.setLineSize calls this for each word it holds.
     */
    public void setLineSize(float fLineSize) {
        mLineSize = fLineSize;
    }

}
