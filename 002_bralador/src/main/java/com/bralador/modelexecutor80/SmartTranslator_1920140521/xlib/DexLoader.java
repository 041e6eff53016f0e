package com.bralador.modelexecutor80.SmartTranslator_1920140521.xlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.bralador.modelexecutor80.SmartTranslator_1920140521.R;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Manages a launcher dex that ships as the raw resource smartlauncher. It can copy that resource
 * and its version file to a versioned folder on external storage. It can also copy the same
 * resource into the app-private 'dex' directory and append it to the app's class path.
 * isPossibleToExecute compares the external version file with the bundled one and copies when the
 * bundled launcher is newer or the external file is missing or unreadable. loadSecondaryDex,
 * appendOdexesToClassPath and the two loader methods use the private 'dex' directory. doCopyFile
 * and the version check use external storage under launcher_path and the folder from
 * getLauncherVersion.
 */
public class DexLoader {

    private File dexInternalStoragePath;
    /**
     * Set from launcher_file_name by loadSecondaryDex; null until then.
     */
    private String SECONDARY_DEX_NAME = null;
    private String LOG_TAG = "DexLoader";   // 디버그정보
    private int BUF_SIZE = 1024;
    /**
     * Compared with Build.VERSION.SDK_INT to choose the DexLib routine in appendOdexesToClassPath.
     */
    private int SDK_INT_ICS = 11;
    private int SDK_INT_KITKAT = 19;
    /**
     * Names recorded by appendOdexesToClassPath after each successful append, in call order.
     */
    private ArrayList<String> theAppended = new ArrayList<String>();

    private Context appContext ;
    private String strLauncherVersion = "";

    // 실행 코드는 앱에 번들된 리소스에서만 읽는다 (외부 저장소의 dex는 다른 앱이 바꿀 수 있다)
    private boolean bEmbededDex = true;

    public DexLoader(Context ctx) {
        appContext = ctx;
        // Cached once: metadata value 7 yields 'v7', used as the folder name under launcher_path.
        strLauncherVersion = getLauncherVersion();

    }

    /**
     * Writes to external storage under launcher_path, the version folder and strFileName,
     * replacing any existing file. Any exception, such as storage access being denied, returns
     * false. The input stream is closed either way, so the caller must not reuse it.
     */
    public boolean doCopyFile(InputStream objStream, String strFileName) {

        String destinationPath = appContext.getString(R.string.launcher_path);
        Log.e("SilverTak","destinationPath : " +  destinationPath);

        try {
            File root = Environment.getExternalStorageDirectory();
            Log.e("SilverTak","root : " +  root);

            File objFolder = new File(root, "/" + destinationPath);
            File objPath = new File(root, "/" + destinationPath + "/" + strLauncherVersion);

            Log.e("SilverTak","objPath : " +  objPath);


            // mkdir creates only one level, which is why the parent folder is made before the
            // version folder.
            if (!objFolder.exists()) objFolder.mkdir();

            if (!objPath.exists()) objPath.mkdir();

            File objFile = new File(objPath, strFileName); // 그런 뒤 파일생성

            if(objFile.exists()) objFile.delete();

            writeFile(objFile, objStream);

            return true;

        } catch (Exception exception) {
            //사용자가 explicitly deny를 하면 exception 발생
        } finally {
            try { objStream.close(); } catch (IOException e) { }
        }

        return false;

    }

