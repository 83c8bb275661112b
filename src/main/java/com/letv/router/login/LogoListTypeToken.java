/*
 * Subclass of Gson's TypeToken whose getType() carries LinkedList<LogoData>, used by LogoManager
 * to parse the brand reply.
 */
package com.letv.router.login;

import com.google.gson.reflect.TypeToken;
import com.letv.router.entity.LogoData;

import java.util.LinkedList;

class LogoListTypeToken extends TypeToken<LinkedList<LogoData>> {
    final LogoManager manager;
    
    LogoListTypeToken(LogoManager manager) {
        this.manager = manager;
    }
}
