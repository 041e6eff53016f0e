/*
 * Robolectric tests that write a model of image pages, open it with LightJDoc, and check property
 * 286 (an atom's rectangle as "x,y,w,h"), how scripts of actions run and what they return, and a
 * drop that runs the page's drop script. Page 1 carries three scripts: one of valid moves, one
 * whose first two actions cannot be carried out, and one using %1 and %2 for the dragged and
 * target atoms. Scales are 2 across and 3 down, so rectangles set in the model show in layout
 * parameters doubled and tripled.
 */
package com.bralador.pqbos.toplight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.widget.FrameLayout;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class LightJDocTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;
	private FrameLayout layout;

	@Before
	public void setUp() throws Exception
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		activity.setContentView(layout);
		GraphicLib.s_fScale = 2f;
		GraphicLib.s_fScaleY = 3f;
	}

	/** Pages of images "p<page>a" and "p<page>b"; page 1 has scripts on index 5 / event 53 and -1 / 46. */
	private LightJDoc open(int pages) throws Exception
	{
		File model = tmp.newFile("m.pqm");
		ModelFileWriter w = new ModelFileWriter(model, "__CAtom", 105, "__CAttrib", 137, "__CEBookAttrib", 102);
		w.i(pages);
		for (int p = 1; p <= pages; p++)
		{
			// Image "a" at 10,20, 100 x 50, under script index 5; "b" at 200,20, 40 x 40, under
			// -1.
			w.i(2).image("p" + p + "a", 10, 20, 100, 50, 5, "a.png").image("p" + p + "b", 200, 20, 40, 40, -1, "a.png");
			w.i(0);
			// Only page 1 gets scripts; later pages write an empty count.
			if (p > 1)
			{
				w.i(0);
				continue;
			}
			w.i(3);
			// Index 5, event 53: move p1b twice, then resize p1a in an action marked true.
			w.script(5, 53, 3).action("p1b", 286, "1,2,3,4", false).action("p1b", 286, "5,6,7,8", false)
					.action("p1a", 286, "0,0,9,9", true);
			// Index 7: a malformed value, an unknown atom, then a valid move.
			w.script(7, 53, 3).action("p1b", 286, "bad", false).action("nobody", 286, "1,1,1,1", false)
					.action("p1b", 286, "7,7,7,7", false);
			// Index -1, event 46: the drop script.
			w.script(-1, 46, 2).action("%1", 286, "3,4,5,6", false).action("%2", 286, "7,7,9,9", false);
		}
		w.close();
		LightJDoc doc = new LightJDoc(activity, model.getPath(), new EnvironmentInfo("proj"));
		assertTrue(doc.open(layout));
		return doc;
	}

	private FrameLayout.LayoutParams params(Atom atom)
	{
		return (FrameLayout.LayoutParams) atom.getAtomView().getLayoutParams();
	}

	@Test
	public void property286ReadsAndMovesAnAtom() throws Exception
	{
		Atom atom = open(1).getAtomByVarName("p1b");
		CVariantX value = new CVariantX();
		assertEquals(0, atom.getProperty(286, null, value));
		// Read in model units, unscaled.
		assertEquals("200,20,40,40", value.toStringX());
		assertEquals(0, atom.setProperty(286, null, new CVariantX("30,40,50,60")));
		// 30 × 2 = 60 across; 60 × 3 = 180 down.
		assertEquals(60, params(atom).leftMargin);
		assertEquals(180, params(atom).height);
		// Two numbers are not a rectangle: the result is 1 and the width stays 50.
		assertEquals(1, atom.setProperty(286, null, new CVariantX("1,2")));
		assertEquals(50, atom.getRect().getWidth());
	}

	@Test
	public void scriptRunsItsActions() throws Exception
	{
		LightJDoc doc = open(1);
		Atom b = doc.getAtomByVarName("p1b");
		// Returns 1 with both p1b moves done (x ends at 5 from the second), while p1a, in the
		// action marked true, is left unchanged until the after-action call.
		assertEquals(1, doc.executeScriptAction(5, 53, null, true));
		assertEquals(5, b.getRect().getX());
		assertEquals(100, doc.getAtomByVarName("p1a").getRect().getWidth());
		// The after-action call runs the held action, returning 2, and p1a's width becomes 9.
		assertEquals(2, doc.executeScriptAfterAction(5, 53, null));
		assertEquals(9, doc.getAtomByVarName("p1a").getRect().getWidth());
		// No script for event 54 gives -1.
		assertEquals(-1, doc.executeScriptAction(5, 54, null, true));
	}

	@Test
	public void failingActionGivesMinusTwo() throws Exception
	{
		LightJDoc doc = open(1);
		Atom b = doc.getAtomByVarName("p1b");
		// With true, the failing first action stops the script: p1b keeps x 200.
		assertEquals(-2, doc.executeScriptAction(7, 53, null, true));
		assertEquals(200, b.getRect().getX());
		// With false the failures are passed over and the last action still moves p1b to 7, but
		// the result is still -2.
		assertEquals(-2, doc.executeScriptAction(7, 53, null, false));
		assertEquals(7, b.getRect().getX());
	}

	@Test
	public void dropOnImageRunsDropScriptWithDraggedName() throws Exception
	{
		LightJDoc doc = open(1);
		Atom target = doc.getAtomByVarName("p1b");
		// The clip label names the dragged atom.
		ClipData data = new ClipData("p1a", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item("x"));
		target.getAtomView().dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, data));
		target.getAtomView().dispatchDragEvent(drag(DragEvent.ACTION_DROP, data));
		// drop script: %1 = the dragged atom, %2 = the image dropped on
		assertEquals(3, doc.getAtomByVarName("p1a").getRect().getX());
		// p1a moved to x 3 as %1 and p1b to x 7 as %2.
		assertEquals(7, target.getRect().getX());
	}

	private static DragEvent drag(int nAction, ClipData data) throws Exception
	{
		Method obtain = null;
		// DragEvent.obtain is reached by reflection, taking the declared overload with the most
		// parameters.
		for (Method m : DragEvent.class.getDeclaredMethods())
			if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) obtain = m;
		obtain.setAccessible(true);
		Class<?>[] types = obtain.getParameterTypes();
		Object[] args = new Object[types.length];
		boolean action = true;
		// Fills arguments by type: the first int is the action, later ints 0, floats 0, booleans
		// false, and the clip data and its description where asked; any other type stays null.
		for (int i = 0; i < types.length; i++)
		{
			if (types[i] == int.class) { args[i] = action ? nAction : 0; action = false; }
			else if (types[i] == float.class) args[i] = 0f;
			else if (types[i] == boolean.class) args[i] = false;
			else if (types[i] == ClipData.class) args[i] = data;
			else if (types[i] == ClipDescription.class) args[i] = data.getDescription();
		}
		return (DragEvent) obtain.invoke(null, args);
	}
}
