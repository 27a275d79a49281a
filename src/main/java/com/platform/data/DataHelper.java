/*
 * Declares a final class with no members, so it holds no state.
 */
package com.platform.data;

public final class DataHelper {

}
