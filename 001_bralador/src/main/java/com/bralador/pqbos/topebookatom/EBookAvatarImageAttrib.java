package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an avatar image atom: image info, avatar name, GIF playback settings and avatar
 * folder.
 */
public class EBookAvatarImageAttrib extends EBookAtomExAttCore
{
	private EBookImageInfo m_ImageInfo = new EBookImageInfo();
	
	private String m_strAvatarName;
	private int    m_nAvatarIndex;
	
	private Bitmap m_objCurstomBitmap;
	
	private String m_strImagePath;
	private int    m_nImageViewType;
	private int    m_nGifPlayType;
	private int    m_nGifPlayCount;

	private String m_strAvatarFolder = "";
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		//Avatar Image
		super.serialize(ar);
		
		if (ar.isStored())
		{
			// Store and load must keep the same order: image info, then the packed play value,
			// then the folder string.
			m_ImageInfo.serialize(ar);
			
			// Avatar Properties Add	
			int nGifPlayInfo = (getGifPlayType() << 16) | getGifPlayCount();
			// Play type goes in the upper 16 bits and count in the lower 16, e.g. type 2 and count
			// 3 give 0x00020003. A count above 0xFFFF would spill into the type bits.
			ar.addValue(nGifPlayInfo);
			ar.addValue(m_strAvatarFolder);
		} 
		else
		{
			m_ImageInfo.serialize(ar);
			
			// The name is derived from the image path just read, before the remaining fields are
			// read.
			initializeAvatarName(m_ImageInfo.getImagePath());
			
			// Avatar Properties Get
			int nGifPlayInfo = ar.toInt();
			// The masks undo the packing, e.g. 0x00020003 gives type 2 and count 3. The mask also
			// drops any sign bits shifted down into the type.
			setGifPlayType((nGifPlayInfo >> 16) & 0xFFFF);
			setGifPlayCount((nGifPlayInfo >> 0) & 0xFFFF);
			m_strAvatarFolder = ar.toStringX();
		}
	}
	
	/**
	 * Initialize the avatar name from the image file name.
	 * @param strImagePath
	 */
	public void initializeAvatarName(String strImagePath)
	{
		// Every ".gif" is removed, then everything up to the last backslash, e.g. "a\\b\\cat.gif"
		// gives "cat". A path without a backslash is kept whole, and a null path throws.
		String s = strImagePath.replace(".gif", "");
		String strAvatarName = s.substring(s.lastIndexOf("\\")+1, s.length());
		
		setAvatarName(strAvatarName);
	}
	
	/**
	 * Get Bit map Image
	 * @return 
	 */
	public Bitmap getBitmapImage()
	{
		return m_objCurstomBitmap;
	}
	
	/**
	 * Set the bit mapped image.
	 * @param objCurstomBitmap
	 */
	public void setBitmapImage(Bitmap objCurstomBitmap)
	{
		m_objCurstomBitmap = objCurstomBitmap;
	}
	
	/**
	 * Get the image path
	 * @return
	 */
	public String getImagePath()
	{
		// Returns an empty string instead of null when no path has been set.
		return m_strImagePath != null ? m_strImagePath : "";
	}
		
	/**
	 * Set the image path.
	 * @param strImagePath
	 */
	public void setImagePath(String strImagePath)
	{
		this.m_strImagePath = strImagePath;
	}
	
	/**
	 * get the Gif Play Type
	 * @return int
	 */
	public int getGifPlayType()
	{
		return m_nGifPlayType;
	}
	
	/**
	 * Set the Gif Play Type
	 * @param nGifPlayType
	 */
	public void setGifPlayType(int nGifPlayType)
	{
		this.m_nGifPlayType = nGifPlayType;
	}
		
	/**
	 * Get the Gif Play Count
	 * @return int
	 */
	public int getGifPlayCount()
	{
		return m_nGifPlayCount;
	}

	/**
	 * Set the Gif Play Count
	 * @param nGifPlayCount
	 */
	public void setGifPlayCount(int nGifPlayCount)
	{
		this.m_nGifPlayCount = nGifPlayCount;
	}

	public String getStrAvatarFolder()
	{
		return m_strAvatarFolder;
	}
	
	public void setStrAvatarFolder(String strAvatarFolder)
	{
		m_strAvatarFolder = strAvatarFolder;
	}
	
	public EBookImageInfo getImageInfo()
	{
		return m_ImageInfo;
	}
	
	public void setImageInfo(EBookImageInfo m_ImageInfo)
	{
		this.m_ImageInfo = m_ImageInfo;
	}
	
	public int getImageFlip()
	{
		return m_ImageInfo.getImageFlip();
	}
	
	public int getImageAngle()
	{
		return m_ImageInfo.getImageAngle();
	}
	
	public int getImageStretch()
	{
		return m_ImageInfo.getImageStretch();
	}
	
	public int getAvatarIndex()
	{
		return m_nAvatarIndex;
	}
	
	public void setAvatarIndex(int m_nAvatarIndex)
	{
		this.m_nAvatarIndex = m_nAvatarIndex;
	}
	
	public String getAvatarName()
	{
		return m_strAvatarName;
	}
	
	public void setAvatarName(String strAvatarName)
	{
		this.m_strAvatarName = strAvatarName;
	}
	
	@Override
	public int getAlign()
	{
		return 0;
	}

	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public int getLineAlign()
	{
		return 0;
	}

	@Override
	public int getFontKey()
	{
		return 0;
	}
}
