/*
 * Collects one rendered line of text, run by run. Each run's text, paint, font name and font size
 * go into their own lists, while width, height, maximum font size and language are folded in as
 * runs arrive. createMaskingWordList then joins the runs and splits them into WordText objects for
 * per-word animation. setLineSize pushes the line size down only to words that already exist, so
 * words made after it do not receive it.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class LineText extends LineTextAttrib {

    public enum Language {
        English,
        Korean,
        Mixed
    }

    /**
     * The getters return these same list objects and the setters keep the caller's list, so edits
     * on either side are shared.
     */
    private List<String> mTexts = new ArrayList<String>();

    // Animation 관련 word별 정보를 저장한다.
    private List<WordText> mWordTexts = new ArrayList<WordText>();

    private List<Paint> mPaints = new ArrayList<Paint>();
    private List<String> mFontNames = new ArrayList<String>();
    private Language mLanguage = null;


    private List<Float> mFontSizes = new ArrayList<>();
    private float mMaxFontSize, fFontSize;
    private String mMaxFontName;

    private float mWidth = 0;
    private int mLineHeight;
    private float mHeight = 0;
    private float mLineSpace = 0;
    private Paint mLargestPaint;
    private Paint.Align lineAlign = Paint.Align.LEFT;

    private float mLineSize;

    /**
     * 전체 Line 텍스트를 공백 기준으로 나누어 각 단어별 WordText 정보를 생성한다.
     */
    public void createMaskingWordList() {

        String strLineText = "";
        for (String objString : mTexts) {
            strLineText += objString;
        }

        // split drops trailing empty strings, and a single space leaves no empty element, so only
        // extra spaces survive. For example, "  Hi  there " gives "", "", "Hi", "", "there", which
        // become the words "  Hi " and "there". A line of only spaces gives no elements and so no
        // words.
        String[] objStringList = strLineText.split(" ");

        String strTempWord = "";
        for (int i = 0; i < objStringList.length; i++) {
            String objString = objStringList[i];

            if (objString.length() == 0) {
                if (mWordTexts.size() > 0) {
                    WordText objWordText = mWordTexts.get(mWordTexts.size() - 1);
                    objWordText.setWordTexts(objWordText.getWordTexts() + " ");
                } else {
                    strTempWord += " ";
                }
            } else if (objString.length() > 0) {

                if (strTempWord.length() > 0) {
                    objString = strTempWord + objString;
                    strTempWord = "";
                }
                // Every word takes the entry at index 0 of the paint, font name and font size
                // lists, whatever run it came from, so each list needs an entry before a non-empty
                // word is made or get(0) throws. Words are appended and earlier ones are not
                // cleared.
                mWordTexts.add(new WordText(objString, mPaints.get(0), mFontNames.get(0), mFontSizes.get(0)));
            }
        }
    }

    /**
     * The first paint's text alignment becomes the line alignment; later paints do not change it.
     */
    public void addPaint(Paint paint) {
        if (mPaints.size() == 0) {
            lineAlign = paint.getTextAlign();
        }
        mPaints.add(paint);
    }

    /**
     * When a line is continued rather than a new paragraph started, one leading space is dropped
     * from the first run only: " foo" becomes "foo" and "  foo" becomes " foo".
     */
    public void addText(String text, boolean isNewParagraph) {

        String s = text;
        if (!isNewParagraph && mTexts.size() == 0 && text.indexOf(" ") == 0) {

            s = text.substring(1);
        }
        mTexts.add(s);
    }


    public void setLineHeight(int nHeight) {
        mLineHeight = nHeight;
    }

    public int getLineHeight() {
        return mLineHeight;
    }

    public void addWidth(float width) {
        mWidth += width;
    }

    public List<WordText> getWordTexts() {
        return mWordTexts;
    }


    public List<String> getTexts() {
        return mTexts;
    }

    public void setTexts(List<String> texts) {
        mTexts = texts;
    }

    public List<Paint> getPaints() {
        return mPaints;
    }

    public void setPaints(List<Paint> paints) {
        mPaints = paints;
    }

    public List<String> getFontNames() {
        return mFontNames;
    }

    public void setFontNames(List<String> list) {
        mFontNames = list;
    }

    public String getFontName(int i) {
        return mFontNames.get(i);
    }

    public void addFontName(String fontName) {
        mFontNames.add(fontName);
    }

    public Language getLanguage() {
        return mLanguage;
    }

    public void setLanguage(Language language) {
        // The first language set is kept as is; a different one later makes the line Mixed.
        if (mLanguage == null || mLanguage == language) {
            mLanguage = language;
        } else {
            mLanguage = Language.Mixed;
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
     * Keeps the largest height offered, so a smaller value is ignored.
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

    public float getFontSize(int nIndex) {
        return mFontSizes.get(nIndex);
    }


    public float getMaxFontSize() {
        return mMaxFontSize;
    }

    /**
     * Keeps the largest size seen, starting from 0, so the value never goes down; addFontSize
     * feeds it.
     */
    public void setMaxFontSize(float fMaxFontSize) {
        if (mMaxFontSize < fMaxFontSize)
            mMaxFontSize = fMaxFontSize;
    }

    public float getFontSize() {
        return fFontSize;
    }

    public void setFontSize(float fFontSize) {
        this.fFontSize = fFontSize;
    }

    public String getMaxFontName() {
        return mMaxFontName;
    }

    public void setMaxFontName(String maxFontName) {
        mMaxFontName = maxFontName;
    }

    /**
     * Returns true when nFontSize is at least the current maximum, so a tie counts as the maximum.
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

    public void setLineSize(float fLineSize) {
        mLineSize = fLineSize;
        if (mWordTexts != null) {
            for (WordText objWordText : mWordTexts) {
                objWordText.setLineSize(fLineSize);
            }
        }
    }

}
