/*
 * Serializable holder for one hour-of-day value kept as text.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

public class TimeMenuBean implements Serializable {

	private static final long serialVersionUID = 5069154190308702482L;

	public String time; // time：时，例如15代表15:00
}
