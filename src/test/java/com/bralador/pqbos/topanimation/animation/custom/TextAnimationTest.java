package com.bralador.pqbos.topanimation.animation.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.WordText;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.ModelFileWriter;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TextAnimationTest
{
	private int frames;

	@Test
	public void textWaveDrawsTheLettersOnAMovingWaveUntilDone()
	{
		LineText line = new LineText();
		line.addText("ab", true);
		line.addPaint(new Paint());
		line.setLineHeight(30);
		line.setFontSize(12);
		final List<Float> ys = new ArrayList<Float>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888))
		{
			@Override
			public void drawText(String text, float x, float y, Paint paint)
			{
				ys.add(y);
			}
		};
		EBookText atom = new EBookText()
		{
			@Override
			public void invalidate()
			{
				frames++;
			}
		};
		TextWaveAnimation wave = new TextWaveAnimation();
		List<LineText> lines = Collections.singletonList(line);
		Rectangle rect = new Rectangle(0, 0, 100, 40);
		wave.playAnimation(canvas, lines, rect, null, atom);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		wave.playAnimation(canvas, lines, rect, null, atom);
		assertEquals(4, ys.size());
		assertNotEquals(ys.get(0), ys.get(2));
		assertNotEquals(ys.get(0), ys.get(1));
		assertFalse(wave.isDone());
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		wave.playAnimation(canvas, lines, rect, null, atom);
		assertTrue(wave.isDone());
		assertEquals(30f, ys.get(5), 0.01f);
		assertEquals(3, frames);
	}

	@Test
	public void typingShowsOneMoreCharacterAtATime()
	{
		Atom atom = new Atom();
		atom.setValue("Hello");
		TextTypingAnimation typing = new TextTypingAnimation(atom);
		typing.setStartTime(0);
		Transformation t = new Transformation();
		typing.getTransformation(0, t);
		assertEquals("", atom.getValue());
		typing.getTransformation(450, t);
		assertEquals("He", atom.getValue());
		typing.getTransformation(1000, t);
		assertEquals("Hello", atom.getValue());
	}

	@Test
	public void maskingMarksEachWordInItsTime() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout layout = new FrameLayout(activity);
		activity.setContentView(layout);
		ContextApplication.getInstance().setActivityContext(activity);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(FileLib.getTempDir(), "t.mp3").getPath()),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		File model = new File(FileLib.getProjectPath("proj"), "proj.pqm");
		model.getParentFile().mkdirs();
		ModelFileWriter w = new ModelFileWriter(model, "__CAtom", 105, "__CAttrib", 137, "__CEBookAttrib", 104);
		w.i(1).i(1).text("t", 0, 0, 200, 50, "{\\rtf1{\\fonttbl{\\f0 Arial;}}\\f0 Hello world\\par}", "<Section/>", "snd/t.mp3", new byte[] {1},
				new double[] {0, 1, 1, 2}, "Hello", "world").i(0).i(0).close();
		LightJDoc doc = new LightJDoc(activity, model.getPath(), new EnvironmentInfo("proj"));
		doc.open(layout);
		EBookText text = (EBookText) doc.getAtomByVarName("t");
		text.getTextAtom().getView().performClick();
		List<WordText> words = ((RichTextAtomView) text.getTextAtom().getView()).getlineTexts().get(0).getWordTexts();
		// Each UI tick of the masking thread is 10 ms of masking time.
		tickUntil(words.get(0));
		assertFalse(words.get(1).isCurrentAnimationObject());
		tickUntil(words.get(1));
		assertFalse(words.get(0).isCurrentAnimationObject());
		// The voice starts 100 ms after the click; its end ends the masking.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		for (int n = 0; n < 200 && text.isMaskingAnimation(); n++)
		{
			Thread.sleep(5);
		}
		assertFalse(text.isMaskingAnimation());
	}

	private static void tickUntil(WordText word) throws InterruptedException
	{
		for (int n = 0; n < 300 && !word.isCurrentAnimationObject(); n++)
		{
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(word.getWordTexts(), word.isCurrentAnimationObject());
	}
}
