package net.elsadex.MaxIraIra;

/**
 * Automatically generated file. DO NOT MODIFY
 * 自動生成ファイル。 変更を加えないで下さい
 */

public final class Manifest {
    public final static class permission {
        /**
         * The permission name is prefixed with the app package name.
         */
        public final static String C2D_MESSAGE = "net.elsadex.MaxIraIra.permission.C2D_MESSAGE";
    }
}
