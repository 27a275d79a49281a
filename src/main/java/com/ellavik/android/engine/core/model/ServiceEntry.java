/*
 * One SERVICE_REFERENCE row as read back: only the service reference name.
 */
package com.ellavik.android.engine.core.model;

public class ServiceEntry {
    public String serviceRefName;
}
