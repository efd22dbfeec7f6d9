package com.evnorio.wombhealth.utils.constants;

/**
 * Bucket for putting flags in common.
 */
public class AppFlags
{
}
