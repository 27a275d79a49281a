/*
 * Declares no methods; TouchImageView holds one in its imageStateListener field.
 */
package com.ixviria;

public interface ImageStateListener {
}
