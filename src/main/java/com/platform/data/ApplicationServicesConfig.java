/*
 * Serializable pair of saved and liked flags, both false until set.
 */
package com.platform.data;

import java.io.Serializable;

public class ApplicationServicesConfig implements Serializable {

    private static final long serialVersionUID = 5312622815517298044L;

    public boolean isSaved = false;
    public boolean isLiked = false;
}
