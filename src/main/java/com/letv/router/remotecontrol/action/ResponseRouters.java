/*
 * Holds a list of RouterItem entries and a numeric userOpenId as public fields.
 */
package com.letv.router.remotecontrol.action;

import java.util.List;

public class ResponseRouters {
    public List<RouterItem> device;
    public long userOpenId;
}
