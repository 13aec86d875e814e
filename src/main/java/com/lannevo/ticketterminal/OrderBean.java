/*
 * Mutable holder grouping an order id with its title and content.
 */
package com.lannevo.ticketterminal;

public class OrderBean {
    public String orderId;
    public String title;
    public String content;

}
