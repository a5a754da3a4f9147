/*
 * Holds a list of channels, each a QcChannel with a string id and name, with plain getters and
 * setters.
 */
package com.garvavia.cbs.bean;

import java.util.List;

/**
 * 教材频道(api/v1/textbooks/channels/list)。
 */
public class TeachChannelBean {

    private List<QcChannel> qcChannels;

    public List<QcChannel> getQcChannels() {
        return qcChannels;
    }

    public void setQcChannels(List<QcChannel> qcChannels) {
        this.qcChannels = qcChannels;
    }

    /**
     * Static nested, so it can be created without an outer TeachChannelBean, as a JSON parser
     * needs.
     */
    public static class QcChannel {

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
}
