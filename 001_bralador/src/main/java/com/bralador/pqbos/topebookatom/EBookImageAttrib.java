/*
 * Holds the load-time attributes of an image atom: view type, per-key image infos, GIF playback
 * settings and per-key voice clips. serialize reads them in stored order. EBookImage then reads
 * the results through the getters when it builds its view and plays voice.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.HashMap;

public class EBookImageAttrib extends EBookAtomExAttCore {
    private int m_nImageViewType;

    protected HashMap<Integer, EBookImageInfo> m_ImageInfoDic = new HashMap<>();
    protected HashMap<Integer, EBookVoiceInfo> m_VoiceInfoDiv = new HashMap<>();

    /**
     * Holds the last image info read by serialize, whatever the view type; getImageStretch reads
     * it and so needs at least one image to have been loaded.
     */
    public EBookImageInfo m_ImageInfo = null;
    public EBookImageInfo getEBookImageInfo() { return m_ImageInfo; }

    public HashMap<Integer, EBookVoiceInfo> getVoiceInfoDiv() {
        return m_VoiceInfoDiv;
    }
    public HashMap<Integer,EBookImageInfo>  getImageInfoDic() {   return m_ImageInfoDic;  }
    public int getImageViewType() {   return m_nImageViewType;  }

    public int getAlign()
    {
        return 0;
    }

    public String getTitle()
    {
        return null;
    }

    public int getLineAlign()
    {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    public int	getImageStretch()
        {
            return m_ImageInfo.getImageStretch();
        }

        public enum EBookImageType
        {
            Single,
            Multi,
            Slide,
            None
        }

        private int m_nGifPlayType;
        private int m_nGifPlayCount;
        public int getGifPlayType(){ return m_nGifPlayType; };
        public int getGifPlayCount(){ return m_nGifPlayCount; }

        /**
         * Reads in stored order: view type, image count, a font map for base versions below 137,
         * the image entries, packed GIF settings from version 102 and voice entries from version
         * 104.
         */
        @Override
        public void serialize(CArchiveX ar) throws PQSerializeException {
            super.serialize(ar);

            int __CObjBaseDataVersion	= ar.getVersion("__CAttrib");
            int nVersion				= ar.getVersion("__CEBookAttrib");

            if (!ar.isStored()) {
                m_nImageViewType = ar.toInt();
                int nCount = ar.toInt();
                if (137 > __CObjBaseDataVersion) {
                    FormattedTextSerializeHelper.FontInfo objFontMap = new FormattedTextSerializeHelper.FontInfo();
                    // The font map is read only to move past it in the archive, and the loaded
                    // values are dropped.
                    FormattedTextSerializeHelper.SerializeLoadFontMap(ar, objFontMap);
                }
                for (int i = 0; i < nCount; i++) {
                    int nImageKey = ar.toInt();
                    m_ImageInfo = new EBookImageInfo();
                    m_ImageInfo.serialize(ar);
                    // With view type 0 no image is put in the map, and only m_ImageInfo holds the
                    // last one read.
                    if (m_nImageViewType != 0)
                        m_ImageInfoDic.put(nImageKey, m_ImageInfo);
                }
                if (102 <= nVersion) {
                    // upper 16 bits: GIF play type, lower 16 bits: GIF play count
                    int nGifPlayInfo = ar.toInt();
                    // Example: 0x00020005 gives play type 2 and play count 5.
                    m_nGifPlayType = ((nGifPlayInfo >> 16) & 0xFFFF);
                    m_nGifPlayCount = ((nGifPlayInfo >> 0) & 0xFFFF);
                }
                if (104 <= nVersion) {
                    nCount = ar.toInt();
                    for (int nIndex = 0; nIndex < nCount; nIndex++) {
                        int nImageKey = ar.toInt();
                        EBookVoiceInfo voiceInfo = new EBookVoiceInfo();
                        voiceInfo.serialize(ar);
                        // A repeated key replaces the earlier voice entry.
                        m_VoiceInfoDiv.put(nImageKey, voiceInfo);
                    }
                }
            }
        }
    }
