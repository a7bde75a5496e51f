/*
 * Declares an empty class in the declaration package, with no members.
 */
package com.yx.uilib.declaration;

public class declaration {
}
