package com.zendedex.trioair.model;

/**
 * A marker with no members and default CLASS retention, so it is not readable through reflection
 * at runtime.
 */
public @interface JsonInclude
{
}
