// Stands in for Aliyun Sophix hot-fix (com.taobao.sophix), which no registry serves and which is
// not rebuilt: told the outcome of each patch query; here it always hears that no patch was found.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
