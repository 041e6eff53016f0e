/*
 * Horizontally scrolling strip of eight image buttons that turns each click into a GridEvent for
 * one GridEventListener. The constructor inflates the button row and adds it as the only child
 * before wiring the buttons. It must do so first, because setEventListener finds the buttons with
 * findViewById, which searches this view's children. Each button stores its array index as a tag,
 * and one switch maps that index to the event's third argument.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

public class GridStatusBarView extends HorizontalScrollView
{
	Button[] btn = new Button[1];
	/**
	 * Index order fixes the event codes: 0 to 2 are the three positive buttons, 3 to 5 the
	 * negatives, 6 insert and 7 delete.
	 */
	ImageButton[] btnImage = new ImageButton[8];
	/**
	 * The click handlers read this field when a click happens, so replacing it redirects every
	 * later event.
	 */
	protected GridEventListener m_eventGrid;

	public GridStatusBarView(Context context, GridEventListener eventGrid)
	{
		super(context);
		
		LinearLayout objLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tablegridstatus_entry, null);
		
		objLayout.setHorizontalScrollBarEnabled(false);
		objLayout.setHorizontalFadingEdgeEnabled(false);
		addView(objLayout);
		
		m_eventGrid = eventGrid;
		setEventListener(m_eventGrid);
	}

	/**
	 * Can be called again; each call looks the buttons up anew and replaces every click handler.
	 * Every id used below must exist in the inflated layout, or setTag fails on a null button.
	 */
	public void setEventListener(GridEventListener objEven)
	{
		m_eventGrid = objEven;
		btn[0] = (Button)this.findViewById(R.id.ButtonNeutral);
		
		btnImage[0] = (ImageButton)this.findViewById(R.id.ButtonPositive3);
		btnImage[1] = (ImageButton)this.findViewById(R.id.ButtonPositive2);
		btnImage[2] = (ImageButton)this.findViewById(R.id.ButtonPositive);
		
		btnImage[3] = (ImageButton)this.findViewById(R.id.ButtonNegative);
		btnImage[4] = (ImageButton)this.findViewById(R.id.ButtonNegative2);
		btnImage[5] = (ImageButton)this.findViewById(R.id.ButtonNegative3);

		btnImage[6] = (ImageButton)this.findViewById(R.id.ButtonInsert);
		btnImage[7] = (ImageButton)this.findViewById(R.id.ButtonDelete);
		
		for (int i = 0; i < btnImage.length; i++)
		{
			btnImage[i].setTag(i);
			btnImage[i].setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The tag is the index set above. Indexes 0 to 2 are sent unchanged, while
						// 3 to 7 are sent as index plus one (Negative at 3 sends 4), so no button
						// sends 3.
						int position = (Integer) v.getTag();
						
						// Grid button event (4) with the button's event code.
						switch(position)
						{
							case 0 : // Positive 3
								m_eventGrid.gridEventOccured(new GridEvent(v, 4, 0, null));
								break;
							case 1: // Positive 2
								m_eventGrid.gridEventOccured(new GridEvent(v, 4, 1, null));
								break;
							case 2 : // Positive
								m_eventGrid.gridEventOccured(new GridEvent(v, 4, 2, null));
								break;
							case 3 : // Negative
								m_eventGrid.gridEventOccured(new GridEvent(v, 4, 4, null));
								break;
							case 4 : // Negative 2
								m_eventGrid.gridEventOccured(new GridEvent(v, 4, 5, null));
								break;
							case 5 : // Negative 3
								m_eventGrid.gridEventOccured(new GridEvent(v, 4, 6, null));
								break;
							
							case 6 : // Row Insert
								m_eventGrid.gridEventOccured(new GridEvent(v, 4, 7, null));
								break;
							case 7 : // Row Delete
								m_eventGrid.gridEventOccured(new GridEvent(v, 4, 8, null));
								break;
						}
					}
				}
			);
		}
	}
}
