/*
 * Adds nothing to HitRecord; it is only a distinct subtype.
 */
package com.melmevex.gwifi.domain;

public class NeedAdd extends HitRecord {

}
