/*
 * A class with no fields or methods, so an instance holds no state.
 */
package com.lorlara.logic.city;

public class MyListItem {
}
