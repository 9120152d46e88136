// Small stand-in for the Android_CN_OAID library (com.github.gzu-liyujiang), which Maven
// Central does not serve: the OAID result callback.
package com.github.gzuliyujiang.oaid;

public interface IOAIDGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
