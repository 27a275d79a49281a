/*
 * Serializable pair of like and dislike flags; each starts false and nothing here keeps them
 * exclusive.
 */
package com.platform.data;

import java.io.Serializable;

public class ApplicationVideoPalyerLikeDislikeConfig implements Serializable {

    private static final long serialVersionUID = 6899395665541459808L;

    public boolean isLike = false;
    public boolean isDisLike = false;
}
