package com.bralador.modelexecutor80.SmartTranslator_1920140521;

/** Aapt-generated file. Should not be modified. */
public final class Manifest {

    public static final class permission {
        /** Permission for cloud to device messaging. */
        public static final java.lang.String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }

}