    /**
     * Returns true when the external launcher is current or a copy succeeded. Example: bundled
     * versionName 3.2 with code 15 and external 3.1 with code 12 share major 3, and 15 > 12, so
     * the bundled files are copied. An external major of 4 against a bundled 3 returns false
     * without copying.
     */
    public boolean isPossibleToExecute()  {

        // copy 판별 로직
        // 1. 외부 런처 버전 파일을 불러들인다. versionName          ex: arExternalLauncher[1]
        // 2. 내부 리소스의 런처 버전 파일을 불러들인다. versionName   ex: arCurrentLauncher[1]
        // 3. 두 versionName 을 tokenizing 한다.                   ex : (1,2,3)
        // 4. 두 배열의 0번째를 비교한다.
        // 5. 내부 버전이 더 큰경우 COPY 한다. -> return true;
        // 6. 외부 버전이 더 크거나 같은경우 COPY안함

        boolean checkExternalVer = false;

        try{

            String exStrLauncherVersion = getLauncherVersion();
            String strSDCARD = android.os.Environment.getExternalStorageDirectory().toString();
            String strFilePath = strSDCARD + "/" + appContext.getString(R.string.launcher_path) + "/" + exStrLauncherVersion + "/" + appContext.getString(R.string.launcher_name) + "_ver.xml";
            File objVersionFile = new File(strFilePath);

            // A missing file throws FileNotFoundException. An unreadable one makes getLauncherVer
            // return two nulls, so trim below throws NullPointerException, which the
            // RuntimeException catch also turns into a copy.
            String[] arExternalLauncher = getLauncherVer(new BufferedInputStream(new FileInputStream(objVersionFile)));
            String[] arCurrentLauncher = getLauncherVer(appContext.getResources().openRawResource(R.raw.smartlauncher_ver));

            String[] arExVersionName = arExternalLauncher[1].trim().split("\\.");
            String[] arCuVersionName = arCurrentLauncher[1].trim().split("\\.");

            // Only the first dotted part of versionName is compared, so 3.1 and 3.9 count as equal
            // and the versionCode then decides.
            if(Integer.parseInt(arCuVersionName[0]) == Integer.parseInt(arExVersionName[0])){  // 첫번째 버전명칭체크 ex 3. 4. 5
                if(Integer.parseInt(arCurrentLauncher[0])  >  Integer.parseInt(arExternalLauncher[0])) {  // 두번째로 버전코드 비교
                    checkExternalVer = doCopyLauncher();
                }else
                    checkExternalVer = true;                    // 외부와 내부버전이 낮거나 같은경우  내부버전 copy안한다
            }else if(Integer.parseInt(arCuVersionName[0])  >  Integer.parseInt(arExVersionName[0])) { // 6.0, 6.9, 7.0 등 버전마다 비교
                checkExternalVer = doCopyLauncher();
            }else checkExternalVer = false; // 외부버전이 더 큰경우

        }catch(FileNotFoundException | RuntimeException ex){ // 외부 버전 파일이 없거나 깨진 경우 내부 런처를 copy 한다
            ex.printStackTrace();
            checkExternalVer = doCopyLauncher();
        }

        return  checkExternalVer;
    }

