/*
 * Appends extra dex or jar files to a running PathClassLoader by writing to its private fields
 * through reflection. The pre-ICS form rebuilds the loader's path string and grows its four
 * parallel arrays. The ICS form has the loader's pathList build dex elements and appends those.
 * Both forms grow a field through expandFieldArray, which finds the field with getField.
 */
package com.bralador.modelexecutor80.SmartTranslator_1920140521.xlib;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

/**
 * Appends copied dex files to an application's class loader.
 */
public class DexLib {

    /**
     * Before ICS the PathClassLoader keeps the path and its parallel arrays of paths, files, zips and dex files.
     */
    public void appendDexListImplUnderICS(String[] zipsOfDex, PathClassLoader pcl, File dexDir) throws Exception {
        // These four arrays are filled in step, so index i in each names the same file, matching
        // the loader's own parallel arrays.
        int nCount = zipsOfDex.length;
        Object[] arPaths = new Object[nCount];
        Object[] arFiles = new Object[nCount];
        Object[] arZips = new Object[nCount];
        Object[] arDexs = new Object[nCount];

        // Starts from the loader's current path so the new entries are appended to it rather than
        // replacing it.
        StringBuilder objPath = new StringBuilder((String) getField(pcl, "path").get(pcl));

        for (int i = 0; i < nCount; i++) {
            File objFile = new File(zipsOfDex[i]);
            objPath.append(File.pathSeparatorChar).append(zipsOfDex[i]);
            arPaths[i] = zipsOfDex[i];
            arFiles[i] = objFile;
            arZips[i] = new ZipFile(objFile);
            // The optimized output goes into dexDir under the file name plus .dex, so lib.jar
            // gives lib.jar.dex.
            arDexs[i] = DexFile.loadDex(zipsOfDex[i], new File(dexDir, objFile.getName() + ".dex").getAbsolutePath(), 0);
        }

        getField(pcl, "path").set(pcl, objPath.toString());
        expandFieldArray(pcl, "mPaths", arPaths);
        expandFieldArray(pcl, "mFiles", arFiles);
        expandFieldArray(pcl, "mZips", arZips);
        expandFieldArray(pcl, "mDexs", arDexs);
    }

    /**
     * From ICS on the loader's pathList holds dexElements: make elements for the files and append them.
     */
    public void appendDexListImplICS(ArrayList<File> jarFiles, PathClassLoader pcl, File dexDir, int nSdkInt) throws Exception {
        Object objPathList = getField(pcl, "pathList").get(pcl);
        Object[] arElements;

        // From API 19, makeDexElements takes a third argument, a list that receives IOExceptions;
        // older versions take only the files and the directory.
        if (nSdkInt >= 19) {
            Method objMethod = objPathList.getClass().getDeclaredMethod("makeDexElements", ArrayList.class, File.class, ArrayList.class);
            objMethod.setAccessible(true);
            arElements = (Object[]) objMethod.invoke(objPathList, jarFiles, dexDir, new ArrayList<IOException>());
        } else {
            Method objMethod = objPathList.getClass().getDeclaredMethod("makeDexElements", ArrayList.class, File.class);
            objMethod.setAccessible(true);
            arElements = (Object[]) objMethod.invoke(objPathList, jarFiles, dexDir);
        }

        expandFieldArray(objPathList, "dexElements", arElements);
    }

    private void expandFieldArray(Object objInstance, String strFieldName, Object[] arExtra) throws Exception {
        Field objField = getField(objInstance, strFieldName);
        Object[] arOriginal = (Object[]) objField.get(objInstance);
        // The new array keeps the original's component type so the reflective set accepts it; 3
        // existing plus 2 extra gives 5 slots, with the extras at 3 and 4.
        Object[] arCombined = (Object[]) Array.newInstance(arOriginal.getClass().getComponentType(), arOriginal.length + arExtra.length);

        System.arraycopy(arOriginal, 0, arCombined, 0, arOriginal.length);
        System.arraycopy(arExtra, 0, arCombined, arOriginal.length, arExtra.length);
        objField.set(objInstance, arCombined);
    }

    private Field getField(Object objInstance, String strName) throws NoSuchFieldException {
        // Walks up from the runtime class because a field may be declared on a superclass rather
        // than on the class itself.
        for (Class<?> cls = objInstance.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field objField = cls.getDeclaredField(strName);
                objField.setAccessible(true);
                return objField;
            } catch (NoSuchFieldException e) {
                // 상위 클래스에서 찾는다
            }
        }
        throw new NoSuchFieldException(strName);
    }
}
