/*
 * Serializable record for one school entry: server fields kept as strings, plus sortLetters, the
 * index letter used for grouping and ordering. Only id, name and sortLetters have getters; the
 * other fields are only set here.
 */
package com.garvavia.cbs.sortlistview;

import java.io.Serializable;

/**
 * 学校列表的一项：学校信息加上拼音首字母（sortLetters）
 */
public class SortModel implements Serializable {
    private String id;
    private String name;
    private String isNewRecord;
    private String remarks;
    private String createDate;
    private String updateDate;
    private String identifier;
    private String logo;
    private String siteId;
    private String province;
    private String city;
    /**
     * The comparator, the adapter and the side bar all treat this as one uppercase letter or "#".
     * An empty value makes the adapter throw when it reads the first character.
     */
    private String sortLetters;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setIsNewRecord(String isNewRecord) { this.isNewRecord = isNewRecord; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public void setLogo(String logo) { this.logo = logo; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
    public void setProvince(String province) { this.province = province; }
    public void setCity(String city) { this.city = city; }
    public String getSortLetters() { return sortLetters; }
    public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
}
