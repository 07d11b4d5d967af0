/*
 * Declares no members; classes implement it only as a marker type.
 */
package com.drataro.sdk;

public interface IPMSConsts
{
}
