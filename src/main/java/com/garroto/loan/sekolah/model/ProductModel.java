/*
 * Plain bean for one product as the server sends it, used for Product.detail and, through
 * HomeResponse.Product, for the home list. Every field is a String or a list of Strings with no
 * validation or default, so any field can be null and numeric text must be parsed by whoever reads
 * it.
 */
package com.garroto.loan.sekolah.model;

import java.util.List;

/**
 * The decrypted data of Product.detail. Loan amounts are integer text, rate_interest a percentage
 * per day, and type "1" marks an app that is installed from the store.
 */
public class ProductModel {
    private String id;
    private String name;
    private String logo;
    private String type;
    private String url;
    private String appsflyer_url;
    private String package_name;
    /**
     * The three scores arrive as text; nothing here bounds their range.
     */
    private String lulus_score;
    private String kecepatan_score;
    private String penagihan_score;
    private String conditions_apply;
    private String material_requested;
    private String declare;
    /**
     * Being text, the bounds need Integer.parseInt before StringUtils.formatString; parseInt
     * throws on null, empty or decimal text such as "1000.5", and on values above 2147483647.
     */
    private String loan_amount_min;
    private String loan_amount_max;
    /**
     * Daily percentage as text, so "0.1" means 0.1% of the amount per day, 1,000 on 1,000,000;
     * parse it as a decimal, not an int.
     */
    private String rate_interest;
    /**
     * Each entry is one term in days as text, in the order sent; the list itself may be null.
     */
    private List<String> loan_days;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppsflyer_url() {
        return appsflyer_url;
    }

    public void setAppsflyer_url(String appsflyer_url) {
        this.appsflyer_url = appsflyer_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getLulus_score() {
        return lulus_score;
    }

    public void setLulus_score(String lulus_score) {
        this.lulus_score = lulus_score;
    }

    public String getKecepatan_score() {
        return kecepatan_score;
    }

    public void setKecepatan_score(String kecepatan_score) {
        this.kecepatan_score = kecepatan_score;
    }

    public String getPenagihan_score() {
        return penagihan_score;
    }

    public void setPenagihan_score(String penagihan_score) {
        this.penagihan_score = penagihan_score;
    }

    public String getConditions_apply() {
        return conditions_apply;
    }

    public void setConditions_apply(String conditions_apply) {
        this.conditions_apply = conditions_apply;
    }

    public String getMaterial_requested() {
        return material_requested;
    }

    public void setMaterial_requested(String material_requested) {
        this.material_requested = material_requested;
    }

    public String getDeclare() {
        return declare;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }

    public String getLoan_amount_min() {
        return loan_amount_min;
    }

    public void setLoan_amount_min(String loan_amount_min) {
        this.loan_amount_min = loan_amount_min;
    }

    public String getLoan_amount_max() {
        return loan_amount_max;
    }

    public void setLoan_amount_max(String loan_amount_max) {
        this.loan_amount_max = loan_amount_max;
    }

    public String getRate_interest() {
        return rate_interest;
    }

    public void setRate_interest(String rate_interest) {
        this.rate_interest = rate_interest;
    }

    public List<String> getLoan_days() {
        return loan_days;
    }

    /**
     * The list is stored as given, so a caller that keeps the list it passed shares it with this
     * object.
     */
    public void setLoan_days(List<String> loan_days) {
        this.loan_days = loan_days;
    }
}
