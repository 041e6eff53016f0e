/*
 * Robolectric tests that click the grid status bar's buttons and check the GridEvent each click
 * passes to the listener.
 */
package com.bralador.pqbos.topatom.control.grid;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridStatusBarViewTest
{
	@Test
	public void eachButtonSendsItsEventCode()
	{
		final List<GridEvent> lstEvents = new ArrayList<GridEvent>();
		GridStatusBarView objBar = new GridStatusBarView(RuntimeEnvironment.getApplication(), new GridEventListener()
		{
			public void gridEventOccured(GridEvent objEvent)
			{
				lstEvents.add(objEvent);
			}
		});

		// Buttons and expected event codes pair by index; no button here gives code 3.
		int[] arIds = { R.id.ButtonPositive3, R.id.ButtonPositive2, R.id.ButtonPositive, R.id.ButtonNegative,
				R.id.ButtonNegative2, R.id.ButtonNegative3, R.id.ButtonInsert, R.id.ButtonDelete };
		int[] arCodes = { 0, 1, 2, 4, 5, 6, 7, 8 };
		for( int i = 0; i < arIds.length; i++ )
		{
			objBar.findViewById(arIds[i]).performClick();
			GridEvent objEvent = lstEvents.get(i);
			// Every button's event has type 4; only the code tells them apart.
			assertEquals(4, objEvent.getEventType());
			assertEquals(arCodes[i], objEvent.getEventCode());
			// The event's source is the clicked button itself.
			assertEquals(arIds[i], ((android.view.View) objEvent.getSource()).getId());
		}
		// One event per click, no more.
		assertEquals(8, lstEvents.size());
	}

	@Test
	public void clicksGoToTheListenerSetLast()
	{
		final List<GridEvent> lstEvents = new ArrayList<GridEvent>();
		// Built with a null listener; the listener set afterwards is the one that receives clicks.
		GridStatusBarView objBar = new GridStatusBarView(RuntimeEnvironment.getApplication(), null);
		objBar.setEventListener(new GridEventListener()
		{
			public void gridEventOccured(GridEvent objEvent)
			{
				lstEvents.add(objEvent);
			}
		});
		objBar.findViewById(R.id.ButtonInsert).performClick();
		assertEquals(1, lstEvents.size());
	}
}
