/*
 * Serializable holder of one flag, isComingsoonSelected, which starts as false.
 */
package com.platform.data;

import java.io.Serializable;

public class ApplicationVideoComigsoonConfig implements Serializable {

    private static final long serialVersionUID = 8437600309905099249L;

    public boolean isComingsoonSelected = false;
}
