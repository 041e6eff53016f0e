/*
 * Builds small models with ModelFileWriter and opens them in a LightJDoc on a FrameLayout inside a
 * plain Activity. It then checks what playing an atom's animation does to views, atom rectangles,
 * the current page, speech, avatar GIFs and sound. Time moves only through the main looper's clock
 * in idle, or in 10 ms steps in frames while the choreographer is paused, so each assert reads
 * state at a known moment. open closes the writer before LightJDoc reads the file, so the model
 * must be completely written before open is called.
 */
package com.bralador.pqbos.topanimation.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.topebookatom.control.EBookVoiceofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.ModelFileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimationCoreTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;
	private FrameLayout layout;
	private File model;
	private final String png = "a.png";
	private LightJDoc doc;

	@Before
	public void setUp() throws Exception
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		activity.setContentView(layout);
		// A scale of 1 makes view pixels equal model coordinates, so translations and margins can
		// be compared directly with the numbers in the model.
		GraphicLib.s_fScale = GraphicLib.s_fScaleY = 1f;
		model = tmp.newFile("m.pqm");
	}

	private ModelFileWriter writer() throws IOException
	{
		// Every model in this class is written with the same class names and numbers.
		return new ModelFileWriter(model, "__CAtom", 105, "__CAttrib", 137, "__CEBookAttrib", 102);
	}

	private Atom open(ModelFileWriter w, String var) throws IOException
	{
		w.close();
		doc = new LightJDoc(activity, model.getPath(), new EnvironmentInfo("proj"));
		assertTrue(doc.open(layout));
		// Runs work posted while opening, such as an animation with trigger 0 that starts with the
		// page, before the atom is looked up.
		idle(0);
		return doc.getAtomByVarName(var);
	}

	/** A fade of the target with fade type, major type, play count, move page and TTS text (TTS speed 500 = 2.0x). */
	private ModelFileWriter fade(ModelFileWriter w, String target, int trigger, int count, int major, int type, int move, String tts) throws IOException
	{
		// The duration is fixed at 300 ms, so idle(300) reaches the end of each fade.
		return w.animation("FadeInOut", target, trigger, 0, 300, count, false, major, 1, move, tts, 500, "", "").i(type);
	}

	private static void idle(long ms)
	{
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Paused choreographer: a frame at every 10 ms step. */
	private static void frames(long ms)
	{
		// One idle per 10 ms step gives a paused choreographer one frame per step, so frames(500)
		// runs 50 frames.
		for (long t = 0; t < ms; t += 10)
		{
			idle(10);
		}
	}

	@Test
	public void fadeInShowsAHiddenAtomAndFadeOutHidesAtTheEnd() throws Exception
	{
		ModelFileWriter w = writer().i(1).i(5).image("a", 0, 0, 10, 10, -1, png, true).image("b", 20, 0, 10, 10, -1, png)
				.image("m1", 40, 0, 10, 10, -1, png, true).image("m2", 60, 0, 10, 10, -1, png);
		// Group g lists m1 and m2 as its members.
		w.atom("EBookAnimationGroupAtom", "g", 40, 0, 30, 10, -1, false).exAtt().i(2).s("m1").s("m2").i(3);
		// a fades in (major 0, type 1). b and the group g fade out (major 2, type 2).
		fade(fade(fade(w, "a", 100, 1, 0, 1, 0, ""), "b", 100, 1, 2, 2, 0, ""), "g", 100, 1, 2, 2, 0, "").i(0);
		Atom a = open(w, "a");
		assertEquals(View.INVISIBLE, a.getAtomView().getVisibility());
		assertEquals(View.INVISIBLE, doc.getAtomByVarName("m1").getAtomView().getVisibility());
		for (String var : new String[] {"a", "b", "g"})
		{
			doc.getAtomByVarName(var).PlayAnimation(100);
		}
		// Playing shows every target at once, including the hidden a and the hidden member m1,
		// before any time passes.
		for (String var : new String[] {"a", "b", "m1", "m2"})
		{
			assertEquals(var, View.VISIBLE, doc.getAtomByVarName(var).getAtomView().getVisibility());
		}
		idle(300);
		assertEquals(View.VISIBLE, a.getAtomView().getVisibility());
		// When the 300 ms are up, each fade-out ends in GONE: on b, on the group and on each
		// member. The fade-in leaves a visible.
		for (String var : new String[] {"b", "m1", "m2", "g"})
		{
			assertEquals(var, View.GONE, doc.getAtomByVarName(var).getAtomView().getVisibility());
		}
	}

	/** A 1000 ms custom path of "a" through (125,125), (325,125) and (325,225), played count times. */
	private Atom path(int count) throws IOException
	{
		// Frames follow the clock, so the move can be seen half way.
		ShadowChoreographer.setPaused(true);
		ModelFileWriter w = writer().i(1).i(1).image("a", 100, 100, 50, 50, -1, png).i(1);
		w.animation("CustomPath", "a", 100, 0, 500, count, false, 0, 1, 0, "", 2000, "", "");
		// The points are atom centres. The atom at (100,100) with size 50 has its centre at
		// (125,125), so ending at (325,225) puts its corner at (300,200).
		Atom a = open(w.i(30).b(false).b(false).i(3, 125, 125, 325, 125, 325, 225).i(0), "a");
		a.PlayAnimation(100);
		return a;
	}

	@Test
	public void customPathMovesTheAtomThroughItsPointsAndWritesItsRectangleBack() throws Exception
	{
		Atom a = path(1);
		// Each leg takes the same time whatever its length. The 200-pixel first leg ends at 500
		// ms, so X has moved 200 and Y has not moved yet. The tolerances allow for frame steps.
		frames(500);
		// Half way is the middle point.
		assertEquals(200, a.getAtomView().getTranslationX(), 15);
		assertEquals(0, a.getAtomView().getTranslationY(), 8);
		frames(650);
		// At the end, the movement is written into the rectangle and the left margin, and the
		// view's translation goes back to 0.
		assertEquals("300,200", a.getRect().getX() + "," + a.getRect().getY());
		assertEquals(0, a.getAtomView().getTranslationX(), 0);
		assertEquals(300, ((FrameLayout.LayoutParams) a.getAtomView().getLayoutParams()).leftMargin);
	}

	@Test
	public void customPathPlayedTwiceEndsAfterItsSecondPass() throws Exception
	{
		Atom a = path(2);
		frames(1500);
		// After 1500 ms the second pass is half way. The rectangle still holds the start, because
		// only the last pass writes it back, and X is shifted by 200 again.
		assertEquals("100,100", a.getRect().getX() + "," + a.getRect().getY());
		assertEquals(200, a.getAtomView().getTranslationX(), 15);
		frames(650);
		assertEquals("300,200", a.getRect().getX() + "," + a.getRect().getY());
		assertEquals(0, a.getAtomView().getTranslationX(), 0);
	}

	@Test
	public void delayedGroupFadeHidesItsMembersAfterTheFadeAndEndsOnce() throws Exception
	{
		ModelFileWriter w = writer().i(3).i(3).image("m1", 0, 0, 10, 10, -1, png).image("m2", 20, 0, 10, 10, -1, png);
		w.atom("EBookAnimationGroupAtom", "g", 0, 0, 30, 10, -1, false).exAtt().i(2).s("m1").s("m2").i(1);
		// Move -1 goes to the next page. If the animation ended twice the doc would go on to page
		// 3, so being on page 2 shows it ended once. At 300 ms the members are still visible.
		w.animation("FadeInOut", "g", 100, 1, 300, 1, false, 2, 1, -1, "", 2000, "", "").i(2).i(0);
		w.i(1).image("p2", 0, 0, 10, 10, -1, png).i(0).i(0).i(1).image("p3", 0, 0, 10, 10, -1, png).i(0).i(0);
		Atom m1 = open(w, "m1");
		doc.getAtomByVarName("g").PlayAnimation(100);
		idle(300);
		assertEquals(View.VISIBLE, m1.getAtomView().getVisibility());
		idle(1000);
		assertEquals(View.GONE, m1.getAtomView().getVisibility());
		assertEquals(2, doc.getCurrentPage());
	}

	@Test
	public void ttsSpeaksTheTextAtTheMappedSpeedAndEndsTheAnimation() throws Exception
	{
		// Play count 0: only the speech's end can move the page.
		ModelFileWriter w = writer().i(2).i(1).image("a", 0, 0, 10, 10, -1, png).i(1);
		// Move -1 takes the doc from page 1 to page 2 once the speech ends.
		fade(w, "a", 100, 0, 0, 1, -1, "Hello\nworld").i(0).i(1).image("b", 0, 0, 10, 10, -1, png).i(0).i(0);
		open(w, "a").PlayAnimation(100);
		idle(0);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Asked before the engine is bound: spoken once it is.
		assertNull(shadowOf(tts).getLastSpokenText());
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Hello world", shadowOf(tts).getLastSpokenText());
		// The engine's parameter Bundle is private, so it is read by reflection.
		assertEquals(200, ((Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt("rate"));
		idle(10);
		assertEquals(2, doc.getCurrentPage());
	}

	@Test
	public void movePageGoesToTheNumberedPreviousAndNextPage() throws Exception
	{
		ModelFileWriter w = writer().i(3);
		// Trigger 0 starts p1's fade as the page opens. Move 3 then jumps straight to page 3.
		fade(w.i(1).image("p1", 0, 0, 10, 10, -1, png).i(1), "p1", 0, 1, 0, 1, 3, "").i(0);
		fade(w.i(1).image("p2", 0, 0, 10, 10, -1, png).i(1), "p2", 100, 1, 0, 1, -1, "").i(0);
		// Move -2 goes back to page 2. There p2's move -1 goes forward to page 3 again, as the
		// final assert shows.
		fade(w.i(1).image("p3", 0, 0, 10, 10, -1, png).i(1), "p3", 100, 1, 0, 1, -2, "").i(0);
		open(w, "p1");
		idle(300);
		assertEquals(3, doc.getCurrentPage());
		// p3's view hangs on the shared layout, so page 3 is really the one shown.
		assertEquals(layout, doc.getAtomByVarName("p3").getAtomView().getParent());
		doc.getAtomByVarName("p3").PlayAnimation(100);
		idle(300);
		assertNotNull(doc.getAtomByVarName("p2"));
		doc.getAtomByVarName("p2").PlayAnimation(100);
		idle(300);
		assertEquals(3, doc.getCurrentPage());
	}

	@Test
	public void avatarAnimationSwapsTheAvatarsGif() throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "bralador/avatar/f");
		dir.mkdirs();
		new File(dir, "cat.gif").createNewFile();
		new File(dir, "dog.gif").createNewFile();
		ModelFileWriter w = writer().i(1).i(1).atom("EBookAvatarImage", "av", 0, 0, 10, 10, -1, false).exAtt();
		// The stored path is x\cat.gif, but the view's model file is cat.gif, the last part of
		// that path.
		w.i(-1).s("x\\cat.gif").b(true).b(false).b(false).i(1, 0, 0, 0, 32, 0, 0, 0, 0, 10, 10).b(false).b(false).i(0x20001).s("f");
		// The animation names the avatar dog. Playing it changes both the attribute's avatar name
		// and the view's GIF to dog.gif.
		w.i(1).animation("FadeInOut", "av", 100, 0, 300, 1, false, 0, 1, 0, "", 2000, "dog", "").i(1).i(0);
		EBookAvatarImage av = (EBookAvatarImage) open(w, "av");
		View image = ((ViewGroup) av.getAtomView()).getChildAt(0);
		// The tag's private model field is read by reflection. Its File names the GIF shown.
		assertEquals("cat.gif", ((File) ReflectionHelpers.getField(image.getTag(), "model")).getName());
		av.PlayAnimation(100);
		idle(0);
		assertEquals("dog", ((EBookAvatarImageAttrib) av.getAttrib()).getAvatarName());
		assertEquals("dog.gif", ((File) ReflectionHelpers.getField(image.getTag(), "model")).getName());
	}

	@Test
	public void soundAnimationPlaysItsVoiceAndEndsWhenItStops() throws Exception
	{
		// Robolectric's media player needs media info for the exact path it is given. a.mp3 under
		// the temp dir is registered with a length of 500 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(FileLib.getTempDir(), "a.mp3").getPath()),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		ModelFileWriter w = writer().i(2).i(2).image("a", 0, 0, 10, 10, -1, png);
		w.atom("EBookVoice", "v", 20, 0, 10, 10, -1, false).exAtt().s("snd/a.mp3").bytes(new byte[] {1, 2}).s("");
		// The animation's last argument, v, ties voice v to a's fade. Play count 0 leaves the
		// sound's end as the only thing that moves on, and move -1 then goes to page 2.
		w.i(1).animation("FadeInOut", "a", 100, 0, 300, 0, false, 0, 1, -1, "", 2000, "", "v").i(1).i(0);
		w.i(1).image("b", 0, 0, 10, 10, -1, png).i(0).i(0);
		open(w, "a").PlayAnimation(100);
		idle(0);
		EBookVoiceofAtom voice = (EBookVoiceofAtom) doc.getAtomByVarName("v").getAtomView();
		assertTrue(voice.isPlaying());
		// Leaving the page stops the sound: no end, no page move.
		doc.showPage(1);
		assertFalse(voice.isPlaying());
		// Waiting past the sound's 500 ms length shows that a stopped sound never ends the
		// animation.
		idle(600);
		assertEquals(1, doc.getCurrentPage());
		// Played again on page 1, the sound runs its 500 ms, and its end moves the doc to page 2.
		doc.getAtomByVarName("a").PlayAnimation(100);
		idle(600);
		assertEquals(2, doc.getCurrentPage());
	}
}
