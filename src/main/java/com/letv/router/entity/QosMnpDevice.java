/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.letv.router.entity;

public class QosMnpDevice {
}
