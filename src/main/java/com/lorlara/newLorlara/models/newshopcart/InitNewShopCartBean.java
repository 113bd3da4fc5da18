/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.lorlara.newLorlara.models.newshopcart;

public class InitNewShopCartBean {
}
