/*
 * Holds one category record: an id and name that Gson reads from the JSON keys id and name, plus a
 * local name, a sequence number and an integer isActive value. It can be built empty and filled
 * through setters, or built whole through the five-argument constructor.
 */
package com.obtetro.sandboxdemo.bean;

import com.google.gson.annotations.SerializedName;

public class CategoriesBean {
    @SerializedName("id")
    private Long id;

    @SerializedName("name")
    private String name;

    /**
     * This field has no annotation, so Gson's default of matching the field name applies to it and
     * to the two fields after it.
     */
    private String localName;

    private int sequence;

    private int isActive;

    public CategoriesBean() {

    }

    public CategoriesBean(Long id, String name, String localName, int sequence, int isActive) {
        this.id = id;
        this.name = name;
        this.localName = localName;
        this.sequence = sequence;
        this.isActive = isActive;
    }

    public Long getId() {
        return this.id;
    }

    public String getLocalName() {
        return this.localName;
    }

    public String getName() {
        return this.name;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getIsActive() {
        return this.isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }
}
