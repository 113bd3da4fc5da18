/*
 * Declares an empty class with no fields or methods.
 */
package com.lorlara.newLorlara.adapters.address;

public class FeightWayAdapter { }
