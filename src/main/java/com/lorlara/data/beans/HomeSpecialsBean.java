/*
 * Declares an empty type with no fields or methods; an instance holds no state.
 */
package com.lorlara.data.beans;

public class HomeSpecialsBean {
}
