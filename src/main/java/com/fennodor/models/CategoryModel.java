/*
 * Maps one node of the category tree as Gson reads it; nodes nest through childList, so a whole
 * tree arrives in one pass. The JSON key "input" lands in inputType, and children are read from
 * either "childList" or "children". order and parent are boxed types, so they stay null when the
 * reply omits them and need a null check before unboxing.
 */
package com.fennodor.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A category of the category tree (config "smartTree" and the categories call). */
public class CategoryModel {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("order")
    private Integer order;
    @SerializedName("action")
    private ActionHandleModel action;
    @SerializedName("input")
    private String inputType;
    @SerializedName("filter")
    private String filter;
    @SerializedName("parent")
    private Boolean parent;
    /**
     * A node with neither key keeps childList null, not empty.
     */
    @SerializedName(value = "childList", alternate = {"children"})
    private ArrayList<CategoryModel> childList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public Integer getOrder() { return order; }
    public void setOrder(Integer order) { this.order = order; }
    public ActionHandleModel getAction() { return action; }
    public void setAction(ActionHandleModel action) { this.action = action; }
    public String getInputType() { return inputType; }
    public void setInputType(String inputType) { this.inputType = inputType; }
    public String getFilter() { return filter; }
    public void setFilter(String filter) { this.filter = filter; }
    public Boolean getParent() { return parent; }
    public void setParent(Boolean parent) { this.parent = parent; }
    public ArrayList<CategoryModel> getChildList() { return childList; }
    public void setChildList(ArrayList<CategoryModel> childList) { this.childList = childList; }
}
