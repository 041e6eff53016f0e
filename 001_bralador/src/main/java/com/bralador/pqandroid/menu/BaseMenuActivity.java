/*
 * Base screen for menu activities. It hides the title bar and requests indeterminate progress at
 * creation. When a subclass calls createMenuBarManager after setting its content view, it wires
 * the phone, config and exit buttons to showActionDial, setEnvironment and exitProgramActivity,
 * which subclasses may override. On destroy it detaches the background drawables of four buttons
 * from their callbacks before the superclass teardown.
 */
package com.bralador.pqandroid.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.normal.SuperActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

public class BaseMenuActivity extends SuperActivity 
{	
	protected EnvironmentInfo m_objEnvironmentInfo = null;
	
	public BaseMenuActivity() 
	{
	}	

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		// Window features have to be requested before any content view exists, so subclasses
		// should call setContentView only after this onCreate returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);				
	}
	
	protected void onStart()
	{
		super.onStart();		
	}

	protected void onStop()
	{
		super.onStop();
	}	
	
	protected EnvironmentInfo getEnvironmentInfo()
	{
		return m_objEnvironmentInfo;
	}
	
	protected void setEnvironmentInfo(EnvironmentInfo objEnvironmentInfo)
	{
		m_objEnvironmentInfo = objEnvironmentInfo;
	}	
	
	/**
	 * Call this only after the content view is set, because initComponent looks up buttons by ID.
	 * A button missing from the layout gives null and fails when its listener is set.
	 */
	public void createMenuBarManager(EnvironmentInfo objEnvironmentInfo)
	{
		m_objEnvironmentInfo = objEnvironmentInfo;
						
		initComponent();		
	}
		
	private void initComponent() 
	{		
		//Call Button
		final ImageButton objButtonPhone = (ImageButton)  findViewById(R.id.Button_phone);
		// Each handler calls a public method, so a subclass changes a button's behaviour by
		// overriding that method, not by rewiring the button.
		objButtonPhone.setOnClickListener(new View.OnClickListener() 
		{	        
			public void onClick(View v) 
			{
	        	showActionDial();
	        } 	 
		 });									
		
		//Config Button		
		final ImageButton objButtonConfig = (ImageButton)  findViewById(R.id.Button_config);				
		objButtonConfig.setOnClickListener(new View.OnClickListener() 
		{	        
			public void onClick(View v) 
			{								
	        	setEnvironment();
	        } 	 
		 });
		
		//Program Exit		
		final ImageButton objButtonExit = (ImageButton)  findViewById(R.id.Button_exit);
		objButtonExit.setOnClickListener(new View.OnClickListener() 
		{	        
			public void onClick(View v) 
			{
	        	exitProgramActivity();
	        } 	 
		 });				
	}	
	
	/**
	 * Config button hook that does nothing unless a subclass overrides it.
	 */
	public void setEnvironment()
	{		
		//override
	}	
	
	/**
	 * Ends only this activity; other activities in the task are not finished here.
	 */
	public void exitProgramActivity()
 	{	
		finish();		
	}

	//show DialPad
	public void showActionDial()
	{	    	
	   // A "tel:" URI with no number opens the dialer empty. ACTION_DIAL only shows the dial pad
	   // and places no call.
	   Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
	   startActivity(intent);
	}
	
	//Finilize
	@Override
	protected void onDestroy()
	{		
		// Clearing each background's callback unhooks the drawable from its view so it keeps no
		// reference into this activity after destruction. Button_program and Button_store are not
		// wired by initComponent, and every lookup is null-checked so layouts without a button
		// still close cleanly.
		final ImageButton objButtonProgram = (ImageButton)  findViewById(R.id.Button_program);		
		if( objButtonProgram != null )
		{
			Drawable objBack = objButtonProgram.getBackground();
			if( objBack != null )
			{
				objBack.setCallback(null);				
			}
		}
		
		final ImageButton objButtonPhone = (ImageButton)  findViewById(R.id.Button_phone);
		if( objButtonPhone != null )
		{
			Drawable objBack = objButtonPhone.getBackground();		
			if( objBack != null )
			{
				objBack.setCallback(null);				
			}
		}

		final ImageButton objButtonStore = (ImageButton)  findViewById(R.id.Button_store);
		if( objButtonStore != null )
		{
			Drawable objBack = objButtonStore.getBackground();		
			if( objBack != null )
			{
				objBack.setCallback(null);				
			}
		}
		
		final ImageButton objButtonExit = (ImageButton)  findViewById(R.id.Button_exit);
		if( objButtonExit != null )
		{
			Drawable objBack = objButtonExit.getBackground();		
			if( objBack != null )
			{
				objBack.setCallback(null);				
			}
		}	
		
		super.onDestroy();
	}
}
