package com.bralador.pqbos.topebookatom.components;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.toplight.FormDocument;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FormattedTextSerializeHelper
{
	/**
	 * Shared by all load calls. Each call replaces it, so it holds only the latest stream.
	 */
	public static DataInputStream m_MemoryStream = null;

	/**
	 * Consumes a count, then for each entry a key, name, size, colour and four style flags.
	 * fontMap is not filled. A read error is passed on, since the archive is then left mid-record.
	 */
	public static void SerializeLoadFontMap(CArchiveX ar, FontInfo fontMap) throws PQSerializeException
	{
		try
		{
			int    	nCount  =  ar.toInt();

			for (int i = 0; i < nCount; ++i)
			{
				FontInfo fontInfo = new FontInfo();
				ar.toInt(); // 키

				fontInfo.FontName = ar.toStringX(); 
				fontInfo.FontSize = ar.toInt();
				fontInfo.FontColor = ar.toInt();

				fontInfo.IsBold = ar.toBoolean();
				fontInfo.IsItalic = ar.toBoolean();
				fontInfo.IsUnderLine = ar.toBoolean();
				fontInfo.IsStrikeOut = ar.toBoolean();
			}

		}
		catch (PQSerializeException apex)
		{
			apex.printStackTrace();
			throw apex;
		}
	}

	// RTF를 로딩하기 위해 사용하는 메서드
	public static DataInputStream SerializeLoadRTF(CArchiveX ar, FormDocument document)
	{
		// A failed read returns null, not the stream of an earlier call.
		m_MemoryStream = null;
		try
		{
			m_MemoryStream = ar.toDataInputStream();

		}
		catch (PQSerializeException e)
		{
			e.printStackTrace();
		}
		catch (PQErrorReportException e)
		{
			e.printStackTrace();
		}

		return m_MemoryStream;

	}

	// RTF를 임시 파일로 저장하고 그 경로를 반환 (실패 시 빈 문자열)
	public static String SerializeLoadRTF(CArchiveX ar, String strPath)
	{
		// Path is temp + "/" + strPath + ".rtf". If taken, "(1)" to "(9)" are tried; reaching
		// "(10)" yields "" and writes no file.
		String TempPath = FileLib.getTempPath();
		String strRTFpath = TempPath + "/" +  strPath + ".rtf";
		int nGetVersion = ar.getVersion("__CEBookAttrib");

		boolean bContentIsExist = true;
		try
		{
			// The presence flag exists only from e-book version 101. Older archives always carry
			// content.
			if (101 <= nGetVersion)
				bContentIsExist = ar.toBoolean();

			// Returns "" without reading any stream data.
			if (!bContentIsExist)
				return "";


			{
				m_MemoryStream = ar.toDataInputStream();

				File objFile = new File(strRTFpath);
				if(objFile.exists())
				{
					boolean exist = true;
					int i = 1;

					while(exist)
					{
						strRTFpath = TempPath + "/" + strPath + "(" + TypeX.toString(i) + ").rtf";

						objFile = new File(strRTFpath);

						exist = objFile.exists();
						i++;

						if (10 < i) {
							exist = false;
							strRTFpath = "";
						}

					}
					// A suffix search that ended with an empty path writes nothing.
					if (strRTFpath.length() == 0)
						return strRTFpath;
					objFile.createNewFile();
				}
				else
				{
					objFile.createNewFile();
				}

				FileLib.writeFile(objFile, m_MemoryStream);
			}
		}
		catch (PQSerializeException apex)
		{
			// Every failure path returns "".
			apex.printStackTrace();
			strRTFpath = "";
		}
		catch (PQErrorReportException apex)
		{
			apex.printStackTrace();
			strRTFpath = "";
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			strRTFpath = "";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			strRTFpath = "";
		}

		return strRTFpath;
	}

	/**
	 * Same naming scheme as SerializeLoadRTF with ".xml", but there is no version check or
	 * presence flag; the stream is always read.
	 */
	public static String SerializeLoadXaml(CArchiveX ar, String strPath)
	{
		String TempPath = FileLib.getTempPath();
		String strXamlPath = TempPath + "/" +  strPath + ".xml";

		try
		{
			m_MemoryStream = ar.toDataInputStream();

			File objFile = new File(strXamlPath);
			if(objFile.exists())
			{
				boolean exist = true;
				int i = 1;

				while(exist)
				{
					strXamlPath = TempPath + "/" + strPath + "(" + TypeX.toString(i) + ").xml";

					objFile = new File(strXamlPath);

					exist = objFile.exists();
					i++;

					if (10 < i) {
						exist = false;
						strXamlPath = "";
					}

				}
				// A suffix search that ended with an empty path writes nothing.
				if (strXamlPath.length() == 0)
					return strXamlPath;
				objFile.createNewFile();
			}
			else
			{
				objFile.createNewFile();
			}

			FileLib.writeFile(objFile, m_MemoryStream);
		}

		catch (PQSerializeException apex)
		{
			strXamlPath = "";
			apex.printStackTrace();
		}
		catch (PQErrorReportException apex)
		{
			strXamlPath = "";
			apex.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			strXamlPath = "";
			e.printStackTrace();
		}
		catch (IOException e)
		{
			strXamlPath = "";
			e.printStackTrace();
		}

		return strXamlPath;
	}

	public static class FontInfo
	{
		public String FontName;
		public int FontSize;
		public int FontColor;
		public boolean IsBold;
		public boolean IsItalic;
		public boolean IsUnderLine;
		public boolean IsStrikeOut;

	}
}
