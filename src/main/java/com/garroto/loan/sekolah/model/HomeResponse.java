/*
 * One page of products for the home list; product stays null, not empty, when the reply has no
 * such key.
 */
package com.garroto.loan.sekolah.model;

import java.util.List;

/**
 * The decrypted data of index.index: one page of a category's products.
 */
public class HomeResponse {
    private List<Product> product;

    public List<Product> getProduct() {
        return product;
    }

    public void setProduct(List<Product> product) {
        this.product = product;
    }

    /**
     * A list entry carries the product fields of Product.detail that the card shows, and its
     * approval count.
     */
    public static class Product extends ProductModel {
        /**
         * Text, like the amounts in ProductModel; no parsing happens here.
         */
        private String pass_num;

        public String getPass_num() {
            return pass_num;
        }

        public void setPass_num(String pass_num) {
            this.pass_num = pass_num;
        }
    }
}
