/*
 * The path ends with a slash so file names can be appended, as downloadFile expects.
 */
package org.brataza.wx11507449.utils;

import android.os.Environment;

public class IGETConstants {
    /** 外部存储上的应用文件夹（更新安装包下载到这里） */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xlg/";
}
