// Stand-in for Google Analytics' ecommerce Product (not served by any registry here): the product
// of an e-commerce hit, kept only to be shown by toString.
package com.google.android.gms.analytics.ecommerce;

public final class Product {

    private String id;
    private String name;

    public Product() {
    }

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        return "Product{id=" + id + ", name=" + name + "}";
    }
}
