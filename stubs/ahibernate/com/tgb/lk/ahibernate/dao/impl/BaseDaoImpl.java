/*
 * Stand-in for the AHibernate ORM, which no registry serves: reads and writes the rows of one
 * entity class through its @Table, @Id and @Column annotations.
 */
package com.tgb.lk.ahibernate.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseDaoImpl<T> {
	private final SQLiteOpenHelper dbHelper;
	private final Class<T> clazz;
	private final String table;
	private final List<Field> columns = new ArrayList<Field>();
	private final List<String> names = new ArrayList<String>();
	private Field idField;

	public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.table = clazz.getAnnotation(Table.class).name();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(Id.class)) {
					idField = field;
				} else {
					columns.add(field);
					names.add(name(field));
				}
			}
		}
	}

	public List<T> find() {
		List<T> list = new ArrayList<T>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from " + table, null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				read(cursor, idField, entity);
				for (Field field : columns) {
					read(cursor, field, entity);
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void insert(T entity) {
		execSql("insert into " + table + " (" + String.join(",", names) + ") values ("
				+ String.join(",", Collections.nCopies(names.size(), "?")) + ")",
				values(entity, false));
	}

	public void update(T entity) {
		execSql("update " + table + " set " + String.join("=?,", names) + "=? where "
				+ name(idField) + "=?", values(entity, true));
	}

	public void execSql(String sql, Object[] args) {
		dbHelper.getWritableDatabase().execSQL(sql, args);
	}

	private Object[] values(T entity, boolean withId) {
		List<Object> values = new ArrayList<Object>();
		try {
			for (Field field : columns) {
				values.add(field.get(entity));
			}
			if (withId) {
				values.add(idField.get(entity));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values.toArray();
	}

	private static String name(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	private static void read(Cursor cursor, Field field, Object entity)
			throws IllegalAccessException {
		int index = cursor.getColumnIndexOrThrow(name(field));
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			field.set(entity, null);
		} else if (type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else {
			field.set(entity, cursor.getString(index));
		}
	}
}
