package com.melnero.live.a.b;

/**
 * Response base.
 */
public abstract class Response {
}
