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

    public static class Product {
        private String id;
        private String name;
        private String logo;
        private String loan_amount_max;
        private String pass_num;
        private String rate_interest;
        private String declare;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getLoan_amount_max() {
            return loan_amount_max;
        }

        public void setLoan_amount_max(String loan_amount_max) {
            this.loan_amount_max = loan_amount_max;
        }

        public String getPass_num() {
            return pass_num;
        }

        public void setPass_num(String pass_num) {
            this.pass_num = pass_num;
        }

        public String getRate_interest() {
            return rate_interest;
        }

        public void setRate_interest(String rate_interest) {
            this.rate_interest = rate_interest;
        }

        public String getDeclare() {
            return declare;
        }

        public void setDeclare(String declare) {
            this.declare = declare;
        }
    }
}
