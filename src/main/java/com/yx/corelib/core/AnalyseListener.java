/*
 * Declares no methods; AnalyseService implements it as a marker type.
 */
package com.yx.corelib.core;

public interface AnalyseListener
{
}
