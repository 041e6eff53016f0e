package com.bralador.pqbos.topanimation.animation.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Transformation;

import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
		assertTrue(typing.isDone());
	}
}
