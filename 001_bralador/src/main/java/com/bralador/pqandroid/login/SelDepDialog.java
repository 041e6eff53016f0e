/*
 * Lets the user pick up to three departments in a dialog of three spinners. showDialog inflates
 * the layout, replaces each layout spinner with an AlertSpinner, and fills all three from one
 * department list read from the local service or the mobile service, with a placeholder entry
 * first. It preselects entries matching the list given to setDeptInfo. On OK, the chosen entries
 * that have both a code and a name replace that same list's contents, the list is stored in
 * UserInfo, and the listener receives a SelectEvent. setDeptInfo must be given a non-null, mutable
 * list before showDialog, because both the preselection and the OK handler read it.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.AlertSpinner;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class SelDepDialog
{
	private Context	m_objActivity = null;
	private	EnvironmentInfo m_objEnvironmentInfo = null;
	
	private View m_entryView;
	/**
	 * Fixed at three slots; every loop in this class runs over exactly indexes 0 to 2.
	 */
	private Spinner m_alertSpinner[] = new Spinner[3];

	/**
	 * Owned by the caller and changed in place on OK, so the caller's list holds the new selection
	 * afterwards.
	 */
	private ArrayList<DeptInfo> m_alSelDeptInfo = null;
	
	private SelectEventListener m_enventListener = null; 

	public SelDepDialog(Context objActivity, EnvironmentInfo objEvironmentInfo )
	{
		m_objActivity = objActivity;
		m_objEnvironmentInfo = objEvironmentInfo;
	}

	public void setSelectEventListner(SelectEventListener objEventListener)
	{
		 m_enventListener = objEventListener;
	}
	
	public void setDeptInfo(ArrayList<DeptInfo> alDeptInfo)
	{
		m_alSelDeptInfo = alDeptInfo;
	}

	private void initSelDepDialog()
	{
		m_entryView = LayoutInflater.from(m_objActivity.getApplicationContext()).inflate(R.layout.seldep_dialog_entry, null); 		
		initAttatchAlertSpinner();
		initAllDeptInfo();
	}
	
	private void createSelDepDialog()
	{
		AlertDialogEx.Builder alert = new AlertDialogEx.Builder(m_objActivity);
				
		alert.setView(m_entryView);
		alert.setIcon(R.drawable.mbiz_pop_title_icon_server);        
        alert.setTitle(R.string.login_department);         

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
        {
			public void onClick(DialogInterface dialog, int whichButton) 
            {											
				updateDeptInfoList();
															
				if( m_enventListener != null )
				{
					// Here `this` is the anonymous click listener, not the SelDepDialog.
					SelectEvent objEvent = new SelectEvent(this);					
					m_enventListener.selectEventOccured(objEvent);
				}				
            }
        });
        
        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
                
			}
        });
        
        alert.show();			
	}		
	
	private void updateDeptInfoList()
	{
		// Clearing and refilling, instead of assigning a new list, keeps the caller's reference
		// valid.
		m_alSelDeptInfo.clear();
			
		ArrayList<DeptInfo> alDeptInfo = getSelectDeptInfoList();
						
		for( DeptInfo objDept : alDeptInfo )
		{
			String strDepCode = objDept.getDeptCode();
			String strDepName = objDept.getDepName();
			
			// The placeholder entry is built with an empty code and name, so a spinner left on it
			// contributes nothing.
			if( StringLib.isEmpty(strDepCode) || StringLib.isEmpty(strDepName) )
			{
				continue;
			}
			
			//Save Department
			m_alSelDeptInfo.add( objDept );		
		}
		
		UserInfo.setDepInfoArray( m_alSelDeptInfo );
	}	
	
	private ArrayList<DeptInfo> getSelectDeptInfoList()
	{
		ArrayList<DeptInfo> alDeptInfo= new ArrayList<DeptInfo>();

		for( int nIndex = 0; nIndex < 3; nIndex++ )
		{						
			DeptInfo objDeptInfo = (DeptInfo) m_alertSpinner[nIndex].getSelectedItem();				
			alDeptInfo.add(objDeptInfo);
		}
		
		return alDeptInfo;
	}
		
	private void initAttatchAlertSpinner()
	{
		int nID[] = { R.id.login_spinner01, R.id.login_spinner02, R.id.login_spinner03 };  
		
		for( int nIndex = 0; nIndex < 3; nIndex++ )
		{
			Spinner objSpinner = (Spinner) m_entryView.findViewById(nID[nIndex]);
			
			// The layout must place each spinner directly in a TableRow, or this cast fails.
			TableRow tableRow = (TableRow)objSpinner.getParent();
			tableRow.removeView(objSpinner);
			
			// Replace the layout spinner with an AlertSpinner in the same row
			m_alertSpinner[nIndex] = new AlertSpinner(m_entryView.getContext(), (Activity)m_objActivity);
			m_alertSpinner[nIndex].setPromptId(R.string.login_department);		 
			tableRow.addView(m_alertSpinner[nIndex], new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT) );
		}  
		
	}
	
	private void initAllDeptInfo()
	{			
		ArrayList<DeptInfo> alInitDeptInfo = getDeptInfoList();
	
		// One adapter is shared by all three spinners, so they offer identical entries in the same
		// order.
		ArrayAdapter<DeptInfo> adDepts = new ArrayAdapter<DeptInfo>( m_objActivity.getApplicationContext(),
												android.R.layout.simple_spinner_item, alInitDeptInfo);
		adDepts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			

		for( int nIndex = 0; nIndex < 3; nIndex++ )
		{
			m_alertSpinner[nIndex].setAdapter(adDepts);
			m_alertSpinner[nIndex].setSelection( getSynkDeptInfo(nIndex,alInitDeptInfo) );			
		}
	}

	private ArrayList<DeptInfo> getDeptInfoList()
	{
		ArrayList<DeptInfo> alDeptInfo = new ArrayList<DeptInfo>();
		
		//Add
		alDeptInfo.add( new DeptInfo(m_objActivity.getText(R.string.msg_seldepsialog_1).toString(), "", "", "", -1) );		
		
		JBinDataTable dtResult = null;		
		
		// The local database answers when the environment is local or uses multiple databases;
		// otherwise the remote service is asked.
		if( m_objEnvironmentInfo.isLocalTopcomm() || m_objEnvironmentInfo.isUseMultiDB() )
		{
			dtResult =  DataService.getLocalService().getDeptInfo();
		}
		else
		{
			//DEPCODE, DEPNAME, CONNINFO
			try 
			{	
				MobileService objMobileService = new MobileService( 
						DataService.getHttpClient(),
						m_objEnvironmentInfo.getProjectCode(),
						m_objEnvironmentInfo.getServerUrl(), 
						m_objEnvironmentInfo.getServerPort() );
				
				dtResult = objMobileService.getDepList();				
			} 
			catch (PQRemoteException e) 
			{
				//show error
				Toast.makeText(m_objActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
			}			
		}
		
		if( dtResult != null && dtResult.rowCount > 0 )
		{
			for( int nIndex = 0; nIndex < dtResult.rowCount; nIndex++ )
			{				
				// Columns are 0 code, 1 name and 2 comma-separated connection info.
				String strDepCode = (String) dtResult.rowData[nIndex][0];    
				String strDepName = (String) dtResult.rowData[nIndex][1];    

				String strConnInfo = (String) dtResult.rowData[nIndex][2];    				
				// Field 0 is not used; 1 is the DB name, 2 the DB type and 3 the module key. A row
				// with fewer than four fields throws here. The type is stored one lower, so a
				// third field of "2" gives nDBType 1.
				String[] arInfo = strConnInfo.split(",");			

				String strDBName = arInfo[1];
				int nDBType = TypeX.toInt(arInfo[2])-1;
				String strModuleKey = arInfo[3]; 

				strDepCode = strDepCode.trim();
				strDepName = strDepName.trim();
				strDBName = strDBName.trim();
				strModuleKey = strModuleKey.trim();
				alDeptInfo.add( new DeptInfo(strDepCode, strDepName, strDBName, strModuleKey, nDBType) );
			}
		}
		
		return alDeptInfo;
	}
	
	private int getSynkDeptInfo(int nIndex, ArrayList<DeptInfo> alInitDeptInfo)
	{
		// Stays 0, the placeholder, when there is no saved entry for this slot or no code matches.
		int nSelectIndex = 0;

		if( nIndex < m_alSelDeptInfo.size() )
		{
			DeptInfo objSelectDept = m_alSelDeptInfo.get(nIndex);
		
			for( DeptInfo objDept : alInitDeptInfo )
			{
				String strDepCode = objDept.getDeptCode();
			
				// Codes must match exactly; both sides were already trimmed when they were read.
				if( strDepCode.compareTo(objSelectDept.getDeptCode()) == 0 )
				{
					nSelectIndex = alInitDeptInfo.indexOf(objDept);
					break;				
				}
			}		
		}
		
		return nSelectIndex;
	}
	
	public void showDialog()
	{
		// Must run before createSelDepDialog, because the dialog's view is the entry view inflated
		// here.
		initSelDepDialog();
		
		createSelDepDialog();
	}		
}
