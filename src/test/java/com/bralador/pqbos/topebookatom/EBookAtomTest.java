/*
 * Robolectric tests that write a model file with e-book atoms, open it with LightJDoc into an
 * activity's layout, and check the views, images, voices, speech and downloads they produce. setUp
 * starts the writer and puts a 4-pixel a.png in the project; each test appends its page, and open
 * closes the writer. So open is called once per test, after the model is complete. Scales are 2
 * across and 3 down unless a test changes them, so a model rectangle x,y,w,h is expected as
 * margins 2x, 3y and size 2w by 3h.
 */
package com.bralador.pqbos.topebookatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;
import com.bralador.pqbos.topebookatom.control.EBookFigureOfAtom;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.topebookatom.control.EBookVoiceofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.ModelFileWriter;
import com.bralador.pqcore.topapp.CVariantX;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EBookAtomTest
{
	private static final String RTF = "{\\rtf1{\\fonttbl{\\f0 Arial;}}\\f0 Hello world\\par}";

	private Activity activity;
	private FrameLayout layout;
	private File proj;
	private ModelFileWriter w;
	private LightJDoc doc;

	@Before
	public void setUp() throws Exception
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		activity.setContentView(layout);
		ContextApplication.getInstance().setActivityContext(activity);
		// Different scales let the tests tell horizontal from vertical scaling: x 10 gives
		// leftMargin 20, y 20 gives topMargin 60.
		GraphicLib.s_fScale = 2f;
		GraphicLib.s_fScaleY = 3f;
		proj = new File(FileLib.getProjectPath("proj"));
		proj.mkdirs();
		png(new File(proj, "a.png"), 4);
		w = new ModelFileWriter(new File(proj, "proj.pqm"), "__CAtom", 105, "__CAttrib", 137, "__CEBookAttrib", 104);
		w.i(1);
	}

	/**
	 * Writes a blank square PNG; the sides used (4, 6, 8) tell later which file an image view
	 * loaded.
	 */
	private static void png(File f, int size) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private Atom open(String var) throws Exception
	{
		// The writer is closed here, so each test writes all its atoms first and opens once.
		w.close();
		doc = new LightJDoc(activity, new File(proj, "proj.pqm").getPath(), new EnvironmentInfo("proj"));
		assertTrue(doc.open(layout));
		return doc.getAtomByVarName(var);
	}

	private void voice(String var, int x, int y, String sound, String select) throws Exception
	{
		// A 20 x 20 voice atom; select names the atom whose text it speaks, as the tests with "t"
		// show.
		w.atom("EBookVoice", var, x, y, 20, 20, -1, false).exAtt().s(sound).bytes(new byte[] {1, 2}).s(select);
	}

	private static MediaPlayer player(Object owner)
	{
		// Reads the private m_objPlayer field by reflection, on whichever object is passed.
		return ReflectionHelpers.getField(owner, "m_objPlayer");
	}

	private static void media(String path)
	{
		// A 500 ms duration, which ShadowMediaPlayer needs before it can prepare the path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	private static void idle(long ms)
	{
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void eachAtomKindShowsInItsRectangle() throws Exception
	{
		// Present beforehand, unlike the owl.gif of the download test.
		File avatar = new File(Environment.getExternalStorageDirectory(), "bralador/avatar/f/cat.gif");
		avatar.getParentFile().mkdirs();
		png(avatar, 4);
		// Five atoms on the page: text, image, figure, avatar and voice.
		w.i(5).text("t", 10, 20, 100, 50, RTF, "<Section/>", "", new byte[0], new double[0]);
		w.image("i", 120, 20, 40, 40, -1, "a.png", 0, "", null);
		w.figure("f", 10, 100, 80, 40, 1, RTF);
		w.atom("EBookAvatarImage", "av", 100, 100, 30, 30, -1, false).exAtt().i(-1).s("x\\cat.gif").b(true).b(false).b(false);
		w.i(1, 0, 0, 0, 32, 0, 0, 0, 0, 30, 30).b(false).b(false).b(false).i(0).i(0x20001).s("f");
		voice("v", 150, 100, "", "");
		w.i(0).i(0);
		open("t");
		Object[][] expect = {{"t", EBookTextofAtom.class, 10, 20, 100, 50}, {"i", EBookImageofAtom.class, 120, 20, 40, 40},
				{"f", EBookFigureOfAtom.class, 10, 100, 80, 40}, {"av", EBookAvatarofAtom.class, 100, 100, 30, 30},
				{"v", EBookVoiceofAtom.class, 150, 100, 20, 20}};
		// Each atom's view must be of its kind, sit directly in the layout and have its rectangle
		// scaled 2 across and 3 down.
		for (Object[] e : expect)
		{
			View view = doc.getAtomByVarName((String) e[0]).getAtomView();
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
			assertEquals(e[1], view.getClass());
			assertEquals(layout, view.getParent());
			assertEquals(2 * (int) e[2], lp.leftMargin);
			assertEquals(3 * (int) e[3], lp.topMargin);
			assertEquals(2 * (int) e[4], lp.width);
			assertEquals(3 * (int) e[5], lp.height);
		}
		// The image view shows a.png, 4 pixels wide.
		assertEquals(4, ((BitmapDrawable) ((EBookImageofAtom) doc.getAtomByVarName("i").getAtomView()).getImageView().getDrawable()).getBitmap().getWidth());
		// The figure's voice text is its RTF's plain text with the paragraph's line break.
		assertEquals("Hello world\n", doc.getAtomByVarName("f").getTextForVoice());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void speechBalloonTailOutsideGrowsTheAtomAndIsDrawn() throws Exception
	{
		// Scale 1 so atom units equal pixels in the drawn bitmap.
		GraphicLib.s_fScale = GraphicLib.s_fScaleY = 1f;
		w.i(1);
		w.figure("b", 100, 100, 200, 80, 9, RTF, -30, 120);
		w.i(0).i(0);
		EBookFigure atom = (EBookFigure) open("b");
		doc.showPage(1); // shown anew: it grows from the file's rectangle again, not from the grown one
		// The file's 200 x 80 at 100,100 grows 30 to the left (x 70, width 230) and to a height of
		// 120 so the tail fits.
		assertEquals("70,100,230,120", atom.getRect().getX() + "," + atom.getRect().getY() + ","
				+ atom.getRect().getWidth() + "," + atom.getRect().getHeight());
		assertEquals(230, ((FrameLayout.LayoutParams) atom.getAtomView().getLayoutParams()).width);
		// A bitmap of the grown size, with the view laid out at it, so pixels can be checked in
		// view coordinates.
		Bitmap bitmap = Bitmap.createBitmap(230, 120, Bitmap.Config.ARGB_8888);
		View view = atom.getAtomView();
		view.layout(0, 0, 230, 120);
		view.draw(new Canvas(bitmap));
		assertEquals(0xFFFF0000, bitmap.getPixel(130, 40)); // body
		assertEquals(0xFFFF0000, bitmap.getPixel(39, 96));  // tail towards (0, 120)
		assertEquals(0, bitmap.getPixel(10, 10));           // grown part outside body and tail
	}

	@Test
	public void imageClickPlaysVoiceAnimationScriptAndGif() throws Exception
	{
		media(new File(FileLib.getTempDir(), "c.mp3").getPath());
		new FileOutputStream(new File(proj, "g.gif")).close();
		// Image i carries a sound, a gif and 5, the index its script is written under; image j is
		// only the script's target.
		w.i(2).image("i", 0, 0, 40, 40, 5, "g.gif", 0x20001, "snd\\c.mp3", new byte[] {1}).image("j", 50, 0, 40, 40, -1, "a.png", 0, "", null);
		// A FadeInOut on i with trigger 100, started by the click.
		w.i(1).animation("FadeInOut", "i", 100, 0, 300, 1, false, 0, 1, 0, "", 2000, "", "").i(1);
		// Script 5 / 53 moves j to 1,2,3,4.
		w.i(1).script(5, 53, 1).action("j", 286, "1,2,3,4", false);
		EBookImage image = (EBookImage) open("i");
		EBookImageofAtom view = (EBookImageofAtom) image.getAtomView();
		assertFalse(view.getGifImageView().isPlaying());
		// One click starts the gif, runs the script and starts the animation, all before any
		// looper idle.
		view.performClick();
		assertTrue(view.getGifImageView().isPlaying());
		assertEquals(1, doc.getAtomByVarName("j").getRect().getX());
		assertNotNull(view.getAnimation());
		// After 100 ms the image's voice is playing.
		idle(100);
		assertTrue(player(image).isPlaying());
		// ASSERT makes any player call in a wrong state fail the test, so restartAudioPlay is
		// checked to use only calls valid while playing.
		Shadows.shadowOf(player(image)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		image.restartAudioPlay();
		assertTrue(player(image).isPlaying());
	}

	@Test
	public void imageProperty203LoadsProjectImagesOnly() throws Exception
	{
		// b.png (6 px) inside the project and out.png (8 px) in the folder above it.
		png(new File(proj, "b.png"), 6);
		png(new File(proj.getParentFile(), "out.png"), 8);
		w.i(1).image("i", 0, 0, 40, 40, -1, "a.png", 0, "", null).i(0).i(0);
		Atom image = open("i");
		EBookImageofAtom view = (EBookImageofAtom) image.getAtomView();
		// Property 203 with the @path: prefix loads b.png and returns 0.
		assertEquals(0, image.setProperty(203, null, new CVariantX("@path:b.png")));
		assertEquals(6, ((BitmapDrawable) view.getImageView().getDrawable()).getBitmap().getWidth());
		// A path leading out of the project loads nothing: the image stays 6 pixels wide.
		image.setProperty(203, null, new CVariantX("../out.png"));
		assertEquals(6, ((BitmapDrawable) view.getImageView().getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void voicePlaysAndStopsItsFileAndGivesTheNamedAtomsText() throws Exception
	{
		String path = FileLib.getProjectPath("proj") + "/snd/w.mp3";
		media(path);
		w.i(2).text("t", 0, 0, 100, 50, RTF, "<Section/>", "", new byte[0], new double[0]);
		voice("v", 0, 60, "", "t");
		w.i(0).i(0);
		EBookVoice voice = (EBookVoice) open("v");
		// The voice's text comes from atom "t", without the trailing line break.
		assertEquals("Hello world", voice.getTTSVoice());
		// The upper-case prefix and backslash still resolve to the project's snd/w.mp3, as the
		// data-source check below shows.
		voice.setProperty(203, null, new CVariantX("@PATH:snd\\w.mp3"));
		EBookVoiceofAtom view = (EBookVoiceofAtom) voice.getAtomView();
		// Plays through the view's player, not one on the atom.
		voice.playWaveStream(0, null);
		assertTrue(player(view).isPlaying());
		assertEquals(DataSource.toDataSource(path), Shadows.shadowOf(player(view)).getDataSource());
		// Stopping leaves both the player and the view not playing.
		voice.StopWaveStream(0, null);
		assertFalse(player(view).isPlaying());
		assertFalse(view.isPlaying());
		// A long press is consumed: no click follows it.
		assertTrue(view.performLongClick());
		EBookText text = (EBookText) doc.getAtomByVarName("t");
		// The text atom's edit view consumes its long press too.
		assertTrue(text.m_wndEdit.getView().performLongClick());
		text.initAudioPlay(path);
		// The same ASSERT check as for the image, here for the text atom's player.
		Shadows.shadowOf(player(text)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		text.restartAudioPlay();
		assertTrue(player(text).isPlaying());
	}

	@Test
	public void missingAvatarIsDownloadedOffTheMainThreadThenShown() throws Exception
	{
		// A local HTTP server on a free port answers every path with the six bytes "GIF89a".
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 6);
			ex.getResponseBody().write("GIF89a".getBytes());
			ex.close();
		});
		server.start(); // the avatar host, as this machine's proxy
		// Plain HTTP goes through this server as proxy, so the avatar request is answered locally
		// whatever its host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			w.i(1).atom("EBookAvatarImage", "av", 0, 0, 30, 30, -1, false).exAtt().i(-1).s("x\\owl.gif").b(true).b(false).b(false);
			w.i(1, 0, 0, 0, 32, 0, 0, 0, 0, 30, 30).b(false).b(false).b(false).i(0).i(0x20001).s("f").i(0).i(0);
			View image = ((ViewGroup) open("av").getAtomView()).getChildAt(0);
			assertNull(image.getTag()); // the page opened without waiting for the download
			// Polls up to 100 × 50 ms, idling the looper each time so the download's posted result
			// can run on the main thread.
			for (int i = 0; i < 100 && image.getTag() == null; i++)
			{
				Thread.sleep(50);
				idle(0);
			}
			// The view's tag then holds the downloaded owl.gif.
			assertEquals("owl.gif", ((File) ReflectionHelpers.getField(image.getTag(), "model")).getName());
		} finally {
			// Cleared in finally so the proxy never outlives this test, even when an assertion
			// fails.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void voiceWithoutSoundSpeaksTheNamedAtomsTextAndItsEndEndsTheAnimation() throws Exception
	{
		w.i(2).text("t", 0, 0, 100, 50, RTF, "<Section/>", "", new byte[0], new double[0]);
		voice("v", 0, 60, "", "t");
		// A FadeInOut on t with trigger 100, naming the voice "v".
		w.i(1).animation("FadeInOut", "t", 100, 0, 300, 0, false, 0, 1, 1, "", 2000, "", "v").i(1).i(0);
		EBookVoice voice = (EBookVoice) open("v");
		View view = voice.getAtomView();
		doc.getAtomByVarName("t").PlayAnimation(100);
		idle(0);
		ShadowTextToSpeech tts = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Reports a successful init by hand, after which the voice speaks.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Hello world", tts.getLastSpokenText());
		voice.StopWaveStream(0, null);
		// Stopping the voice stops the speech.
		assertTrue(tts.isStopped());
		doc.getAtomByVarName("t").PlayAnimation(100);
		idle(10); // the speech's end moves to page 1: shown anew, with a new voice button
		// A new view object, so the page was rebuilt.
		assertFalse(view == voice.getAtomView());
	}
}
