// Stand-in for the DLNA casting library's DeviceControl (obfuscated as control.l).
package com.android.cast.dlna.dmc.control;

import kotlin.Unit;
import org.fourthline.cling.support.model.d;

public interface l {
    /** seek */
    void a(long millis, p<Unit> callback);

    /** stop */
    void b(p<Unit> callback);

    /** setAVTransportURI */
    void c(String uri, String title, p<Unit> callback);

    /** getPositionInfo */
    void d(p<d> callback);

    /** pause */
    void e(p<Unit> callback);

    /** play */
    void f(String speed, p<Unit> callback);
}
