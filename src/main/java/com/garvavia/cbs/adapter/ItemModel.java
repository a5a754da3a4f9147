/*
 * List entry with title and image fields; its own long id hides the int id inherited from Entity.
 */
package com.garvavia.cbs.adapter;

public class ItemModel extends Entity{
    public long id;

    public String title;

    public int imgRes;

    public String imgUrl;

    public int height;
}
