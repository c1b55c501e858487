package com.renvifen.dice;

/**
 * An item sold through market billing.
 */
public class Product {
    public final String productId;

    public Product(String productId) {
        this.productId = productId;
    }
}
