package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PathPoint;
import com.bralador.pqbos.topanimation.animation.CustomPathAnimationRotate;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.util.ArrayList;

/**
 * An object on a page: its rectangle (model units), script index, rotation and attribute, and
 * the view that shows it in the page layout.
 */
public class Atom extends CObjectX
{
	public static final String ATTRIB_DEFAULT = "com.bralador.pqbos.topebookatom.EBookAtomExAttCore";

	protected LightJDoc m_objDoc;
	protected Attrib m_pAttrib;
	protected int m_nScrIndex = -1;
	protected String m_strValue = "";
	protected SmartBookAnimation m_Animation;

	private Rectangle m_rcFileRect = new Rectangle(0, 0, 0, 0);
	private Rectangle m_rcRect = new Rectangle(0, 0, 0, 0);
	private int m_nRotateAngle;
	private View m_wndView;
	private int m_nAnimationIndex = -1;
	private boolean m_bPerception;
	private boolean m_bAfterMoveAni;
	private boolean m_bCustomRotate;
	private ArrayList<CustomPathAnimationRotate> m_arDgree = new ArrayList<CustomPathAnimationRotate>();
	private int m_nDgreeIndex;
	private double m_dDgreeDist = Double.MAX_VALUE;
	private boolean m_bDgreeNear;

	private String m_exAnimation = "0";
	private float m_firstX;
	private float m_firstY;
	private Point m_firstCoordinate;

	/**
	 * Reads the base fields (rectangle, script index, rotation), then the attribute: the class
	 * named after the atom class + "Attrib" where one exists, else EBookAtomExAttCore.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_rcFileRect = ar.toRectangle();
			m_nScrIndex = ar.toInt();
			m_nRotateAngle = ar.toInt();
			m_pAttrib = makeAttrib();
		}
		m_pAttrib.serialize(ar);
	}

	private Attrib makeAttrib() throws PQSerializeException
	{
		try {
			Class<?> objClass;
			try {
				objClass = Class.forName(getClass().getName() + "Attrib");
			} catch (ClassNotFoundException e) {
				objClass = Class.forName(ATTRIB_DEFAULT);
			}
			return (Attrib) objClass.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PQSerializeException(e.getMessage());
		}
	}

	public void setDocument(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	public Attrib getAttrib()
	{
		return m_pAttrib;
	}

	/**
	 * Makes the atom's view and puts it into the page layout at the atom's rectangle. Each showing
	 * of the page starts from the model file's rectangle (a speech balloon grows it in createControl).
	 */
	public void createWindowAtom(Context context, ViewGroup rootLayout)
	{
		m_rcRect = new Rectangle(m_rcFileRect.getX(), m_rcFileRect.getY(), m_rcFileRect.getWidth(), m_rcFileRect.getHeight());
		m_wndView = createControl(context);
		moveControl(m_wndView, m_rcRect);
		if (m_pAttrib != null && m_pAttrib.isHidden())
		{
			m_wndView.setVisibility(View.INVISIBLE);
		}
		rootLayout.addView(m_wndView);
	}

	protected View createControl(Context context)
	{
		return new View(context);
	}

	/** Places the view at the rectangle, scaled from model units to the screen. */
	public void moveControl(View wndView, Rectangle rcRect)
	{
		if (wndView == null)
		{
			return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (rcRect.getWidth() * GraphicLib.s_fScale), (int) (rcRect.getHeight() * GraphicLib.s_fScaleY));
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = (int) (rcRect.getX() * GraphicLib.s_fScale);
		params.topMargin = (int) (rcRect.getY() * GraphicLib.s_fScaleY);
		wndView.setLayoutParams(params);
	}

	public View getAtomView()
	{
		return m_wndView;
	}

	public Rectangle getRect()
	{
		return m_rcRect;
	}

	public void setRect(Rectangle rcRect)
	{
		m_rcRect = rcRect;
	}

	public int getRotateAngle()
	{
		return m_nRotateAngle;
	}

	public void setRotateAngle(int nRotateAngle)
	{
		m_nRotateAngle = nRotateAngle;
	}

	public String getValue()
	{
		return m_strValue;
	}

	public void setValue(String strValue)
	{
		m_strValue = strValue;
	}

	/** Text a voice or speech reads for this atom. */
	public String getTextForVoice()
	{
		return m_strValue == null ? "" : m_strValue;
	}

	public String getProjectName()
	{
		return m_objDoc.getEnvironmentInfo().getProjectName();
	}

	/** Plays the document's animations that this event triggers on this atom. */
	public void PlayAnimation(int nEvent)
	{
		if (m_objDoc != null)
		{
			m_objDoc.playAnimation(this, nEvent);
		}
	}

	public void startAnimation(Animation animation)
	{
		if (animation instanceof SmartBookAnimation)
		{
			m_Animation = (SmartBookAnimation) animation;
		}
		if (m_wndView != null)
		{
			m_wndView.startAnimation(animation);
		}
	}

