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
    private String sortLetters;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIsNewRecord() { return isNewRecord; }
    public void setIsNewRecord(String isNewRecord) { this.isNewRecord = isNewRecord; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getUpdateDate() { return updateDate; }
    public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getSiteId() { return siteId; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getSortLetters() { return sortLetters; }
    public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
}
