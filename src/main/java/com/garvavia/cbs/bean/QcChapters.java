/*
 * Serializable, so chapter objects can be put into an Intent or Bundle extra; only id and name are
 * stored.
 */
package com.garvavia.cbs.bean;

import java.io.Serializable;

/**
 * 课程章节(ClassStudyBean.qcChapters)。
 */
public class QcChapters implements Serializable {

    private String id;
    private String name;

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
}
