/*
 * Holds the app.init reply, the category list and the privacy policy link; every field stays null
 * when its key is absent, as nothing here sets a default.
 */
package com.garroto.loan.sekolah.model;

import java.util.List;

/**
 * The decrypted data of app.init.
 */
public class AppInitResponse {
    private List<Category> cate_list;
    private String privacy_policy;

    public List<Category> getCate_list() {
        return cate_list;
    }

    public void setCate_list(List<Category> cate_list) {
        this.cate_list = cate_list;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    /**
     * Only the id of each category is kept; other keys in an entry have no field here.
     */
    public static class Category {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
