/*
 * Holds one currency: code, name, symbol and a reference price, each a string with a getter and
 * setter.
 */
package com.lorlara.data.beans;

public class CurrencyBean {
    private String code;
    private String name;
    /**
     * The reference price is a string, so any calculation needs parsing first.
     */
    private String refePrice;
    private String symbol;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefePrice() {
        return refePrice;
    }

    public void setRefePrice(String refePrice) {
        this.refePrice = refePrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
