/*
 * Empty public class in the map package with no members.
 */
package com.yx.uilib.map;

public class map {
}
