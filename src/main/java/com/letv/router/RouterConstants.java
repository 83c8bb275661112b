package com.letv.router;

/**
 * 
* ClassName: RouterConstants 
 */
public final class RouterConstants {

}
