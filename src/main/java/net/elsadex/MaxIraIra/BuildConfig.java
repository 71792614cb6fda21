package net.elsadex.MaxIraIra;

/**
 * Automatically generated file. DO NOT MODIFY
 * 自動生成ファイル。 変更を加えないで下さい
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
