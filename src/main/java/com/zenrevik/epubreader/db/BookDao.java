/*
 * Wraps an ORMLite Dao for Book, obtained from DatabaseHelper, with create, delete by bookId,
 * query all, query by shuqianContent and update. Each SQLException is caught and printed, so a
 * failure shows up as null or as a no-op.
 */
package com.zenrevik.epubreader.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class BookDao {
	private DatabaseHelper helper;

	Dao bookDaoOpe;

	/**
	 * If getDao fails, bookDaoOpe stays null and later calls throw NullPointerException.
	 */
	public BookDao(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			bookDaoOpe = helper.getDao(Book.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加
	 * 
	 * @param bookBean
	 */
	public void addBook(Book bookBean) {
		try {
			bookDaoOpe.create(bookBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/** 删除 */
	public void detel(Book bookBean) {

		try {
			// Raw SQL deletes every row with this bookId, not just the passed object.
			bookDaoOpe.executeRaw("delete from book where bookId=?",
					String.valueOf(bookBean.getBookId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 查询 */
	public List<Book> listBook() {

		List<Book> list = null;
		try {
			// Clearing the object cache makes queryForAll return fresh rows rather than cached
			// instances.
			bookDaoOpe.clearObjectCache();
			list = bookDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}
	/** 查询 */
	public List<Book> getFromShouCang(String shuqianContent) {

		try {
			return bookDaoOpe.queryBuilder().where()
					.eq("shuqianContent", shuqianContent).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Reached only after a SQLException, so callers get null, not an empty list.
		return null;
	}

	public void update(Book book) {

		try {
			bookDaoOpe.update(book);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		helper.close();
	}
}
