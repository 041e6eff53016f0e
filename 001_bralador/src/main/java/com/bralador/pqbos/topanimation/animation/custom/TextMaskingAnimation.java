/*
 * Runs a background timing loop that highlights an e-book text's words while their masking time
 * windows are active. The constructor reads the atom's masking word list and rich-text view, then
 * gives each displayed word a frame count from the length of its window. After setFlag(true) and
 * start(), run() sleeps one tick per loop and posts a UI-thread pass. That pass walks lines and
 * words in order, pairs each word that has visible text with the next masking entry, marks the
 * words whose window contains the elapsed time, and redraws. Setting the flag to false or
 * interrupting the thread ends the loop and clears the atom's masking state.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.WordText;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.topebookatom.components.EBook.MaskingWord;
import com.bralador.pqbos.topebookatom.components.EBookMaskingInfo;
import com.bralador.pqbos.topview.RichTextAtomView;

import java.util.List;

public class TextMaskingAnimation extends Thread{
	
	// Set from other threads to stop the loop, so every read must see the latest value.
	private volatile boolean flag = false;
	private int nLengthOfString = 0;
	private int nCharGaps = 3;
	/**
	 * Elapsed time in milliseconds; it is read and advanced only inside the UI-thread runnable.
	 */
	private double dTimeCount = 0;
	/**
	 * Tick length in milliseconds: the sleep per loop, and the unit for both frame counts and the
	 * elapsed-time counter.
	 */
	private int nFrameCycle = 10;
	private RichTextAtomView m_RichTextAtomView;
	private EBookText m_TextAtom;
	private EBookTextAttrib m_TextAttrib;
	private EBookMaskingInfo m_MaskingInfo;
	private List<MaskingWord> m_listMaskingWord;
	public Context mContext;
	private long lDuration;
	private boolean bEqualMaskingWordCount = false;
	private long lStartOffset;
	
	/**
	 * atom must be an EBookText whose attrib is an EBookTextAttrib and whose text view is a
	 * RichTextAtomView, or the casts throw ClassCastException.
	 */
	public TextMaskingAnimation(Context context, Atom atom, int nDuration, long lStartOffset)
	{
		m_TextAtom = (EBookText) atom;
		m_TextAttrib = (EBookTextAttrib) m_TextAtom.getAttrib();
		m_MaskingInfo = m_TextAttrib.getEBookMaskingInfo();
		m_listMaskingWord = m_MaskingInfo.getListMaskingWord();
		m_RichTextAtomView = (RichTextAtomView)((EBookText)atom).getTextAtom().getView();
		lDuration = nDuration; 
		this.lStartOffset = lStartOffset;
		nLengthOfString = m_RichTextAtomView.getTextLength();
		mContext = context;
		checkEqualMaskingWordCount();
		setAnimationFrameCount();
	}
	
	/**
	 * Sets bEqualMaskingWordCount when the number of words that contain no "\n" equals the number
	 * of masking entries. A word with a line break anywhere in it is left out of the count, and
	 * the flag stays false when the numbers differ.
	 */
	public void checkEqualMaskingWordCount(){
		
		List<LineText> objLineTextList = m_RichTextAtomView.getlineTexts();
		
		int nCount = 0;
		
		for (LineText objLineText : objLineTextList) {
			List<WordText> objWordList = objLineText.getWordTexts();
			
			if(objWordList != null){
				
				int nExceptPharagraphWordCount = 0;
				
				for (WordText objWordText : objWordList) {
					
					if(!objWordText.getWordTexts().contains("\n")){
						nExceptPharagraphWordCount++;
					}			
				}
				nCount += nExceptPharagraphWordCount;
			}
		}
		
		if(nCount == m_listMaskingWord.size()){
			bEqualMaskingWordCount = true;
		}
	}
	
	/**
	 * Each word's frame count is its window in ms divided by the 10 ms tick, with a minimum of 1.
	 * A word from 1.2 s to 1.75 s gets 550/10 = 55 frames, and a zero-length window gets 1. Words
	 * after the last masking entry are not assigned a count.
	 */
	public void setAnimationFrameCount(){
		
		List<LineText> objLineTextList = m_RichTextAtomView.getlineTexts();
		
		int nCount = 0;
		
		for (LineText objLineText : objLineTextList) {
			List<WordText> objWordTextList = objLineText.getWordTexts();
			
			for (WordText objWordText : objWordTextList) {
				
				if (m_listMaskingWord.size() > nCount) {
					MaskingWord objMaskingInfoWord = m_listMaskingWord.get(nCount);
					
					double dStartTime  = objMaskingInfoWord.getStartTime() * 1000;
					double dEndTime = objMaskingInfoWord.getEndTime() * 1000;
					double dDifferTime = dEndTime - dStartTime;
					
					int nFrameCount = (int)(dDifferTime / nFrameCycle);
					
					nFrameCount = (nFrameCount == 0)?nFrameCount+1:nFrameCount;
					
					objWordText.setAnimationFrameCount(nFrameCount);
					
					String log = "Word : " + objMaskingInfoWord.getStrWord();

					log += " StartTime : " + dStartTime;
					log += " EndTime : " + dEndTime ;
					log += " FrameCount : " + nFrameCount;
					
					Log.d("SetMaskingFrameCount", log);
					
					// Only a word with visible text consumes an entry, so a newline-only word
					// takes the count of the next entry without using it up, matching the pairing
					// in run().
					if (objWordText.getWordTexts().replace("\n", "").length() > 0) {
						nCount++;
					}
				}
				
			}
		}
		
	}

	public void setFlag(boolean flag) 
	{
		this.flag = flag;
	}
	
	public boolean getFlag() 
	{
		return this.flag;
	}
	 
	/**
	 * The loop exits at once unless setFlag(true) was called before start(). The context from
	 * ContextApplication must be an Activity for the cast below.
	 */
	public void run() 
	{
		super.run();
		Context objContext = ContextApplication.getInstance().getActivityContext();
		m_TextAtom.setIsMaskingAnimation(true);
		while(flag) 
		{
			try 
			{				
				Thread.sleep(nFrameCycle);

				((Activity) objContext).runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						
						int nMaskingWordIndex = 0;
						
						List<LineText> objLineTextList = m_RichTextAtomView.getlineTexts();
						
						for (LineText objLineText : objLineTextList) {
							List<WordText> objWordTextList = objLineText.getWordTexts();
							
							for (WordText objWordText : objWordTextList) 
							{
								if (nMaskingWordIndex < m_listMaskingWord.size()) {
									
									// A newline-only word is skipped and uses no masking entry;
									// a paragraph's last word keeps its line break.
									if(objWordText.getWordTexts().replace("\n", "").length() > 0){
										
										MaskingWord objMaskingInfoWord = m_listMaskingWord.get(nMaskingWordIndex);
										nMaskingWordIndex++;

										double dStartTime= objMaskingInfoWord.getStartTime() * 1000;
										double dEndTime = objMaskingInfoWord.getEndTime() * 1000;
										
										// The window is inclusive: a word is current when start <=
										// elapsed <= end, and its frame counter rises by one on
										// every tick inside that window.
										if((dStartTime <= dTimeCount) && (dTimeCount <= dEndTime))
										{
											objWordText.setCurrentFrameCount(objWordText.getCurrentFrameCount() + 1);
											
											objWordText.setCurrentAnimationObject(true);
											
											String log = "Word : " + objWordText.getWordTexts();
											
											log += " nTimeCount : " + dTimeCount;
											log += " nStartTime : " + dStartTime;
											log += " nEndTime : " + dEndTime;
											 
											Log.d("PlayingAnimation", log);									
										}else{
											
											objWordText.setCurrentAnimationObject(false);
										}
									
									}
									
								}
							}
						}
						
						// Redraws once per tick, after every word has been marked or unmarked.
						m_TextAtom.invalidate();
						dTimeCount = dTimeCount + nFrameCycle;	
						// Elapsed time grows by 10 ms and is then multiplied by 1.00004: from 0 it
						// becomes 10.0004, then (10.0004+10)*1.00004 ≈ 20.0012.
						dTimeCount = dTimeCount * 1.00004;
					}
				});
			} 
			catch(InterruptedException e){
				// EBookText interrupts when its voice ends, so the masking ends with it.
				flag = false;
			}
			catch(Exception e){
				// Any other exception is printed and the loop carries on with the next tick.
				e.printStackTrace();	
			}
		}
		
		// Cleared after the loop, so the atom leaves masking mode whether the loop stopped through
		// the flag or through an interrupt.
		m_TextAtom.setIsMaskingAnimation(false);
	}
}