    /**
     * Reads the whole stream, decoded with the platform default charset, then slices out the
     * versionCode and versionName attribute values; the stream is closed on success. On an
     * IOException it returns a two-element array of nulls.
     */
    public String[] getLauncherVer(InputStream objStream){

        try{

            String[] arString = new String[2];

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;

            while ((len = objStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }

            String strXml = new String(byteBuffer.toByteArray());
            objStream.close();
            byteBuffer.close();

            int nIndex, nEndIndex;

            // 속성명 뒤 여는 따옴표까지 건너뛴다
            nIndex = strXml.indexOf("android:versionCode=");
            // The attribute name is 20 characters, so offset 21 skips the opening quote: for
            // android:versionCode="15" the text up to the next quote is 15.
            nEndIndex = strXml.indexOf("\"", nIndex + 21);
            String strVersionCode = strXml.substring(nIndex + 21, nEndIndex);
            arString[0] = strVersionCode;

            nIndex = strXml.indexOf("android:versionName=");
            nEndIndex = strXml.indexOf("\"", nIndex + 21);
            String strVersionName = strXml.substring(nIndex + 21, nEndIndex);

            arString[1] = strVersionName; // 버전 명칭

            return arString;
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return new String[2];
    }

    /**
     * Copies the bundled smartlauncher resource into the private 'dex' directory under
     * launcher_file_name, then appends that file to the class path. A DexLib failure surfaces from
     * the append step as a RuntimeException.
     */
    public void loadSecondaryDex() {
        SECONDARY_DEX_NAME = appContext.getString(R.string.launcher_file_name);
        long time = System.currentTimeMillis();
        Log.d(LOG_TAG, "Start of the Loading " + time);  // 디버그 정보

        dexInternalStoragePath = new File(appContext.getDir("dex", Context.MODE_PRIVATE), SECONDARY_DEX_NAME);

        /* Sanity Check of ODEX durin Development */
        assert (dexInternalStoragePath != null);
        Log.d(LOG_TAG, "Internal Storage Path for Dex file: " + dexInternalStoragePath.getAbsolutePath());  // 디버그 정보

        BufferedInputStream bis = null;
        OutputStream dexWriter = null;

        try {

            if(bEmbededDex){
                bis = new BufferedInputStream(appContext.getResources().openRawResource(R.raw.smartlauncher));
            }else{
                String strSDCARD = android.os.Environment.getExternalStorageDirectory().toString();
                String strDexPath = strSDCARD + "/" + appContext.getString(R.string.launcher_path) + "/" + strLauncherVersion + "/" + SECONDARY_DEX_NAME;

                File objDexPath = new File(strDexPath);

                if (objDexPath.exists()) bis = new BufferedInputStream(new FileInputStream(objDexPath));
            }


            /* Sanity Check of InpuStream from Application Resource */
            assert (bis != null);
            if (bis != null) {

                /* Dex File should be private when it is written during the runtime */
                dexWriter = new BufferedOutputStream(new FileOutputStream(dexInternalStoragePath));

                int len = 0 ;
                byte[] buf = new byte[BUF_SIZE];
                while((len = bis.read(buf, 0, BUF_SIZE)) > 0) { dexWriter.write(buf, 0, len);}

                dexWriter.close();
                bis.close();
            }

        } catch (FileNotFoundException fe) { fe.printStackTrace(); } catch (IOException ie) {
            ie.printStackTrace();
            try { if (dexWriter != null) dexWriter.close(); if (bis != null) bis.close(); } catch (IOException e) { }
            // Only the IOException path deletes the file. appendOdexesToClassPath skips names that
            // are not files, so a deleted partial copy is never appended.
            dexInternalStoragePath.delete(); // 일부만 쓰인 dex는 class path에 붙이지 않는다
        }

        String[] names = new String[] { SECONDARY_DEX_NAME };
        appendOdexesToClassPath(appContext, appContext.getDir("dex", Context.MODE_PRIVATE),         names);
    }

    /**
     * Builds full paths under dexDir, keeps only those that exist as files, and hands them to
     * DexLib, using the pre-API-11 routine or the later one. The cast requires the context's class
     * loader to be a PathClassLoader. theAppended receives every requested name, including any
     * skipped for not existing. Any failure is rethrown wrapped in RuntimeException.
     */
    private boolean appendOdexesToClassPath(Context cxt, File dexDir, String[] names) {
        String strDexDir = dexDir.getAbsolutePath();

        ArrayList<String> zipPaths = new ArrayList<String>();

        for (int i = 0; i < names.length; i++) {
            String zipPath = strDexDir + "/" + names[i];

            File f = new File(zipPath);

            if (f.isFile())
                zipPaths.add(zipPath);
        }

        String[] zipsOfDex = new String[zipPaths.size()];
        zipPaths.toArray(zipsOfDex);

        PathClassLoader pcl = (PathClassLoader) cxt.getClassLoader();

        try {
            if (Build.VERSION.SDK_INT < SDK_INT_ICS) { // lower then ICS
                new DexLib().appendDexListImplUnderICS(zipsOfDex, pcl, dexDir);
            }

            else {   // ICS and above

                ArrayList<File> jarFiles = strings2Files(zipsOfDex);
                new DexLib().appendDexListImplICS(jarFiles, pcl, dexDir, Build.VERSION.SDK_INT);
            }

            for (String jarName : names) { theAppended.add(jarName); }

            /* SanityCheck */
            Log.d(LOG_TAG, "appendOdexesToClassPath completed : " + pcl);
            Log.d(LOG_TAG, "theAppended : " + theAppended);

            return true;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds a new DexClassLoader over the 'dex' directory path, using that path for optimized
     * output too, with this class's loader as parent. It then loads the menu activity class,
     * making a fresh loader on each call.
     */
    public Class<?> dexClassLoader() throws ClassNotFoundException {
        File fileDexDir = appContext.getDir("dex", Context.MODE_PRIVATE);
        String strDexDir = fileDexDir.getAbsolutePath();

        DexClassLoader dexClassLoader = new DexClassLoader(strDexDir, strDexDir, null, getClass().getClassLoader());

        return dexClassLoader.loadClass("com.bralador.pqandroid.menu.MenuFileActivity");
    }

    public Class<?> dexPathClassLoader() throws ClassNotFoundException {
        File fileDexDir = appContext.getDir("dex", Context.MODE_PRIVATE);
        String strDexDir = fileDexDir.getAbsolutePath();
        // Same lookup through a PathClassLoader; ClassNotFoundException propagates to the caller.
        PathClassLoader pathClassLoader = new PathClassLoader(strDexDir, getClass().getClassLoader());
        return pathClassLoader.loadClass("com.bralador.pqandroid.menu.MenuFileActivity");
    }

    /**
     * 전달된 string과 일치하는 file을 ArrayList로반환
     *
     * @param paths
     * @return
     */
    private ArrayList<File> strings2Files(String[] paths) {
        ArrayList<File> result = new ArrayList<File>(paths.length);
        int size = paths.length;

        for (int i = 0; i < size; i++) {
            result.add(new File(paths[i]));
        }
        return result;
    }

    /**
     * Copies in 64 KiB chunks until end of stream. The output is always closed; the input is left
     * for the caller to close.
     */
    public void writeFile(File objFile, InputStream in) throws FileNotFoundException, IOException {
        objFile.createNewFile();

        FileOutputStream objFileOut = new FileOutputStream(objFile);

        int len = 0;
        int MAX_BUFFER =  0x10000;
        byte[] buffer = new byte[MAX_BUFFER];

        try {
            while ((len = in.read(buffer)) != -1) { objFileOut.write(buffer,0, len);}

            objFileOut.flush();
        } finally {
            objFileOut.close();
        }

    }

    /**
     * Each doCopyFile call closes its own stream; the result is false if either copy fails.
     */
    public boolean doCopyLauncher(){

        Resources resources = appContext.getResources();
        InputStream objLauncher = resources.openRawResource(R.raw.smartlauncher);

        // 버전 파일은 dex copy가 성공한 경우에만 쓴다
        return doCopyFile(objLauncher,appContext.getString(R.string.launcher_file_name))
                && doCopyFile(appContext.getResources().openRawResource(R.raw.smartlauncher_ver), appContext.getString(R.string.launcher_name) + "_ver.xml");
    }

    /**
     * Reads the integer metadata key com.bralador.modelexecutor, where a missing key reads as 0.
     * Zero or below gives an empty string, leaving an empty folder segment in the paths built from
     * it.
     */
    public String getLauncherVersion(){

        String strLauncherVersion = "";
        try
        {
            ApplicationInfo appinfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appinfo != null && appinfo.metaData != null )
            {
                int nVersionCode = appinfo.metaData.getInt("com.bralador.modelexecutor");
                if (nVersionCode > 0){
                    strLauncherVersion = String.format("v%d", nVersionCode);
                }
                else{
                    strLauncherVersion = "";
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return strLauncherVersion;
    }
}
