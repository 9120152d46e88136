// Small stand-in for the Android_CN_OAID library (com.github.gzu-liyujiang), which Maven
// Central does not serve: a device id (OAID) service.
package com.github.gzuliyujiang.oaid;

public interface IDeviceId {
    boolean supportOAID();

    void doGet(IOAIDGetter getter);
}