	public void clearAnimation()
	{
		if (m_wndView != null)
		{
			m_wndView.clearAnimation();
		}
	}

	public SmartBookAnimation getAnimation()
	{
		return m_Animation;
	}

	/** True once a text animation has been started on the atom (it stays set). */
	public boolean doAnimation()
	{
		return m_Animation != null;
	}

	public int getAnimationIndex()
	{
		return m_nAnimationIndex;
	}

	public void setAnimationIndex(int nAnimationIndex)
	{
		m_nAnimationIndex = nAnimationIndex;
	}

	public boolean isPerception()
	{
		return m_bPerception;
	}

	public void setPerception(boolean bPerception)
	{
		m_bPerception = bPerception;
	}

	/** The scale a path animation left on the view. */
	public float getPerception()
	{
		return m_wndView == null ? 1f : m_wndView.getScaleX();
	}

	public void setAfterMoveAni(boolean bAfterMoveAni)
	{
		m_bAfterMoveAni = bAfterMoveAni;
	}

	public void setCustomRotate(boolean bCustomRotate)
	{
		m_bCustomRotate = bCustomRotate;
	}

	public void setarDgree(ArrayList<CustomPathAnimationRotate> arDgree)
	{
		m_arDgree = arDgree;
		m_nDgreeIndex = 0;
		m_dDgreeDist = Double.MAX_VALUE;
		m_bDgreeNear = false;
	}

	/**
	 * Property "aniWithViewPosition" of a path animation: moves the view to the point. With custom
	 * rotation on, the view turns to the next rotation entry once the point has passed its position.
	 */
	public void setAniWithViewPosition(PathPoint objPoint)
	{
		m_wndView.setTranslationX(objPoint.mX);
		m_wndView.setTranslationY(objPoint.mY);
		if (!m_bCustomRotate || m_nDgreeIndex >= m_arDgree.size())
		{
			return;
		}
		CustomPathAnimationRotate objRotate = m_arDgree.get(m_nDgreeIndex);
		double dDist = Math.hypot(objPoint.mX - objRotate.getX(), objPoint.mY - objRotate.getY());
		if (dDist < 1 || (m_bDgreeNear && dDist > m_dDgreeDist))
		{
			m_wndView.setRotation(objRotate.getDegree());
			m_nDgreeIndex++;
			m_dDgreeDist = Double.MAX_VALUE;
			m_bDgreeNear = false;
			return;
		}
		m_bDgreeNear |= dDist < m_dDgreeDist && m_dDgreeDist != Double.MAX_VALUE;
		m_dDgreeDist = dDist;
	}

	public String getM_exAnimation()
	{
		return m_exAnimation;
	}

	public float getM_firstX()
	{
		return m_firstX;
	}

	public void setM_firstX(float firstX)
	{
		m_firstX = firstX;
	}

	public float getM_firstY()
	{
		return m_firstY;
	}

	public void setM_firstY(float firstY)
	{
		m_firstY = firstY;
	}

	public void setM_firstCoordinate(Point firstCoordinate)
	{
		m_firstCoordinate = firstCoordinate;
	}

	public void invalidate()
	{
		if (m_wndView != null)
		{
			m_wndView.invalidate();
		}
	}

	/** Called when the document closes. */
	public void onDestroyProc()
	{
		clearAnimation();
	}

	public String getTempPath()
	{
		return FileLib.getTempPath();
	}

	/** Deletes the files in the folder (the document's temp files). */
	protected void deleteTempFiles(String strPath)
	{
		File[] arFiles = new File(strPath).listFiles();
		if (arFiles != null)
		{
			for (File objFile : arFiles)
			{
				if (objFile.isFile())
				{
					objFile.delete();
				}
			}
		}
	}

	/** A script's course-study action on this atom. */
	public void executeCourseStudyAtom(Action objAction)
	{
	}

	/** 0 when done, 3 for an unknown property. */
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		return 3;
	}

	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		return 3;
	}

	/** 286: the rectangle as "x,y,width,height". */
	public int get_GdiProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		if (286 != wNameID)
		{
			return 3;
		}
		pRetVal.setValue(m_rcRect.getX() + "," + m_rcRect.getY() + "," + m_rcRect.getWidth() + "," + m_rcRect.getHeight());
		return 0;
	}

	/** 286: moves the atom to "x,y,width,height"; 1 when the value is not four numbers. */
	public int set_GdiProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		if (286 != wNameID)
		{
			return 3;
		}
		String[] arPart = pRetVal.toStringX().split(",");
		if (arPart.length != 4)
		{
			return 1;
		}
		try {
			setRect(new Rectangle(Integer.parseInt(arPart[0].trim()), Integer.parseInt(arPart[1].trim()),
					Integer.parseInt(arPart[2].trim()), Integer.parseInt(arPart[3].trim())));
		} catch (NumberFormatException e) {
			return 1;
		}
		moveControl(m_wndView, m_rcRect);
		return 0;
	}
}
