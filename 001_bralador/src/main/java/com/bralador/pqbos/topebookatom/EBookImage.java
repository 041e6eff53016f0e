/*
 * Shows an image atom as an EBookImageofAtom view and connects its touch behaviour to the
 * document's script engine. createControl reads the image attributes and builds the view. When
 * image info is present, it attaches click, long-click and drop listeners that run scripts, play a
 * voice clip and start GIF animation. Voice playback copies the clip's stream into a temp file and
 * plays it with one MediaPlayer that this atom owns and replaces on each play. Scripts reach
 * properties through getProperty and setProperty; setting the image path loads a new bitmap or GIF
 * from inside the project folder.
 */
package com.bralador.pqbos.topebookatom;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class EBookImage extends EBookTouch {
    /**
     * Image 관련 기본클래스 이미지 GIF 나 일반이미지일 때도 이 클래스에서 처리한다.
     */
    protected EBookImageAttrib m_objAttrib; //Image 관련 정보
    protected MediaPlayer m_objPlayer; // Image에서 음성을 쓸 경우
    /**
     * Stays null until createControl runs; the public helpers below check it, so they do nothing
     * on an atom without a view.
     */
    protected EBookImageofAtom m_wndImage = null;
    private Context mContext; //GIF 생성이나 기타작업을위해 Context가 필요

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context ctx, ViewGroup parent) {
        super.createWindowAtom(ctx, parent);
    }

    /**
     * Stores the context that setEventListener needs for the vibrator, so that assignment must
     * come before the listeners are set. Listeners are attached only when the attribute holds
     * image info; an atom without it returns a view that ignores touches.
     */
    @Override
    protected View createControl(Context context) {
        m_objAttrib = (EBookImageAttrib) getAttrib();
        mContext = context; //GIF 때문에 Context 저장해둔다.
        String strFontPath = StringLib.getFontPath(m_objDoc.getFilePath());
        m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(), strFontPath, this, m_objDoc);

        if (((EBookImageAttrib) getAttrib()).getEBookImageInfo() != null) {
            m_wndImage.setLandStyle(this);
            drawView();
            setEventListener(m_wndImage);
        }
        return m_wndImage;
    }

    public void drawView() {

    }

    /**
     * Needs mContext to be set, which createControl does before calling this method.
     */
    protected void setEventListener(EBookImageofAtom wndImage) {
        final Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        wndImage.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DROP:
                        Log.d("DragClickListener", "ACTION_DROP");

                        // The long-click listener below starts the drag and labels its ClipData
                        // with the dragged atom's property variable. That label and this atom's
                        // own property variable both go to script event 46, so a script can tell
                        // which image was dropped onto which.
                        String param = event.getClipData().getDescription().getLabel().toString();

                        //스크립트가 없을경우 -1, 에러시 -2, 성공시 현재까지 돈 스크립트 인덱스 리턴
                        String[] arParam = new String[]{param, getAttrib().getProperVar()};
                        if (-1 != m_objDoc.executeScriptAction(-1, 46, arParam, false)) {
                        }
                        break;
                }
                return true;
            }
        });

        wndImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The voice clip starts about 100 ms later through a posted Runnable, while the
                // animation and click script below run at once.
                EBookImage.this.executeVoiceMediaPlay();
                EBookImage.this.PlayAnimation(100);

                //스크립트가 없을경우 -1, 에러시 -2, 성공시 현재까지 돈 스크립트 인덱스 리턴
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
                    //이미지가 GIF이미지인지 체크 한다..
                    if (m_wndImage != null && m_wndImage.getGifImageView() != null) {
                        // Only GIF play types 2 and 3 start the animation on click; other types do
                        // not start it here.
                        EBookImage objImage = m_wndImage.getEBookImage();
                        int nGifPlayType = ((EBookImageAttrib) objImage.getAttrib()).getGifPlayType();
                        if (nGifPlayType == 2 || nGifPlayType == 3) {
                            m_wndImage.startGifAnimation();
                        }
                    }
                    // Runs only when the click script did not return -1, so the after-action hook
                    // fires only for atoms that have a click script.
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                }
            }
        });

        wndImage.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // The drag payload carries the view's tag as text, while the ClipData label
                // carries this atom's property variable for the drop handler to read.
                ClipData.Item item = new ClipData.Item((CharSequence) view.getTag());
                String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};

                ClipData data = new ClipData(((EBookImageofAtom) view).getEBookImage().getAttrib().getProperVar(), mimeTypes, item);
                View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);

                // Vibrates for 100 ms, then starts the drag with the view itself as the local
                // state.
                vibrator.vibrate(100);
                view.startDrag(data, dragShadowBuilder, view, 0);

                EBookImage.this.PlayAnimation(101);
                // Script event 50 runs after the drag has started, and its after-action follows
                // only when a script exists for it.
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true)) {

                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
                }

                return false;
            }
        });
    }

    /**
     * Stops any voice the document is already playing before starting this one. Only the voice
     * entry under key 1 is played, and an empty map skips playback entirely.
     */
    public void executeVoiceMediaPlay() {
        m_objDoc.stopMediaVoiceDestroy();
        HashMap<Integer, EBookVoiceInfo> voiceDic = ((EBookImageAttrib) m_pAttrib).getVoiceInfoDiv();
        if (0 != voiceDic.size()) {
            EBookVoiceInfo objVoiceInfo = voiceDic.get(1);

            if (mediaStreamToTempFile(objVoiceInfo)) {
                // The Handler posts to the looper of the calling thread, which for a click is the
                // UI thread. The delay comes after the player has already been prepared
                // synchronously in mediaStreamToTempFile.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeAudioPlay();
                    }
                }, 100L);
            }
        }
    }

    /**
     * Copies the clip's in-memory stream to a temp file named after the last segment of the clip
     * path, then prepares the player on it. Returns false only when the path is null or empty. A
     * failed write still returns true, and playback then depends on whether initAudioPlay left a
     * prepared player.
     */
    protected boolean mediaStreamToTempFile(EBookVoiceInfo objVoiceInfo) {
        boolean bVoiceEnable = true;
        String strVoiceFilePath = objVoiceInfo.getVoiceMediaFilePath();
        if (strVoiceFilePath == null || strVoiceFilePath.length() == 0) {
            bVoiceEnable = false;
        } else {
            DataInputStream objStream = objVoiceInfo.getWaveMemoryStream();

            //@PATH 합성
            String strTemp = strVoiceFilePath;
            // Paths with an @PATH: marker or a slash are used as they are, while a bare name is
            // first run through the StringLib path helpers; either way only the file name is kept
            // below.
            if (-1 < strTemp.indexOf("@PATH:") || -1 < strTemp.indexOf("@path:")) {

            } else if (strTemp.contains("/")) {

            } else {
                strTemp = StringLib.getPathString(StringLib.removePQPath(strTemp));
            }

            //	파일명 생성
            strTemp = strTemp.substring(strTemp.lastIndexOf("/") + 1);
            File objFile = new File(FileLib.getTempDir(), strTemp);
            try {
                if (!objFile.exists()) {
                    objFile.createNewFile();
                }

                FileLib.writeFile(objFile, objStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (objFile.exists()) {
                initAudioPlay(objFile.getPath());
            }
        }

        return bVoiceEnable;
    }

    /**
     * Releases the previous player first so that each atom holds at most one MediaPlayer. On
     * failure m_objPlayer is set to null, which makes the start, stop and pause helpers do
     * nothing.
     */
    protected void initAudioPlay(String strFilePath) {
        if (m_objPlayer != null) {
            m_objPlayer.release();
        }

        m_objPlayer = new MediaPlayer();
        try {
            m_objPlayer.setDataSource(strFilePath);
            // prepare() is synchronous. If it fails, the exception is logged and the unprepared
            // player is released, so nothing starts it.
            m_objPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            m_objPlayer.release();
            m_objPlayer = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            m_objPlayer.release();
            m_objPlayer = null;
        }
    }

    protected void executeAudioPlay() {
        if (m_objPlayer != null) {
            m_objPlayer.start();
        }
    }

    protected void stopAudioPlay() {
        if (m_objPlayer != null) {
            m_objPlayer.stop();
        }
    }

    protected void pauseAudioPlay() {
        if (m_objPlayer != null) {
            m_objPlayer.pause();
        }
    }

    protected void restartAudioPlay() {
        stopAudioPlay();
        // A stopped player must be prepared again before it can start.
        if (m_objPlayer != null) {
            try {
                m_objPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        executeAudioPlay();
    }

    // 사운드 종료 릴리즈
    public void releaseAudio() {
        if (m_objPlayer != null) {
            m_objPlayer.release();
        }
    }

    public void onDestroyGIF() {
        if (m_wndImage != null) {
            m_wndImage.onDestroyGIF();
        }
    }

    public void setMultiImageResize(float fDelfaultScale) {
        if (m_wndImage != null) {
            m_wndImage.setMultiImageResize(fDelfaultScale);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (m_wndImage != null) {
            m_wndImage.invalidate();
        }
    }

    public void startGifAnimation() {
        if (m_wndImage != null) {
            m_wndImage.startGifAnimation();
        }
    }

    /**
     * IDs 2 and 286 name the same GDI property and are both forwarded as 286; any other ID returns
     * 3.
     */
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nRet = 0;
        switch (wNameID) {
            case 2:
            case 286:
                nRet = get_GdiProperty(286, pvaArgs, pRetVal);
                break;
            default:
                nRet = 3;
        }
        return nRet;
    }

    /**
     * Uses the same aliasing as getProperty, and also maps 7 and 203 to the image path, forwarded
     * as 203; other IDs return 3.
     */
    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nRet = 0;
        switch (wNameID) {
            case 2:
            case 286:
                nRet = set_GdiProperty(286, pvaArgs, pRetVal);
                break;
            case 7:
            case 203:
                nRet = set_ImageProperty(203, pvaArgs, pRetVal);
                break;
            default:
                nRet = 3;
                break;
        }
        return nRet;
    }

    /**
     * The new value arrives in pRetVal, not pvaArgs. The path is made absolute under the project
     * folder with forward slashes, so "img\a.png" becomes "<project>/img/a.png". A path that
     * resolves outside that folder, such as "../x.png", leaves the switch with result 0 and loads
     * nothing. A path containing ".gif" anywhere is loaded as raw GIF bytes. Anything else is
     * decoded as a bitmap, and a file that fails to decode leaves the current image unchanged.
     */
    public int set_ImageProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nRet = 0;
        switch (wNameID) {
            case 203:
                String strPath = pRetVal.toStringX();

                //@path 합성과정
                if (strPath.contains("@path"))
                    strPath = StringLib.removePQPath(strPath);
                //절대경로를 얻어 냄
                String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
                String strProjectPath = FileLib.getProjectPath(strProjectName);
                strPath = strProjectPath + "/" + strPath;
                if (strPath.contains("\\"))
                    strPath = strPath.replace("\\", "/");
                if (!isInsideFolder(strProjectPath.replace("\\", "/"), strPath))
                    break;
                if (strPath.contains(".gif")) {
                    try {
                        File objFile = new File(strPath);
                        byte[] arGifImege = FileLib.getByteArray(objFile);
                        m_wndImage.setGifImage(arGifImege);
                    } catch (Exception e) {
                        // A read failure is only logged, and setGifImage is not reached, so the
                        // view keeps what it showed before.
                        e.printStackTrace();
                    }
                } else {

                    Bitmap bitmap = BitmapFactory.decodeFile(strPath);
                    if (bitmap != null) {
                        m_wndImage.setImage(bitmap);
                    }
                }
                break;
            default:
                nRet = 3;
        }
        return nRet;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The trailing separator in the prefix stops a sibling such as "/data/proj2/a.png" from
     * passing for the base "/data/proj". The base folder itself counts as inside, and an
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String strBasePath, String strTargetPath) {
        try {
            String strBase = new File(strBasePath).getCanonicalPath();
            String strTarget = new File(strTargetPath).getCanonicalPath();
            String strPrefix = strBase.endsWith(File.separator) ? strBase : strBase + File.separator;
            return strTarget.equals(strBase) || strTarget.startsWith(strPrefix);
        } catch (IOException e) {
            return false;
        }
    }

}
