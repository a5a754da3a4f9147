package com.garvavia.cbs.adapter;

import java.io.Serializable;

/**
 * Serializable base that gives list models an int id and a type.
 */
public abstract class Entity implements Serializable {
    public int id;

    public int type;

}
