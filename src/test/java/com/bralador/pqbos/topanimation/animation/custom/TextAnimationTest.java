/*
 * Robolectric tests that write a one-page model holding a text atom or a square figure named "t",
 * open it into an activity's layout, and check what text animations and word masking draw over
 * time. Drawing is captured by a Canvas subclass that records each drawText call's text and size,
 * and the on-canvas rectangle of the last drawRect. The draw helpers clear those records before
 * each view draw, so each result covers one draw only. Time is driven by idling the main looper,
 * while masking state is polled with short sleeps because it advances on its own thread.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Choreographer;
import android.view.View;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.rtfparserkit.parser.controller.WordText;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.control.EBookFigureOfAtom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.ModelFileWriter;
import com.bralador.pqbos.topview.RichTextAtomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TextAnimationTest
{
	private static final String RTF = "{\\rtf1{\\fonttbl{\\f0 Arial;}}\\f0 Hello world\\par}";

	/**
	 * Texts of the recorder's drawText calls since the last draw helper call, each followed by
	 * '|'.
	 */
	private final StringBuilder drawn = new StringBuilder();
	private final List<Float> sizes = new ArrayList<Float>();
	/**
	 * Records instead of painting: drawText and drawRect are overridden without calling super, so
	 * nothing lands in the 200 x 50 bitmap.
	 */
	private final Canvas recorder = new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888))
	{
		@Override
		public void drawText(String text, float x, float y, Paint paint)
		{
			drawn.append(text).append('|');
			sizes.add(paint.getTextSize());
		}

		@Override
		public void drawRect(RectF rect, Paint paint)
		{
			// A copy is mapped, leaving the caller's rectangle as it was; mapping through the
			// current matrix gives the rectangle in canvas coordinates, scale included.
			outline = new RectF(rect);
			getMatrix().mapRect(outline);
		}
	};
	/**
	 * Null until a view draws a rectangle; only the outline test reads it.
	 */
	private RectF outline;

	private EBookText open(String kind, int trigger) throws Exception
	{
		// The cast holds because figure is false, so the atom is the text atom.
		return (EBookText) open(kind, trigger, false);
	}

	/**
	 * Opens a page with the text atom "t" (a 100 ms voice, masking words), or the square figure "t",
	 * and, unless kind is null, one animation of the kind on it.
	 */
	private Atom open(String kind, int trigger, boolean figure) throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout layout = new FrameLayout(activity);
		activity.setContentView(layout);
		// Set before the document opens so its views are built on this activity.
		ContextApplication.getInstance().setActivityContext(activity);
		// Gives t.mp3 in the temp directory a 100 ms duration, which ShadowMediaPlayer needs
		// before it can prepare that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(FileLib.getTempDir(), "t.mp3").getPath()),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		File model = new File(FileLib.getProjectPath("proj"), "proj.pqm");
		model.getParentFile().mkdirs();
		ModelFileWriter w = new ModelFileWriter(model, "__CAtom", 105, "__CAttrib", 137, "__CEBookAttrib", 104);
		w.i(1).i(1);
		// With kind null no animation is written; otherwise one animation of that kind on "t" with
		// the given trigger, which the tests pass as 0 to run it from the page open and 100 to run
		// it on a click.
		if (figure) w.figure("t", 0, 0, 200, 50, 1, RTF);
		else w.text("t", 0, 0, 200, 50, RTF, "<Section/>", "snd/t.mp3", new byte[] {1}, new double[] {0, 1, 1, 2}, "Hello", "world");
		(kind == null ? w.i(0) : w.i(1).animation(kind, "t", trigger, 0, 1000, 1, false, 0, 7, 0, "", 2000, "", "")).i(0).close();
		LightJDoc doc = new LightJDoc(activity, model.getPath(), new EnvironmentInfo("proj"));
		doc.open(layout);
		return doc.getAtomByVarName("t");
	}

	/** What the text atom's view draws now, each drawText call ended by '|'. */
	private String draw(EBookText text)
	{
		return draw(((EBookTextofAtom) text.getAtomView()).getView());
	}

	/** What the view draws now; sizes gets each drawText call's text size. */
	private String draw(View view)
	{
		// Clearing first makes each result cover only this draw.
		drawn.setLength(0);
		sizes.clear();
		view.draw(recorder);
		return drawn.toString();
	}

	@Test
	public void typingFromThePageOpenDrawsTheTextGrowing() throws Exception
	{
		final EBookText text = open("TextTyping", 0);
		// the drawn length at each frame, as the screen would show it
		final List<Integer> lengths = new ArrayList<Integer>();
		// Each frame measures what the text draws and reposts itself, for at most 300 frames, so
		// the lengths trace the animation as it runs.
		Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback()
		{
			@Override
			public void doFrame(long lFrameTime)
			{
				lengths.add(draw(text).replace("|", "").length());
				if (lengths.size() < 300) Choreographer.getInstance().postFrameCallback(this);
			}
		});
		// Three seconds of main-looper time run the frame callbacks and the animation to its end.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// 12 characters: the 11 of "Hello world" plus the paragraph's line break.
		int full = "Hello world\n".length();
		boolean partway = false;
		// True once any frame drew between 1 and 11 characters, that is, text part way typed.
		for (int n : lengths) partway |= n > 0 && n < full;
		assertTrue(lengths.toString(), partway);
		assertEquals(full, draw(text).replace("|", "").length());
	}

	@Test
	public void clickedWaveDrawsLettersUntilDoneThenTheText() throws Exception
	{
		EBookText text = open("TextWave", 100);
		// The click starts the trigger-100 wave.
		text.getTextAtom().getView().performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// During the wave each letter is its own drawText call, hence the '|' after each.
		assertTrue(draw(text).startsWith("H|e|l|l|o| |w|"));
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		// the click's masking ends with the 100 ms voice
		waitForMaskingEnd(text);
		// The first draw after the wave is discarded; only the next one is checked to be a single
		// whole-text call.
		draw(text);
		assertEquals("Hello world\n|", draw(text));
	}

	@Test
	public void clickedWaveOnAFigureShowsItsLettersThenTheTextAtItsSize() throws Exception
	{
		// A figure with the same RTF, opened with a click-triggered wave.
		EBookFigureOfAtom figure = (EBookFigureOfAtom) open("TextWave", 100, true).getAtomView();
		ShadowLooper.idleMainLooper();
		assertEquals("Hello world\n|", draw(figure.getRTFView()));
		// The figure's text size before any animation, compared with the size after the wave.
		float size = sizes.get(0);
		assertTrue(size > 0);
		figure.getRTFView().performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// the wave's start puts up a new text view
		View view = figure.getRTFView();
		assertTrue(draw(view).startsWith("H|e|l|l|o| |w|"));
		// No letter is drawn with a zero text size.
		assertFalse(sizes.contains(0f));
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		draw(view);
		assertEquals("Hello world\n|", draw(view));
		// Exactly one drawText call after the wave, at the size the figure had before it.
		assertEquals(Collections.singletonList(size), sizes);
	}

	@Test
	public void maskingMarksEachWordInItsTime() throws Exception
	{
		// No animation; the click alone starts masking the words.
		EBookText text = open(null, 0);
		text.getTextAtom().getView().performClick();
		List<WordText> words = ((RichTextAtomView) text.getTextAtom().getView()).getlineTexts().get(0).getWordTexts();
		// Each UI tick of the masking thread is 10 ms of masking time.
		tickUntil(words.get(0));
		// Word 0 is the current object while word 1 is not yet.
		assertFalse(words.get(1).isCurrentAnimationObject());
		tickUntil(words.get(1));
		assertFalse(words.get(0).isCurrentAnimationObject());
		// The voice starts 100 ms after the click; its end ends the masking.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		waitForMaskingEnd(text);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void outlineIsDrawnAtTheViewScale() throws Exception
	{
		EBookText text = open(null, 0);
		// m_bPenFill is private, so it is turned on by reflection to make the view draw the
		// rectangle the recorder catches.
		Field pen = LookAttrib.class.getDeclaredField("m_bPenFill");
		pen.setAccessible(true);
		pen.set(text.getAttrib(), true);
		// Both scales are static; the view is built and drawn at 2 and they are put back to 1
		// before asserting so they don't stay at 2.
		GraphicLib.s_fScale = GraphicLib.s_fScaleY = 2;
		draw(new EBookTextofAtom(text.getTextAtom().getContext(), text).getView());
		GraphicLib.s_fScale = GraphicLib.s_fScaleY = 1;
		// the 200 x 50 atom at scale 2
		assertEquals(new RectF(0, 0, 400, 100), outline);
	}

	private static void waitForMaskingEnd(EBookText text) throws InterruptedException
	{
		// Polls for at most 200 × 5 ms, about one second, without idling the looper, as the
		// masking thread ends the masking.
		for (int n = 0; n < 200 && text.isMaskingAnimation(); n++)
		{
			Thread.sleep(5);
		}
		assertFalse(text.isMaskingAnimation());
	}

	private static void tickUntil(WordText word) throws InterruptedException
	{
		// Each round sleeps 5 ms for the masking thread and then idles the main looper so its
		// posted UI ticks run, giving up after 300 rounds.
		for (int n = 0; n < 300 && !word.isCurrentAnimationObject(); n++)
		{
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
		// The failure message is the word's text.
		assertTrue(word.getWordTexts(), word.isCurrentAnimationObject());
	}
}
