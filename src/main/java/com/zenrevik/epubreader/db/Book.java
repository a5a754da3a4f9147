/*
 * ORMLite entity for the book table, one row per epub file. Rows get a generated bookId, and
 * filePath is unique, so the database rejects a second row for the same path.
 */
package com.zenrevik.epubreader.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 书库中的一本书 (epub 文件)，以文件路径区分；shuqianContent 为书签内容
 */
@DatabaseTable(tableName = "book")
public class Book implements Serializable {

    @DatabaseField(generatedId = true)
    private int bookId;
    @DatabaseField(unique = true)
    private String filePath;
    /**
     * title and coverFile are public so the epub parser can fill them in directly.
     */
    @DatabaseField
    public String title;
    @DatabaseField
    public String coverFile;
    @DatabaseField
    private String shuqianContent;

    /**
     * Package-private no-argument constructor for ORMLite, which builds instances this way when it
     * reads rows.
     */
    Book() {
    }

    public Book(String filePath) {
        this.filePath = filePath;
    }

    public int getBookId() {
        return bookId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getShuqianContent() {
        return shuqianContent;
    }
}
